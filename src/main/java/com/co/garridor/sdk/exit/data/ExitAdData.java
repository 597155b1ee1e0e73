package com.co.garridor.sdk.exit.data;

import com.co.garridor.sdk.model.AdBasicDTO;

import java.util.ArrayList;

/**
 * The exit dialog's config: its ads, whether it is on, and the pick order (1 random, 2 first).
 */
public class ExitAdData {
	private ArrayList<AdBasicDTO> adList = new ArrayList<AdBasicDTO>();
	private boolean enabled = false;
	private int orderBy;

	public ArrayList<AdBasicDTO> getAdList() {
		return adList;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setAdList(ArrayList<AdBasicDTO> adList) {
		this.adList = adList;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
}
