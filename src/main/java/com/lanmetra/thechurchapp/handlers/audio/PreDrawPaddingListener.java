/*
 * On the first pre-draw with a nonzero size, removes itself and sets the tab and pager padding
 * from the window's visible display frame.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanmetra.widgets.PagerTabWidget;

class PreDrawPaddingListener implements ViewTreeObserver.OnPreDrawListener
{
	final NowPlayingFragment owner;
	final View view;
	final PagerTabWidget tabs;
	final ViewPager pager;
	
	PreDrawPaddingListener(NowPlayingFragment owner, View view, PagerTabWidget tabs, ViewPager pager)
	{
		this.owner = owner;
		this.view = view;
		this.tabs = tabs;
		this.pager = pager;
	}
	
	@Override
	public boolean onPreDraw()
	{
		// Before layout the size is zero, so the listener stays registered and tries again on the
		// next pre-draw.
		if (view.getWidth() > 0 && view.getHeight() > 0)
		{
			if (view.getViewTreeObserver().isAlive())
				view.getViewTreeObserver().removeOnPreDrawListener(this);
			
        	Rect rect = new Rect();
        	view.getWindowVisibleDisplayFrame(rect);
        	
        	tabs.setPadding(0, rect.top, 0, 0);
        	
        	// For example, a view 1920 pixels tall whose visible bottom is at 1794 gets 126 pixels
        	// of bottom padding.
        	int iNavHeight = view.getHeight() - rect.bottom;
        	pager.setPadding(0, 0, 0, iNavHeight);
		}
		
		return true;
	}		
}
