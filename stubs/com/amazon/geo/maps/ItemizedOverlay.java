package com.amazon.geo.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Amazon maps' overlay of items: populate() makes the items, one item may have the
 * focus, and a tap that falls on an item's marker (its bounds placed at the item's point) goes to
 * onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** Told when the focused item changes (null: none). */
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private OnFocusChangeListener focusChangeListener;
	/**
	 * A public field here; the library gives the focus through getFocus().
	 */
	public Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds the drawable so that its bottom centre stands on the point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		drawable.setBounds(-width / 2, -drawable.getIntrinsicHeight(), width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusChangeListener = listener;
	}

	public void setFocus(Item item) {
		if (item == focus)
			return;
		focus = item;
		if (focusChangeListener != null)
			focusChangeListener.onFocusChanged(this, item);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			Point at = mapView.toPixels(item.point);
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}
}
