package com.co.garridor.sdk.net.image.listener;

public interface DownloadListener {
	void onSuccess(String url);

	void onFailure(String url);
}
