package com.lanmetra.thechurchapp.handlers.table;

import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.grid.GridAdapter;

/**
 * A list of rows of cells (R.id.table_list in the layout) fed by a GridAdapter; once the data is
 * there it sets up its views: a header if needed, the adapter, then the title. Subclasses handle the
 * clicks on the cells.
 */
public abstract class TableFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "TableFragment";

	/** Clicks closer together than this (ms) are taken as one. */
	private static final long CLICK_INTERVAL = 500;

	/**
	 * Starts one interval back, so the very first click is allowed whatever the uptime.
	 */
	private long lastClickTime = -CLICK_INTERVAL;

	public TableFragment() {
	}

	public TableFragment(NavigationHandler handler) {
		super(handler);
	}

	/** The layout of a row, which holds the cells. */
	public int getGridItemLayoutId() {
		return R.layout.grid_item_container;
	}

	@Override
	public void setupContent() {
		setUpViews();
		super.setupContent();
	}

	public void setUpViews() {
		// Header before adapter: on older Android a ListView takes header views only before
		// setAdapter.
		addHeaderIfNeeded();
		setupAdapter();
		refreshViews();
	}

	protected void addHeaderIfNeeded() {
	}

	protected abstract void setupAdapter();

	protected void refreshViews() {
		// No title without a handler or a header.
		if (handler != null && handler.header != null)
			setTitle(handler.header.title);
	}

	public ListView getGridView() {
		return (ListView) findView(R.id.table_list);
	}

	public void setAdapter(GridAdapter<?> adapter) {
		getGridView().setAdapter(adapter);
	}

	/** False for a second click right after one, so a double tap opens one screen. */
	protected boolean isClickAllowed(View view) {
		// Uptime does not jump when the wall clock is changed. Only allowed clicks move
		// lastClickTime: with clicks at 1000, 1300 and 1500 ms, the 1300 one is refused and the
		// 1500 one passes.
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime < CLICK_INTERVAL)
			return false;
		lastClickTime = now;
		return true;
	}
}
