package com.valdavia.contentshub.data;

/**
 * One ad platform of the hub config for an ad type, read with Gson from "adConfigurations".
 */
public class AdConfigData {
    private String adPlatformId;
    private String platformKey;
    private int platformRatio;
    private int platformPriority;
    private String adRequestUrl;
    private String serviceId;
    private String publicKey;

    public String getPlatformId() {
        return adPlatformId;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public int getRatio() {
        return platformRatio;
    }

    public int getPriority() {
        return platformPriority;
    }

    public String getUrl() {
        return adRequestUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
