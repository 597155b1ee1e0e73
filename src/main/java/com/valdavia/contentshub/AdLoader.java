/*
 * Picks one ad source at random, weighted by each AdConfigData ratio, and asks that platform for
 * an ad, drawing again whenever the platform fails. The configs for adType are read once in the
 * constructor. loadAdData needs a listener set first; it resets failedPlatforms and calls
 * loadWeightedAd, which draws an index and hands it to loadPlatformAd. Each platform branch either
 * reports data through listener.onSuccess or adds its id to failedPlatforms and redraws. A failed
 * id that is drawn again has its config removed, so the list shrinks until a platform succeeds or
 * nothing is left and onFailure is called.
 */
package com.valdavia.contentshub;

import android.content.Context;
import android.text.TextUtils;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.google.gson.Gson;
import com.valdavia.contentshub.data.AdConfigData;
import com.valdavia.contentshub.data.DableAdData;
import com.valdavia.contentshub.data.FbAdData;
import com.valdavia.contentshub.data.FinewordsCpcData;
import com.valdavia.contentshub.network.FacebookConnectionManager;
import com.valdavia.contentshub.network.FinewordsConnectionManager;
import com.valdavia.contentshub.network.TenpingConnectionManager;
import com.valdavia.contentshub.util.ReflectiveProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Receives the winning platform id and its data object on success, or onFailure when the draw
     * can no longer pick any platform.
     */
    public interface AdLoaderListener {
        void onSuccess(String platformId, Object data);
        void onFailure();
    }

    private int type;
    private String locale;
    private String adType;
    private Context context;
    private AdLoaderListener listener;
    private CHubDBManager dbManager;

    /**
     * Loaded once per instance and changed during loading. A config drawn again after failing is
     * removed, so later loadAdData calls on the same instance draw from a shorter list.
     */
    private ArrayList<AdConfigData> adConfigs;
    /**
     * Holds the platform ids that failed since the last loadAdData. An id is taken out again when
     * its config is removed.
     */
    private ArrayList<String> failedPlatforms;

    public AdLoader(Context context, String adType, int type, String locale) {
        this.context = context;
        this.adType = adType;
        this.type = type;
        this.locale = locale;

        dbManager = CHubDBManager.createInstance(context);
        adConfigs = dbManager.getAdConfigData(adType);
    }

    /**
     * Does nothing, and does not call onFailure, when no listener is set or there are no configs.
     * The lock covers only this entry; redraws started from platform callbacks run outside it.
     */
    public synchronized void loadAdData() {
        if (listener != null && adConfigs != null && !adConfigs.isEmpty()) {
            failedPlatforms = new ArrayList<>();

            loadWeightedAd();
        }
    }

    public void setOnLoaderAdListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    private void loadWeightedAd() {
        int index = 0;
        int count = adConfigs.size();

        if (!adConfigs.isEmpty()) {
            try {
                double[] ratio = new double[count];
                int[] cash = new int[count];
                int totalcash = 0;

                AdConfigData cashAdConfig;
                // Weights come from getRatio. The exception is a facebook config, which gets
                // weight 0 when isDDayKeyboard is true, so it is never drawn there.
                for (int i=0; i<count; i++) {
                    cashAdConfig = adConfigs.get(i);
                    if (KeyboardPackage.getInstance(context).isDDayKeyboard() && cashAdConfig.getPlatformId().equalsIgnoreCase("facebook")) {
                        cash[i] = 0;
                    } else {
                        cash[i] = cashAdConfig.getRatio();
                    }
                    totalcash += cash[i];
                }

                // With a total weight of 0 nothing can be drawn, so onFailure is reported.
                if (totalcash > 0) {
                    for (int i = 0; i < count; i++) {
                        ratio[i] = ((double) cash[i] / (double) totalcash);
                    }

                    // Cumulative-weight draw: with weights 2, 1 and 1, the ratios are 0.5, 0.25
                    // and 0.25, and the running sums are 0.5, 0.75 and 1.0. A rand of 0.6 fails at
                    // j=0 and picks j=1. The ratio[j] > 0 test skips zero-weight entries.
                    boolean isSuccess = false;
                    double rand = Math.random();
                    for (int j = 0; j < count; j++) {
                        double totalRatio = 0;
                        // 0~j 까지의 확률을 다합쳐서 비교한다.
                        for (int k = 0; k <= j; k++) {
                            totalRatio += ratio[k];
                        }
                        if (ratio[j] > 0 && rand < (totalRatio * 1.0)) {
                            index = j;

                            // If the drawn platform has already failed, its config and its
                            // failed-list entry are removed and isSuccess stays false, which
                            // forces a fresh draw over the remaining configs. If that empties the
                            // list, onFailure ends the load. break follows each removal, so
                            // iteration never continues over the changed list.
                            if (!failedPlatforms.isEmpty()) {
                                isSuccess = true;
                                String platformId = adConfigs.get(index).getPlatformId();
                                for (String str : failedPlatforms) {
                                    if (str.equalsIgnoreCase(platformId)) {
                                        isSuccess = false;

                                        adConfigs.remove(index);
                                        failedPlatforms.remove(str);

                                        if (adConfigs.isEmpty()) {
                                            listener.onFailure();
                                            return;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                isSuccess = true;
                            }
                            break;
                        } else {
                            // Reached when rand is not below any running sum, e.g. when the
                            // floating-point sums end just under 1.0. The load then fails rather
                            // than picking the last entry.
                            if (j == count - 1) {
                                listener.onFailure();
                                return;
                            }
                        }
                    }

                    if (isSuccess) {
                        loadPlatformAd(index);
                    } else {
                        // The redraw uses a new Math.random value.
                        loadWeightedAd();
                    }
                } else {
                    listener.onFailure();
                }
            } catch (Exception e) {
                listener.onFailure();
                e.printStackTrace();
            }
        } else {
            listener.onFailure();
        }
    }

    /**
     * Dispatches on the platform id, ignoring case. Every error path records the id in
     * failedPlatforms and calls loadWeightedAd, so a later draw can drop that config. An id that
     * matches no branch is treated as failed.
     */
    private void loadPlatformAd(final int position) {
        final AdConfigData config = adConfigs.get(position);

        if (config.getPlatformId().equalsIgnoreCase("dable")) {
            try {
                // The loader class is found at run time: the first name is tried and, if loading
                // it throws, the second. If the second class is also missing, the Throwable catch
                // below handles it.
                Class<?> classType = null;
                try {
                    classType = Class.forName("com.firstscreenenglish.english.ad.AdViewLoader");
                } catch (Throwable t) {
                    classType = Class.forName("com.obdevan.keyboard.api.CashAdViewLoader");
                }

                boolean isWideBanner = false;
                String listenerType = null;

                // Only the first class uses the wide-banner call that takes the service id and
                // public key; the second class takes just the listener.
                if(classType.getName().equalsIgnoreCase("com.firstscreenenglish.english.ad.AdViewLoader")) {
                    listenerType = "com.firstscreenenglish.english.ad.DableAdLoaderListener";
                    isWideBanner = true;

                } else if(classType.getName().equalsIgnoreCase("com.obdevan.keyboard.api.CashAdViewLoader")) {
                    listenerType = "com.obdevan.keyboard.api.DableAdLoaderListener";
                }

                if(!TextUtils.isEmpty(listenerType)) {

                    Constructor<?> cons = classType.getConstructor(Context.class);
                    Object object = cons.newInstance(context);

                    // ReflectiveProxy.implement supplies rp.type, used to look up the loader
                    // method, and rp.object, passed as the listener whose onLoad reaches this
                    // anonymous object. onLoad succeeds only with an image and non-empty JSON that
                    // Gson parses into DableAdData. That object is tagged with this loader's type
                    // and sub type 3.
                    ReflectiveProxy rp = ReflectiveProxy.implement(listenerType, new Object() {
                        public void onLoad(Boolean hasImage, String data) {
                            if (hasImage) {
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        Gson gson = new Gson();
                                        DableAdData dableAdData = gson.fromJson(data, DableAdData.class);
                                        dableAdData.setType(type);
                                        dableAdData.setSubType(3);

                                        listener.onSuccess(config.getPlatformId(), dableAdData);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        failedPlatforms.add(config.getPlatformId());
                                        loadWeightedAd();
                                    }
                                } else {
                                    failedPlatforms.add(config.getPlatformId());
                                    loadWeightedAd();
                                }
                            } else {
                                failedPlatforms.add(config.getPlatformId());
                                loadWeightedAd();
                            }
                        }
                    });

                    if (isWideBanner) {
                        Method method = classType.getMethod("loadDableWideBanner", String.class, String.class, rp.type);
                        method.invoke(object, config.getServiceId(), config.getPublicKey(), rp.object);
                    } else {
                        String methodName = "loadDableWideBanner";
                        // For the second loader class, an adType of "banner" selects
                        // loadDableWideBanner and any other value selects loadDableBanner.
                        if(!adType.equalsIgnoreCase("banner")) {
                            methodName = "loadDableBanner";
                        }
                        Method method = classType.getMethod(methodName, rp.type);
                        method.invoke(object, rp.object);
                    }
                }
            } catch (Exception e) {
                failedPlatforms.add(config.getPlatformId());
                loadWeightedAd();

                e.printStackTrace();
            } catch (Throwable t) {
                failedPlatforms.add(config.getPlatformId());
                loadWeightedAd();

                t.printStackTrace();
            }
        } else if (config.getPlatformId().equalsIgnoreCase("facebook") && !KeyboardPackage.getInstance(context).isDDayKeyboard()) {
            try {
                FacebookConnectionManager facebookConnectionManager = new FacebookConnectionManager(context);
                facebookConnectionManager.setOnContentsDataListener(new FacebookConnectionManager.FacebookListener() {
                    @Override
                    public void onSuccess(FbAdData fbAdData) {
                        listener.onSuccess(config.getPlatformId(), fbAdData);
                    }

                    @Override
                    public void onFailure() {
                        failedPlatforms.add(config.getPlatformId());
                        loadWeightedAd();
                    }

                });

                if (!TextUtils.isEmpty(config.getPlatformKey())) {
                    facebookConnectionManager.requestHttpFacebook(config.getPlatformKey(), type);
                }
            } catch (Exception e) {
                failedPlatforms.add(config.getPlatformId());
                loadWeightedAd();

                e.printStackTrace();
            }
        } else if (config.getPlatformId().equalsIgnoreCase("tenping")) {
            try {
                TenpingConnectionManager tenpingConnectionManager = new TenpingConnectionManager();
                tenpingConnectionManager.setOnContentsDataListener(new TenpingConnectionManager.TenpingListener() {
                    @Override
                    public void onSuccess(Object data) {
                        listener.onSuccess(config.getPlatformId(), data);
                    }

                    @Override
                    public void onFailure() {
                        failedPlatforms.add(config.getPlatformId());
                        loadWeightedAd();
                    }
                });

                if (!TextUtils.isEmpty(config.getUrl())) {
                    tenpingConnectionManager.requestHttpTenping(config.getUrl(), adType, type, 30);
                }
            } catch (Exception e) {
                failedPlatforms.add(config.getPlatformId());
                loadWeightedAd();

                e.printStackTrace();
            }
        } else if (config.getPlatformId().equalsIgnoreCase("finewords")) {
            try {
                FinewordsConnectionManager finewordsConnectionManager = new FinewordsConnectionManager(new FinewordsConnectionManager.FinewordsListener() {
                    @Override
                    public void onSuccess(List<FinewordsCpcData.Ad> ads) {
                        // Only the first returned ad is used, tagged with this loader's type and
                        // sub type 4. An empty or null list counts as a failure.
                        if (ads != null && ads.size() > 0) {
                            FinewordsCpcData.Ad ad = ads.get(0);
                            ad.setType(type);
                            ad.setSubType(4);

                            listener.onSuccess(config.getPlatformId(), ad);
                        } else {
                            failedPlatforms.add(config.getPlatformId());
                            loadWeightedAd();
                        }
                    }

                    @Override
                    public void onFailure() {
                        failedPlatforms.add(config.getPlatformId());
                        loadWeightedAd();
                    }
                });

                if (!TextUtils.isEmpty(config.getUrl())) {
                    finewordsConnectionManager.requestHttpFinewords(config.getUrl(), locale);
                }
            } catch (Exception e) {
                failedPlatforms.add(config.getPlatformId());
                loadWeightedAd();

                e.printStackTrace();
            }
        } else {
            failedPlatforms.add(config.getPlatformId());
            loadWeightedAd();
        }
    }

}
