/*
 * Preference category header whose title is recoloured with the library colour
 * libkbd_main_on_color.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevan.keyboard.util.ResourceLoader;

public class CategoryPreference extends PreferenceCategory
{
	public CategoryPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CategoryPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		try
		{
			// Assumes the parent class builds a TextView. If the cast or the colour lookup throws,
			// a new uncoloured default view is returned.
			TextView v = (TextView) super.onCreateView(parent);

			v.setTextColor(ResourceLoader.createInstance(getContext()).getColor("libkbd_main_on_color"));

			return v;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return super.onCreateView(parent);
		}
	}

}
