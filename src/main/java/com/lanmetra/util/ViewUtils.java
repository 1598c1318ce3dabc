package com.lanmetra.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {

	/** Inflates the layout into parent when there is one; returns parent then, else the new view. */
	public static View inflate(int layoutId, ViewGroup parent, Context context) {
		return LayoutInflater.from(context).inflate(layoutId, parent);
	}
}
