/*
 * Holds one ad result: a message, a detail, a count, a position and the AdBasicDTO it refers to,
 * with plain accessors and no validation.
 */
package com.co.garridor.sdk.model;

public class AdResultDTO {
	private String message;
	private String detail;
	private int count;
	private int position;
	/**
	 * Starts as an empty AdBasicDTO rather than null, so getAdBasic returns a non-null value
	 * unless setAdBasic(null) was called.
	 */
	private AdBasicDTO adBasic = new AdBasicDTO();

	public String getMessage() {
		return message;
	}

	public String getDetail() {
		return detail;
	}

	public int getCount() {
		return count;
	}
	
	public int getPosition() {
		return position;
	}
	
	public AdBasicDTO getAdBasic() {
		return adBasic;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setAdBasic(AdBasicDTO adBasic) {
		this.adBasic = adBasic;
	}

}
