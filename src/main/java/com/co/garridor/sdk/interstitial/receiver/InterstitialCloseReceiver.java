/*
 * Receives the "action_interstitial_close" broadcast, passes the selected item to the listener's
 * onInterstitialClose, then unregisters itself from the context stored at construction.
 */
package com.co.garridor.sdk.interstitial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.Logger;

/**
 * 인터스티셜 광고창이 닫혔을 때 선택된 항목을 리스너에 전달해주는 BroadCastReceiver
 *
 */
public class InterstitialCloseReceiver extends BroadcastReceiver{

	private Context context;

	private GarriDor.GarriDorListener listener;
	
	public InterstitialCloseReceiver(Context context, GarriDor.GarriDorListener pListener){
		this.context = context;
		this.listener = pListener;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener == null) {
			return;
		}
		
		if(!"action_interstitial_close".equals(intent.getAction())) {
			return;
		}
		
		// If the listener throws, the exception is only logged and the unregister step below is
		// skipped.
		try {
			// The selected item is -1 when the intent lacks "key_selected_item".
			int reason = intent.getIntExtra("key_selected_item", -1);
			listener.onInterstitialClose(reason);

			// 수신을 끝낸다.
			if(this.context != null){
				this.context.unregisterReceiver(this);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		
	}

}
