package com.co.garridor.sdk.scroll.model;

import com.co.garridor.sdk.model.AdBasicDTO;

import java.util.ArrayList;

public class ScrollBannerConfig {
	private ArrayList<AdBasicDTO> adList = new ArrayList<AdBasicDTO>();
	private int orderBy;

	public void setAdList(ArrayList<AdBasicDTO> adList) {
		this.adList = adList;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
}
