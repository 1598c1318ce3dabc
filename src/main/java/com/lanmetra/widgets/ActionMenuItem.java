package com.lanmetra.widgets;

/**
 * An item of an ActionMenu: its id, title and icon (0 for none) resources, and whether it is
 * checked.
 */
public class ActionMenuItem {
	private static final String TAG = "ActionMenuItem";

	private final int id;
	/**
	 * These are package-private so ActionMenu can read them. Setting them does not redraw a menu
	 * that is already showing.
	 */
	int titleRes;
	int iconRes;
	boolean checked;

	public ActionMenuItem(int id, int titleRes, int iconRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public int getItemId() {
		return id;
	}

	public void setIconResource(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setTitleResource(int titleRes) {
		this.titleRes = titleRes;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
