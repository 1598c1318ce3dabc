package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's action menu view, which cannot be had here: the platform's.
 */
public class ActionMenuView extends android.widget.ActionMenuView {

	public ActionMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
