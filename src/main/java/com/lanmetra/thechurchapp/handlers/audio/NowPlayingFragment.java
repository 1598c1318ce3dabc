package com.lanmetra.thechurchapp.handlers.audio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageLoader.ImageLoadCallback;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastHelper;
import com.lanmetra.widgets.PagerTabWidget;

import java.util.ArrayList;

/**
 * Hosts two pager tabs, now playing and downloads, and cross-fades a blurred copy of the current
 * track's album art behind them.
 */
public class NowPlayingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AudioPlayer.PlayerListener, ImageLoadCallback
{
	//
	// Constructors
	//
	public NowPlayingFragment()
	{
	}
	@SuppressLint("ValidFragment")
	public NowPlayingFragment(AudioHandler handler)
	{
		super(handler);
		
		this.handler = handler;
		bitmaps = new ArrayList<Bitmap>();
	}
	private AudioHandler handler = null;
	
	
	//
	//	Private Members
	//
	private NowPlayingDownloadsFragment downloadsTabFragment = null;
	private NowPlayingTabFragment nowPlayingTabFragment = null;
	private Drawable background = null;
	boolean backgroundLoading = false;
	private ArrayList<Bitmap> bitmaps;
	boolean firstBackground = true;
	
	
	//
	//	Private Methods
	//
	void applyBackground(Drawable bg)
	{
		// The delayed fade is scheduled only when nothing is pending or animating; otherwise only
		// the stored drawable is replaced, and the running fade picks up the newest one when it
		// ends.
		boolean applyDelayed = (background == null) && !backgroundLoading;
		background = bg;
		
		if (!applyDelayed)
			return;
		
		// Apply the background after a short delay.
		// The fade runs 500 ms later on the thread that called this, so several quick updates in
		// that window collapse into one fade of the last drawable.
		new Handler().postDelayed(new BackgroundRunnable(this), 500);
	}
	    
    /**
     * Each tab fragment is created once and reused, so the pager gets the same instance back for
     * position 0 or 1; any other position yields the downloads tab.
     */
    private Fragment createFragment(int position)
    {
    	Fragment fragment;
    	
        if (position == 0)
        {
        	// Initialize the Now Playing fragment tab
        	if (nowPlayingTabFragment == null)
        		nowPlayingTabFragment = new NowPlayingTabFragment(this);
        	
        	fragment = nowPlayingTabFragment;
        }
        else
        {
        	// Initialize the Downloads fragment tab
        	if (downloadsTabFragment == null)
        		downloadsTabFragment = new NowPlayingDownloadsFragment();
        		
        	fragment = downloadsTabFragment;
        }
        
        return fragment;
    }
    private CharSequence getTabTitle(int position)
    {
    	int id;
    	
        if (position == 0)
        	id = R.string.nowplaying_tab_nowplaying;
        else
        	id = R.string.nowplaying_tab_downloads;
        
        return getActivity().getResources().getString(id).toUpperCase();
    }
    private void refreshBackground()
    {
    	String sUrlNew = null;
    	
    	// Get the new URL for the album art
    	AudioPlayer player = AudioPlayer.getInstance();
    	AudioTrack currentTrack = player.getCurrentTrack();
    	if (currentTrack != null)
    		sUrlNew = currentTrack.getAlbumArtSource();
    	    	
    	// At the beginning of playback no album art is shown, even when a track is set.
    	if (player.isAtBeginning())
    		sUrlNew = null;
    	
		// The image view's tag records which URL it currently shows, so a repeated refresh for the
		// same URL does nothing.
		ImageView background = (ImageView)findView(R.id.nowplaying_background);
    	String sUrlOld = null;
    	if (background != null)
    		sUrlOld = (String) background.getTag();
    	
    	// A null old tag never matches, so the first refresh and a refresh after clearing always
    	// go through.
    	boolean urlsMatch = (sUrlOld != null && sUrlOld.equals(sUrlNew));
    	if (urlsMatch)
    		return;
    	
    	Log.d("NowPlayingFragment", "Refreshing background image for url " + sUrlNew);
    	    	
    	// Stale bitmaps are dropped before the new load so that the blur only ever uses art for
    	// the new URL.
    	if (bitmaps != null)
    		bitmaps.clear();
    	
    	// Remember which URL the background shows
    	if (background != null)
    		background.setTag(sUrlNew);
    	
    	// After the first background, fade the default image in; at the beginning of playback, show it directly.
    	if (!firstBackground)
    		applyBackground(getActivity().getResources().getDrawable(R.drawable.nowplaying_default));
    	else if (player.isAtBeginning())
		{
    		if (background != null)
    			background.setImageResource(R.drawable.nowplaying_default);
    		
    		firstBackground = false;	
		}

    	// With no URL only the default image is shown; the loader fills the bitmap list and later
    	// calls onImageLoaded.
    	if (sUrlNew != null)
    		ImageLoader.load(bitmaps, sUrlNew, true, this);
    }
    /**
     * Cross-fades the pending drawable in, at most one fade at a time; the animation listener
     * clears the flag and calls this again to show any drawable that arrived meanwhile.
     */
    final void fadeInBackground()
    {
    	if (backgroundLoading || background == null)
    		return;
    	
    	backgroundLoading = true;
    	
    	ImageView imageView1 = (ImageView)findView(R.id.nowplaying_background_loading);
    	ImageView imageView2 = (ImageView)findView(R.id.nowplaying_background);
    	ViewUtils.crossFade(imageView1, imageView2, background, new BackgroundAnimationListener(this), getActivity());
    	// Clearing the pending drawable here lets applyBackground tell a new arrival from the one
    	// already fading in.
    	background = null;
    }
    

    
	//
	//	Callbacks
	//
	@Override public int getLayoutId()
	{
		return R.layout.now_playing;
	}
	@Override public void onBuffering(int iPercent){}
	@Override public void onLoadFailed(ImageView imageView)
	{
	}
	    
    /*
	 * Operations for ImageLoadCallback
	 */
	@Override public void onImageLoaded(ImageView imageView, boolean fromCache)
	{
		// Nothing is blurred until the loader has put at least one bitmap in the list; only the
		// first one is used.
		if (bitmaps == null || bitmaps.size() <= 0)
			return;
		
		AsyncTask<Object, Void, Bitmap> task = new BitmapLoadTask(this);
		
		Bitmap bitmap = bitmaps.get(0);
		// From API 11 on, execute runs tasks one at a time, so the thread pool keeps this blur
		// from waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
		else
			task.execute(bitmap);
	}
	    	    	    	
    @Override
	public void onTrackProgress(AudioTrack track, int iProgress, int iDuration){}
    @Override
    public void onTrackChanged(AudioTrack audioTrack, AudioPlayer audioPlayer)
	{
    	// If there are no tracks yet, then make sure we set the right default background
    	if (audioPlayer.getCurrentTrack() == null)
    		refreshBackground();
	}
	/**
	 * Other states leave the background alone, so progress and pause changes never reload art.
	 */
	@Override public void onStateChanged(PlayerState state)
	{
		// Only refresh while a track is preparing or after an error
		if (state != PlayerState.Preparing && state != PlayerState.Error)
			return;
				
		refreshBackground();
	}
	@Override public void onPlayerChanged(AudioPlayer audioPlayer){}

    
    /*
	 * Operations for BaseFragment
	 */
	@Override public int getBackgroundColor()
	{
		return R.color.now_playing_background; 
	}
	
	
	/*
	 * Operations for exported commands
	 */
	public void selectPage(int page)
	{
		// Select the appropriate tab, provided the tab number is valid
		ViewPager pager = (ViewPager)findView(R.id.viewPager);
		// Only 0 and 1 are valid, matching the adapter's two pages; other values are ignored.
		if (page >= 0 && page < 2)
			pager.setCurrentItem(page);
    }
    @Override
    public void showDownloads()
    {
    	setupContent();
    	
    	// Switch to the Downloads tab if the audio handler asks for it
    	if (!handler.navigateToDownloads)
    		return;
    	
    	ViewPager pager = (ViewPager)findView(R.id.viewPager);
		if (pager != null)
			pager.setCurrentItem(1);
    }
    public AudioHandler getHandler()
    {
    	return handler;
    }
    @Override
    public void setHandler(NavigationHandler handler)
    {
    	super.setHandler(handler);
    	this.handler = (AudioHandler)handler;
    }

    
    /*
	 * Back navigation
	 */
    @Override
    public boolean onBackPressed()
    {
    	ViewPager pager = (ViewPager)findView(R.id.viewPager);
    	// Back presses go to the now playing tab only while it is showing; otherwise they are not
    	// handled here.
    	if (pager.getCurrentItem() == 0 && nowPlayingTabFragment != null)
    		return nowPlayingTabFragment.handleBackPressed();
    	
    	return false;
    }
    
    
	//
	//	Pager adapter
	//
	public class NowPlayingPagerAdapter extends FragmentStatePagerAdapter
	{
		private NowPlayingFragment owner;
		
		public NowPlayingPagerAdapter(NowPlayingFragment owner) 
		{
			super(owner.getActivity().getSupportFragmentManager());
			this.owner = owner;
		}


        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Fragment getItem(int position)
        {
        	return owner.createFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
        	// A tab restored with the screen is the one shown, and answers to this fragment.
        	Object fragment = super.instantiateItem(container, position);
        	if (fragment instanceof NowPlayingTabFragment)
        	{
        		owner.nowPlayingTabFragment = (NowPlayingTabFragment) fragment;
        		owner.nowPlayingTabFragment.controller = owner;
        	}
        	return fragment;
        }
        
        @Override
        public CharSequence getPageTitle(int position)
        {
            return owner.getTabTitle(position);
        }
	}
	    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	    	
    	// The window draws the system bars' backgrounds itself.
    	addWindowFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    	    	
    	// Add the cast button
    	ActionMenuView menuView = (ActionMenuView)findView(R.id.menuView);
    	Menu menu = menuView.getMenu();
    	CastHelper.addMediaRouteButton(menu, getActivity());

        // Pager list view
        final ViewPager pager = (ViewPager)findView(R.id.viewPager);
        final PagerTabWidget tabs = (PagerTabWidget)findView(R.id.tabs);
        pager.setAdapter(new NowPlayingPagerAdapter(this));
        tabs.setViewPager(pager);
        
        // If the system bars are translucent, pad the tabs below the status bar and the pager above the nav bar.
        if (((FullscreenFragmentActivity)getActivity()).hasTranslucentSystemBars())
	        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawPaddingListener(this, view, tabs, pager));
        
        pager.setOnPageChangeListener(this);

		// Resetting this makes the first art after the view is rebuilt show at once instead of
		// fading in.
		firstBackground = true;
    	refreshBackground();

		return view;
    }
    @Override
    public void onDestroyView()
    {
    	super.onDestroyView();
    	// The listener is also removed in the matching pause and resume pair; removing it here too
    	// stops callbacks into a view that no longer exists.
    	AudioPlayer.removeListener(this);
    }
    
    
    /*
	 * Operations for ViewPager.OnPageChangeListener
	 */
	@Override public void onPageSelected(int position)
	{
		// Set the tab selection UI, and tell the Downloads tab whether it is selected
		PagerTabWidget tabs = (PagerTabWidget)findView(R.id.tabs);
		tabs.onPageSelected(position);
		
		if (downloadsTabFragment != null)
			downloadsTabFragment.onEditModeChanged(position == 1);
	}
	@Override public void onPageScrolled(int position, float offset, int offsetPx){}
	@Override public void onPageScrollStateChanged(int state){}

	
	/*
	 * Operations for Fragment
	 */	
	@Override public void onPause()
	{
		super.onPause();
		
		// The player is released on pause and re-synced and re-listened to on resume, so callbacks
		// arrive only while the fragment is in the foreground.
		AudioPlayer.release();
	}
	@Override public void onResume()
	{
		super.onResume();

		AudioPlayer.syncCastClient();
		AudioPlayer.addListener(this);
	}
}
