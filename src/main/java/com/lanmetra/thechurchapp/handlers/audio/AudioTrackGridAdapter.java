/*
 * Binds each library track to a grid cell showing album art, listen and download progress, text, a
 * selection overlay and a playing indicator, and lets the user select cells to delete or share.
 * Selection is a boolean array indexed by each track's position in AudioLibrary.getTracks(), and
 * every lookup ignores indexes outside the array. A long press toggles selection; the first
 * selection opens an action mode and edit mode, and clearSelection ends both. notifyDataSetChanged
 * does nothing while a finger is down on a cell, and otherwise rebuilds the selection when the
 * data count changes.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.grid.GridAdapter;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LayoutUtils;
import com.lanmetra.util.SafeStrings;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.util.Arrays;
import java.util.List;

public class AudioTrackGridAdapter extends GridAdapter<AudioTrack> implements View.OnLongClickListener, View.OnTouchListener {
    
    /**
     * One flag per library track, indexed by library position; its length is compared with
     * getDataCount() to spot a stale selection.
     */
    private boolean[] selectedItems;
    /**
     * Set when the first selection opens an action mode and set back to null in clearSelection;
     * isInActionMode reports it.
     */
    private ActionMode actionMode = null;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a cell; while true, the whole
     * notifyDataSetChanged is skipped.
     */
    private boolean touchActive = false;
    
    public AudioTrackGridAdapter(Context context, AbsListView list, View.OnClickListener onClickListener, int rowLayoutId, List<AudioTrack> items) {
        super(context, list, onClickListener, rowLayoutId, items);
        selectedItems =  new boolean[items.size()];
    }
    
    /** BINDING **/
    
    private void loadImage(int viewId, View item, String url, ImageLoader.ImageLoadCallback callback, boolean show) {
        // The view is emptied when show is false (it stays VISIBLE and is not loaded), or when url
        // is non-null and not already in the view, and in that case the load starts. With show
        // true, a null url skips loading and reports failure to the callback; a url already shown
        // leaves the view alone.
        ImageView iv = (ImageView)item.findViewById(viewId);
        if (iv != null) {
            if (!show || (url != null && !ImageLoader.hasImage(iv, url))) {
                iv.setImageBitmap(null);
                iv.setTag(null);
                iv.setVisibility(View.VISIBLE);
                if (show) {
                    ImageLoader.load(iv, url, true, true, callback);
                }
            }
            else if (url == null && callback != null) {
                callback.onLoadFailed(iv);
            }
        }
    }
    
    private void updateOverlay(View item, AudioTrack track) {
        View overlay = item.findViewById(R.id.grid_item_overlay);
        int index = AudioLibrary.getTracks().indexOf(track);
        // Tracks not in the library, or past a selection sized before the library grew, count as
        // unselected.
        boolean isSelected = index >= 0 && index < selectedItems.length ? selectedItems[index] : false;
        if (overlay != null) {
            overlay.setBackgroundResource(isSelected ? R.color.now_playing_downloads_item_background_selected : 0);
        }
    }
    
    private void bindAlbumArt(View item, AudioTrack track, boolean isIncomplete) {
        LayoutUtils.getPlaceholder(item, super.getContentWidth(), super.getContentWidth());
        String url = UrlUtils.urlToString(track.getAlbumArtUrl(), null);
        // Falls back to the track's art source when the URL is missing or fails ImageLoader's
        // check.
        if (!ImageLoader.isValidUrl(url)) {
            url = track.getAlbumArtSource();
        }
        // The background copy always loads and shows a placeholder on failure; the foreground copy
        // is only emptied while the download is incomplete, and hides itself if loading fails.
        loadImage(R.id.item_albumart_background, item, url, createPlaceholderImageCallback(), true);
        loadImage(R.id.item_albumart, item, url, createHiddenImageCallback(), !isIncomplete);
        
        // display the "new" indicator if needed
        ViewUtils.setVisible(item.findViewById(R.id.item_newitem_indicator), track.isNew());
    }
    
    private void updatePlayingIndicator(View item, AudioTrack track) {
        View playingIndicator = item.findViewById(R.id.item_playing_indicator);
        
        boolean isCurrentItem = track != null && track.matches(AudioPlayer.getInstance().getCurrentTrack());
        
        playingIndicator.setVisibility(isCurrentItem ? View.VISIBLE : View.GONE);
    }
    
    private void bindProgress(View item, AudioTrack track, boolean isIncomplete) {
        ProgressBar progress = (ProgressBar)item.findViewById(R.id.item_listen_progress);
        ProgressBar progressLoading = (ProgressBar)item.findViewById(R.id.item_loaded_progress);
        // The listen bar shows only once a positive position is stored; the loading bar only while
        // the download is incomplete.
        ViewUtils.setVisible(progress, track.lastPlayedPosition > 0);
        ViewUtils.setVisible(progressLoading, isIncomplete);
        
        // listening progress
        progress.setMax(Math.max((int)track.duration * 1000, 0));
        // The max is the duration cast to int and then multiplied by 1000, so a duration of 90.7
        // gives 90000; both the max and the position are floored at 0.
        progress.setProgress(Math.max(track.lastPlayedPosition, 0));
        
        // loading progress
        progressLoading.setMax((int)track.downloadTotalBytes);
        progressLoading.setProgress((int)track.downloadBytesComplete);
    }
    
    private void bindText(View item, AudioTrack track, boolean isIncomplete) {
        int titleColor = R.color.now_playing_downloads_item_title;
        ViewUtils.setText(item, R.id.item_title, track.title, false);
        // Incomplete downloads show size and either time remaining or a failure notice instead of
        // subtitle and duration, and use the alt title color.
        if (isIncomplete) {
            titleColor = R.color.now_playing_downloads_item_alt;
            
            // Dividing by 1048576 (1024*1024) turns bytes into MB, so 5242880 of 10485760 bytes
            // reads "5.0/10.0 MB"; with a total of zero or less the line is null.
            String line1 = track.downloadTotalBytes > 0 ? String.format("%.1f/%.1f MB",
                    (float)track.downloadBytesComplete / 1048576f,
                    (float)track.downloadTotalBytes / 1048576f) : null;
                    
            String line2 = null;
            // A positive remaining time takes precedence over the failure message; when neither
            // applies, null is passed.
            if (track.downloadTimeRemaining > 0) {
                line2 = String.format("%s remaining", SafeStrings.formatTime((int)track.downloadTimeRemaining, true));
            } else if (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_FAILED) {
                line2 = getContext().getResources().getString(R.string.download_failed);
            }
            
            ViewUtils.setText(item, R.id.item_subtitle, line1, true);
            ViewUtils.setText(item, R.id.item_duration, line2, true);
        } else {
            // This uses the same truncate-then-multiply-by-1000 scaling as the listen bar, and
            // null is passed unless the duration is positive.
            int duration = (int)track.duration * 1000;
            ViewUtils.setText(item, R.id.item_subtitle, track.getSubtitle(), true);
            ViewUtils.setText(item, R.id.item_duration, track.duration > 0 ? SafeStrings.formatTime(duration, true) : null, true);
        }
        
        TextView titleView = (TextView)item.findViewById(R.id.item_title);
        titleView.setTextColor(getContext().getResources().getColor(titleColor));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            titleView.setEllipsize(null);
        }
    }
    
    /** IMAGE CALLBACK CREATORS **/
    
    private ImageLoader.ImageLoadCallback createHiddenImageCallback() {
        return new HiddenImageCallback(this);
    }
    
    private ImageLoader.ImageLoadCallback createPlaceholderImageCallback() {
        return new PlaceholderImageCallback(this);
    }
    
    /** OVERRIDES **/
    
    @Override
    protected int getItemLayoutId() {
        return R.layout.now_playing_downloads_item;
    }
    
    @Override
    protected View getItemView(int position) {
        View root = super.getItemView(position);
        // super.getContentWidth() is GridAdapter's width, not this class's margin-widened
        // override, so the art views are squares of that base size.
        setChildSize(root, R.id.item_albumart, super.getContentWidth(), super.getContentWidth());
        setChildSize(root, R.id.item_albumart_background, super.getContentWidth(), super.getContentWidth());
        return root;
    }
    
    @Override
    protected void bindView(int position, View item, AudioTrack track) {
        // configure overlay
        View overlay = item.findViewById(R.id.grid_item_overlay);
        // An empty cell (null track) keeps its layout space but hides the overlay.
        overlay.setVisibility(track != null ? View.VISIBLE : View.INVISIBLE);
        
        // set the data tag
        item.setTag(track);
        
        // The tag set above is what toggleSelection and the fragment's onClick read back.
        // Listeners are attached only for real tracks and are removed from recycled empty cells,
        // so an empty cell cannot start a selection.
        if (track != null) {
            // set up images
            boolean isIncomplete = track.downloadState != AudioTrack.DownloadState.DOWNLOAD_COMPLETE;
            item.setOnLongClickListener(this);
            item.setOnTouchListener(this);
            bindAlbumArt(item, track, isIncomplete);
            bindProgress(item, track, isIncomplete);
            bindText(item, track, isIncomplete);
            updateOverlay(item, track);
            updatePlayingIndicator(item, track);
        } else {
            item.setOnLongClickListener(null);
            item.setOnTouchListener(null);
        }
    }
    
    /** SELECTION **/
    
    public void toggleSelection(View item) {
        // make sure there's data
        if (item == null || item.getTag() == null) {
            return; 
        }
        
        // mark the item as selected
        AudioTrack track = (AudioTrack)item.getTag();
        // The index comes from the library, not from the adapter position, so a track that is
        // missing from the library, or that lies past a stale array, is ignored.
        int index = AudioLibrary.getTracks().indexOf(track);
        if (index >= 0 && index < selectedItems.length) {
            selectedItems[index] = !selectedItems[index];
            
            // update the item
            updateOverlay(item, track);
            
            // see if there are any selected items
            int selectedCount = getSelectedCount();
            // The first selection opens the action mode, but only when the context is a
            // FullscreenFragmentActivity; in any other context the flags still toggle. Later
            // toggles invalidate the action mode so onPrepareActionMode refreshes the title and
            // the share item.
            if (selectedCount > 0) {
                // if this is the first selection, show the action bar
                if (actionMode == null && getContext() instanceof FullscreenFragmentActivity) {
                    FullscreenFragmentActivity fragmentActivity = (FullscreenFragmentActivity)getContext();
                    actionMode = fragmentActivity.beginActionMode(new ActionModeCallback(this));
                    fragmentActivity.setEditMode(true);
                }
                
                // we already have an action bar - just invalidate
                else if (actionMode != null) {
                    actionMode.invalidate();
                }
            }
            
            // no items are selected - finish the action mode, if enabled
            else {
                // Deselecting the last item goes through clearSelection, which finishes the action
                // mode and leaves edit mode.
                clearSelection();
            }
        }
    }
    
    /**
     * The ActionMode callback used while tracks are selected
     */
    private class ActionModeCallback implements ActionMode.Callback {
        
        private AudioTrackGridAdapter gridAdapter;
        
        public ActionModeCallback(AudioTrackGridAdapter gridAdapter) {
            this.gridAdapter = gridAdapter;
        }
        
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // However the bar closes, the selection is cleared with it.
            gridAdapter.clearSelection();
        }
        
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.nowplaying_downloads_editmode, menu);
            return true;
        }
        
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean hasHandled = false;
            switch (menuItem.getItemId()) {
            // Only delete is handled; other items return false and get default handling.
            case R.id.menuitem_delete:
                gridAdapter.deleteSelected();
                hasHandled = true;
                break;                      
            default:
                break;                      
            }
            return hasHandled;
        }
        
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // only support sharing for single tracks
            MenuItem shareItem = menu.findItem(R.id.menuitem_share);
            int selectedCount = gridAdapter.getSelectedCount();
            boolean shouldShowShareItem = selectedCount == 1;
            
            // get share data for the selected item
            if (shouldShowShareItem) {
                // Stays false unless the one selected flag maps to a library track whose sharing
                // data, looked up by AudioLibrary.buildKey, is valid.
                shouldShowShareItem = false; 
                for (int i = 0; i < selectedItems.length; i++) {
                    // A selection sized before the library shrank may reach past its end.
                    if (selectedItems[i] && i < AudioLibrary.getTracks().size()) {
                        List<AudioTrack> tracks = AudioLibrary.getTracks();
                        AudioTrack track = tracks.get(i);
                        
                        // load the share data for this track
                        SharingData sharingData = AudioLibrary.getPreference(AudioLibrary.buildKey(track));
                        shouldShowShareItem = sharingData != null && sharingData.isValid();
                        if (shouldShowShareItem) {
                            TCAShareActionProvider.setupMenuItem(getContext(), shareItem, sharingData, null);
                        }
                    }
                }
            }
            
            // show the share menu item?
            shareItem.setVisible(shouldShowShareItem);
            
            // title
            actionMode.setTitle(String.format("%d Selected", selectedCount));
            return true;
        }
    }
    
    public int getSelectedCount() {
        int count = 0;
        for (boolean item : selectedItems) {
            if (item) {
                count++;
            }
        }
        return count;
    }
    
    public void deleteSelected() {
        // The loop only marks tracks DELETED and never changes the list, so every index it reads
        // stays valid; purgeDeleted runs once after all the marks are set.
        List<AudioTrack> tracks = AudioLibrary.getTracks();
        int deletedCount = 0;
        AudioTrack lastDeletedTrack = null;
        
        // delete the tracks
        for (int i = 0; i < tracks.size(); i++) {
            // A selection sized before the library grew has fewer entries than the library.
            if (i < selectedItems.length && selectedItems[i]) {
                AudioTrack item = tracks.get(i);
                lastDeletedTrack = item;
                item.downloadState = AudioTrack.DownloadState.DELETED;
                deletedCount++;
            }
        }
        
        // remove the deleted tracks
        AudioLibrary.purgeDeleted();
        
        // provide toast feedback
        String toastMessage = null;
        Resources res = getContext().getResources();
        // With exactly one deletion the toast names the track, with more it gives the count, and
        // with none there is no toast.
        if (deletedCount == 1) {
            toastMessage = String.format(res.getString(R.string.nowplaying_downloads_delete_one), lastDeletedTrack.title);
        } else if (deletedCount > 1) {
            toastMessage = String.format(res.getString(R.string.nowplaying_downloads_delete_multiple), deletedCount);
        }
        if (toastMessage != null) {
            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void clearSelection() {
        // get rid of the action bar
        if (actionMode != null) {
            ActionMode actionModeCopy = actionMode;
            actionMode = null;
            actionModeCopy.finish();
            
            // leave edit mode
            Context context = getContext();
            if (context instanceof FullscreenFragmentActivity) {
                ((FullscreenFragmentActivity)context).setEditMode(false);
            }
        }
        
        // deselect the items
        touchActive = false;
        // Clearing touchActive lets the refresh below go through; the refresh happens only when
        // something was selected.
        if (getSelectedCount() > 0) {
            Arrays.fill(selectedItems, false);
            notifyDataSetChanged();
        }
    }
    
    public boolean isInActionMode() {
        return actionMode != null;
    }
    
    /** OVERRIDES **/
    
    @Override
    public void notifyDataSetChanged() {
        // A count mismatch, such as 5 flags against 4 tracks after a delete, replaces the array
        // with 4 false flags.
        if (!touchActive) {
            // is the selection out of date?
            if (selectedItems.length != getDataCount()) {
                // reset the selection
                selectedItems = new boolean[getDataCount()];
                
                // The new array is all false, so clearSelection finishes the action mode without
                // calling notifyDataSetChanged again.
                clearSelection();
            }
            
            // call super
            super.notifyDataSetChanged();
        }
    }
    
    /** SIZING **/
    
    @Override
    protected int getItemHeight() {
        return getContentWidth() + getDimensionPixelSize(R.dimen.nowplaying_downloads_item_fixed_height);
    }
    
    @Override
    protected int getContentWidth() {
        // Adds the content margin on both sides; for example, a 100 px base with an 8 px margin
        // gives 116 px.
        return super.getContentWidth() + getDimensionPixelSize(R.dimen.nowplaying_downloads_item_content_margin) * 2;
    }
    
    @Override
    protected int getMaxItemWidth() {
        return getDimensionPixelSize(R.dimen.nowplaying_downloads_item_width_max);
    }
    
    @Override
    protected float getContentRatio() {
        return ContextUtils.getFloat(R.decimal.nowplaying_downloads_content_ratio);
    }
    
    /** INTERFACES **/
    
    // OnLongClickListener
    
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        toggleSelection(v);
        return true;
    }
    
    // OnTouchListener
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches click and long-press handling; only the flag
        // changes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchActive = false;
        }
        return false;
    }
}
