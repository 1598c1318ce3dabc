/*
 * Shows the library's tracks in a grid through AudioTrackGridAdapter and keeps the grid current by
 * listening to the library and the player, refreshing with adapter.notifyDataSetChanged. A tap
 * toggles selection while the adapter is in action mode and otherwise plays the tapped track on
 * its own. The library listener is added in onCreateView after setUpViews has built the adapter,
 * the player listener in onResume, and both are removed in onDestroyView.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.util.ViewUtils;

import java.util.List;

public class NowPlayingDownloadsFragment extends TableFragment implements AudioLibrary.TrackListener, AudioPlayer.PlayerListener {
    
    private static final String TAG = "NowPlayingDownloadsFragment";

	/* REQUIRED / INITIALIZATION */
    
    private AudioTrackGridAdapter adapter;
    
    /** OVERRIDES **/
    
    @Override
    public int getLayoutId() {
        return R.layout.now_playing_downloads_grid;
    }
    
    @Override
    public int getGridItemLayoutId() {
        return R.layout.grid_item_container;
    }
    
    @Override
    public int getBackgroundColor() {
        return R.color.transparent;
    }
    
    /**
     * The empty-state background is shown only while the library has no tracks, and it is toggled
     * through the UI-thread variant.
     */
    @Override
    public void onLibraryChanged() {
        // hide the background if necessary
        ViewUtils.setVisibleOnUiThread(findView(R.id.downloads_background), AudioLibrary.getTracks().size() == 0, getActivity());
        
        // notify the adapter
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void setUpViews() {
        addHeaderIfNeeded();
        setupAdapter();
        refreshViews();
    }
    
    @Override
    protected void addHeaderIfNeeded() {
        // Checking the count keeps repeated setUpViews calls from stacking headers; the header is
        // an empty View that cannot be selected.
        if (getGridView().getHeaderViewsCount() <= 0) {
            View headerView = new View(getActivity());
            getGridView().addHeaderView(headerView, null, false);
        }
    }
    
    @Override
    protected void setupAdapter() {
        // pull the initial tracks
        List<AudioTrack> tracks = AudioLibrary.getTracks();
        Log.d(TAG, "Setting up adapter with " + tracks.size() + "tracks");
        
        // set up the adapter with the tracks
        adapter = new AudioTrackGridAdapter(getActivity(), getGridView(), this, getGridItemLayoutId(), tracks);
        setAdapter(adapter);
        
        // show the background if necessary
        ViewUtils.setVisible(findView(R.id.downloads_background), AudioLibrary.getTracks().size() == 0);
    }
    
    /** INTERFACES **/
    
    // OnClickListener
    
    @Override
    public void onClick(View view) {
        // While items are selected, a tap only toggles selection; otherwise isClickAllowed
        // decides, and a view without a track tag does nothing.
        if (adapter.isInActionMode()) {
            adapter.toggleSelection(view);
        } else if (isClickAllowed(view)) {
            AudioTrack track = (AudioTrack)view.getTag();
            if (track != null) {
                AudioPlayer.getInstance().playSingle(track);
            }
        }
    }
    
    // TrackListener

    @Override
    public void onTrackProgress(AudioTrack track, int position, int duration) {
        // Only the progress of a downloaded track refreshes the grid, not that of one played online.
        if (track != null && track.isDownloadComplete()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackChanged(AudioTrack track) {
        // The null check covers a track change that arrives before setupAdapter has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    // PlayerListener

    @Override
    public void onPlayerChanged(AudioPlayer player) { }

    @Override
    public void onTrackChanged(AudioTrack track, AudioPlayer player) { }

    @Override
    public void onBuffering(int complete) { }

    @Override
    public void onStateChanged(PlayerState state) {
        // Only the Prepared state triggers a refresh; every other state is ignored.
        if (state == PlayerState.Prepared) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /** UI EVENTS **/
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setUpViews();
        AudioLibrary.addListener(this);
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        AudioLibrary.removeListener(this);
        AudioPlayer.removeListener(this);
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        AudioPlayer.addListener(this);
    }

    public void onEditModeChanged(boolean editing) {
        // Leaving edit mode from outside the adapter clears the selection, which also finishes any
        // open action mode.
        if (!editing) {
            adapter.clearSelection();
        }
    }
}
