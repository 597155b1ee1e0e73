/*
 * Receives the "action_external_web_ad" broadcast and passes its "result" flag and "reason" code
 * to the listener's onResultInterstitial. It then unregisters itself from the context given to its
 * constructor, not the one passed to onReceive, so the caller must register it on that same
 * context.
 */
package com.co.garridor.sdk.interstitial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.Logger;

/**
 * 인터스티셜 광고 표시 결과를 리스너에 전달해주는 BroadCastReceiver
 *
 */
public class ExternalWebAdResultReceiver extends BroadcastReceiver{
	
	private Context context;

	private GarriDor.GarriDorListener listener;
	
	public ExternalWebAdResultReceiver(Context context, GarriDor.GarriDorListener pListener) {
		this.context = context;
		this.listener = pListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener == null) {
			return;
		}
		
		if(!"action_external_web_ad".equals(intent.getAction())) {
			return;
		}
		
		boolean isDisplayed = intent.getBooleanExtra("result", false);
		// The reason is -99 when the intent has no "reason" extra, and the result flag is false
		// when "result" is missing.
		int reason = intent.getIntExtra("reason", -99);
		
		listener.onResultInterstitial(isDisplayed, reason);
		
		try {
			// 수신을 끝낸다.
			if(this.context != null){
				this.context.unregisterReceiver(this);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		
	}
	
}
