/*
 * Carries one ad's configuration: its id, text, image, landing and link URLs, display count, start
 * and end times, layout and close types, and ordering priority. Every field is a plain mutable
 * value, and nothing here checks ranges, URL format or that the start time comes before the end
 * time.
 */
package com.co.garridor.sdk.model;

public class AdInfoDTO {
	/** 광고 ID */
	private int adIndex;
	/** 광고 타이틀  */
	private String title;
	/** 광고 이미지  */
	private String imageUrl;
	/** 광고 랜딩 URL */
	private String landingUrl;
	/** 광고 배너 URL */
	private String linkUrl;
	/** 광고 표시 횟수 */
	private int showCount;
	/** 광고 시작 시간  */
	private long startTime;
	/** 광고 만료 시간 */
	private long endTime;
	/** 광고 형태 */
	private int layoutType;
	
	private int closeType;
	
	/** 광고 정렬 순서 */
	private int priority;

	/** 광고 설명 */
	private String description;
	
	public void setCloseType(int closeType){
		this.closeType = closeType;
	}
	
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAdIndex(int adIndex){
		this.adIndex = adIndex;
	}
	
	/**
	 * Null until setLandingUrl is called, since object fields default to null.
	 */
	public String getLandingUrl() {
		return landingUrl;
	}
	
	/**
	 * Zero unless setShowCount was called, because int fields default to 0.
	 */
	public int getShowCount(){
		return showCount;
	}
	
	/**
	 * Returned exactly as stored; the unit and time base are whatever the caller passed to
	 * setStartTime.
	 */
	public long getStartTime(){
		return startTime;
	}
	
	public long getEndTime(){
		
		return endTime;
	}
	
	public int getLayoutType(){
		return layoutType;
	}
	
	public int getAdIndex(){
		return adIndex;
	}
	
	public String getLinkUrl(){
		return linkUrl;
	}
	
	/**
	 * Null until setDescription is called, so callers that display it must handle null.
	 */
	public String getDescription(){
		return this.description;
	}
	
	public void setLandingUrl(String landing_url) {
		this.landingUrl = landing_url;
	}

	public void setImageUrl(String image_url) {
		this.imageUrl = image_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public void setShowCount(int showCount){
		this.showCount = showCount;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}

	public void setEndTime(long endTime){
		this.endTime = endTime;
	}
	
}
