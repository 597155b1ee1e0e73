/*
 * A text button that, in continuous mode, keeps calling performClick while it is held down. A
 * touch listener starts repeatRunnable on press and removes it on release or cancel.
 * repeatRunnable reschedules itself on the view's Handler, first after initialDelay and then every
 * repeatInterval. Constructors start the button in non-continuous mode with 300 ms and 100 ms
 * timings.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @brief 누르고 있을 경우 자동으로 클릭 이벤트가 발생하는 버튼 뷰
 */
public class AutoRepeatButton extends PUATextView  {

	
	/**
     * Delay in milliseconds before the button starts repeating itself
     */
    private long initialDelay = 300L;

    /**
     * Delay in milliseconds between successive repeats
     */
    private long repeatInterval = 100L;

    /**
     * Set to false on press, so the first run of repeatRunnable only arms the initial delay and
     * does not click.
     */
    private boolean isRepeating;
    private final Handler handler = new Handler();
    
    private Runnable clickRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				performClick();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	};

    /**
     * With the defaults, a press at time t gives clicks at t+300, t+400, t+500 and so on until
     * release.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if  (isRepeating) {
            	clickRunnable.run();
                handler.postAtTime(this, SystemClock.uptimeMillis() + repeatInterval);
            } else {
                isRepeating=true;
                handler.postAtTime(this, SystemClock.uptimeMillis() + initialDelay);
            }
        }
    };
    
	public AutoRepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AutoRepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}

	public AutoRepeatButton(Context context) {
		super(context);
		init();
		
	}
	
	public void setAutoRepeatTime(long initialDelay, long repeatInterval) {
    	this.initialDelay = initialDelay;
    	this.repeatInterval = repeatInterval;
    }
    
    
    public void setOnClickListener(final OnClickListener listener, boolean isContinuous) {
    	setOnClickListener(listener, isContinuous, 300, 100);
    }
	
	public void setOnClickListener(final OnClickListener listener, boolean isContinuous, long initialDelay, long repeatInterval) {

    	init(isContinuous, initialDelay, repeatInterval);
    	super.setOnClickListener(listener);
	}
    
    private void init() {
    	init(false, 300, 100);
    }
    
    /**
     * Each call replaces the touch listener and clears everything pending on the handler, so
     * reconfiguring while held stops any repeat in progress.
     */
    private void init(boolean isContinuous, long initialDelay, long repeatInterval) {
    	setAutoRepeatTime(initialDelay, repeatInterval);
    	
    	if(isContinuous) {
	    	setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
	                    isRepeating = false;
	                    // Removes any leftover schedule first, so two quick presses never run two
	                    // repeat chains at once.
	                    handler.removeCallbacks(repeatRunnable);
	                    repeatRunnable.run();
	                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
	                    handler.removeCallbacks(repeatRunnable);
	                }
					// Returning false passes the event on to the view's own touch handling as
					// well.
					return false;
				}
			});
    	} else {
    		setOnTouchListener(null);
    	}
    	
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending repeat so that no clicks fire after the view leaves the window.
        handler.removeCallbacks(repeatRunnable);
        super.onDetachedFromWindow();
    }
    
    
}
