/*
 * Shows a row of tab labels for a ViewPager and keeps them in step with it. setViewPager takes the
 * pager's adapter and builds one inflated tab per page in a horizontal container. It then listens
 * for page changes to mark the selected tab, and tapping a tab moves the pager to that page. A
 * data-set observer stays registered on the adapter while the widget is attached and an adapter is
 * set; observerRegistered prevents a double registration or removal.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ViewUtils;

public class PagerTabWidget extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private PagerAdapter adapter = null;
	private ViewPager viewPager = null;
	private DataSetObserver adapterObserver = null;
	private boolean observerRegistered = false;
	/**
	 * The layout must hold a TextView with id label; an optional view with id divider is shown on
	 * every tab but the first.
	 */
	private int tabLayoutRes = R.layout.pager_tab_widget_item;
	
	public PagerTabWidget(Context context) {
		super(context);
		initTabContainer();
	}

	public PagerTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabContainer();
	}

	public PagerTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTabContainer();
	}
	
	private void initTabContainer() {
		LinearLayout tabContainer = new LinearLayout(getContext());
		tabContainer.setId(R.id.tab_container);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER);
		addView(tabContainer);
	}

	/**
	 * Needs adapter to be set, since it reads its count and titles. Each call discards the old
	 * tabs, so a layout id given to setTabLayoutId only shows after the next call.
	 */
	final void populateTabs() {
		LinearLayout tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		if(tabContainer != null) {
			// clear out old tabs
			tabContainer.removeAllViews();
			
			for(int i = 0; i < adapter.getCount(); i++) {
				View tabItem = ViewUtils.inflate(tabLayoutRes, null, getContext());
				TextView label = (TextView)tabItem.findViewById(R.id.label);
				label.setText(adapter.getPageTitle(i));
				
				// divider view excluded from very first tab
				if(i > 0) {
					View divider = tabItem.findViewById(R.id.divider);
					if(divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}
				
				tabItem.setOnClickListener(this);
				
				tabContainer.addView(tabItem);
			}
		}
	}
	
	private void registerObserver() {
		if(adapter != null && !observerRegistered) {
			if(adapterObserver == null) {
				adapterObserver = createObserver();
			}
			adapter.registerDataSetObserver(adapterObserver);
			observerRegistered = true;
		}			
	}
	
	private void unregisterObserver() {
		if(adapter != null && observerRegistered) {
			adapter.unregisterDataSetObserver(adapterObserver);
			observerRegistered = false;
		}			
	}
	
	private DataSetObserver createObserver() {
		return new TabDataSetObserver(this);
	}	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerObserver();
	}

	@Override
	public void onClick(View v) {
		LinearLayout tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		if(tabContainer != null) {
			// A tab's index in the container equals its page index, because tabs are added in page
			// order and nothing else is put into the container.
			int pageNumber = tabContainer.indexOfChild(v);
			if(pageNumber >= 0) {
				viewPager.setCurrentItem(pageNumber);
			}
		}
		
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterObserver();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// highlight the current tab
		LinearLayout tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		// A position at or past the tab count leaves the current highlight as it is.
		if(tabContainer != null && position < tabContainer.getChildCount()) {
			for(int i = 0; i < tabContainer.getChildCount(); i++) {
				View tabItem = tabContainer.getChildAt(i);
				tabItem.setSelected(i == position);
			}
		}		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	public void setTabLayoutId(int layoutId) {
		this.tabLayoutRes = layoutId;
	}

	public void setViewPager(ViewPager pager) {
		if(pager != null) {
			viewPager = pager;
			viewPager.setOnPageChangeListener(this);
			PagerAdapter tmpAdapter = viewPager.getAdapter();
			// Calling again with a pager that has the same adapter only rebinds the page listener.
			// A new adapter moves the observer over, rebuilds the tabs and highlights the first
			// one.
			if(adapter != tmpAdapter) {
				if(adapter != null) unregisterObserver();
				adapter = tmpAdapter;
				registerObserver();
				populateTabs();
				onPageSelected(0);
			}			
		}
	}
}
