/*
 * Holds the tracking data of a served ad: the server, four arrays of beacon URLs (impression,
 * no-impression, click, ad-opportunity), and metadata such as hash, signature, ids, network and
 * country. SynchronizationHelper places a whole instance in an Intent extra for the sync service,
 * which is why it implements Serializable.
 */
package com.nordenor.android.sdk.synchronization;

import java.io.Serializable;

import com.nordenor.android.sdk.type.AdNetwork;

/**
 * Util bean class. Holds the beacon URLs and metadata of a served ad.
 */
public class ImpressionsTrackingBean implements Serializable {


    /**
     * Server value kept in the bean; the helper also sends the base URL separately as its own
     * Intent extra.
     */
    private String server;
    /**
     * Setters store and getters return the same array object, so changing an array after it is set
     * also changes what the bean holds.
     */
    private String[] impressionBeacons;
    private String[] noImpressionBeacons;
    private String[] clickBeacons;
    private String[] adOpportunityBeacons;


    private boolean valid;
    private String hash;
    private String signature;
    /**
     * Long wrappers, unlike long, can hold null until a setter is called.
     */
    private Long bannerId;
    private AdNetwork adNetwork;
    private Long placementId;
    private Long campaignId;
    private String country;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public void setAdNetwork(AdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns null until setImpressionBeacons has been called; the other beacon getters behave the
     * same way.
     */
    public String[] getImpressionBeacons() {
        return impressionBeacons;
    }

    public void setImpressionBeacons(String[] impressionBeacons) {
        this.impressionBeacons = impressionBeacons;
    }

    public String[] getNoImpressionBeacons() {
        return noImpressionBeacons;
    }

    public void setNoImpressionBeacons(String[] noImpressionBeacons) {
        this.noImpressionBeacons = noImpressionBeacons;
    }

    public String[] getClickBeacons() {
        return clickBeacons;
    }

    public void setClickBeacons(String[] clickBeacons) {
        this.clickBeacons = clickBeacons;
    }

    public String[] getAdOpportunityBeacons() {
        return adOpportunityBeacons;
    }

    public void setAdOpportunityBeacons(String[] adOpportunityBeacons) {
        this.adOpportunityBeacons = adOpportunityBeacons;
    }
}
