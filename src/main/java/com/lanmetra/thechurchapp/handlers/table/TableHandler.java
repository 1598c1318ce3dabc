package com.lanmetra.thechurchapp.handlers.table;

import java.util.ArrayList;
import java.util.List;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * A handler whose feed lists items that each open a handler. Subclasses give the fragment and the
 * parser; code here reaches the fragment through getFragment(), as subclasses keep their own field.
 */
public abstract class TableHandler extends NavigationHandler {
	private static final String TAG = "TableHandler";

	/** The items of the last parsed feed. */
	public List<TableItem> items = new ArrayList<TableItem>();
}
