/*
 * Tracks fine ad shows and clicks and holds the prevent-ad end time. onShow counts shows per ad ID
 * in memory for the current day, and when the day string changes it first writes the old day's
 * counts to FineAdLog through flushLog. The prevent-ad end time is loaded lazily from
 * KeyboardConfig and written back on each set. doStart3rdADSDK starts a third-party SDK through
 * reflection, only on Korean locales and outside two named keyboard packages.
 */
package com.obdevan.keyboard.finead;

import android.content.Context;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.AdItem;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FineAdManager extends FineAdProvider {

    private static FineAdManager instance = null ;
    /**
     * Synchronized lazy singleton built on the application context.
     */
    public static synchronized FineAdManager getInstance(Context context){
        if(instance==null)
            instance = new FineAdManager(context.getApplicationContext()) ;

        return instance ;
    }

    protected FineAdManager(Context context){
        super(context) ;
        // -1 marks the value as not yet loaded. getPreventAdEndTime fills it from preferences on
        // first use.
        preventAdEndTime = -1 ;
        // logDate starts as today's yyyyMMdd string and sets which day the in-memory counts belong
        // to.
        logDate = dateFormat.format(new Date()) ;

        showLogs = new HashMap<>() ;

        random = new Random(System.currentTimeMillis()) ;
    }

    private Random random ;
    /**
     * max must be positive, or Random.nextInt throws IllegalArgumentException. The result lies in
     * 0..max-1.
     */
    public int getNextRandomInt(int max) {
        return random.nextInt(max) ;
    }

    @Override
    public int getAdCount() {
        return 0 ;
    }

    @Override
    public synchronized AdItem getNextAd() {
        return null ;
    }

    @Override
    public void onShow(AdItem adItem) {
        // The cast expects a FineAdItem; any other AdItem throws ClassCastException.
        FineAdItem fineAdItem = (FineAdItem) adItem;

        String date = getNowDate();

        // Flushing before logDate changes keeps counts on the day they were shown. When the first
        // show of a new day arrives, the earlier counts are written under the old date before the
        // new date takes over.
        if(!date.equals(logDate)){
            flushLog();
            logDate = date ;
        }

        recordShow(fineAdItem.adId);
    }

    @Override
    public void onClick(AdItem adItem) {

        FineAdItem fineAdItem = (FineAdItem) adItem;
        LocaleUtil.openCustomURL(context, fineAdItem.clickUrl) ;
    }

    private String logDate ;
    private HashMap<String, FineAdLogItem> showLogs ;

    /**
     * Synchronized so concurrent shows update the map consistently. A new ad ID starts at 0 and is
     * raised to 1 below.
     */
    private synchronized void recordShow(String adId){
        FineAdLogItem item = null ;
        if(!showLogs.containsKey(adId)){
            item = new FineAdLogItem() ;
            item.yyyymmdd = logDate ;
            item.adId = adId ;
            item.showCount = 0 ;

            showLogs.put(adId,item) ;
        }else
            item = showLogs.get(adId) ;

        item.showCount++ ;
    }

    /**
     * Writes each ad's accumulated count under logDate, adding it to any stored row, so a stored 2
     * plus 3 in memory gives 5. Then it clears the map so the same shows are not added twice. An
     * empty map skips the database.
     */
    public void flushLog(){
        if(showLogs.isEmpty())
            return ;

        String date = logDate ;

        for (Map.Entry<String, FineAdLogItem> entry : showLogs.entrySet()) {
            try {
                String adId = entry.getKey();
                int count = entry.getValue().showCount;

                // A failed write for one entry does not stop the remaining entries.
                try {
                    FineAdLog.getInstance(context).insertOfUpdate(date, adId, count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        showLogs.clear();
    }

    private long preventAdEndTime  ;
    public long getPreventAdEndTime(){

        // Uses 0 when nothing is stored.
        if(preventAdEndTime==-1) {
            preventAdEndTime = KeyboardConfig.getInstance(context).getLong("PREF_KEY_PREVENT_AD_TIME",0L) ;
        }

        LogUtil.e(null, "getPreventAdEndTime :" + preventAdEndTime);
        return preventAdEndTime ;
    }

    /**
     * Updates the cached value and persists it, so later reads skip the preference lookup unless
     * -1 is passed. A null argument throws when unboxed.
     */
    public void setPreventAdEndTime(Long preventAdEndTime){
        this.preventAdEndTime  = preventAdEndTime;
        LogUtil.e(null, "setPreventAdEndTime :" + this.preventAdEndTime);
        KeyboardConfig.getInstance(context).setLong("PREF_KEY_PREVENT_AD_TIME",this.preventAdEndTime);
    }

    public static void doStart3rdADSDK(Context context){
        startCapp(context);
    }

    /**
     * Returns early for the two excluded keyboard packages and for non-Korean locales. Otherwise
     * it loads the SDK class by name and invokes its static checkCleanAppInfo(Context), so a
     * missing class or method is caught and only logged.
     */
    private static void startCapp(Context context){
        try {
            KeyboardPackage keyboardPackage = KeyboardPackage.getInstance(context) ;
            if(keyboardPackage.isDDayKeyboard() || keyboardPackage.isBeenTogetherKeyboard()){
                LogUtil.e("doStartCapp","return ddaykeyboard/beentogether excepted") ;
                return ;
            }

            if(!LocaleUtil.isKoreanLocale()){
                LogUtil.e("doStartCapp","return Korea only") ;
                return ;
            }

            // 캐플 SDK는 리플렉션으로 호출함.
            final String api = "com.mfine.sdk.capp.api.CapplicationAPI";
            Class<?> clazz = Class.forName(api);
            Method method = clazz.getMethod("checkCleanAppInfo",new Class[]{Context.class});
            method.invoke(null,new Object[]{context});

            LogUtil.e("doStartCapp","start") ;
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }
}
