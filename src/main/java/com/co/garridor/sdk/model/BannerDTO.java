package com.co.garridor.sdk.model;

import com.co.garridor.sdk.banner.model.dto.BannerBasicDTO;

/**
 * Holds display state next to the basic banner info. Every field keeps its Java default (null, 0
 * or false) until set, so an unset banner reads as not shown and not valid.
 */
public class BannerDTO {

	/* 배너 기본 정보 */
	private BannerBasicDTO bannerBasicModel;
	
	/* 표시 시간 */
	private int showTime;
	
	/* 현재 배너 표시 상태  */
	private boolean isShow;
	
	/* 배너 정렬 순서  */
	private int orderBy;
	
	/* 배너 유효성  */
	private boolean isAvrableBanner;
	
	/**
	 * 기본 배너 정보 반환 
	 */
	public BannerBasicDTO getBannerBasicModel(){
		return this.bannerBasicModel;
	}
	
	/**
	 * 배너 표시 시간 반환
	 */
	public int getShowTime(){
		return this.showTime;
	}
	
	/**
	 * 배너 표시 상태 반환
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * 배너 순서 반환 
	 */
	public int getOrderBy() {
		return this.orderBy;
	}
	
	/**
	 * 유효한 배너인지 반환
	 */
	public boolean isAvrableBanner() {
		return this.isAvrableBanner;
	}

	/**
	 * 유효한 배너 설정
	 */
	public void setAvrableBanner(boolean isValue){
		this.isAvrableBanner = isValue;
	}

	/**
	 * 기본 배너 정보 설정
	 */
	public void setBannerBasicModel(BannerBasicDTO bannerBasicModel) {
		this.bannerBasicModel = bannerBasicModel;
	}


	/**
	 * 배너 정렬 순서 설정
	 */
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * 배너 표시 상태 설정
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	/**
	 * 배너 표시 시간 설정
	 */
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
}
