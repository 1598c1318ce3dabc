/*
 * Builds the Now Playing screen from a layout and keeps it in step with the shared AudioPlayer
 * singleton and AudioLibrary. Player and library callbacks (state, progress, buffering, track
 * changes) lead to refreshTrackInfo, updateProgress and updatePlayButton, which read the player
 * and rewrite the views. User input (buttons, track list taps, seek bar drags and the overflow
 * ActionMenu) calls into the player and then reads it back the same way. The shared fields are
 * rootView, isWideLayout set by layoutViews, the inflating flag that picks non-animated visibility
 * changes during onCreateView, and scrubbing, which stops player ticks from moving the seek bar
 * during a drag. The AudioLibrary listener is added in onCreateView and the player listener in
 * onResume; both are removed in onDestroyView.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.DeviceUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LayoutUtils;
import com.lanmetra.util.SafeStrings;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.ActionMenu;
import com.lanmetra.widgets.ActionMenu.ActionMenuListener;
import com.lanmetra.widgets.ActionMenuItem;

import java.util.List;

/**
 * The Now Playing tab: the current track's art, text rows, seek bar, controls and track list.
 */
public class NowPlayingTabFragment extends Fragment 
  implements View.OnClickListener, AdapterView.OnItemClickListener, 
    SeekBar.OnSeekBarChangeListener, AudioLibrary.TrackListener, AudioPlayer.PlayerListener, ActionMenuListener 
{
  /**
   * In the wide layout, the fraction of the content width that the panes take; the rest becomes
   * the gaps between them. With a width of 1000, the gaps share 60 pixels, so splitWidth is 30.
   */
  private final double landscapeWidthRatio = 0.940;
  /**
   * In the wide layout, the fraction of the content width given to primaryWidth, which sizes the
   * track list: 0.37 of 1000 gives 370.
   */
  private final double albumArtWidthRatio = 0.37;
  /**
   * Thumb drawable whose intrinsic width is used for the thumb offset, the seek bar padding and
   * the scrub indicator position.
   */
  private final int scrubberDrawableId = R.drawable.scrubber_control_selector_holo;
  /**
   * The inflated layout. It is null until onCreateView runs, and findView returns null while it
   * is.
   */
  View rootView = null;
  /**
   * True only during onCreateView, so updateTrackList and updatePlayButton take their inflation
   * paths in ViewUtils.
   */
  boolean inflating = false;
  /**
   * Overflow menu built lazily by updateOverflowMenu and reused by clearing it; it is dropped in
   * onDestroyView.
   */
  private ActionMenu actionMenu;
  private boolean scrubbing = false;  // true if currently scrubbing the seekbar
  private boolean isWideLayout = false;  // true if in the 2pane layout
  /**
   * Set by togglePlayback and reset by onTrackChanged; updateProgress reads the player directly
   * through its own local variable.
   */
  private boolean isPlaying = false;
  /**
   * Source of messages for failed download taps and of the sharing data passed to playAt from the
   * track list.
   */
  NowPlayingFragment controller;

  /**
   * Fragments need a public no-argument constructor so the framework can recreate them; controller
   * stays null on this path.
   */
  public NowPlayingTabFragment() {
  }
  
  public NowPlayingTabFragment(NowPlayingFragment controller) {
    // Retained across configuration changes; a tab that the pager restores gets its controller
    // from NowPlayingPagerAdapter.instantiateItem.
    setRetainInstance(true);
    this.controller = controller;
  }
  
  /**
   * Hide the album art placeholder image. Normally this is covered by the album art image view,
   * but we can hide it in case no album art loads, to avoid giving the impression the image is
   * still loading.
   * @param size The height and width of the placeholder image view
   * @param paddingRight The amount of space (if any) to leave between the right of the image view
   *    and the left side of the album art image view.
   */
  private void hideAlbumArtPlaceholder(int size, int paddingRight) {
    // LayoutUtils.getPlaceholder takes the size for both dimensions, so the placeholder is square.
    // Padding is applied only in the wide layout, where paddingRight is the gap between the panes.
    View v = LayoutUtils.getPlaceholder(rootView, size, size);
    if (paddingRight > 0 && v != null) {
      v.setPadding(0, 0, paddingRight, 0);
    }

    if (v != null) {
      v.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Moves the floating time label so that it sits over the seek bar thumb while the user drags.
   */
  private void positionScrubIndicator(SeekBar seek) {
    View scrubIndicator = findView(R.id.now_playing_scrub_indicator);
    View scrubIndicatorBackground = findView(R.id.now_playing_scrub_indicator_background);

    // The ratio is progress over max. updateProgress keeps max at 1000 or above, so the ratio is
    // 0..1.
    double ratio = ((double)seek.getProgress()) / ((double)seek.getMax());

    int thumbWidth = getActivity().getResources().
            getDrawable(scrubberDrawableId).getIntrinsicWidth();

    // The thumb travels over the width minus one thumb. For example, progress 50000 of 100000,
    // width 600, thumb 40, left 20 and an indicator background 80 wide give 0.5*560+20-40 = 260.
    int thumbX = (int) (ratio * (seek.getWidth() - thumbWidth) + seek.getLeft())
            - (scrubIndicatorBackground.getWidth()/2); // center

    // In the 2pane layout, the seek bar sits inside the content margin, so that margin is added to
    // reach screen coordinates.
    if (isWideLayout) {
      thumbX += (int)(getActivity().getResources().
              getDimension(R.dimen.nowplaying_ui_content_margin));
    }

    // shift the indicator to align with the middle of the seekbar thumb drawable instead of its side
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      scrubIndicator.setX(thumbX + thumbWidth/2);
    else
      scrubIndicator.setPadding(thumbX, 0, 0, 0);
  }

  /**
   * Chooses the download item's icon and title from the current track's download state. With no
   * track, or any state other than complete, pending or in progress, the plain download icon and
   * title are kept.
   */
  private void updateDownloadMenuItem(ActionMenuItem item) {
    // update download button
    int icon = R.drawable.icon_audioactionmenu_download;
    int text = R.string.nowplaying_button_download;

    AudioTrack track = AudioPlayer.getInstance().getCurrentTrack();

    if (track != null) {
      if (track.isDownloadComplete()) {
        icon = R.drawable.icon_audioactionmenu_downloaded;
        text = R.string.nowplaying_button_downloaded;
      } else if(track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING ||
              track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS)
      {
        icon = R.drawable.icon_audioactionmenu_downloading;
        text = R.string.nowplaying_button_downloading;
      }
    }

    item.setIconResource(icon);
    item.setTitleResource(text);
  }


  /**
   * Shows or hides the all-done panel and dims and disables the controls while it shows. The error
   * flag picks the generic error texts in place of the all-done texts.
   */
  private void showAllDoneState(boolean show, boolean error) {
    // The content and seek areas may show only in the wide layout or when the track list is
    // hidden, so an open track list in the narrow layout stays on top.
    boolean showContent = (isWideLayout ||
            !ViewUtils.isShown(getTrackListView()));
    ViewUtils.setVisibleAnimated(findView(R.id.nowplaying_alldone), show);

    // If wide layout, we never hide the controls (always show them)
    ViewUtils.setVisibleAnimated(findView(R.id.nowplaying_content_container),
            showContent && !show);
    ViewUtils.setVisibleAnimated(findView(R.id.nowplaying_seek_container), showContent && !show);

    int title = error ? R.string.error_generic : R.string.nowplaying_alldone_title;
    int message = error ? R.string.error_content_failed : R.string.nowplaying_alldone_subtitle;
    ((TextView)findView(R.id.nowplaying_alldone_title)).setText(title);
    ((TextView)findView(R.id.nowplaying_alldone_subtitle)).setText(message);

    // The ids are checked one by one against null because a layout may lack some of these buttons.
    int[] buttonIds = { R.id.nowplaying_audioaction, R.id.nowplaying_download,
            R.id.nowplaying_play, R.id.nowplaying_share };

    for(int id : buttonIds) {
      View button = findView(id);
      if (button != null) {
        button.setEnabled(!show);
      }
    }

    View controls = findView(R.id.nowplaying_controls);
    if (controls != null) {
      // View.setAlpha exists only from Honeycomb, so older devices keep full opacity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        controls.setAlpha(show ? 0.2f : 1.0f);
      }
    }
  }

  /**
   * RelativeLayout.addRule replaces any earlier rule of the same verb, so each call moves the
   * indicator to the bottom-right corner of the new anchor. The indicator's parent must be a
   * RelativeLayout for the cast to hold.
   */
  private void anchorDownloadIndicator(int anchorId) {
    ImageView dl = (ImageView)findView(R.id.nowplaying_download_indicator);

    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dl.getLayoutParams();
    rlp.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
    dl.setLayoutParams(rlp);
  }

  /**
   * Shows the downloaded overlay for a finished download and the downloading overlay for a pending
   * or running one; it hides the overlay for a null track and for every other state.
   */
  private void updateDownloadIndicator(AudioTrack track) {
    ImageView dl = (ImageView)findView(R.id.nowplaying_download_indicator);

    if (track != null && track.isDownloadComplete()) {
      dl.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloaded);
      ViewUtils.setVisibleAnimated(dl,  true, getActivity());
    } else if (track != null && (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING ||
            track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS))
    {
      dl.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloading);
      ViewUtils.setVisibleAnimated(dl, true, getActivity());
    } else {
      ViewUtils.setVisibleAnimated(dl, false, getActivity());
    }
  }

  /**
   * REPEAT_NONE leaves the item unchecked with the default icon and title. REPEAT_ONE swaps in the
   * repeat-one icon and title. REPEAT_ALL keeps the default icon with the repeat-all title.
   */
  private void updateRepeatMenuItem(ActionMenuItem item) {
    AudioPlayer.RepeatMode mode = AudioPlayer.getInstance().getRepeatMode();
    item.setChecked(mode != AudioPlayer.RepeatMode.REPEAT_NONE);
    int id = R.drawable.nowplaying_audioaction_repeat;
    int textId = R.string.nowplaying_button_repeat;
    if (mode == AudioPlayer.RepeatMode.REPEAT_ONE) {
      id = R.drawable.icon_audioactionmenu_repeat_one;
      textId = R.string.nowplaying_button_repeat_one;
    } else if (mode == AudioPlayer.RepeatMode.REPEAT_ALL) {
      id = R.drawable.nowplaying_audioaction_repeat;
      textId = R.string.nowplaying_button_repeat_all;
    }
    item.setIconResource(id);
    item.setTitleResource(textId);
  }

  /**
   * Rewrites the seek bar, the elapsed and remaining labels, the buffered progress and the play
   * button for a position in milliseconds.
   */
  private void updateProgress(int currentPosition) {
    if (getPlayer() == null) return;

    AudioTrack track = getPlayer().getCurrentTrack();
    // online stream is streaming (not downloaded)
    boolean isOnline = track != null && track.downloadState == AudioTrack.DownloadState.ONLINE_STREAM;
    int duration = 0;
    SeekBar seek = ((SeekBar) findView(R.id.nowplaying_seek));
    TextView elapsed = ((TextView) findView(R.id.nowplaying_elapsed));
    TextView elapsedScrub = ((TextView) findView(R.id.nowplaying_elapsed_scrub));
    TextView remaining = ((TextView) findView(R.id.nowplaying_remaining));

    AudioPlayer player = AudioPlayer.getInstance();
    // A local variable that shadows the isPlaying field; it comes from the player's own state.
    boolean isPlaying = player.isPlayingNow();
    // Preparing or seeking counts as a transition unless the player is scanning, and transitions
    // dim the time labels below.
    boolean isTransitioning = (player.getState() == PlayerState.Preparing ||
            player.getState() == PlayerState.Seeking)
            && !player.isScanning();

    // While playing, the player's duration is used. Otherwise the track's stored duration is
    // multiplied by 1000, the same millisecond unit as the player's.
    if (track != null) {
      if (isPlaying)
        duration = player.getDuration();
      else  // otherwise use the track's own duration
        duration = (int)track.duration * 1000;
    }

    // The remaining time is taken before the placeholder below, so it reflects the real duration;
    // with no track it is negative.
    int remainTime = duration - currentPosition;

    // If the duration is not known yet, use a placeholder maximum.
    if (duration < 1000) duration = 100000;

    seek.setMax(duration);

    // During a drag, the player's position does not move the thumb, so the user's finger keeps
    // control.
    if (isOnline)  // show a full seekbar for an online stream
      seek.setProgress(duration);
    else if (!scrubbing)
      seek.setProgress(currentPosition);
    // A value of -1 is passed to SafeStrings.formatTime in place of a time while preparing. The
    // remaining time gets -1 for online streams too, since the stream has no end to count down to.
    int displayTime = (player.getState() == PlayerState.Preparing) ?
            -1 : currentPosition;
    int displayRemainTime = (player.getState() == PlayerState.Preparing
            || isOnline) ? -1 : remainTime;

    String eTime = SafeStrings.formatTime(displayTime, true);
    elapsed.setText(eTime);
    elapsedScrub.setText(eTime);
    remaining.setText(SafeStrings.formatTime(displayRemainTime, false));

    // View.setAlpha needs Honeycomb or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      float alpha = isTransitioning  ? 0.2f : 1.0f;
      elapsed.setAlpha(alpha);
      remaining.setAlpha(alpha);
    }

    updateSecondaryProgress();
    updatePlayButton();
  }

  /**
   * Only the checked state changes; the shuffle item's icon is fixed when updateOverflowMenu adds
   * it.
   */
  private void updateShuffleMenuItem(ActionMenuItem item) {
    AudioPlayer player = AudioPlayer.getInstance();
    item.setChecked(player.isShuffleEnabled());
  }

  /** Stops what still runs on the view: its animation. */
  final void clearAnimation(int viewId) {
    ViewUtils.clearAnimation(findView(viewId));
  }

  /** Find the view, or null if no root view has been inflated */
  final View findView(int resId) {
    return rootView != null ? rootView.findViewById(resId) : null;
  }

  /**
   * Sizes the album art, track list and seek bar for the current screen shape,
   * using the 2pane layout on tablets in landscape.
   */
  private void layoutViews() {
    // The album art spans the display width minus a margin on each side. For example, a width of
    // 1080 with a 24 margin gives an artWidth of 1032.
    DisplayMetrics metrics = DeviceUtil.getDisplayMetrics();
    Resources r = getActivity().getResources();
    int sideMargins = (int) (r.getDimension(R.dimen.nowplaying_ui_content_margin) * 2.0f);
    // width of album art
    int artWidth = metrics.widthPixels - sideMargins;

    SeekBar seek = ((SeekBar) findView(R.id.nowplaying_seek));
    int thumbWidth = getActivity().getResources().getDrawable(scrubberDrawableId).getIntrinsicWidth();
    // A thumb offset of half the thumb width centres the thumb on the touched point.
    seek.setThumbOffset(thumbWidth / 2);  // center the thumb under clicked position

    // The 2pane layout is used only on tablets whose display is wider than it is tall.
    isWideLayout = DeviceUtil.isTablet() && (metrics.widthPixels > metrics.heightPixels);
    if (isWideLayout) {
      // Worked through for a controlsWidth of 1000: primaryWidth = 370, playlistWidth =
      // (940-370)/2 = 285, splitWidth = 30 and imageHeight = 285*0.8125 = 231.
      int controlsWidth = artWidth;
      int primaryWidth = (int)((double)controlsWidth * albumArtWidthRatio);
      int playlistWidth = (int) (((double)controlsWidth * landscapeWidthRatio - primaryWidth)) / 2;
      int splitWidth = (int) ((((double)controlsWidth * (1d -  landscapeWidthRatio)) / 2d));
      int imageHeight = (int) ((double)playlistWidth * 0.8125);
      View imageContainer = findView(R.id.nowplaying_albumart_container);

      // The split size is added here so that there is a wide gap between the panes in landscape mode.
      ViewUtils.setSize(imageContainer, playlistWidth + splitWidth, imageHeight);
      imageContainer.setPadding(0, 0, splitWidth, 0);
      hideAlbumArtPlaceholder(imageHeight, splitWidth);

      View text = findView(R.id.nowplaying_text_rows);
      ViewUtils.setSize(text, playlistWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

      View trackListListView = findView(R.id.nowplaying_track_list);
      // The track list is 400 wide and 285 tall, and its left padding of 30 forms the gap on its
      // side.
      ViewUtils.setSize(trackListListView, primaryWidth + splitWidth, playlistWidth);
      trackListListView.setPadding(splitWidth, 0, 0, 0);

      // Set the seek height to wrap_content so we can position the scrub indicator into the seekbar area
      ViewUtils.setSize(seek, playlistWidth * 2 + splitWidth + thumbWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    } else {
      // The art is 9/16 of its width in height; for example, an artWidth of 1000 gives 562.
      int imageHeight = (int) ((double)artWidth * .5625);
      ViewGroup content = (ViewGroup) findView(R.id.nowplaying_content_container);
      if (content != null) {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // The content container's height is the art height plus a fixed height taken from
        // resources for the rows below it.
        float fixedHeight = r.getDimension(R.dimen.nowplaying_ui_content_fixed_height);
        lp.height = imageHeight + (int) fixedHeight;
        content.setLayoutParams(lp);
      }
      ViewUtils.setSize(findView(R.id.nowplaying_albumart_container), artWidth, imageHeight);
      hideAlbumArtPlaceholder(imageHeight, 0);
      
      // make the seekbar thumb position not overlap album art at edges
      seek.setPadding(thumbWidth / 2, 0, thumbWidth / 2, 0);
     }
  }

  /**
   * Only the ids present in the inflated layout get a listener; each tap goes to onClick.
   */
  private void setButtonClickListeners() {
    int[] buttonIds = new int[] { R.id.nowplaying_audioaction, R.id.nowplaying_download,
            R.id.nowplaying_play, R.id.nowplaying_playlist, R.id.nowplaying_repeat,
            R.id.nowplaying_share, R.id.nowplaying_shuffle };
    for(int id : buttonIds) {
      View buttonView =  findView(id);
      if (buttonView != null) {
        buttonView.setOnClickListener(this);
      }
    }
  }

  /**
   * The rewind and forward buttons use touch listeners, not click listeners, and both get this
   * fragment and the activity.
   */
  private void setupRewindButton() {
    ImageButton image = (ImageButton)findView(R.id.nowplaying_rewind);
    image.setOnTouchListener(new AudioPreviousButtonListener(this, getActivity()));
  }

  private void setupForwardButton() {
    ImageButton image = (ImageButton)findView(R.id.nowplaying_forward);
    image.setOnTouchListener(new AudioNextButtonListener(this, getActivity()));
  }

  private void setupSeekBar() {
    SeekBar seek = (SeekBar)(findView(R.id.nowplaying_seek));
    seek.setOnSeekBarChangeListener(this);
  }
  
  /**
   * The adapter is built over the player's current playlist. updateTrackList calls this again when
   * the playlist changes identity.
   */
  private void setupTrackList() {
    ListView trackList = (ListView)getTrackListView();
    trackList.setAdapter(new AudioTrackAdapter(getActivity(), AudioPlayer.getInstance().getPlaylist()));
    trackList.setOnItemClickListener(this);
  }

  /**
   * Clear out all existing menu items and repopulate one at a time. This way
   * content's ordering is preserved every time.
   */
  private void updateOverflowMenu() {
    // Layouts without the overflow button get no menu.
    if (findView(R.id.nowplaying_audioaction) == null) return;

    // An existing menu is dismissed and emptied so the items can be re-added. A new menu is
    // created only the first time, or after onDestroyView has dropped it.
    if (actionMenu != null) {
      actionMenu.dismiss();
      actionMenu.clear();
    } else {
      int w = (int)getActivity().getResources().getDimension(R.dimen.popuplist_width);
      actionMenu = new ActionMenu(getActivity(), w, Gravity.END);
      actionMenu.setListener(this);
    }

    actionMenu.add(new ActionMenuItem(R.id.menuitem_shuffle, R.string.nowplaying_button_shuffle,
            R.drawable.nowplaying_audioaction_shuffle));
    // The repeat and download items are added with icon 0; updateMenuItems sets their icons and
    // titles at the end.
    actionMenu.add(new ActionMenuItem(R.id.menuitem_repeat, R.string.nowplaying_button_repeat, 0));

    // The share and download items are added only when the current track allows them, so the menu
    // changes with the track.
    if (canShareTrack()) {
      actionMenu.add(new ActionMenuItem(R.id.menuitem_share, R.string.nowplaying_button_share,
              R.drawable.nowplaying_audioaction_share));
    }

    if (canDownloadTrack()) {
      actionMenu.add(new ActionMenuItem(R.id.menuitem_download, R.string.nowplaying_button_download,
              0));
    }
    updateMenuItems();
  }

  /**
   * The track must exist and report itself as downloadable; the state check for starting a
   * download is done separately in downloadTrack.
   */
  private boolean canDownloadTrack() {
    AudioTrack track = AudioPlayer.getInstance().getCurrentTrack();
    return track != null && track.isDownloadable();
  }

  /**
   * Sharing needs sharing data that is present and valid; this also guards shareTrack from being
   * reached through the UI.
   */
  private boolean canShareTrack() {
    SharingData sharingData = AudioPlayer.getInstance().getSharingData();
    return (sharingData != null && sharingData.isValid());
  }

  /**
   * Updates the album art, text rows, progress and controls for the current track.
   */
  final void refreshTrackInfo() {
    ImageView albumArt = (ImageView)findView(R.id.nowplaying_albumart);

    AudioPlayer player = AudioPlayer.getInstance();
    AudioTrack track = player.getCurrentTrack();

    // The album art tag holds the URL or file path of the last image that finished loading, and
    // the comparison below relies on it.
    if (track != null) {
      String viewTag = (String) albumArt.getTag();
      // A null URL means the track has no album art, so the image view stays hidden and the
      // placeholder is shown.
      String albumArtUrl = UrlUtils.urlToString(track.getAlbumArtUrl(), null);
      String albumArtPath = (track.albumArtFilePath);
      boolean setAlbumArt = albumArtUrl != null;

      if(setAlbumArt) {
        if (viewTag != null && (viewTag.equals(albumArtUrl) || viewTag.equals(albumArtPath))) {
          // If tags match, then the image has finished loading into the UI. If we make it visible
          // if not visible while it's still loading, it'll cause blinking.
          if (albumArt != null) {
            albumArt.setVisibility(View.VISIBLE);
            // Until the view has been laid out its size is zero, and the indicator stays on the
            // loader container.
            if (albumArt.getWidth() > 0 && albumArt.getHeight() > 0) {
              // When the image view is visible and has a width+height, the download indicator can be
              // anchored to the containing image view.
              anchorDownloadIndicator(R.id.nowplaying_albumart);
            }
          }
        } else {
          View albumArtLoading = findView(R.id.nowplaying_albumart_loading);
          if (albumArtLoading != null) albumArtLoading.setVisibility(View.VISIBLE);
          if (albumArt != null) {
            ViewUtils.clearAnimation(albumArt);
            albumArt.setVisibility(View.INVISIBLE);
          }

          // When the image view is being loaded, lets anchor the download indicator centered
          // in the available light-gray space.
          anchorDownloadIndicator(R.id.logo_loader_container);
          // The load runs with a callback created for this fragment, and the tag check above tells
          // the next refresh whether it has finished.
          ImageLoader.load(albumArt, track.getAlbumArtSource(), true, createAlbumArtCallback());
        }
      } else {
        if (albumArt != null) {
          albumArt.setVisibility(View.INVISIBLE);
        }
        // Without album art, anchor the download indicator to the loader container.
        anchorDownloadIndicator(R.id.logo_loader_container);
      }

      // make placeholder visible if image is not supposed to be set
      LayoutUtils.setPlaceholderVisibility(rootView, setAlbumArt ? View.INVISIBLE : View.VISIBLE);

      // Empty text rows are handled by ViewUtils.setText, which receives true for each of the five
      // rows.
      ViewUtils.setText(rootView, R.id.nowplaying_title, track.title, true);
      ViewUtils.setText(rootView, R.id.nowplaying_subtitle, track.artist, true);
      ViewUtils.setText(rootView, R.id.nowplaying_alt1, track.getAlternativeRow(0), true);
      ViewUtils.setText(rootView, R.id.nowplaying_alt2, track.getAlternativeRow(1), true);
      ViewUtils.setText(rootView, R.id.nowplaying_alt3, track.getAlternativeRow(2), true);

      SeekBar seek = (SeekBar)findView(R.id.nowplaying_seek);
      // An online stream cannot be scrubbed, so its seek bar is disabled; updateProgress fills it
      // completely.
      seek.setEnabled(track.downloadState != AudioTrack.DownloadState.ONLINE_STREAM);

      // The track's last played position seeds the bar; later positions come from onTrackProgress.
      updateProgress(track.lastPlayedPosition);
      updateTrackList();
    }

    // The steps from here on run even with no current track, so the all-done panel, the menu and
    // the share and download buttons always reflect the player.
    boolean allDone = player.hasTooManyErrors();
    showAllDoneState(allDone, player.isAtBeginning());
    updateOverflowMenu();

    // The share button collapses with GONE when unavailable, while the download button uses
    // INVISIBLE and keeps its space.
    ViewUtils.setShown(findView(R.id.nowplaying_share), canShareTrack(), View.GONE, true);
    ViewUtils.setShown(findView(R.id.nowplaying_download), canDownloadTrack(),
              View.INVISIBLE, true);
    updateDownloadIndicator(track);
  }

  private ImageLoader.ImageLoadCallback createAlbumArtCallback() {
    return new AlbumArtLoadListener(this, getActivity());
  }

  /**
   * Syncs the track list and the playlist button with the player's playlist; a single-track
   * playlist hides both.
   */
  private void updateTrackList() {
    ListView playlist = getTrackListView();

    List<AudioTrack> tracks = AudioPlayer.getInstance().getPlaylist();
    boolean showPlaylistBtn = tracks.size() > 1;

    if (showPlaylistBtn) {
      AudioTrackAdapter adapter = (AudioTrackAdapter)playlist.getAdapter();
      if (adapter != null) {
        // The adapter compares a hash of the list. If the playlist is the same it only redraws,
        // for example to move the current-track highlight; otherwise a new adapter is built.
        if (adapter.isCurrentList(tracks.hashCode())) {
          adapter.notifyDataSetChanged();
        } else {
          setupTrackList();
        }
      }
      // If wide layout, always show the tracklist
      if (isWideLayout) {
        playlist.setVisibility(View.VISIBLE);
      }
    } else {
      // If fewer than 2 tracks, don't show the track list.
      View contentContainer = findView(R.id.nowplaying_content_container);
      if (contentContainer != null) contentContainer.setVisibility(View.VISIBLE);
      if (playlist != null) {
        // In the wide layout, the hidden list gives up its space; in the narrow layout it keeps
        // its place under the content.
        playlist.setVisibility(isWideLayout ? View.GONE : View.INVISIBLE);
      }
    }

    View playlistBtn = findView(R.id.nowplaying_playlist);
    if (playlistBtn != null) {
      // During inflation the button is shown or hidden without animation.
      if (inflating) {
        ViewUtils.setShown(playlistBtn, showPlaylistBtn, View.INVISIBLE, false);
      } else {
        ViewUtils.setVisibleAnimated(playlistBtn, showPlaylistBtn, getActivity());
      }
      playlistBtn.setEnabled(showPlaylistBtn);
    }
  }

  /**
   * Preparing or seeking, unless the player is scanning, disables the button, shows the pause icon
   * and swaps the button for a loading indicator.
   */
  final void updatePlayButton() {
    ImageButton play = (ImageButton)findView(R.id.nowplaying_play);
    boolean isPreparing = getPlayer().getState() == PlayerState.Preparing ||
            getPlayer().getState() == PlayerState.Seeking;
    isPreparing &= !getPlayer().isScanning();
    play.setEnabled(!isPreparing);

    int rId;

    if (isPreparing || getPlayer().isPlayingNow())
      rId = R.drawable.button_audio_pause;
    else
      rId = R.drawable.button_audio_play;
    play.setImageResource(rId);

    // During inflation the visibility calls pass no activity or pass false.
    if (inflating) {
      ViewUtils.setVisibleAnimated(findView(R.id.nowplaying_play_loading), isPreparing);
      ViewUtils.setShown(play, !isPreparing, View.INVISIBLE, false);
    }
    else {
      ViewUtils.setVisibleAnimated(findView(R.id.nowplaying_play_loading), isPreparing,
              getActivity());
      ViewUtils.setVisibleAnimated(play, !isPreparing, getActivity());
    }
  }

  /**
   * Only layouts that have the shuffle and repeat check boxes are updated. Repeat shows the
   * repeat-one drawable for REPEAT_ONE and the plain repeat drawable otherwise.
   */
  private void updateModeCheckBoxes() {
    AudioPlayer player = AudioPlayer.getInstance();

    CheckBox shuffle = (CheckBox)findView(R.id.nowplaying_shuffle);
    if (shuffle != null) {
      shuffle.setChecked(player.isShuffleEnabled());
    }

    CheckBox repeat = (CheckBox)findView(R.id.nowplaying_repeat);
    if (repeat != null) {
      AudioPlayer.RepeatMode mode = player.getRepeatMode();
      repeat.setChecked(mode != AudioPlayer.RepeatMode.REPEAT_NONE);
      if (mode == AudioPlayer.RepeatMode.REPEAT_ONE) {
        repeat.setButtonDrawable(R.drawable.button_nowplaying_repeat_one);
      } else {
        repeat.setButtonDrawable(R.drawable.nowplaying_button_repeat);
      }
    }
  }

  private void updateSecondaryProgress() {
    SeekBar seek = (SeekBar) (findView(R.id.nowplaying_seek));
    int bufferedPosition = getPlayer().getBufferedPosition();
    int max = seek.getMax();
    // A buffer within 2% of the end, or past it, is drawn as full. For example, a max of 100000
    // with 98500 buffered leaves 1500, under 2000, so 100000 is used.
    if (bufferedPosition > max || ((double)(max - bufferedPosition) < max * 0.02))
      bufferedPosition = max;
    seek.setSecondaryProgress(bufferedPosition);
  }

  /**
   * Each item's icon, title and checked state are updated from the player; the share item is left
   * as added.
   */
  private void updateMenuItems() {
    if (actionMenu != null) {
      for (int i = 0; i < actionMenu.size(); i++) {
        ActionMenuItem item = actionMenu.getItem(i);
        switch (item.getItemId()) {
          case R.id.menuitem_download:
            updateDownloadMenuItem(item);
            break;
          case R.id.menuitem_repeat:
            updateRepeatMenuItem(item);
            break;
          case R.id.menuitem_shuffle:
            updateShuffleMenuItem(item);
            break;
        }
      }
    }
  }

  final AudioPlayer getPlayer() {
    return AudioPlayer.getInstance();
  }

  private ListView getTrackListView()
  {
    return (ListView) findView(R.id.nowplaying_track_list);
  }

  /**
   * A tap while preparing does not call the player, though updatePlayButton still runs.
   */
  private void togglePlayback() {
    // Toggle playback
    if (getPlayer().getState() != PlayerState.Preparing) {
      //Pause
      if (getPlayer().isPlayingNow()) {
        getPlayer().trackEvent("pause");
        getPlayer().pause();
        isPlaying = false;

      } else { // Play
        getPlayer().trackEvent("play");
        // An unprepared player is restarted, not played, so a track that has stopped or failed
        // begins again.
        if (getPlayer().isPrepared()) {
          getPlayer().play();
        } else {
          getPlayer().restart();
        }
        isPlaying = true;
      }
    }

    updatePlayButton();
  }

  /**
   * A download starts only from the ONLINE_FILE state. Any other state, or a null track, is passed
   * to controller.showMessage.
   */
  private void downloadTrack() {
    AudioTrack track = AudioPlayer.getInstance().getCurrentTrack();
    if (track != null && track.downloadState == AudioTrack.DownloadState.ONLINE_FILE) {
      AudioLibrary.startDownload(track, AudioPlayer.getInstance().getSharingData());
      updateDownloadIndicator(track);
    } else {
      controller.showMessage(1);
    }
  }

  /**
   * Flips between the track list and the content, judged by whether the list is visible now. The
   * view being hidden is disabled so it stops taking input while it fades.
   */
  private void toggleTrackList() {
    View contentContainer = findView(R.id.nowplaying_content_container);
    ListView trackList = getTrackListView();
    boolean showPlaylist = trackList.getVisibility() != View.VISIBLE;

    // The list is refreshed first so it is current when it appears.
    updateTrackList();
    trackList.setEnabled(showPlaylist);
    contentContainer.setEnabled(!showPlaylist);

    ViewUtils.setVisibleAnimated(trackList, showPlaylist, getActivity());
    ViewUtils.setVisibleAnimated(contentContainer, !showPlaylist, getActivity());
  }

  /////////////////////////////
  // UI event listeners
  /////////////////////////////

  @Override
  public void onBuffering(int percent) {
    updateSecondaryProgress();
  }

  /** This is an event
   * from AudioLibrary when an AudioTrack changes (album art or otherwise updated).
   */
  @Override
  public void onTrackChanged(AudioTrack track) {
    // Library events can cover any track, so only one that matches the current track changes the
    // indicator.
    if (track != null && track.matches(AudioPlayer.getInstance().getCurrentTrack())) {
      // Download state may have been updated
      updateDownloadIndicator(track);
    }
  }

  @Override
  public void onTrackProgress(AudioTrack track, int currPosition, int duration) {
    AudioPlayer player = AudioPlayer.getInstance();
    // While seeking, scanning or dragging, player ticks are dropped so they do not move the thumb
    // or labels away from the target.
    if (player.getState() == PlayerState.Seeking ||
            player.isScanning() || scrubbing) return;

    updateProgress(currPosition);
  }

  @Override
  public void onTrackChanged(AudioTrack last, AudioPlayer audioPlayer) {
    AudioTrack track = audioPlayer.getCurrentTrack();
    // A full refresh runs when there is no current track, or when the current track matches last.
    if (track == null || track.matches(last)) {
      isPlaying = false;
      refreshTrackInfo();
      updatePlayButton();
    }
  }

  @Override
  public void onStateChanged(PlayerState state) {
    // Error and Preparing need a full refresh for the all-done panel and the art loading state.
    // The settled states only change the play button, and any other state is ignored.
    switch (state) {
      case Error:
      case Preparing:
        refreshTrackInfo();
        break;

      case Stopped:
      case Started:
      case PlaybackCompleted:
      case Prepared:
      case Paused:
        updatePlayButton();
        break;
    }
  }

  @Override
  public void onPlayerChanged(AudioPlayer player) {
    Log.d("NowPlayingUIFragment", "onSeekComplete");
    updatePlayButton();
    updateProgress(player.getCurrentPosition());
  }

  /**
   * Returns true when it closed an open track list in the narrow layout, so the caller can skip
   * its own back handling; otherwise it returns false.
   */
  public boolean handleBackPressed() {
    boolean handled = false;

    // 2pane view does not hide the playlist
    if (!isWideLayout && getTrackListView().getVisibility() == View.VISIBLE) {
      toggleTrackList();
      handled = true;
    }

    return handled;
  }

  @Override
  public boolean onMenuItemSelected(ActionMenu menu, ActionMenuItem item) {
    // Only repeat and shuffle report the selection as handled; download and share return false
    // after acting.
    boolean handled = false;

    AudioPlayer player = AudioPlayer.getInstance();
    switch (item.getItemId()) {
      case R.id.menuitem_download:
        downloadTrack();
        break;
      case R.id.menuitem_repeat:
        player.cycleRepeatMode();
        handled = true;
        updateMenuItems();
        break;
      case R.id.menuitem_share:
        shareTrack();
        break;
      case R.id.menuitem_shuffle:
        handled = true;
        player.setShuffle(!player.isShuffleEnabled());
        updateMenuItems();
        // Turning shuffle on or off can reorder the playlist, so the track list is synced after
        // the toggle.
        updateTrackList();
        break;
    }
    return handled;
  }

  public void refreshUi() {
    refreshTrackInfo();
  }

  @Override
  public void onLibraryChanged() {
  }

  /**
   * Share the current track through a chooser.
   */
  public void shareTrack() {
    // The sharing data must be set before this is called; canShareTrack checks for it before
    // the share controls are shown.
    Intent intent = Intent.createChooser(AudioPlayer.getInstance().getSharingData().getShareIntent(), "Share via");

    // When a share URL exists, the file intent and the content intent built from it are passed as
    // EXTRA_INITIAL_INTENTS, which the chooser lists before its other targets.
    String shareUrl = AudioPlayer.getInstance().getSharingData().getShareUrl();
    if (StringUtils.isNotEmpty(shareUrl)) {
      Parcelable[] viewIntents = new Parcelable[2];
      viewIntents[0] = ContextUtils.createFileIntent(getActivity(), shareUrl);
      viewIntents[1] = ContextUtils.createContentIntent(getActivity(), shareUrl);
      intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, viewIntents);
    }
    getActivity().startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.nowplaying_play:
        togglePlayback();
        break;

      // The menu items are refreshed before showing so the repeat, shuffle and download states are
      // current. The menu exists here because onCreateView calls updateOverflowMenu.
      case R.id.nowplaying_audioaction:
        updateMenuItems();
        actionMenu.show(v);
        break;
      case R.id.nowplaying_playlist:
        toggleTrackList();
        break;
      case R.id.nowplaying_repeat:
        AudioPlayer.getInstance().cycleRepeatMode();
        updateModeCheckBoxes();
        break;
      case R.id.nowplaying_shuffle:
        AudioPlayer.getInstance().setShuffle(!AudioPlayer.getInstance().isShuffleEnabled());
        updateModeCheckBoxes();
        updateTrackList();
        break;
      case R.id.nowplaying_download:
        downloadTrack();
        break;
      case R.id.nowplaying_share:
        shareTrack();
        break;
    }
  }

  /**
   * Inflates the layout and sets it up in order. layoutViews must come before refreshUi because
   * isWideLayout, which it sets, steers the track list and all-done visibility.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.now_playing_ui, container, false);
    inflating = true;
    layoutViews();
    refreshUi();
    setButtonClickListeners();

    setupRewindButton();
    setupForwardButton();
    setupSeekBar();
    setupTrackList();
    updateOverflowMenu();
    updateModeCheckBoxes();

    inflating = false;
    // The library listener is added once the views exist, since its callback touches the download
    // indicator.
    AudioLibrary.addListener(this);

    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Both listeners are removed with the views because their callbacks use findView results
    // without null checks.
    AudioPlayer.removeListener(this);
    AudioLibrary.removeListener(this);

    if (actionMenu != null) {
      actionMenu.dismiss();
      // The menu is dropped so the next onCreateView builds a new one for the new views.
      actionMenu = null;
    }
  }

    @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position is checked against the player's current playlist, which may have changed since
    // the adapter was built.
    List<AudioTrack> trackList = AudioPlayer.getInstance().getPlaylist();
    AudioTrack track = AudioPlayer.getInstance().getCurrentTrack();

    if (trackList.size() > position) {
      // Tapping the current track toggles playback; any other track starts playing with the
      // controller's sharing data.
      if (trackList.get(position).matches(track)) {
        togglePlayback();
      } else {
        AudioPlayer.getInstance().playAt(position, controller.getHandler().sharingData);
        updateTrackList();
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
    // progress was updated by some means, possibly by a touch scrub drag operation
    if (byUser) {
      updateProgress(progress);

      // This has to be done here also for absolute positioning of thumb to work.
      positionScrubIndicator(seekBar);
    }
  }

  @Override
  public void onResume() {
    // The player listener is added on each resume; onDestroyView removes it.
    super.onResume();
    AudioPlayer.addListener(this);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Setting scrubbing stops onTrackProgress and the setProgress step in updateProgress until the
    // drag ends.
    scrubbing = true;
    findView(R.id.now_playing_scrub_indicator).setVisibility(View.VISIBLE);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    scrubbing = false;

    ViewUtils.setVisibleAnimated(findView(R.id.now_playing_scrub_indicator), false, getActivity());

    // The seek bar max is the duration in milliseconds, so the progress is passed to seekTo as a
    // position.
    getPlayer().seekTo(seekBar.getProgress());
    int bufferedPosition = AudioPlayer.getInstance().getBufferedPosition();
    // A seek past the buffered data leaves the player loading, so the play button is redrawn to
    // show the loading state.
    if (bufferedPosition < seekBar.getProgress()) {
      updatePlayButton();
    }
  }
}
