package com.lanmetra.thechurchapp.handlers.table;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * An item of a table: its title (the name), its image and the handler it opens.
 */
public class TableItem extends NavigationItem {
	private static final String TAG = "TableItem";

	/** The image's URL, or null. */
	public String image;

	/**
	 * A table item always builds its NavigationItem with the flag false.
	 */
	public TableItem() {
		super(false);
	}
}
