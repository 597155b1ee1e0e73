/*
 * Static helpers that decide which ads may be shown and which one goes next, for the interstitial
 * flow and the exit dialog flow. Filters take a caller's list and remove entries from it in place
 * through iterators: invalid ads, then video (view type 3) or non-exit ads, then ads hidden until
 * a stored day. pickAd then chooses one ad, by random or by fixed order, and marks it shown only
 * if its image can be loaded from the cache. The getNext methods walk the static lists that
 * ExitDialogHelper and InterstitialAdManager fill, by matching ad ids.
 */
package com.co.garridor.sdk.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.exit.ExitDialogHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.AdLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class InterstitialAdHelper
{
	/**
	 * Switches to the application context before anything else and returns at once when the config
	 * manager reports the SDK disabled.
	 */
	public static void loadAds(Context context, AdLoader adModel)
	{
		Context appContext = context.getApplicationContext();
		
		if(!AdConfigManager.getInstance().isEnabled(appContext))
		{
			return;
		}
		
		setupAdModel(appContext, adModel);
	}
	
	/**
	 * View type 5 needs no image and always passes. Other types pass only when the cache gives
	 * back a bitmap for getImage(). A null bitmap or any exception gives false. The screen and
	 * bitmap heights are logged but never compared.
	 */
	public static boolean hasValidImage(Context context, AdBasicDTO adBasicDTO)
	{
		int viewType = adBasicDTO.getViewType();
		
		if(viewType != 5)
		{
			try
			{
				AdImageCache mImageCache = new AdImageCache(context);
				Bitmap bmp = mImageCache.getBitmap(adBasicDTO.getImage());

				if(bmp == null)
				{
					Logger.error("image is null");
					return false;
				}   
				
				int screenHeight = DisplayUtil.getScreenHeight(context);
				int bmpHeight = bmp.getHeight();
				
				Logger.debug("screenHeight = " + screenHeight);
				Logger.debug("bmpHeight = " + bmpHeight);
			}
			catch(Exception e)
			{
				Logger.logException(e);
				Logger.error("image load error");
				return false;
			}
		}
		
		return true;
	}
    
    public static void filterAds(Context context, ArrayList<AdBasicDTO> adList)
    {
    	removeInvalidAds(context, adList);
    }
    
    /**
     * Besides the validity filter, this drops view type 3 ads, which InterstitialAdManager opens
     * as external web ads.
     */
    public static void filterAdsForRequest(Context context, ArrayList<AdBasicDTO> adList)
    {
    	removeInvalidAds(context, adList);
    	removeVideoAds(adList);
    }

    /**
     * Returns true only when no ad is of execute type and every ad is installed. For example,
     * three ads that are all installed and none executing give true, but a single execute-type ad
     * gives false. An empty list also gives true, since 0 equals its size. As a side effect, it
     * refreshes the install flag on every ad, which countUnshown reads later.
     */
    public static boolean areAllAdsInstalled(Context context, ArrayList<AdBasicDTO> adList)
	{
		final int execCount = countExecuteType(adList);
		final int installCount = markInstalledAds(context, adList);
		
		if(execCount == 0 && installCount == adList.size())
		{
			return true;
		}
		
		return false;
	}
    
    /**
     * Exit dialogs use only view type 1 ads, kept after the validity filter.
     */
    public static void filterExitAds(Context context, ArrayList<AdBasicDTO> adList)
	{
		removeInvalidAds(context, adList);
		keepExitAds(adList);
	}
	
	//update install status
	private static int markInstalledAds(Context context, ArrayList<AdBasicDTO> adList)
	{
		// Each ad's flag is set both ways, so a true left over from an earlier check is cleared
		// when the package is gone.
		int installCount = 0;
		
		for(AdBasicDTO ad : adList)
		{
			if(DeviceInfo.isPackageInstalled(context, ad.getPackageName()))
			{
				ad.setInstallThisPhone(true);
				++installCount;
			}
			else
			{
				ad.setInstallThisPhone(false);
			}
		}
		
		return installCount;
	}
	
	private static void setupAdModel(Context context, AdLoader adModel)
	{
        // A loader created here lives only for this call. The caller's reference stays unchanged.
        if(adModel == null)
        {
        	adModel = new AdLoader(context);
        }
        adModel.loadAd(context);
        
        try
        {
        	// The legacy device init runs only on API 22 and below. Its errors are logged so that
        	// the load already started still goes on.
        	if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        	{
        		DeviceInfo.initForLegacySdk(context);
        	}
        }
        catch(Exception e)
        {
        	Logger.logException(e);
        }
    }

	private static ArrayList<AdBasicDTO> removeInvalidAds(Context context, ArrayList<AdBasicDTO> adList)
	{
		// Null or empty input comes back as is. Otherwise the same list object is trimmed and
		// returned.
		if(adList == null || adList.isEmpty()) return adList;
		
		Iterator<AdBasicDTO> iter = adList.iterator();
		
		AdBasicDTO ad;
		while(iter.hasNext())
		{
			ad = iter.next();
			
			if(!AdConfigManager.getInstance().isValidAd(context, ad))
			{
				iter.remove();
			}
		}

		return adList;
	}
	
	private static int countUnshown(ArrayList<AdBasicDTO> adList)
	{
		int unshownCount = 0;
		
		for(AdBasicDTO ad : adList)
		{
			// Depends on markInstalledAds having set the install flags first.
			if(!ad.isInstallThisPhone() && !ad.isShown())
			{
				++unshownCount;
			}
		}
		
		return unshownCount;
	}
	
	private static void resetShown(ArrayList<AdBasicDTO> adList)
	{
		for(AdBasicDTO ad : adList)
		{
			ad.setShown(false);
		}
	}
	
	private static int countExecuteType(ArrayList<AdBasicDTO> adList)
	{
		int execCount = 0;
		
		for(AdBasicDTO ad : adList)
		{
			if(ad.isExecuteType())
			{
				++execCount;
			}
		}
		
		return execCount;
	}
	
	// 1 picks a random ad, 2 takes the first one in order
	public static AdBasicDTO pickAd(Context context, ArrayList<AdBasicDTO> adList, int shownStatus)
	{
		AdBasicDTO ad = null;
		
		try
		{
			// Mode 1 shuffles an array of indexes and takes the first one, which is a uniform
			// random pick. Any mode other than 1 or 2 leaves ad null, so null is returned.
			if(shownStatus == 1)
	        {
	        	int size = adList.size();
	            // The Integer array has to be boxed so that Arrays.asList makes a list backed by
	            // the array itself; shuffling that list then reorders intArray.
	            Integer[] intArray = new Integer[size];
	            for(int i = 0; i < size; ++i)
	            {
	            	intArray[i] = i;
	            }
	            Collections.shuffle(Arrays.asList(intArray));
	            ad = adList.get(intArray[0]);
	        }
	        else if(shownStatus == 2)
	        {
	            // For example, with 3 ads where 2 are installed and the third is already shown,
	            // the count is 0. All shown flags are then reset so the cycle starts again. An
	            // empty list throws on get, and the catch below turns that into null.
	            if(countUnshown(adList) == 0)
	    		{
	    			resetShown(adList);
	    		}

	            ad = adList.get(0);
	        }
		}
		catch(Exception e)
		{
			Logger.logException(e);
		}
		
		if(ad != null)
        {
			// Type 3 ads are external web ads. They carry no bitmap to check, so they are returned
			// directly.
			boolean useImageBitmap = ad.getViewType() != 3;
			
        	if(useImageBitmap)
			{
				try
				{
					AdImageCache imageCache = new AdImageCache(context);
					
					ArrayList<String> imageArray = ad.getImageArray();
					Bitmap bmp = null;
					
					// The first image in the array that the cache can load is enough. If every
					// image fails, the ad is dropped and not marked shown.
					for(int i = 0; i < imageArray.size(); ++i)
					{
						bmp = imageCache.getBitmap(imageArray.get(i));
						 
						if(bmp != null) break;
					}
					
					if(bmp == null)
					{
						return null;
					}
					else
					{
						ad.setShown(true);
						return ad;
					}
				}
				catch(Exception e)
				{
					Logger.logException(e);
					return null;
				}
			}
			else
			{
				ad.setShown(true);
				return ad;
			}
        }
        else
        {
        	return null;
        }
	}
	
	public static void removeNotShowAds(Context context, String key, ArrayList<AdBasicDTO> adList)
	{
		// The preference holds a JSON object that maps ad id strings to days written as yyyyMMdd.
		String jsonStr = PrefUtil.getString(context, key);
		
		if(TextUtils.isEmpty(jsonStr))
		{
			return;
		}
			
		try
		{
			Logger.debug("notShow ids : " + jsonStr);
			
			JSONObject notShowObj = new JSONObject(jsonStr);
			
			int nowDate = 0;
			int ddd = 0;
			
			String id = "";
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			
			Iterator<AdBasicDTO> iter = adList.iterator();
			AdBasicDTO ad;
			
			while(iter.hasNext())
			{
				ad = iter.next(); 
				
				id = String.valueOf(ad.getId());
				
				if(notShowObj.has(id))
				{
					String ddayDate = notShowObj.getString(id);
					String date = sdf.format(new Date());
					
					// Both days are 8-digit yyyyMMdd numbers, so comparing them as integers
					// follows calendar order.
					ddd = Integer.parseInt(ddayDate);
					nowDate = Integer.parseInt(date);
					
					Logger.debug("notShow id : " + id);
					Logger.debug("dday : " + ddd);
					Logger.debug("today : " + nowDate);
					
					// The ad stays hidden through the stored day itself. After that day, its entry
					// is deleted and the trimmed JSON is saved again.
					if(nowDate <= ddd)
					{
						iter.remove();
					}
					else
					{
						notShowObj.remove(id);
						PrefUtil.putString(context, key, notShowObj.toString());
					}
				}
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * A linear search by id that returns the first match or -1. It reads
	 * ExitDialogHelper.pendingAds directly, so that list must not be null here.
	 */
	public static int getExitIndex(AdBasicDTO basicData)
	{
		int index = -1;
		final int size = ExitDialogHelper.pendingAds.size();
		
		for(int i = 0; i < size; ++i)
		{
			if(ExitDialogHelper.pendingAds.get(i).getId() == basicData.getId())
			{
				index = i;
				break;
			}
		}
		
		Logger.debug("getNowExitIndex = " + index);
		
		return index;
	}
	
	/**
	 * Searches the snapshot that InterstitialAdManager.selectAd stores on each successful
	 * selection.
	 */
	public static int getInterstitialIndex(AdBasicDTO basicData)
	{
		int index = -1;
		final int size = InterstitialAdManager.shownAds.size();
		
		for(int i = 0; i < size; ++i)
		{
			if(InterstitialAdManager.shownAds.get(i).getId() == basicData.getId())
			{
				index = i;
				break;
			}
		}
		
		Logger.debug("getNowInterstitialIndex = " + index);
		
		return index;
	}
	
	public static AdBasicDTO getNextExitAd(AdBasicDTO basicData)
	{
		try
		{
			int index = InterstitialAdHelper.getExitIndex(basicData);
			
			// For example, with size 3, a match at index 1 returns index 2. A match at index 2 is
			// the last one (2 > 2 is false), so it returns null. The catch also covers a null
			// list.
			if(index >= 0 && (ExitDialogHelper.pendingAds.size() - 1) > index)
			{
				int nextIndex = index + 1;
				
				Logger.debug("getNextExitData = " + ExitDialogHelper.pendingAds.get(nextIndex).getId());
				
				return ExitDialogHelper.pendingAds.get(nextIndex);
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public static AdBasicDTO getNextInterstitialAd(AdBasicDTO basicData)
	{
		try
		{
			int index = InterstitialAdHelper.getInterstitialIndex(basicData);
			
			if(index >= 0 && (InterstitialAdManager.shownAds.size() - 1) > index)
			{
				int nextIndex = index + 1;
				
				Logger.debug("getNextInterstitialData = " + InterstitialAdManager.shownAds.get(nextIndex).getId());
				
				return InterstitialAdManager.shownAds.get(nextIndex);
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	private static ArrayList<AdBasicDTO> removeVideoAds(ArrayList<AdBasicDTO> adList)
	{
		// Video ads are those of view type 3; see filterAdsForRequest.
		if(adList == null || adList.isEmpty()) return adList;
		
		Iterator<AdBasicDTO> iter = adList.iterator();
		AdBasicDTO ad;
		
		while(iter.hasNext())
		{
			ad = iter.next();
			
			if(ad.getViewType() == 3)
			{
				iter.remove();
			}
		}

		return adList;
	}
	
	private static ArrayList<AdBasicDTO> keepExitAds(ArrayList<AdBasicDTO> adList)
	{
		if(adList == null || adList.isEmpty()) return adList;
		
		Iterator<AdBasicDTO> iter = adList.iterator();
		AdBasicDTO ad;
		
		while(iter.hasNext())
		{
			ad = iter.next();
			
			if(ad.getViewType() != 1)
			{
				iter.remove();
			}
		}

		return adList;
	}
	
	/**
	 * The comparison ignores case. A null url gives "" from getFileExtension, so the answer is
	 * false.
	 */
	public static boolean isGifUrl(String url)
	{
		String extension = getFileExtension(url);
    	String ext = extension.toLowerCase();
    	if("gif".equals(ext))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
	}
	
	/**
	 * Returns the text after the last dot, so "a/b.GIF" gives "GIF". With no dot, lastIndexOf
	 * gives -1, and the whole string comes back. A null input gives "".
	 */
	public static String getFileExtension(String uri)
	{
		try
		{
			return uri.substring(uri.lastIndexOf(".")+1);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	/**
	 * Reads the file in 4 KB chunks. On an IOException, for example when the file is missing, it
	 * logs and returns whatever was read, which may be an empty array. A failure to close is
	 * ignored, and a ByteArrayOutputStream can still give its bytes after close.
	 */
	public static byte[] readFileBytes(File file)
	{
		ByteArrayOutputStream outputStream = null;
		InputStream input = null;
		
		try
		{
	        byte[] buffer = new byte[4096];
	        outputStream = new ByteArrayOutputStream();
	        int len = 0;
	        
	        input = new FileInputStream(file);
            while((len = input.read(buffer)) != -1)
            {
            	outputStream.write(buffer, 0, len);
            }
	    }
	    catch(IOException e)
	    {
	        Logger.logException(e);
	    }
		finally
		{
			try
			{
				outputStream.close();
				input.close();
			}
			catch(Exception e)
			{
			}
		}
		
		return outputStream.toByteArray();
	}

}
