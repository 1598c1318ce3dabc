/*
 * An adapter that also listens for item clicks on the ListPopupWindow it owns. getView fills each
 * stock checked row from its ActionMenuItem. After a handled click it redraws the rows, so titles,
 * icons or check marks the listener changed show while the popup stays open.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListPopupWindow;

/**
 * A popup list of ActionMenuItems (title, icon and check mark) shown under an anchor view. A
 * selection the listener has not handled closes it.
 */
public class ActionMenu extends ArrayAdapter<ActionMenuItem> implements AdapterView.OnItemClickListener {
	private static final String TAG = "ActionMenu";

	/**
	 * Told when an item is selected; returns whether it handled it.
	 */
	public interface ActionMenuListener {
		boolean onMenuItemSelected(ActionMenu menu, ActionMenuItem item);
	}

	private final ListPopupWindow popup;
	private ActionMenuListener listener;

	public ActionMenu(Context context, int width, int gravity) {
		// The stock layout's row is a CheckedTextView, which the cast in getView relies on.
		super(context, android.R.layout.simple_list_item_checked);
		popup = new ListPopupWindow(context);
		popup.setWidth(width);
		popup.setDropDownGravity(gravity);
		// A modal popup takes touches and focus while it is open.
		popup.setModal(true);
		popup.setAdapter(this);
		popup.setOnItemClickListener(this);
	}

	public void setListener(ActionMenuListener listener) {
		this.listener = listener;
	}

	public int size() {
		return getCount();
	}

	public void show(View anchor) {
		// Redraws first, so item changes made while the menu was closed are shown.
		notifyDataSetChanged();
		popup.setAnchorView(anchor);
		popup.show();
	}

	public void dismiss() {
		popup.dismiss();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		ActionMenuItem item = getItem(position);
		view.setText(item.titleRes);
		view.setChecked(item.checked);
		// An iconRes of 0 leaves the row without an icon.
		view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener == null || !listener.onMenuItemSelected(this, getItem(position)))
			dismiss();
		else
			notifyDataSetChanged();
	}
}
