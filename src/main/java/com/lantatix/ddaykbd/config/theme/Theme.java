/*
 * A theme descriptor extended with the drawables, colors and key styles used to draw the keyboard;
 * it copies the descriptor's fields on construction, and release frees those parts.
 */
package com.lantatix.ddaykbd.config.theme;

import com.lantatix.libkeyboard.theme.ThemeDescript;

/**
 * 테마 클래스
 *  
 */
public class Theme extends ThemeDescript {
	public ThemeDrawable backgroundDrawable;
	public ThemeDrawable bgShadow;
    public int backgroundColor;
    public float shadowDistanceX;
    public float shadowDistanceY;
    public int toggleKeyOnColor;
    public HeaderTheme headerView;
    public KeyTheme normalKey;
    public KeyTheme funcKey;


	/**
	 * constructor
	 */
	public Theme()
	{
		this(null);
	}
	
	/**
	 * constructor
	 * @param descript
	 */
	public Theme(ThemeDescript descript)
	{
		// A null descriptor, as passed by the no-argument constructor, leaves the inherited fields
		// at their defaults.
		if(descript != null)
		{
			this.type = descript.type;
			this.id = descript.id;
			this.name = descript.name;
			this.icon = descript.icon;
			this.param1 = descript.param1;
			this.param2 = descript.param2;
		}
	}
	
	/**
	 * release theme
	 */
	public void release()
	{
		// Each part is set to null after its release, so a second call to release skips it.
		if(backgroundDrawable != null)
		{
			backgroundDrawable.release();
			backgroundDrawable = null;
		}
				
		if(bgShadow!= null)
		{
			bgShadow.release();
			bgShadow = null;
		}
				
		if(headerView != null)
		{
			headerView.release();
			headerView = null;
		}
		
		if(normalKey != null)
		{
			normalKey.release();
			normalKey = null;
		}
		
		if(funcKey != null)
		{
			funcKey.release();
			funcKey = null;
		}
	}
	
}
