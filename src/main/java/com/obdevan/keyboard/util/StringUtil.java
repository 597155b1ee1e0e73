/*
 * Small string helpers that tolerate null, plus a switch on API level for parsing HTML into styled
 * text.
 */
package com.obdevan.keyboard.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringUtil
{
	public final static char C_SPACE		= ' ';
	public final static char C_NEWLINE		= '\n';
	
	public final static String S_CPACE		= String.valueOf(C_SPACE);
	
	public static boolean isNull(CharSequence str)
	{
		// Empty text counts as null, so "" returns true.
		return (str == null || str.length() == 0) ? true : false;
	}
	
	public static boolean isNumber(char c)
	{
		return (c >= '0' && c <= '9');
	}
	
	/**
	 * Two nulls are equal and a single null is not. Otherwise the result is a.equals(b), so a
	 * String and a StringBuilder with the same characters compare unequal.
	 */
	public static boolean equals(CharSequence a, CharSequence b)
	{
		if (a == null && b == null) {
			return true;
		} else if (a == null || b == null) {
			return false;
		} else {
			return a.equals(b);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String text)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			return Html.fromHtml(text);
		}
		else
		{
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
	}
}
