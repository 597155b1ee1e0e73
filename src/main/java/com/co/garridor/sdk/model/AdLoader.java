/*
 * Loads and caches the interstitial and exit-dialog ad configuration, keeping it in the file
 * "interstitial_exit_info_xml.json". loadAd triggers a refresh on a new day of the month, or when
 * the hour gap since the last good request is 1 or more. In that case fetchAd downloads a check
 * document, and if a refresh is needed or anything fails, resetAndRequest deletes the cached file
 * and requests a new config. Otherwise getInterstitial and getExitDialog parse the cached file and
 * save the ads to AdStorage. xmlCallback validates each response, timestamps it, stores the file
 * and ads, and reports "OK" or "NG" through callback.
 */
package com.co.garridor.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.co.garridor.sdk.network.XmlDownloader;
import com.co.garridor.sdk.network.XmlRequest;
import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.util.AdValidator;
import com.co.garridor.sdk.util.AdStorage;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.FailureCounter;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.exit.data.ExitAdData;
import com.co.garridor.sdk.interstitial.state.AdState;
import com.co.garridor.sdk.parser.AdConfigParser;

import java.util.Calendar;
import java.util.Date;

public class AdLoader {

	private Context context;
	private String exitInfoXml;

	private ExitAdData exitDialog;
	private AdState interstitialState;

	private CallbackInterface callback;
	private boolean retryMode;

	/**
	 * The file and the in-memory parse are cleared together, so the getters can't keep serving the
	 * old parse after the file is gone.
	 */
	private void clearExitInfo(Context context) {
		PrefUtil.deleteFile(context, "interstitial_exit_info_xml.json");
		this.reset();
	}

	public AdLoader(Context context) {
		this.context = context;
		// The constructor installs a callback that ignores every result.
		callback = new CallbackInterface<Object>() {
			@Override
			public void onResult(String result, Object obj) {
			}
		};
	}

	/**
	 * Re-reads the saved file and re-parses both sections. Any exception is swallowed, which can
	 * leave only some of the fields set.
	 */
	private void loadInfoXml(final Context context) {
		try {
			long stime = System.currentTimeMillis();
			this.exitInfoXml = PrefUtil.readFile(context, "interstitial_exit_info_xml.json");
			long etime = System.currentTimeMillis();

			Logger.debug("infoXML Loading Time :" + (etime - stime));

			// parse interstitial - nstad
			interstitialState = AdConfigParser.parseInterstitial(exitInfoXml);

			// parse exit dialog
			this.exitDialog = AdConfigParser.parseExitDialog(exitInfoXml);
		} catch (Exception e) {
		}
	}

	public ExitAdData getExitDialog() {
		if (TextUtils.isEmpty(exitInfoXml)) {
			this.exitInfoXml = PrefUtil.readFile(context, "interstitial_exit_info_xml.json");
		}

		try {

			// Parsed only when the cache is empty. Later calls reuse the object but still save its
			// ads to AdStorage each time.
			if (this.exitDialog == null) {
				this.exitDialog = AdConfigParser.parseExitDialog(this.exitInfoXml);
			}

			Logger.info("exitDialogDTO is not null - enable ads");
			// If parsing failed or gave null, this throws inside the try, the exception is
			// swallowed, and the method returns null.
			AdStorage.saveExitAds(context, this.exitDialog.getAdList());
		} catch (Exception e) {
		}
		return this.exitDialog;
	}

	/**
	 * 광고 송출을 위한 Config 파일 요청정보를 설정하고 HTTP 요청
	 */
	public void requestInfoXml() {
		XmlRequest request = new XmlRequest(context);
		request.setListener(this.xmlCallback);
		// retryMode is passed once and then cleared, so only a request started by resetAndRequest
		// carries it.
		request.request(CommonUtil.getRequestUrl(context), retryMode);
		retryMode = false;
	}

	/**
	 * interstitialStorage 에 쏟아부어준다
	 */
	public AdState getInterstitial(){
		if(TextUtils.isEmpty(this.exitInfoXml)) {
			this.exitInfoXml = PrefUtil.readFile(this.context, "interstitial_exit_info_xml.json");
		}

		try{
			if(this.interstitialState == null){
				this.interstitialState = AdConfigParser.parseInterstitial(this.exitInfoXml);
			}

			Logger.info("interstitialDTO is not null - enable ads");

			// insert interstitial storage
			AdStorage.saveInterstitialAds(context, this.interstitialState.getAdList());
		}catch(Exception e){
		}

		return interstitialState;
	}
	
	private void reset(){
		this.exitInfoXml = null;
		this.interstitialState = null;
		this.exitDialog = null;
	}

	/**
	 * 하루가 지났거나 요청 간격이 지났으면 광고 정보를 새로 요청한다.
	 * @param context
	 */
	public void loadAd(Context context) {

		if (!DeviceInfo.isSdCardAvailable()) {

			Log.e("GarriDor", "can not use SD Card");
			return;
		}

		DeviceInfo.prepareSdCard();
		
		boolean isTodayFirst = isNewDay(context, 1);
		Logger.debug("isTodayFirst : " + isTodayFirst);

		// After a valid response onSuccess writes the current time under this key, and after a
		// failed one it writes -1.
		long inputTime = PrefUtil.getLong(context, "key_request_time_interst_exit_for_interval");

		Date stime = new Date(inputTime);
		Date etime = new Date(System.currentTimeMillis());

		int flag = DeviceInfo.getHourDiff(stime, etime);
		Logger.debug("hour : " + flag);

		if (isTodayFirst) {
			fetchAd(context);
		} else {
			requestAdByFlag(context, flag);
		}
	}

	/**
	 * Clearing first keeps the getters from returning the old parse while the new request is
	 * pending. retryMode is set just before requestInfoXml, which reads it and then clears it.
	 */
	private void resetAndRequest(final Context context) {
		clearExitInfo(context);
		this.retryMode = true;
		requestInfoXml();
	}

	private void requestAdByFlag(Context context, int flag) {
		Logger.debug("request ad flag : " + (flag >= 1));

		// flag 0 reuses the cached file through the getters, while flag 1 or more downloads again.
		// For example, a gap of 0 hours on the same day means no network call.
		if (flag >= 1) {
			fetchAd(context);
		} else {
			getInterstitial();
			getExitDialog();
		}
	}

	private void fetchAd(final Context context) {

		XmlDownloader downloader = new XmlDownloader(context, new XmlDownloader.DownloadListener() {

			@Override
			public void onDownloaded(final String tag, final boolean exitEnabled) {

				// A parse exception and a failed download are handled like a needed refresh, so a
				// bad check document always leads to a full re-request.
				try {
					AdInfoDTO dto = AdConfigParser.parseAppConfig(tag);
					if(AdValidator.isRefreshNeeded(context, dto, exitEnabled)) {
						resetAndRequest(context);
					}
				} catch (Exception e) {
					resetAndRequest(context);
				}
			}

			@Override
			public void onDownloadFailed(String tag) {
				Logger.debug("error");
				resetAndRequest(context);
			}
		});

		try {
			downloader.download();
		} catch (Exception e) {
		}
	}

	/***
	 * 어제 보낸 광고 요청 정보와 비교한다.
	 *
	 * @return 하루가 지났다면 true, 그렇지 않다면 false
	 */
	private boolean isNewDay(Context context, int flag) {
		// Compares the stored int with Calendar.DATE, the day of the month. Any exception counts
		// as not a new day.
		try {
			Calendar calendar = Calendar.getInstance();
			int prevDay = PrefUtil.getInt(context, "key_request_time_interst_exit");
			int curDay = calendar.get(Calendar.DATE);

			if(prevDay == curDay)
				return false;
			else
				return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * onReceived does nothing; results are handled only in onSuccess and onFailure.
	 */
	private XmlRequest.XmlRequestListener xmlCallback = new XmlRequest.XmlRequestListener() {

		@Override
		public void onReceived(final String xml, final boolean flag) {

		}

		@Override
		public void onSuccess(final String xml) {

			try {
				if (TextUtils.isEmpty(xml)) {
					throw new Exception("xml is null");
				}

				AdState state = AdConfigParser.parseInterstitial(xml);

				ExitAdData dto = AdConfigParser.parseExitDialog(xml);

				// The response is rejected only when both lists are empty, and one non-empty list
				// is enough. A null parse result throws here and takes the failure path.
				if (dto.getAdList().isEmpty() && state.getAdList().isEmpty()) {
					throw new Exception("dto size is 0");
				}

				// The time is stored only after validation, so a rejected response never pushes
				// back the next hourly refresh.
				PrefUtil.putLong(context, "key_request_time_interst_exit_for_interval", System.currentTimeMillis());

				// The cache is reset before the write, so loadInfoXml or a later getter rebuilds
				// from the new file. If the file is unchanged, the fields stay null and the
				// getters re-parse the same content.
				AdLoader.this.reset();

				// 저장된 xml 이 새로 들어온 xml 과 다르다면 exit 정보를 새로 읽어 set 한다.
				if (PrefUtil.writeFileIfChanged(context, xml, "interstitial_exit_info_xml.json"))
					loadInfoXml(context);

				// dto loading
				AdStorage.saveInterstitialAds(context, state.getAdList());
				AdStorage.saveExitAds(context, dto.getAdList());

				if (callback != null) {
					callback.onResult("OK", dto);
				}
			} catch (Exception e) {
				// On failure the counter goes up by 1, -1 is stored as the request time, and "NG"
				// is reported.
				Logger.error(e.getMessage());
				FailureCounter.increase(context, 1);
				PrefUtil.putLong(context, "key_request_time_interst_exit_for_interval", -1L);

				AdLoader.this.callback.onResult("NG", null);
			}
		}

		@Override
		public void onFailure(String xml) {
			// Unlike onSuccess failures, this neither increments FailureCounter nor changes the
			// stored request time.
			AdLoader.this.callback.onResult("NG", null);
		}
	};
}
