package android.support.v7.app;

/**
 * Stand-in for the support library's action bar, which cannot be had here: the platform's action
 * bar under the support names.
 */
public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	/** Shows the title or not. */
	public void setDisplayShowTitleEnabled(boolean show) {
		// Only three setters exist here; the support bar has many more.
		bar.setDisplayShowTitleEnabled(show);
	}

	/** Shows the home button as up or not. */
	public void setDisplayHomeAsUpEnabled(boolean show) {
		bar.setDisplayHomeAsUpEnabled(show);
	}

	/** Shows the home icon or not. */
	public void setDisplayShowHomeEnabled(boolean show) {
		bar.setDisplayShowHomeEnabled(show);
	}
}
