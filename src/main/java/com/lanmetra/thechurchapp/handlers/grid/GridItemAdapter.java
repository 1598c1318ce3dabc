package com.lanmetra.thechurchapp.handlers.grid;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.table.TableItem;
import com.lanmetra.util.ImageLoader;

import java.util.List;

/**
 * The tiles of a grid handler: a square image with the title below it or over it, the title shown
 * or hidden as the handler's isRowTitleBelow and isRowTitleVisible say.
 */
class GridItemAdapter extends GridAdapter<TableItem> {
	private static final String TAG = "GridItemAdapter";

	final GridHandler handler;

	GridItemAdapter(Context context, AbsListView list, View.OnClickListener onClickListener, int rowLayoutId, List<TableItem> items, GridHandler handler) {
		super(context, list, onClickListener, rowLayoutId, items);
		this.handler = handler;
	}

	@Override
	protected int getItemLayoutId() {
		// Read when a cell is made, so a cell keeps the layout it was built with.
		return handler.isRowTitleBelow ? R.layout.grid_item : R.layout.grid_item_over;
	}

	@Override
	protected int getItemHeight() {
		// A title over the image, or a hidden one, adds no height.
		int height = getContentWidth();
		if (handler.isRowTitleBelow && handler.isRowTitleVisible)
			height += getDimensionPixelSize(R.dimen.grid_item_title_height);
		return height;
	}

	@Override
	protected View getItemView(int position) {
		View root = super.getItemView(position);
		// The image is square, as wide as the cell's content.
		setChildSize(root, R.id.grid_item_image, getContentWidth(), getContentWidth());
		return root;
	}

	@Override
	protected void bindView(int position, View item, TableItem data) {
		// Set even to null, so a click on an empty cell finds no item.
		item.setTag(data);
		// Cells past the last item keep their place in the row but show nothing.
		item.setVisibility(data != null ? View.VISIBLE : View.INVISIBLE);
		if (data == null)
			return;

		TextView title = (TextView) item.findViewById(R.id.grid_item_title);
		title.setText(data.getName());
		title.setVisibility(handler.isRowTitleVisible ? View.VISIBLE : View.GONE);

		ImageView image = (ImageView) item.findViewById(R.id.grid_item_image);
		// A cell showing another item's image is cleared first, so a reused cell does not show the
		// old picture while the new one loads.
		if (data.image == null || !data.image.equals(image.getTag())) {
			image.setImageDrawable(null);
			if (data.image != null)
				ImageLoader.loadImage(image, data.image, true);
		}
	}
}
