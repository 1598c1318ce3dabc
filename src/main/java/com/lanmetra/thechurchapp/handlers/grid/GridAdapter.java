package com.lanmetra.thechurchapp.handlers.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lanmetra.thechurchapp.R;

import java.util.List;

/**
 * Shows a list of data as a grid in a list: each row (the row layout) holds as many cells as fit
 * at no more than getMaxItemWidth() each. Cells past the data's end are bound with null. A click
 * on a cell goes to the click listener with the cell, whose tag bindView sets.
 */
public abstract class GridAdapter<T> extends BaseAdapter {
	private static final String TAG = "GridAdapter";

	private final Context context;
	private final AbsListView list;
	private final View.OnClickListener onClickListener;
	private final int rowLayoutId;
	private final List<T> items;

	public GridAdapter(Context context, AbsListView list, View.OnClickListener onClickListener, int rowLayoutId, List<T> items) {
		this.context = context;
		this.list = list;
		this.onClickListener = onClickListener;
		this.rowLayoutId = rowLayoutId;
		this.items = items;
	}

	protected abstract int getItemLayoutId();

	protected abstract void bindView(int position, View item, T data);

	/** A new cell for the data at position. */
	protected View getItemView(int position) {
		// No parent, so the row sets the cell's size through addView.
		return LayoutInflater.from(context).inflate(getItemLayoutId(), null, false);
	}

	/**
	 * A square cell by default: as high as its content is wide.
	 */
	protected int getItemHeight() {
		return getContentWidth();
	}

	/** The width of a cell's content: the cell's width times getContentRatio(). */
	protected int getContentWidth() {
		// With cells 360 wide and a ratio of 0.8, the content is 288.
		return (int) (getItemWidth() * getContentRatio());
	}

	protected int getMaxItemWidth() {
		return getDimensionPixelSize(R.dimen.grid_item_width_max);
	}

	protected float getContentRatio() {
		return 1f;
	}

	protected int getDimensionPixelSize(int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Changes the child's own layout params in place; the child must have them, as views inflated
	 * inside a layout do.
	 */
	protected void setChildSize(View root, int childId, int w, int h) {
		ViewGroup.LayoutParams params = root.findViewById(childId).getLayoutParams();
		params.width = w;
		params.height = h;
	}

	protected int getDataCount() {
		return items.size();
	}

	protected Context getContext() {
		return context;
	}

	private int getListWidth() {
		int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
		// Before its first layout the list has no width yet: the screen's is taken.
		return width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
	}

	private int getColumnCount() {
		// Rounds up so no cell is wider than the maximum: 1000 px with a 400 px maximum gives 3
		// columns.
		return Math.max(1, (getListWidth() + getMaxItemWidth() - 1) / getMaxItemWidth());
	}

	private int getItemWidth() {
		// 1000 / 3 gives cells 333 wide; the one pixel left over stays empty.
		return getListWidth() / getColumnCount();
	}

	@Override
	public int getCount() {
		// Rows round up: 7 items in 3 columns make 3 rows, the last with two empty cells.
		return (getDataCount() + getColumnCount() - 1) / getColumnCount();
	}

	@Override
	public Object getItem(int row) {
		// A row holds several items, so it has no single item.
		return null;
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		int columns = getColumnCount();
		ViewGroup rowView = (ViewGroup) convertView;
		// A recycled row is reused only if it has as many cells as there are columns now;
		// otherwise it is built again.
		if (rowView == null || rowView.getChildCount() != columns) {
			rowView = (ViewGroup) LayoutInflater.from(context).inflate(rowLayoutId, parent, false);
			for (int i = 0; i < columns; i++) {
				// The position is the one at build time; a reused row's cells are bound to other
				// positions later.
				View item = getItemView(row * columns + i);
				item.setOnClickListener(onClickListener);
				rowView.addView(item, getItemWidth(), getItemHeight());
			}
		}

		for (int i = 0; i < columns; i++) {
			int position = row * columns + i;
			bindView(position, rowView.getChildAt(i), position < getDataCount() ? items.get(position) : null);
		}
		return rowView;
	}
}
