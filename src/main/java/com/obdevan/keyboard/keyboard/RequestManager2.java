/*
 * Holds one Volley request queue for the process, created lazily and started at construction so
 * that queued requests dispatch right away.
 */
package com.obdevan.keyboard.keyboard;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestManager2 {

	private static RequestManager2 instance;
	private RequestQueue requestQueue = null;
	
	private RequestManager2(Context context){
		// NoCache sends every request to the network, and HurlStack performs it over
		// HttpURLConnection.
		requestQueue = new RequestQueue( new NoCache(), new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}
	
	public static RequestManager2 getInstace(Context context){		
		if(instance == null){
			instance = new RequestManager2(context.getApplicationContext());
		}
		return instance;
	}
	
	public void addRequest(final Request<?> request, boolean priorityHigh){
		if(requestQueue != null){
			try {
				// Exceptions from add are only printed, so a rejected request is dropped silently.
				requestQueue.add(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addRequest(final Request<?> request){
		addRequest(request, false);
	}
}
