package com.co.garridor.sdk.net.image;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.model.BannerImageDTO;
import com.co.garridor.sdk.net.image.listener.DownloadListener;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads ad images into the image folder on worker threads. An image already there with a
 * matching checksum is not fetched again. The listener hears each URL on the main thread.
 */
public class ImageDownloader {
	private final Context context;
	private DownloadListener listener;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void downloadAll(ArrayList<BannerImageDTO> images) {
		for (BannerImageDTO image : images) {
			download(image.getImage(), image.getImgCheckSum());
		}
	}

	public void download(final String url, final String checkSum) {
		final String path = new AdImageCache(context).getFilePath(url);
		final Handler main = new Handler(Looper.getMainLooper());
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = DeviceInfo.verifyChecksum(path, checkSum) || fetch(url, path) && DeviceInfo.verifyChecksum(path, checkSum);
				if (ok) {
					synchronized (CommonUtil.class) {
						CommonUtil.preparedCount++;
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) return;
						if (ok) listener.onSuccess(url);
						else listener.onFailure(url);
					}
				});
			}
		});
	}

	/**
	 * Writes to a temporary file first, so a broken download never stands under the image's name.
	 */
	private static boolean fetch(String url, String path) {
		File temp = new File(path + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
			in = connection.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
			out.close();
			in.close();
			connection.disconnect();
			return temp.renameTo(new File(path));
		} catch (Exception e) {
			Logger.error(e);
			temp.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (connection != null) connection.disconnect();
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (Exception ignored) {
		}
	}
}
