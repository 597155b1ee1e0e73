/*
 * Holds three key-size levels where -1 means unset, with copy, reset and equality helpers.
 */
package com.obdevan.keyboard.keyboard.view;

public class KeySizeLevels {

    public int sizeLevel = -1;
    public int hPaddingLevel = -1;
    public int centerPaddingLevel = -1;

    public KeySizeLevels() {
        reset();
    }

    public boolean isSameValue(KeySizeLevels src)
    {
    	// A null source never counts as equal, even when this object is fully unset.
    	if (null==src)
    		return false;
    	
		return (sizeLevel==src.sizeLevel) &&
	        (hPaddingLevel==src.hPaddingLevel) && (centerPaddingLevel==src.centerPaddingLevel);
    }

    public void reset()
    {
        sizeLevel = -1;
        hPaddingLevel = -1;
        centerPaddingLevel = -1;
    }

    public void set(KeySizeLevels src)
    {
        // Copying from null leaves all three levels at -1.
        if (null==src)
        	reset();
        else {
	        this.sizeLevel = src.sizeLevel;
	        this.hPaddingLevel = src.hPaddingLevel;
	        this.centerPaddingLevel = src.centerPaddingLevel;
        }
    }
}
