package com.lanmetra.widgets;

import android.database.DataSetObserver;

/**
 * Rebuilds a PagerTabWidget's tabs when its pager's pages change.
 */
class TabDataSetObserver extends DataSetObserver {
	final PagerTabWidget owner;

	TabDataSetObserver(PagerTabWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		// Every change to the pager's pages rebuilds all of the tabs.
		owner.populateTabs();
	}
}
