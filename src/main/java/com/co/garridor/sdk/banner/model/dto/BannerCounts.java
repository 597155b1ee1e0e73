/*
 * Holds three counts for a banner (closed, shown and clicked), each zero until set; there is no
 * logic beyond the getters and setters.
 */
package com.co.garridor.sdk.banner.model.dto;

public class BannerCounts {
	private int closed;
	private int shown;
	private int clicked;
	
	public int getClosed() {
		return closed;
	}	
	
	public int getShown() {
		return shown;
	}
	
	public int getClicked() {
		return clicked;
	}	
	
	public void setClosed(int closed) {
		this.closed = closed;
	}
	
	public void setShown(int shown) {
		this.shown = shown;
	}
	
	public void setClicked(int clicked) {
		this.clicked = clicked;
	}	
}
