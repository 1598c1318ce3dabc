/*
 * Turns raw touch events on a view into press, tap, release and repeated long-press callbacks for
 * a subclass. onTouch records the down position and time and posts a delayed message 1. The inner
 * handler turns that message into a long press and keeps reposting message 2 to call onRepeat.
 * Moving beyond the slop radius, lifting or cancelling removes both pending messages. The pressed
 * and longPressed flags are shared between the touch path and the handler, which runs on the
 * thread whose Looper was current when the listener was built.
 */
package com.lanmetra.util.touch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public abstract class LongPressTouchListener implements View.OnTouchListener {
	public long longPressDelayMs = 500; // number of milliseconds before a long-press is detected
	public long repeatIntervalMs = 100; // number of milliseconds between repeats for long-press
		
	private boolean pressed;
	private boolean longPressed;
	private View pressedView;
	private long pressStartTime;
	private float downX;
	private float downY;
	private float touchSlopSquared;
	
	private TouchHandler handler;
	
	public LongPressTouchListener(Context context) {
		super();
		
		float density = context.getResources().getDisplayMetrics().density;
		// The slop is 50 density-independent pixels: at density 2 it is 100 px, stored squared as
		// 10000 so moves can be compared without a square root.
		float touchSlopPixels = 50.0f * density;
		touchSlopSquared = touchSlopPixels * touchSlopPixels;
		handler = new TouchHandler();
	}
	
	public abstract void onPress(View view);
	public abstract void onTap(View view);
	public abstract void onRelease(View view);
	public abstract void onRepeat(View view);
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = true;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			{
				longPressed = false;
				pressed = true;
				downX = event.getX();
				downY = event.getY();
				pressStartTime = event.getEventTime();
				pressedView = view;
				onPress(view);
				handler.sendEmptyMessageDelayed(1, longPressDelayMs);
				view.setPressed(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Falls through into ACTION_UP so a cancel still releases the view, but clearing
			// pressed first prevents onTap.
			pressed = false;
		case MotionEvent.ACTION_UP:
			{
				handler.removeMessages(1);
				handler.removeMessages(2);
				long elapsed = event.getEventTime() - pressStartTime;
				view.setPressed(false);
				onRelease(view);
				
				// tap
				if(pressed && elapsed < longPressDelayMs) {
					onTap(view);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			{
				if(pressed || longPressed) {
					float dx = event.getX() - downX;
					float dy = event.getY() - downY;
					float distanceSquared = (dx * dx + dy * dy);
					if(distanceSquared > touchSlopSquared) {
						handler.removeMessages(1);
						handler.removeMessages(2);
						pressed = false;
						longPressed = false;
					}
				}
			}
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	private class TouchHandler extends Handler {
		private void scheduleRepeat() {
			if(repeatIntervalMs > 0) {
				sendEmptyMessageDelayed(2, repeatIntervalMs);
			}			
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				// Falls through to case 2 so the first onRepeat fires at the long-press moment;
				// clearing pressed keeps the later release from counting as a tap.
				longPressed = true;
				pressed = false;
			case 2:
				if(longPressed) {
					onRepeat(pressedView);
				    scheduleRepeat();
				}
				break;
			}
		}
	}
}
