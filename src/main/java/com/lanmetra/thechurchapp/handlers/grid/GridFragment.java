/*
 * Shows a grid handler's items as tiles, using a GridItemAdapter with this fragment as the click
 * listener of every cell, and opens an item's handler when its tile is tapped.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.view.View;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.handlers.table.TableItem;

/**
 * Shows a grid handler's items as tiles; a tap on a tile opens the item's handler.
 */
public class GridFragment extends TableFragment {
	private static final String TAG = "GridFragment";

	public GridFragment() {
	}

	public GridFragment(GridHandler handler) {
		super(handler);
	}

	@Override
	public int getLayoutId() {
		return R.layout.grid;
	}

	@Override
	protected void setupAdapter() {
		GridHandler grid = (GridHandler) handler;
		// The cell row layout comes from TableFragment, and the adapter reads the handler's flags
		// for the title's place and visibility.
		setAdapter(new GridItemAdapter(getActivity(), getGridView(), this, getGridItemLayoutId(), grid.items, grid));
	}

	@Override
	public void onClick(View view) {
		TableItem item = (TableItem) view.getTag();
		// Cells past the last item carry a null tag, so they stop here before isClickAllowed, and
		// a tap on them does not start the click interval.
		if (item != null && item.getNavigationHandler() != null && isClickAllowed(view)) {
			NavigationHandler.loadHandler(TAG, item.getNavigationHandler(), getActivity());
		}
	}
}
