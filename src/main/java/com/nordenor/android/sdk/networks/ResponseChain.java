package com.nordenor.android.sdk.networks;

import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.view.AdContentType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer: the ads to try in turn ("ads") and, optionally, a network that gets their
 * beacons too ("epom": baseUrl and beacons). The view shows the current ad and moves on when it fails.
 */
public class ResponseChain {
    public static class Ad {
        private final JSONObject json;

        Ad(JSONObject json) {
            this.json = json;
        }

        /** A network of AdNetwork for an ad its SDK shows, else the name of the network that served it. */
        public String getNetwork() {
            return json.optString("network", null);
        }

        public AdContentType getContentType() {
            return AdContentType.valueOf(json.optString("contentType", AdContentType.CODE.name()));
        }

        /** The HTML of a CODE or TEMPLATE ad, the address of the others. */
        public String getContent() {
            return json.optString("content", null);
        }

        public Long getBannerId() {
            return json.has("bannerId") ? json.optLong("bannerId") : null;
        }

        public long getPlacementId() {
            return json.optLong("placementId");
        }

        public boolean isAutoExpand() {
            return json.optBoolean("autoExpand");
        }

        public boolean isDirectDownload() {
            return json.optBoolean("directDownload");
        }

        public String getInstallActionSubId() {
            return json.optString("installActionSubId", null);
        }

        public boolean isInAppUrlLanding() {
            return json.optBoolean("inAppUrlLanding");
        }

        public String getHtmlTarget() {
            return json.optString("htmlTarget", null);
        }

        public ImpressionsTrackingBean getImpressionsTrackingBean() {
            return beacons(json);
        }
    }

    private final JSONArray ads;
    private final AdNetworkConfig epomAppNetwork;
    private int current;

    public ResponseChain(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        ads = json.optJSONArray("ads") == null ? new JSONArray() : json.getJSONArray("ads");
        JSONObject epom = json.optJSONObject("epom");
        epomAppNetwork = epom == null ? null : new AdNetworkConfig(epom.getString("baseUrl"), beacons(epom));
    }

    /** Null once every ad was tried. */
    public Ad getCurrentAd() {
        return current < ads.length() ? new Ad(ads.optJSONObject(current)) : null;
    }

    public void next() {
        current++;
    }

    public AdNetworkConfig getEpomAppNetwork() {
        return epomAppNetwork;
    }

    private static ImpressionsTrackingBean beacons(JSONObject json) {
        ImpressionsTrackingBean bean = new ImpressionsTrackingBean();
        bean.setImpressionBeacons(strings(json.optJSONArray("impressionBeacons")));
        bean.setNoImpressionBeacons(strings(json.optJSONArray("noImpressionBeacons")));
        bean.setClickBeacons(strings(json.optJSONArray("clickBeacons")));
        bean.setAdOpportunityBeacons(strings(json.optJSONArray("adOpportunityBeacons")));
        return bean;
    }

    private static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }
}
