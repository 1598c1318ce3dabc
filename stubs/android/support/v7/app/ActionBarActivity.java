package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;

/**
 * Stand-in for the support library's action bar activity, which cannot be had here: a
 * FragmentActivity whose support action bar and support action mode are the platform's own.
 */
public class ActionBarActivity extends FragmentActivity {

	/** The action bar, or null when the window has none. */
	public ActionBar getSupportActionBar() {
		return getActionBar() != null ? new ActionBar(getActionBar()) : null;
	}

	/** Starts an action mode that reports to the callback. */
	public ActionMode startSupportActionMode(ActionMode.Callback callback) {
		ActionMode mode = new ActionMode(callback);
		mode.start(this);
		// Never null here; the support method gives null when refused.
		return mode;
	}
}
