package com.co.garridor.sdk.util;

import android.content.Context;

import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.request.AdReasonRequest;
import com.co.garridor.sdk.model.request.ImageListRequest;
import com.co.garridor.sdk.model.request.ItemDetailRequest;
import com.co.garridor.sdk.network.XmlRequest;

import org.json.JSONObject;

/**
 * Sends the ad reports to the ad server on a worker thread. A report that fails is only logged.
 */
public class AdErrorReporter {
	private static final String REPORT_URL = "http://api.garridor.example/sdk/report/";

	/**
	 * Why no ad was shown: the record's view type and reason.
	 */
	public static void report(Context context, AdBasicDTO dto) {
		try {
			AdReasonRequest request = new AdReasonRequest();
			CommonUtil.stamp(context, request);
			request.setMediaId(DeviceInfo.getMediumCode(context));
			request.setAdTypeInt(dto.getViewType());
			request.setReason(dto.getReason());
			send(context, "reason", request.buildJson(context));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * An ad was shown: its image ids and running time, under the load's token.
	 */
	public static void report(Context context, AdBasicDTO dto, String token) {
		try {
			ImageListRequest request = new ImageListRequest();
			CommonUtil.stamp(context, request);
			request.setToken(token);
			request.setMediaId(DeviceInfo.getMediumCode(context));
			request.setItemId(dto.getId());
			request.setType(dto.getViewType());
			request.setImageIdList(dto.getShowImageIds());
			request.setRunningTime(dto.getRunningTime());
			send(context, "show", request.buildJson(context));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * An ad was clicked; isFC is 1 when the landing opened by itself.
	 */
	public static void report(Context context, AdBasicDTO dto, int type, int isFC) {
		try {
			ItemDetailRequest request = new ItemDetailRequest();
			CommonUtil.stamp(context, request);
			request.setMediaId(DeviceInfo.getMediumCode(context));
			request.setItemId(dto.getId());
			request.setImageId(dto.getImageId());
			request.setType(type);
			request.setIsFC(isFC);
			send(context, "click", request.buildJson(context));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private static void send(Context context, String kind, JSONObject body) {
		XmlRequest.post(UrlHelper.resolve(context, REPORT_URL + kind), body, false, null);
	}
}
