package com.co.garridor.sdk.banner.view.web;

public interface WebCloseListener {
	void onClose();
}
