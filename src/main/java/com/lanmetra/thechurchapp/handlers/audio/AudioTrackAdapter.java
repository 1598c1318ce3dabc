package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ViewUtils;

import java.util.List;

/**
 * Lists the playlist tracks and marks the one the player is on.
 */
public class AudioTrackAdapter extends ArrayAdapter<AudioTrack>
{
	//
	// Constructors
	//
	public AudioTrackAdapter(Context context, List<AudioTrack> tracks)
	{
		super(context, R.layout.now_playing_playlist_row, tracks);
		// The hash of the list at construction lets callers detect whether a new list differs, so
		// the adapter is only rebuilt when the tracks change.
		listHash = tracks.hashCode();
	}
	private int listHash = 0;
	
	
	//
	//	Local Methods
	//
	public boolean isCurrentList(int listHashTest)
	{
		return listHashTest == listHash;
	}
	
	
	//
	//	Callbacks
	//
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Convert the position to an AudioTrack object, and return a view for the new row
		AudioTrack track = getItem(position);

		// Inflate the view for the row if necessary
		if (convertView == null)
			convertView = ViewUtils.inflate(R.layout.now_playing_playlist_row, null, getContext());

		// Determine whether the current track for the player is this track, and if so, set the visibility of the "current
		// song" indicator.
		int iNowPlayingTrackIndex = AudioPlayer.getInstance().getTrackIndex();

		// Set up the data for the cell, and return it
		ViewUtils.setText(convertView, R.id.row_track_number, Integer.toString(position + 1), false);
		ViewUtils.setText(convertView, R.id.row_track_title, track.title, false);
		// Rows are recycled, so the indicator must be set on every call, not only when a row is
		// inflated; positions start at 0, shown as position + 1.
		ViewUtils.setVisible(convertView.findViewById(R.id.row_playing_indicator), position == iNowPlayingTrackIndex);

		return convertView;
	}
}
