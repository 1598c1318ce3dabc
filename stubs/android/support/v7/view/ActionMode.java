package android.support.v7.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Stand-in for the support library's action mode, which cannot be had here: a platform action
 * mode that reports to a support callback.
 */
public class ActionMode {
	private final Callback callback;
	private android.view.ActionMode mode;
	private Activity activity;

	/**
	 * The support class is abstract; this one is made directly and works only after start().
	 */
	public ActionMode(Callback callback) {
		this.callback = callback;
	}

	/** Starts the platform action mode on the activity. */
	public void start(Activity activity) {
		this.activity = activity;
		mode = activity.startActionMode(new PlatformCallback());
	}

	public void invalidate() {
		if (mode != null)
			mode.invalidate();
	}

	public void finish() {
		if (mode != null)
			mode.finish();
	}

	public MenuInflater getMenuInflater() {
		return activity.getMenuInflater();
	}

	public void setTitle(CharSequence title) {
		if (mode != null)
			mode.setTitle(title);
	}

	/** What an action mode reports. */
	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	/** Passes the platform's reports on to the support callback. */
	private class PlatformCallback implements android.view.ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(android.view.ActionMode platformMode, Menu menu) {
			return callback.onCreateActionMode(ActionMode.this, menu);
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode platformMode, Menu menu) {
			return callback.onPrepareActionMode(ActionMode.this, menu);
		}

		@Override
		public boolean onActionItemClicked(android.view.ActionMode platformMode, MenuItem item) {
			return callback.onActionItemClicked(ActionMode.this, item);
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode platformMode) {
			callback.onDestroyActionMode(ActionMode.this);
		}
	}
}
