/*
 * Holds a keyword and its translated form; RECENT marks the recent-items entry, which isRecent and
 * hashCode identify by the keyword field alone.
 */
package com.obdevan.keyboard.keyboard.gif;

public class Keyword
{
	public String keyword;
	public String translatedKeyword;
	
	public static final Keyword RECENT = new Keyword("최근", "Recent");
	
	public Keyword()
	{
	}

	public boolean isRecent()
	{
		return RECENT.keyword.equals(keyword);
	}

	@Override public int hashCode()
	{
		if(null != keyword)
			return keyword.hashCode();

		return super.hashCode();
	}

	public Keyword(String keyword, String translateKeyword)
	{
		super();
		this.keyword = keyword;
		this.translatedKeyword = translateKeyword;
	}
}
