/*
 * Fetches the banner ad list as XML for this app's key, parses it, makes sure each banner's images
 * are stored locally with matching checksums, and reports one outcome to the callback: "OK" with
 * the parsed result, or "NG" with null. load stores the callback and starts the request. The
 * shared listener parses into the result field, marks each banner ready or starts downloads whose
 * listeners update that flag later. AvailabilityTask then polls those flags in the background for
 * up to three seconds, and marks each banner's availability before reporting "OK". The result
 * stays readable through getResult until clearResult runs or the next parse replaces it.
 */
package com.co.garridor.sdk.banner.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.co.garridor.sdk.net.XmlRequest;
import com.co.garridor.sdk.net.XmlRequest.XmlRequestListener;
import com.co.garridor.sdk.net.image.ImageDownloader;
import com.co.garridor.sdk.net.image.listener.DownloadListener;
import com.co.garridor.sdk.banner.BannerHelper;
import com.co.garridor.sdk.banner.model.dto.BannerBasicDTO;
import com.co.garridor.sdk.banner.model.dto.BannerResult;
import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdStorage;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.model.BannerDTO;
import com.co.garridor.sdk.model.BannerImageDTO;
import com.co.garridor.sdk.parser.AdConfigParser;

import java.io.File;
import java.util.ArrayList;

public class BannerLoader {
	private CallbackInterface<BannerResult> callback;
	private Context context;
	/**
	 * Written by each parse in the XML listener and read by getResult; the availability task keeps
	 * its own reference, so a later clearResult does not affect a task already running.
	 */
	private BannerResult result;
    /**
     * Passed both to the XML request and to the no-ad report; false unless setSendReport is called
     * before load.
     */
    private boolean sendReport = false;

	/**
	 * 결과를 초기화한다.
	 */
	public void clearResult() {
		this.result = null;
	}	
	
	/**
	 * Constructor 배너 광고 로더 객체를 생성한다.
	 * @param context 컨텍스트
	 */
	public BannerLoader(Context context) {
		this.context = context;
	}	
	
    /**
     * 리포트 전송 여부를 설정한다.
     * @param sendReport 리포트 전송 여부
     */
    public void setSendReport(boolean sendReport) {
        this.sendReport = sendReport;
    }		

    /**
     * 결과를 반환한다.
     * @return 결과
     */
    public BannerResult getResult() {
		return this.result;
	}		
    
	/**
	 * 배너 광고 리스트를 요청하고 결과를 콜백으로 전달한다.
	 * @param cb 콜백 리스너
	 */
	public void load(CallbackInterface<BannerResult> cb) {
		// Every later outcome goes to this one callback: parsing and the availability task. A new
		// load replaces it for results still pending.
		callback = cb;
		// Each call builds a new request but reuses the one listener field, so every response
		// writes into this loader's shared result.
		XmlRequest xmlReq = new XmlRequest(context);
		xmlReq.setListener(xmlListener);
		
		String appKey = CommonUtil.getAppKey(context);
		xmlReq.request(appKey, sendReport);
	}
	
	private XmlRequestListener xmlListener = new XmlRequestListener() {
		@Override
		public void onSuccess(final String xml) {
			try {
				Logger.debug("onResult");
				
				// An empty or null body is thrown so that it reaches the catch below. Any
				// exception from parsing or the later steps also ends there and reports "NG".
				if (TextUtils.isEmpty(xml)) {
					throw new Exception("xml is null or size 0");
				} else {
					result = AdConfigParser.parseBanner(xml);
					ArrayList<BannerDTO> bannerList = result.getBanners();
					// An empty list from a successful parse gives "OK" with no banners. An
					// unsuccessful parse sends the no-ad report and then reports "NG".
					if(bannerList == null || bannerList.isEmpty()) {
						if (result.isSuccess()) {
							callback.onResult("OK", result);
						} else {
							//광고 정보가 없을때 리포트 발송
					        Logger.debug("send no ad report");
							BannerHelper.sendNoAdReport(context, sendReport, 1);
							callback.onResult("NG", null);
						}
					} else {
						// Counts the banners usable right now and starts downloads for the rest;
						// those downloads finish later and update each banner's flag, which the
						// task polls.
						final int preparedCount = prepareImages(bannerList);
						final int adListCount = result.getBanners().size();
						Logger.info("image prepared count : " + preparedCount);
						Logger.info("ad list count : " + adListCount);
						// When every banner was ready without a download, the shared counter in
						// CommonUtil is reset to zero.
						if(preparedCount == adListCount) {
							CommonUtil.preparedCount = 0;
						}
						//비동기로 진행하면서 preparedCount가 추가 됨을 체크함
						AvailabilityTask task = new AvailabilityTask();
						task.setResult(result);
						task.start();
					}
				}
			} catch (Exception e) {
				callback.onResult("NG", null);
			}
		}

		// Returns how many banners are ready at once. Example: banners of view types 3, 1 and 1,
		// where only the second one's images pass the checksum, give 2, and a download starts for
		// the third.
		private int prepareImages(ArrayList<BannerDTO> adList) {
			int preparedCount = 0;
			for (BannerDTO config: adList) {
				BannerBasicDTO model = config.getBannerBasicModel();
				if (model.getViewType() == 3) {
					model.setPrepareImageAll(true);
					preparedCount++;
					continue;
				}
				if (areImagesReady(model.getImageList()) == true) {
					model.setPrepareImageAll(true);
					preparedCount++;
				} else {
					model.setPrepareImageAll(false);
					downloadBannerImages(model);
				}
				// These extra downloads start whether or not the banner images were ready, and
				// they never change the readiness flag.
				if(model.getViewType() == 4) {
					if (areImagesReady(model.getDialogItem()) == false) {
						downloadContentImages(model);
					}
				} else if (model.getViewType() == 5) {
					BannerImageDTO iconImage = model.getIconImage();
					ImageDownloader downloader = new ImageDownloader(context);
					// The icon is requested on every load with no listener, so its outcome has no
					// effect on readiness.
					downloader.download(iconImage.getImage(), iconImage.getImgCheckSum());
				}
			}
			return preparedCount;
		}

		@Override
		public void onFailure(String statusCode) {
			// A request failure reports "NG" without sending the no-ad report.
			callback.onResult("NG", null);
		}

		@Override
		public void onUpdate(String xml, boolean newXml) {
			
		}
	};
	/**
	 * After each stored file the whole list is checked again from disk, so the flag becomes true
	 * only once every image is present and verified.
	 */
	private void downloadBannerImages(BannerBasicDTO banner) {
		Logger.debug("image download for banner");
		final ArrayList<BannerImageDTO> images = banner.getImageList();
		ImageDownloader imageDownloader = new ImageDownloader(context);
		imageDownloader.setListener(new DownloadListener() {
			@Override
			public void onSuccess(String url) {
				banner.setPrepareImageAll(areImagesReady(images));
			}
			@Override
			public void onFailure(String url) {
				// A failed image leaves the banner not ready; the availability task reports the result.
				Logger.debug("image download failed : " + url);
				banner.setPrepareImageAll(false);
			}
		});
		imageDownloader.downloadAll(images);
	}

	/**
	 * Fetches the dialog images; their outcome leaves the banner's readiness flag unchanged.
	 */
	private void downloadContentImages(BannerBasicDTO pushConfig) {
		Logger.debug("image download for content ad");
		final ArrayList<BannerImageDTO> images = pushConfig.getDialogItem();
		ImageDownloader imageDownloader = new ImageDownloader(context);
		imageDownloader.setListener(new DownloadListener() {
			@Override
			public void onSuccess(String url) {
				areImagesReady(images);
			}
			@Override
			public void onFailure(String url) {
			}
		});
		imageDownloader.downloadAll(images);
	}

	/**
	 * A banner is ready only when each image file exists in storage and its checksum matches. The
	 * check stops at the first miss, and a null or empty list returns false.
	 */
	private boolean areImagesReady(ArrayList<BannerImageDTO> imageList) {
		if(imageList == null || imageList.isEmpty()) {
			return false;
		}
		int preparedCount = 0;
		for (BannerImageDTO image: imageList) {
			String checkSum = image.getImgCheckSum();
			String fileName = AdStorage.getFileName(image.getImage());
			// The checksum is read from the image directory path, built from the same file name
			// that the existence check uses.
			String filePath = PrefUtil.getImageDir(context) + File.separator + fileName;
			if (AdStorage.exists(context, fileName) 
					&& DeviceInfo.verifyChecksum(filePath, checkSum)) {
				preparedCount++;
			} else {
				return false;
			}
		}
		
		return preparedCount == imageList.size();
	}
	
	/**
	 * Uses the raw AsyncTask type; doInBackground and onPostExecute pass their values on to the
	 * typed methods below.
	 */
	class AvailabilityTask extends AsyncTask {
		BannerResult result;
		
		public void setResult(BannerResult result) {
			this.result = result;
		}
		
		/**
		 * Re-scans the flags without sleeping, stopping at the first pass that finds a ready
		 * banner or after three seconds. Only whether the count reaches one matters to onCount.
		 */
		protected Integer countPreparedBanners(Void... unused) {
			long startAt = System.currentTimeMillis();
			int preparedBanner = 0;
			do {
				for (BannerDTO config: result.getBanners()) {
					BannerBasicDTO model = config.getBannerBasicModel();
					if(model.isPrepareImageAll()) {
						preparedBanner++;
					}
				}
				if(preparedBanner >= 1) {
					break;
				}
			} while(System.currentTimeMillis() - startAt < 3 * 1000);
			
			return preparedBanner;
		};

		/**
		 * Runs on the main thread. With one or more ready banners it marks availability and then
		 * reports "OK" with the same result; otherwise it reports "NG" with null.
		 */
		protected void onCount(Integer preparedBanner) {
			super.onPostExecute(preparedBanner);
			if(preparedBanner.intValue() >= 1) {
				checkAvailability();
				callback.onResult("OK", result);
			} else {
				callback.onResult("NG", null);
			}
		};
		
		@Override
		protected Object doInBackground(Object... params) {
			return countPreparedBanners((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onCount((Integer)result);
		}
		
		/**
		 * From Honeycomb on, the task uses the shared thread pool, so it runs alongside other
		 * AsyncTasks instead of on the serial default executor.
		 */
		public void start() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		    } else {
		        execute(new Void[0]);
		    }
		}

		/**
		 * Each banner's availability comes from AdConfigManager. An exception stops the loop and
		 * leaves the remaining banners unchanged; it is only logged, so "OK" is still sent.
		 */
		private void checkAvailability() {
			Logger.debug("processAvailable");
			try {
				for (BannerDTO config : result.getBanners()) {
					boolean availability = AdConfigManager.getInstance().isAvailable(context, config.getBannerBasicModel());
					Logger.info("check : " + availability);
					config.setAvrableBanner(availability);
				}
			} catch(Exception e) {
				Logger.error(e);
			}
		}		
	}	
}
