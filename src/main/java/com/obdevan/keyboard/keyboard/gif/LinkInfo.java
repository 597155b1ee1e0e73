/*
 * Holds share and display URLs plus a tag, and provides one lazily built comparator that orders
 * links by display URL, comparing parsed URL paths instead of whole strings.
 */
package com.obdevan.keyboard.keyboard.gif;

import android.net.Uri;

import java.util.Comparator;

public class LinkInfo 
{
	public String urlForShare;
	public String urlForDisplay;
	public String tag;
	
	private static Comparator<LinkInfo> comparator;
	
	private static int compareUrls(String lhs, String rhs)
	{
		if(null == lhs && null == rhs)
			return 0;
		else if(null == lhs)
			return -1;
		else if(null == rhs)
			return 1;

		if(lhs.compareTo(rhs) == 0)
			return 0;
		
		int retValue = lhs.compareTo(rhs);
		
		try
		{
			Uri lfu = Uri.parse(lhs);
			Uri rfu = Uri.parse(rhs);
			
			String lp = lfu.getPath();
			String rp = rfu.getPath();
			
			if(null != lp && null != rp)
				retValue = lp.compareTo(rp);
			else if(null != lp)
				retValue = 1;
			else if(null != rp)
				retValue = -1;
		}
		catch(Exception e)
		{
			// If either path can't be compared, the pair is ordered by the full URL.
			retValue = lhs.compareTo(rhs);
		}
		
		return retValue;
	}
	
	public static Comparator<LinkInfo> getComparator()
	{
		if(null == comparator)
		{
			comparator = new Comparator<LinkInfo>() 
			{
				@Override public int compare(LinkInfo lhs, LinkInfo rhs) 
				{
					return compareUrls(lhs.urlForDisplay,rhs.urlForDisplay);
				}
			};;
		}
		
		return comparator;
	}
}
