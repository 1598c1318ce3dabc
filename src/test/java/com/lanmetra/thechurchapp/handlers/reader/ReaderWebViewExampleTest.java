package com.lanmetra.thechurchapp.handlers.reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example of a ReaderWebView: it shows the bundled start page, and a delegate prints what the
 * view asks it for when the page is flung to the left, to the right, and tapped.
 * mvn -q test -Dtest=ReaderWebViewExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderWebViewExampleTest {

	/** Moves a finger across the view from fromX to toX at mid height within 100 ms. */
	private static void swipe(ReaderWebView view, float fromX, float toX) {
		// Every event shares this down time, so the view sees them as one gesture.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Four steps 25 ms apart, the last being ACTION_UP. For 300 to 20, x goes 230, 160, 90,
		// 20.
		for (int step = 1; step <= 4; step++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 25, step < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					fromX + (toX - fromX) * step / 4, 200, 0));
	}

	@Test
	public void flingsAskTheDelegateForTheNextAndPreviousItemAndATapDoesNot() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ReaderWebView view = new ReaderWebView(activity);
		activity.setContentView(view);
		view.loadUrl("file:///android_asset/start.html");

		final List<String> asked = new ArrayList<>();
		view.setItemContentDelegate(new ItemContentDelegate() {
			@Override
			public void showNextItem() {
				asked.add("next");
			}

			@Override
			public void showPreviousItem() {
				asked.add("previous");
			}
		});

		// A fling to the left asks for the next item; a fling to the right asks for the previous
		// one.
		swipe(view, 300, 20);
		System.out.println("Fling to the left: " + asked);
		swipe(view, 20, 300);
		System.out.println("Fling to the right: " + asked);
		// With the same start and end the finger never moves. The view takes this as a tap and
		// asks the delegate for nothing.
		swipe(view, 150, 150);
		System.out.println("Tap: " + asked);
		assertEquals("[next, previous]", asked.toString());
	}
}
