package com.obdevan.keyboard.finead.data;

/**
 * The ad platforms of one ad unit ("platforms" in the server configuration), each with the share
 * of requests it gets (platformRatio), its fallback order (platformPriority) and its own keys. A
 * platform the server leaves out stays null.
 */
public class AdConfig {
    public static class Platform {
        public int platformRatio;
        public int platformPriority;
    }

    public static class Adfit extends Platform {
        public String unit_id;
        public boolean loose_pass_thru;
    }

    public static class Adlib extends Platform {
        public String apiKey;
    }

    public static class Admixer extends Platform {
        public String bannerCode;
        public String packageid;
    }

    public static class Admob extends Platform {
        public String appID;
        public String unit_id;
        public String size;
    }

    public static class Adpie extends Platform {
        public String appID;
        public String slotID;
    }

    public static class Cauly extends Platform {
        public String code_cpc_normal;
        public String code_cpc_stable;
        public String code_cpi;
    }

    public static class Criteo extends Platform {
        public String zoneid;
    }

    public static class Dable extends Platform {
        public String service_id;
        public String public_key;
    }

    public static class Facebook extends Platform {
        public String bannerUnitId;
    }

    public static class Finewords extends Platform {
        public String appKey;
        public String appSubKey;
        public String exposureType;
    }

    public static class Mezo extends Platform {
        public String publisher_code;
        public String media_code;
        public String section_code;
    }

    public static class Mopub extends Platform {
        public String unit_id;
    }

    public Platform fineAd;
    public Facebook facebook;
    public Adlib adlib;
    public Cauly caulyCpc;
    public Cauly caulyCpi;
    public Cauly caulyCpcStable;
    public Platform tenping;
    public Adpie adpie;
    public Admixer admixer;
    public Criteo criteo;
    public Mopub mopub;
    public Finewords finewords;
    public Adfit adfit;
    public Adfit adfitscript;
    public Mezo mezzo;
    public Admob admob;
    public Platform fineads;
    public Dable dable;
}
