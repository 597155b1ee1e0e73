package com.zaldenia.playads.contract;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.http.SettingsServerResponse;

import java.util.List;

import org.droidparts.net.http.HTTPException;
import org.json.JSONException;

/** The requests the SDK makes of its server. */
public interface HttpContract {

    SettingsServerResponse getSettingsResponse(String etag, String checksum) throws HTTPException, JSONException;

    ServerResponse postConfirmationToken(String token) throws HTTPException, JSONException;

    ServerResponse postInstalledAppIds(int[] ids) throws HTTPException, JSONException;

    ServerResponse postInstalledApps(List<InstalledApp> apps) throws HTTPException, JSONException;

    PromoServerResponse getPromos(PlayAdsType type, boolean autoCache) throws HTTPException, JSONException;
}
