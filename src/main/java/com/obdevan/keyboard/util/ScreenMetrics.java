/*
 * Derives screen sizes and keyboard height limits in pixels from the app's display metrics and
 * keeps them in one shared instance. updateMetrics recomputes every derived field. It runs in the
 * constructor and on each isLandscape call, so getScreenSize refreshes the values before choosing
 * a point.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenMetrics
{
	
	private static ScreenMetrics instance;
	
	protected Context context;
	protected DisplayMetrics displayMetrics;
	
	public final Point mScreenSizePort;
	public final Point mScreenSizeLand;

	public final Point mDefBubbleSize;
	
	public int MAX_KBD_HEIGHT_PORT;
	public int MIN_KBD_HEIGHT_PORT;
	
	public int MAX_KBD_HEIGHT_LAND;
	public int MIN_KBD_HEIGHT_LAND;
	
	public int KBD_EDGE_WIDTH = 0;
	
	protected ScreenMetrics(Context context) 
	{
		this.context = context;
		mScreenSizePort = new Point();
		mScreenSizeLand = new Point();
		
		mDefBubbleSize = new Point();
		updateMetrics();
	}
	
	private void updateMetrics()
	{
		displayMetrics = context.getResources().getDisplayMetrics();
		
		// Both points hold the same two numbers in opposite order, so they are right in any
		// orientation; a 1080x2340 display gives port (1080, 2340) and land (2340, 1080).
		mScreenSizePort.set(
        		Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels),
        		Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));
		mScreenSizeLand.set(
				Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels), 
				Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
		
		// With a port width of 1080, the bubble is (int)(1080*0.14) = 151 wide and (int)(151*1.2)
		// = 181 tall.
		int width = (int)(mScreenSizePort.x * 0.14f);
		int height = (int)(width * 1.2f);
		mDefBubbleSize.set(width, height);
		
		MAX_KBD_HEIGHT_PORT	= (int)(mScreenSizePort.y * .45f);
		MIN_KBD_HEIGHT_PORT	= (int)(mScreenSizePort.y * .25f);
		
		MAX_KBD_HEIGHT_LAND	= (int)(mScreenSizeLand.y * .5f);
		MIN_KBD_HEIGHT_LAND	= (int)(mScreenSizeLand.y * .3f);
		
		// With a port height of 2340, the minimum port height is 585 and the edge width is
		// (int)(585*0.25*0.15) = 21.
		KBD_EDGE_WIDTH = (int) (MIN_KBD_HEIGHT_PORT * .25f * .15f);
	}
	
	public static ScreenMetrics getInstance(Context context)
	{
		// Only the first call's context is kept, and unlike ResourceLoader the check is not
		// synchronized.
		if (instance == null) {
			instance = new ScreenMetrics(context.getApplicationContext());
		}
		
		return instance;
	}
	
	public Point getScreenSize()
	{
		return isLandscape() ? mScreenSizeLand : mScreenSizePort; 
	}
	
	public boolean isLandscape()
	{
		updateMetrics();
		return displayMetrics.widthPixels > displayMetrics.heightPixels;
	}
	
	public float pixcelFromDP(float dp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
}
