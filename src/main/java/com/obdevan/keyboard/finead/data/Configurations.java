package com.obdevan.keyboard.finead.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard configuration from the core configuration server ("configuration"), read with Gson.
 * Terms are in seconds.
 */
public class Configurations {
    public static class AdConfigurationUnit {
        public AdConfig platforms;
    }

    public static class AdConfigurationUnits {
        public AdConfigurationUnit newsbar_ads;
    }

    public static class AdConfigurationSet {
        private long xButtonSuspendTerm;
        private AdConfigurationUnits adConfigurationUnits;

        public long getxButtonSuspendTerm() {
            return xButtonSuspendTerm;
        }

        public AdConfigurationUnits getAdConfigurationUnits() {
            return adConfigurationUnits;
        }
    }

    public boolean keyboardActive = true;
    public String keyboardActiveUrl;
    public boolean GAActivation = true;
    public String currentAppVersion;
    public boolean toolbarAvailable;
    public boolean newsbarAvailable;
    public boolean bubbleEnabled = true;
    public boolean adPriority;
    public boolean eventOn;
    public String contentsHubAppKey;
    public NewsbarContentsConfigs newsbarContentsConfigs;
    private int adFrequency;
    private int adFrequencyDecline;
    private long adSuspensionSecOnInstall;
    private long configUpdateTerm;
    private AdConfigurationSet adConfigurationSet;
    private List<BarContentsConfiguration> barContentsConfigurations;

    public AdConfigurationSet getAdConfigurationSet() {
        return adConfigurationSet;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public int getAdFrequencyDecline() {
        return adFrequencyDecline;
    }

    public long getAdSuspensionSecOnInstall() {
        return adSuspensionSecOnInstall;
    }

    public long getConfigUpdateTerm() {
        return configUpdateTerm;
    }

    public List<BarContentsConfiguration> getBarContentsConfigurations() {
        return barContentsConfigurations != null ? barContentsConfigurations : new ArrayList<BarContentsConfiguration>();
    }
}
