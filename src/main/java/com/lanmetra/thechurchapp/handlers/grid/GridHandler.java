/*
 * Supplies a grid form of the table handler: the constructor sets its type to Grid, and getParser
 * returns a new GridParser on each call.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

public class GridHandler extends TableHandler {

	private static final String TAG = "GridHandler";

	// subclass fields...
	protected BaseFragment fragment = null;
	public boolean isRowTitleBelow = true;
	public boolean isRowTitleVisible = true;

	// constructors...
	public GridHandler() {
		super();
		type = HandlerType.Grid;
	}

	// overrides...
	@Override
	public BaseFragment getFragment() {
		// The fragment is built on the first request only, so every later call returns the same
		// GridFragment bound to this handler.
		if(fragment == null) {
			fragment = new GridFragment(this);
		}

		return fragment;
	}

	@Override
	public ContentParser getParser() {
		return new GridParser();
	}

}
