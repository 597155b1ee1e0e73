/*
 * Static entry points that select an interstitial ad from the loader's current state.
 * showInterstitial and showInterstitialWithResult launch the ad activity themselves, while
 * requestInterstitial only builds the launch intent and hands it back. A show call runs in this
 * order: select the ad (which also refreshes shownAds), check the show interval, then open either
 * the image activity or the external web activity. Results reach the listener as (success, code):
 * 1 means failure, 2 means the interval has not passed, and 99 means the activity was started.
 * Code 4 is never sent here, because that outcome arrives later through the external web receiver.
 * The static loader, the ad snapshot and the receiver references are shared by all calls.
 */
package com.co.garridor.sdk.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.InterstitialAdInfo;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.api.GarriDor.GetInterstitialListener;
import com.co.garridor.sdk.api.GarriDor.GarriDorListener;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.interstitial.receiver.ExternalWebAdResultReceiver;
import com.co.garridor.sdk.interstitial.receiver.InterstitialCloseReceiver;
import com.co.garridor.sdk.interstitial.state.AdState;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.AdLoader;

import java.util.ArrayList;
import java.util.Date;

public class InterstitialAdManager
{	
	/**
	 * Created lazily by showAd or fetchInterstitialAd. initialize passes the current value, which
	 * may still be null, and a loader the helper creates is not stored back into this field.
	 */
	protected static AdLoader adModel;
	/**
	 * A copy of the filtered list from the last successful selection, taken before pickAd runs.
	 * InterstitialAdHelper.getNextInterstitialAd navigates it.
	 */
	public static ArrayList<AdBasicDTO> shownAds;
	
	/**
	 * Each registration replaces these references with a new receiver bound to the current
	 * listener.
	 */
	protected static ExternalWebAdResultReceiver externalWebAdReceiver;
	protected static InterstitialCloseReceiver interstitialCloseReceiver;
	
	public static void initialize(Context context)
	{
		Logger.info("init");
		InterstitialAdHelper.loadAds(context, adModel);
	}
	
	public static void showInterstitialWithResult(final Context context, final GarriDorListener listener)
	{
		// Catching Error as well as Exception means even errors thrown during launch still reach
		// the listener as failure code 1.
		try
		{
			showAd(context, listener, true);
		}
		catch(Exception e)
		{
			Logger.logException(e);
			notifyFailure(context, listener);
		}
		catch(Error e)
		{
			Logger.logException(e);
			notifyFailure(context, listener);
		}
	}
	
	private static void notifyFailure(Context context, GarriDor.GarriDorListener listener)
	{
		// Sends the reason to the error reporter first and then tells the listener false with code
		// 1.
		reportFailureReason(context, 1);
		notifyResult(listener, false, 1);
	}
	
	private static void registerExternalWebReceiver(Context context, GarriDorListener listener)
	{
		try
        {
        	externalWebAdReceiver = new ExternalWebAdResultReceiver(context, listener);
        	IntentFilter filter = new IntentFilter();
            filter.addAction("action_external_web_ad");
            context.registerReceiver(externalWebAdReceiver, filter);
    	}
    	catch(Exception e)
    	{
    		Logger.logException(e);
    		// Rethrowing makes the catch in openAdActivityWithResult return 1, so the activity is
    		// not started without its receiver.
    		throw new RuntimeException(e);
    	}
	}
	
	private static void registerCloseReceiver(Context context, GarriDorListener listener)
	{
		try
        {
			interstitialCloseReceiver = new InterstitialCloseReceiver(context, listener);
        	IntentFilter filter = new IntentFilter();
            filter.addAction("action_interstitial_close");
            context.registerReceiver(interstitialCloseReceiver, filter);
    	}
    	catch(Exception e)
    	{
    		// A failure here is only logged, and the launch goes ahead without a close receiver.
    		Logger.logException(e);
    	}
	}
	
	public static void showInterstitial(final Context context, final GarriDorListener listener)
	{
		try
		{
			showAd(context, listener, false);
		}
		catch(Exception e)
		{
			Logger.logException(e);
			notifyFailure(context, listener);
		}
		catch(Error e)
		{
			Logger.logException(e);
			notifyFailure(context, listener);
		}
	}
	
	private static void notifyGetFailure(Context context, GarriDor.GetInterstitialListener listener)
	{
		reportFailureReason(context, 1);
		notifyInterstitialResult(listener, false, 1, null);
	}
	
	/**
	 * Opens external web ads as view type 6. It returns 4 when the activity starts, because
	 * success or failure comes back later through ExternalWebAdResultReceiver. The close receiver
	 * is registered only when a result is awaited.
	 */
	private static int openAdActivityWithResult(final Context context, AdBasicDTO basicDTO, GarriDorListener listener, boolean isInterstitialAd)
	{
        try
        {
        	Bundle bundle = new Bundle();            
            final Intent activityDataIntent = new Intent(context, GarriDorActivity.class);      
            DeviceInfo.applyIntentFlags(activityDataIntent);
            
            int orientation = getOrientation(context);
            
            bundle.putInt("saveorientation", orientation);
            bundle.putInt("viewtype", 6);
            bundle.putBoolean("need_result", isInterstitialAd);
            bundle.putParcelable("adbasicinfo", basicDTO);    
            activityDataIntent.putExtra("adata", bundle);    
            
            registerExternalWebReceiver(context, listener);
            
            if(isInterstitialAd)
            {
            	registerCloseReceiver(context, listener);
            }
            
            context.startActivity(activityDataIntent);
            return 4;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Logger.error("back Activity Open error");
        	return 1;
        }
	}

	/**
	 * Builds the same launch intent as openAdActivity but never starts it. This path skips both
	 * the interval check and the image check. Selection with prepareExit set drops view type 3
	 * ads. The intent is delivered wrapped in InterstitialAdInfo with code 99.
	 */
	private static void fetchInterstitialAd(final Context context, final GetInterstitialListener listener)
	{
		if(adModel == null)
    	{
    		adModel = new AdLoader(context);
    	}
		
		AdState adViewModel = adModel.getInterstitial();
		
		AdBasicDTO adBasicDTO = selectAd(context, adViewModel, false, true);
        
		if(adBasicDTO != null)
    	{
        	Bundle bundle = new Bundle();            
            final Intent activityDataIntent = new Intent(context, GarriDorActivity.class);      
            DeviceInfo.applyIntentFlags(activityDataIntent);
            
            int openType = 0;
            
            // View type 5 opens as type 5, and every other view type opens as type 2.
            if(adBasicDTO.getViewType() == 5)
			{
				openType = 5;
			}
			else
			{
				openType = 2;
			}
            
            int orientation = getOrientation(context);
            
            bundle.putInt("saveorientation", orientation);
            bundle.putInt("viewtype", openType);
            bundle.putBoolean("need_result", false);
            bundle.putBoolean("isAutoLanding", adBasicDTO.getIsAutoLanding());
            bundle.putParcelable("adbasicinfo", adBasicDTO);    
            activityDataIntent.putExtra("adata", bundle);    
            
            notifyInterstitialResult(listener, true, 99, new InterstitialAdInfo(activityDataIntent));
    	}
    	else
    	{
    		notifyGetFailure(context, listener);
    		return;
    	}
	}
	
	public static void requestInterstitial(final Context context, final GetInterstitialListener listener)
	{
		// Only Exception is caught here, unlike the show methods, which also catch Error.
		try
		{
			fetchInterstitialAd(context, listener);
		}
		catch(Exception e)
		{
			notifyGetFailure(context, listener);
		}
	}
	
	private static void showAd(Context context, GarriDorListener listener, boolean waitForResult)
	{
		if(adModel == null)
    	{
    		adModel = new AdLoader(context);
    	}
		
		int result;
		AdState adViewModel = adModel.getInterstitial();
		
		// Selection runs before the interval check, so shownAds is replaced even when the interval
		// then blocks the show.
		AdBasicDTO adBasicDTO = selectAd(context, adViewModel, waitForResult, false);

        if(adBasicDTO != null)
        {
        	result = checkShowInterval(context, adViewModel);
        	
        	if(result == 0)
        	{
            	result = openAd(context, adBasicDTO, listener, waitForResult);
                handleResultCode(listener, result);
        	}
        	else
        	{
        		notifyResult(listener, false, result);
        	}
        }
        else
        {
        	notifyFailure(context, listener);
        }
	}
	
	private static AdBasicDTO selectAd(Context context, AdState adViewModel, boolean waitForResult, boolean prepareExit)
	{
		// A missing state, a missing list or an empty list all give null, which callers report as
		// failure code 1.
		if(adViewModel == null || adViewModel.getAdList() == null || adViewModel.getAdList().isEmpty())
    	{
    		Logger.error("model data is null or 0");
    		return null;
    	}
		
		// The clone is shallow. Filtering this copy leaves the loader's list intact, but the
		// install and shown flags set later change the loader's own ad objects.
		ArrayList<AdBasicDTO> adList = (ArrayList<AdBasicDTO>)adViewModel.getAdList().clone();
		
		boolean allInvalid = InterstitialAdHelper.areAllAdsInstalled(context, adList);
        
        // If every ad is installed and none is of execute type, the method stops here without
        // filtering.
        if(allInvalid)
        {
        	return null;
        }
        else
        {
        	if(prepareExit)
        	{
        		InterstitialAdHelper.filterAdsForRequest(context, adList);
        	}
        	else
        	{
        		InterstitialAdHelper.filterAds(context, adList);
        	}
        	
        	InterstitialAdHelper.removeNotShowAds(context, "notShowInterIds", adList);
        	
        	if(adList.isEmpty()) return null;
        	
        	shownAds = new ArrayList<AdBasicDTO>();
    		shownAds = (ArrayList<AdBasicDTO>)adList.clone();
    		
        	// The state's index value is passed as pickAd's mode: 1 for random, 2 for first in
        	// order.
        	return InterstitialAdHelper.pickAd(context, adList, adViewModel.getIndex());
        }
	}
    
    private static int getOrientation(Context context)
    {
    	// -99 is kept as the saved orientation when the resources cannot be read.
    	int orientation = -99;

    	try
        {
    		orientation = context.getResources().getConfiguration().orientation;
        }
        catch(Exception e)
        {
        	Logger.error("SAVEORIENTATION can not find");
        }
    	
    	return orientation;
    }

	public static long getLastShownDate(Context context)
    {
    	// -1 is returned if the preference read throws. checkShowInterval treats -1 as a first
    	// request.
    	long lastShownDate = -1;
    	
    	try
    	{
    		lastShownDate = PrefUtil.getLong(context, "key_last_shown_interstitial_ad_date");
    	}
    	catch(Exception e)
    	{
    		return lastShownDate;
    	}
    	
    	return lastShownDate;
    }

    private static int openAdActivity(Context context, AdBasicDTO basicDTO, GarriDorListener listener, boolean isInterstitialAd)
    {
    	// Fails with 1 before any intent is built when the image check fails. Unlike the external
    	// web path, this registers no web result receiver.
    	if(!InterstitialAdHelper.hasValidImage(context, basicDTO))
    	{
    		return 1;
    	}
    	
        try
        {
            Bundle bundle = new Bundle();            
            final Intent activityDataIntent = new Intent(context, GarriDorActivity.class);      
            DeviceInfo.applyIntentFlags(activityDataIntent);
            
            int openType = 0;
			
			if(basicDTO.getViewType() == 5)
			{
				openType = 5;
			}
			else
			{
				openType = 2;
			}
            
            int orientation = getOrientation(context);
            
            bundle.putInt("saveorientation", orientation);
            bundle.putInt("viewtype", openType);
            bundle.putBoolean("need_result", isInterstitialAd);
            bundle.putBoolean("isAutoLanding", basicDTO.getIsAutoLanding());
            bundle.putParcelable("adbasicinfo", basicDTO);    
            activityDataIntent.putExtra("adata", bundle);    
            
            if(isInterstitialAd)
            {
            	registerCloseReceiver(context, listener);
            }
            
            context.startActivity(activityDataIntent);
            return 99;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Logger.error("back Activity Open error");
        	return 1;
        }
    }
    
    /**
     * Returns 0 to allow, 1 when the reason is -999, and 2 while the interval is still running.
     * For example, with an interval of 3 and a difference of 1 from DeviceInfo.getDateDiff, the
     * result is 2, while a difference of 3 gives 0. A stored value of -1 or less, or exactly 0,
     * skips the check. This method only reads the last-shown date and never writes it.
     */
    private static int checkShowInterval(Context context, AdState adViewModel)
    {
    	long nowDate = System.currentTimeMillis();
    	int interval = adViewModel.getReason();
    	
    	if(interval == -999) return 1;
    	
    	long lastDate = getLastShownDate(context);

    	//first request
    	if(lastDate <= -1)
    	{
    		Logger.info("is first request");
    		return 0;
    	}
    	else if(lastDate == 0)
    	{
    		Logger.info("interval is 0");
    		return 0;
    	}
    	else
    	{
    		Logger.info("check interval");
    		Logger.debug("interval : " + interval + " / last request : " + DeviceInfo.formatDate(lastDate));

    		int diff = DeviceInfo.getDateDiff(new Date(lastDate), new Date(nowDate));
        	
        	if(diff < interval)
        	{
        		return 2;
        	}
        	else
        	{
        		return 0;
        	}
    	}
    }
    
    private static void handleResultCode(GarriDorListener listener, int result)
    {
    	// result 4 is reported later through the external web receiver
    	if(result != 4)
        {
        	// The condition reduces to result == 99. So 99 reports (true, 99), and 1 reports
        	// (false, 1).
        	notifyResult(listener, (result != 1 && result == 99), result);
        }
    }
	
    private static int openAd(Context context, AdBasicDTO adBasicDTO, GarriDorListener listener, boolean isInterstitialAd)
    {
        // View type 3 marks an external web ad, which takes the path that waits for its result.
        boolean isExternalWebAd = adBasicDTO.getViewType() == 3;

    	int result;

    	if(isExternalWebAd)
    	{
    		result = openAdActivityWithResult(context, adBasicDTO, listener, isInterstitialAd);
    	}
    	else
    	{
    		result = openAdActivity(context, adBasicDTO, listener, isInterstitialAd);
    	}
    	
    	return result;
    }
    
    private static void notifyResult(GarriDorListener listener, boolean success, int resultCode)
    {
    	if(listener != null)
    	{
    		listener.onResultInterstitial(success, resultCode);
    	}
    }
    
private static void notifyInterstitialResult(final GetInterstitialListener listener, final boolean success, final int result, final InterstitialAdInfo info)
    {
    	if(listener != null)
    	{
    		// Posting to the main looper means onResult always runs later on the main thread, even
    		// when called from it. notifyResult, by contrast, calls its listener directly on the
    		// caller's thread.
    		new Handler(Looper.getMainLooper()).post(new Runnable()
    		{
    			@Override
	    		public void run()
	    		{
	    			listener.onResult(success, result, info);
	    		}
    		});
    	}
    }
    
    private static void reportFailureReason(Context context, int reason)
    {
    	// The report carries a bare AdBasicDTO holding only view type 2 and the reason code.
    	AdBasicDTO basicDTO = new AdBasicDTO();
    	basicDTO.setViewType(2);
    	basicDTO.setReason(reason);
    	AdErrorReporter.report(context, basicDTO);
    }
}
