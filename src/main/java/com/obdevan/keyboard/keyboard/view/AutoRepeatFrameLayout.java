/*
 * A frame layout that repeats its click while held. A java.util.Timer fires on its own thread and
 * sends message 1010 to a Handler, which calls performClick on the Handler's thread. The touch
 * listener starts the timer on press and stops it on release or cancel; detaching and any
 * visibility change also stop it. clicked records whether the current press already produced a
 * click, so a short tap still gives one click on release.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief 누르고 있을 경우 자동으로 클릭 이벤트가 발생하는  레이아웃 뷰
 */
public class AutoRepeatFrameLayout extends FrameLayout  {
	
	/**
	 * The Handler binds to the looper of the thread that builds the view, so timer ticks are
	 * turned into clicks there and not on the timer thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1010) {
				performClick();
				// Marks the current press as having clicked, so release does not add another
				// click.
				clicked = true;
			}
			
			return false;
		}
	});
    
	private boolean clicked = false;
    
    @Override
	protected void onDetachedFromWindow() {
    	setTimerRunning(false);
		super.onDetachedFromWindow();
	}
    
    @Override
   	protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	// Any visibility change, even to visible, cancels a running repeat.
    	setTimerRunning(false);
   	}
    
    private Timer timer = null;
    
    private long initialDelay = 300;
    private long repeatInterval = 100;
    
    /**
     * Start is idempotent, so a second start keeps the existing timer. Stop cancels the timer and
     * also removes 1010 messages already queued, so no click arrives after stop.
     */
    private synchronized void setTimerRunning(boolean run)
    {
    	if (run) 
    	{
    		if (timer==null)
    		{
	    		timer = new Timer();
	    		timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1010);
					}
				}, initialDelay, repeatInterval);
    		}
    	}
    	else
    	{
    		if (timer != null)
    		{
    			timer.cancel();
    		}
    		handler.removeMessages(1010);
    		
    		timer=null;
    	}
    	
    }
    
	public AutoRepeatFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AutoRepeatFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public AutoRepeatFrameLayout(Context context) {
		super(context);
		
	}
    
    @Override
	public void setOnClickListener(OnClickListener l) {
    	// The plain setter always turns on continuous mode with a 300 ms delay and a 100 ms
    	// interval.
    	setOnClickListener(l, true, 300, 100);
	}
	
    public void setOnClickListener(final OnClickListener listener, boolean isContinuous, long initialDelay, long repeatInterval) {
    	init(isContinuous, initialDelay, repeatInterval);
    	super.setOnClickListener(listener);
	}
    
    
    
    
    private void init(boolean isContinuous, long initialDelay, long repeatInterval) {
    	this.initialDelay = initialDelay;
    	this.repeatInterval = repeatInterval;
    	if(isContinuous) {
	    	setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						clicked = false;
						setTimerRunning(true);
						setPressed(true);
	                } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
	                	setTimerRunning(false);
	                	setPressed(false);
	                	// Example: a tap released after 150 ms never reached the first tick, so
	                	// clicked is still false and ACTION_UP gives one click; a cancel at that
	                	// point gives none.
	                	if (!clicked) {
	                		if(action == MotionEvent.ACTION_UP) {
		                		performClick();
		                		clicked = true;
	                		}
	                	}
	                }
					// Consuming every event keeps the layout's own click handling from running, so
					// clicks come only from this listener and the timer.
					return true;
				}
			});
    	} else {
    		setOnTouchListener(null);
    	}
    	
    }
    
    
}
