/*
 * Holds interstitial display state: the ad list, an enabled flag, a reason code and an index, all
 * set and read through plain accessors. The reason starts at -999 until setReason is called.
 */
package com.co.garridor.sdk.interstitial.state;

import com.co.garridor.sdk.model.AdBasicDTO;

import java.util.ArrayList;

public class AdState {

	/**
	 * getAdList returns this list object itself, so changes made by callers show up here, and
	 * setAdList replaces it with the caller's list.
	 */
	private ArrayList<AdBasicDTO> adList = new ArrayList<AdBasicDTO>();
	
	private boolean enabled = false;
	
	private int reason = -999;
	
	private int index;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public int getReason() {
		return this.reason;
	}

	public ArrayList<AdBasicDTO> getAdList(){
		return this.adList;
	}
	
	public int getIndex(){
		return this.index;
	}
	public void setReason(int pReason){
		this.reason = pReason;
	}

	public void setIndex(int pIndex) {
		this.index = pIndex;
	}

	public void setAdList(ArrayList<AdBasicDTO> result) {
		this.adList = result;
	}
	
}
