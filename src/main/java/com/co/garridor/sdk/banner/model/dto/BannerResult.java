/*
 * Carries one parsed banner response: a success flag, the banner list and the raw XML. A new
 * instance starts unsuccessful, with an empty list and null XML, so getBanners returns a list
 * unless setBanners was given null.
 */
package com.co.garridor.sdk.banner.model.dto;

import com.co.garridor.sdk.model.BannerDTO;

import java.util.ArrayList;

public class BannerResult {
	private boolean success;
	private ArrayList<BannerDTO> banners;
	private String xml;
	
	public BannerResult() {
		this.success = false;
		this.banners = new ArrayList<BannerDTO>();
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getXml() {
		return xml;
	}
	
	public ArrayList<BannerDTO> getBanners() {
		return banners;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public void setXml(String xml) {
		this.xml = xml;
	}
	
	public void setBanners(ArrayList<BannerDTO> banners) {
		this.banners = banners;
	}
}
