/*
 * Fetches the keyboard's server configuration. doGetCoreConfigurations builds a JSON body from the
 * app key plus app, locale, device and stored version data, and posts it through RequestManager2.
 * On a 200 result it hands each section of the reply to FineADKeyboardManager, KeywordADManager,
 * RKADManager, CoreManager, AppNoticeManager and EventManager. The outcome goes back through
 * RemoteConfigListener. getDefaultRequestParam supplies the base body and stops the request when
 * there is no app key, and getRandomRetryTime supplies a future timestamp used when the device has
 * no connection. Many optional steps sit in their own try block, so one bad field does not stop
 * the rest.
 */
package com.obdevan.keyboard.finead;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.RKADDB;
import com.obdevan.keyboard.core.finead.realtime.RKADManager;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager.RemoteConfigListener;
import com.obdevan.keyboard.notice.AppNoticeManager;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FineAdConfigClient {
    private Context context;
    /**
     * Shared manager that both supplies the stored versions sent in the request and receives the
     * parsed configuration.
     */
    private FineADKeyboardManager keyboardManager;

    /**
     * Read once in the constructor. An empty key makes each later doGetCoreConfigurations call end
     * early with false, so a key set afterwards needs a new client.
     */
    private String appKey;
    public FineAdConfigClient(Context context) {
        this.context = context;
        keyboardManager = FineADKeyboardManager.getInstance(context);
        appKey = CoreManager.getInstance(context).getAppKey();
    }

    /**
     * Builds and queues the request and returns at once. The listener is called later from the
     * Volley response or error callback, except on the missing-key and setup-failure paths, where
     * it is called synchronously.
     */
    public void doGetCoreConfigurations(final RemoteConfigListener listener) {
        try {
            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations call");
            // Ad ID setup has its own try, so a failure there does not block the configuration
            // fetch.
            try {
                KeywordADManager.getInstance(context).doSetGoogleADID();
            }catch (Exception e){

                e.printStackTrace();
            }

            final JSONObject jsonObject = getDefaultRequestParam();
            // Null means there is no usable app key. The listener is told false directly here
            // rather than through notifyConfigReceived.
            if (jsonObject == null) {
                if (listener != null) {
                    listener.onRemoteConfigDataReceived(false);
                }
                LogUtil.e("FineADKeyboardClient", "jsonObject == null");
                return;
            }

            // Sending the stored configVersion lets the reply be compared with it. When nothing is
            // stored yet, the key is left out of the body.
            String configVersion = keyboardManager.getConfigVersion();
            if (!TextUtils.isEmpty(configVersion)) {
                jsonObject.put("configVersion", configVersion);
            }


            //언어 코드, 국가 코드를 세팅함.
            try {
                jsonObject.put("lcode", LocaleUtil.getLanguageCode());
                jsonObject.put("ccode", LocaleUtil.getCountryCode());
            }catch (Exception e){
                e.printStackTrace();;
            }

            // The package lookup can throw. The request then goes out without appVersion.
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                String version = info.versionName;

                jsonObject.put("appVersion", version);
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }

            jsonObject.put("sdkVersion", "6.0.7");

            // Rule versions are sent only when non-empty, as with configVersion, and are refreshed
            // from the reply below.
            String themeSearchRuleVersion = keyboardManager.getThemeSearchRuleVersion();
            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations themeSearchRuleVersion : "+themeSearchRuleVersion);
            if (!TextUtils.isEmpty(themeSearchRuleVersion)) {
                jsonObject.put("themeSearchRuleVersion", themeSearchRuleVersion);
            }

            String gifSearchRuleVersion = keyboardManager.getGifSearchRuleVersion();
            try{
                jsonObject.put("deviceId",Build.DEVICE);
                jsonObject.put("OSVersion",Build.VERSION.RELEASE);
            }catch(Exception e){e.printStackTrace();}
            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations gifSearchRuleVersion : "+gifSearchRuleVersion);
            if (!TextUtils.isEmpty(gifSearchRuleVersion)) {
                jsonObject.put("gifSearchRuleVersion", gifSearchRuleVersion);
            }

            try {
                // The stored shopping-app list is a comma-separated string sent as the
                // installedPackages array, so a,b becomes ["a","b"]. An empty string still splits
                // into one empty element. A null list throws and is caught, which leaves the key
                // out.
                String shoppingAppString = RKADDB.getInstance(context).getShoppingAppList() ;
                String[] apps = shoppingAppString.split(",") ;
                if(apps!=null && apps.length>0) {
                    JSONArray jsonArr = new JSONArray() ;

                    for(String app : apps)
                        jsonArr.put(app) ;

                    jsonObject.put("installedPackages", jsonArr) ;
                }
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }

            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations SEND : "+jsonObject.toString());
            // The endpoint comes from CoreManager.getServerUrl, which is given the default address
            // as its argument.
            String reuqestUrl = CoreManager.getInstance(context).getServerUrl("https://api.vendor.example/adKeyboard/getCoreConfigurations");
            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations request_url : "+reuqestUrl);
            StringRequest req = new StringRequest(Request.Method.POST, reuqestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations RES Org : " + response);
                            try {
                                // If the body fails to parse or resultCode is missing, control
                                // goes to the outer catch, which reports false.
                                JSONObject jsonObject = new JSONObject(response);
                                int resultCode = jsonObject.getInt("resultCode");
                                // Only resultCode 200 applies the reply. Any other code still
                                // stamps the update date and reports false.
                                if (resultCode == 200) {
                                    try {
                                        String configVersion = jsonObject.getString("configVersion");
                                        // The configuration is replaced only when the reply has a
                                        // non-empty version that differs, ignoring case, from the
                                        // stored one. The configuration is set before the version,
                                        // so if reading configuration throws, the old version
                                        // stays stored and the next request asks again.
                                        if (!TextUtils.isEmpty(configVersion) && !configVersion.equalsIgnoreCase(keyboardManager.getConfigVersion())) {

                                            keyboardManager.setKeyboardConfiguration(jsonObject.getString("configuration"));
                                            keyboardManager.setConfigVersion(configVersion);
                                            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations RES : " + jsonObject.getString("configuration"));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // 테마 검색 룰에 대한 데이타 수신
                                    try {
                                        String themeSearchRuleVersion = jsonObject.getString("themeSearchRuleVersion");
                                        LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations themeSearchRuleVersion : " + themeSearchRuleVersion);
                                        if (!TextUtils.isEmpty(themeSearchRuleVersion)) {
                                            keyboardManager.setThemeSearchRuleVersion(themeSearchRuleVersion);
                                        }

                                        // isNull is true for both a missing key and an explicit
                                        // JSON null, so neither gets stored as the rule.
                                        if (!jsonObject.isNull("themeSearchRule")) {
                                            String themeSearchRule = jsonObject.getString("themeSearchRule");
                                            LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations themeSearchRule : " + themeSearchRule);
                                            if (!TextUtils.isEmpty(themeSearchRule)) {
                                                keyboardManager.setThemeSearchRule(themeSearchRule);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }

                                    // 디폴트포토테마 업데이트
                                    try {
                                        String defaultPhotoThemeImages = jsonObject.getString("defaultPhotoThemeImages");
                                        LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations defaultPhotoThemeImages : " + defaultPhotoThemeImages);
                                        if (!TextUtils.isEmpty(defaultPhotoThemeImages)) {
                                            keyboardManager.setDefaultPhotoThemeImages(defaultPhotoThemeImages);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // 기기별 컨피그 업데이트
                                    try {
                                        String configByDevice = jsonObject.getString("configByDevice");
                                        LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations configByDevice : " + configByDevice);
                                        if (!TextUtils.isEmpty(configByDevice)) {
                                            keyboardManager.setDeviceConfig(configByDevice);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        // News data is reloaded on each successful reply, whether
                                        // or not the configuration version changed.
                                        FineADKeyboardManager.getInstance(context).doLoadNewsData(false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    try{
                                        // Gif settings are read from the whole reply object, not
                                        // from the configuration section.
                                        keyboardManager.setupGifConfiguration(jsonObject);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    // These two calls are outside any inner try. If either throws,
                                    // control jumps to the outer catch, which reports false and
                                    // skips everything after them: the CoreManager settings, SDK
                                    // start, update stamp, loadAdConfig, and the notice and event
                                    // updates.
                                    KeywordADManager.getInstance(context).setServerConfiguration(jsonObject);
                                    RKADManager.getInstance(context).setServerConfiguration(jsonObject);

                                    try {
                                        // config 중 xButtonSuspendTerm 을 읽어서 설정함.
                                        if(!jsonObject.isNull("configuration")){
                                            CoreManager coreManager = CoreManager.getInstance(context) ;
                                            // Here configuration is read as a JSON object, while
                                            // above it was stored as its text. Both come from the
                                            // same key.
                                            JSONObject fullInfo = jsonObject.getJSONObject("configuration") ;

                                            try {
                                                // appsToScan is stored as its JSON array text, for
                                                // example ["a","b"]. It and xButtonSuspendTerm each
                                                // have their own try, so a missing key for one does
                                                // not block the other.
                                                String apps = fullInfo.getJSONArray("appsToScan").toString() ;
                                                coreManager.setShoppingApps(apps);
                                            }catch (Exception e){
                                                LogUtil.printStackTrace(e);
                                            }

                                            try {
                                                // xButtonSuspendTerm sits one level deeper, inside
                                                // the adConfigurationSet object.
                                                long xButtonSuspendTerm = fullInfo.getJSONObject("adConfigurationSet").getLong("xButtonSuspendTerm") ;
                                                coreManager.setXButtonSuspendTerm(xButtonSuspendTerm);
                                            }catch (Exception e){
                                                LogUtil.printStackTrace(e);
                                            }
                                        }
                                    }catch (Exception e){
                                        LogUtil.printStackTrace(e);
                                    }

                                    // Starts the third-party SDK through FineAdManager on each
                                    // successful reply.
                                    FineAdManager.doStart3rdADSDK(context) ;

                                    // The update date is set to the current time before
                                    // loadAdConfig and the notice and event updates, so the stamp
                                    // stays in place even if one of those later steps throws.
                                    keyboardManager.setConfigUpdateDate(String.valueOf(System.currentTimeMillis()));

                                    keyboardManager.loadAdConfig();

                                    AppNoticeManager.getInstance(context).addAppNotice(jsonObject);
                                    EventManager.getInstance(context).updateEvent(jsonObject);

                                    // Success is reported only after every step above has run
                                    // without escaping to the outer catch.
                                    notifyConfigReceived(true, listener);
                                } else {

                                    keyboardManager.setConfigUpdateDate(String.valueOf(System.currentTimeMillis()));
                                    notifyConfigReceived(false, listener);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                notifyConfigReceived(false, listener);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        // Only an exact NoConnectionError with no network response counts here,
                        // because getClass().equals rejects subclasses. The update date is moved
                        // to a random future time and the callback still reports true.
                        if(error.networkResponse==null && error.getClass().equals(NoConnectionError.class)){
                            keyboardManager.setConfigUpdateDate(String.valueOf(getRandomRetryTime()));

                            notifyConfigReceived(true, listener);
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Every other error, including server errors that carry a response, reports
                    // false.
                    notifyConfigReceived(false, listener);
                    LogUtil.e("FineADKeyboardClient", "doGetCoreConfigurations onErrorResponse : " + error.getMessage());
                }
            }) {
                @Override
                public byte[] getBody() {

                    try {
                        return jsonObject.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.printStackTrace(e);
                    }

                    // Every Java platform must support the UTF-8 charset, so this null fallback is
                    // not expected to run.
                    return null;
                }
            };

            RequestManager2.getInstace(context).addRequest(req, false);
        } catch (Exception e) {
            e.printStackTrace();
            notifyConfigReceived(false, listener);
        }
    }



    /**
     * Returns an absolute time in milliseconds from now to just under six hours ahead, using hour
     * 0..5, minute 0..59 and second 0..59. For example, 2, 15 and 30 give 7200 + 900 + 30 = 8130
     * s, so the result is now + 8,130,000 ms. The largest offset is 21,599 s.
     */
    private long getRandomRetryTime(){
        //6시간 이내로 몇분에서 몇초 뒤에 다시 조회할지 구해줌
        Random r = new Random(System.currentTimeMillis()) ;
        long randomTerm = 0 ;
        int hour = r.nextInt(6) ;
        int minute = r.nextInt(60) ;
        int second = r.nextInt(60) ;
        LogUtil.e("FineADKeyboardClient","after : "+minute+"m "+second);

        randomTerm += hour*60*60 ;
        randomTerm += minute*60 ;
        randomTerm += second ;

        // The long sum is multiplied by 1000 in long arithmetic. The int products above stay under
        // 21,600 and cannot overflow.
        return System.currentTimeMillis()+(randomTerm*1000) ;
    }

    /**
     * Starts each request body with only appKey. Returns null, which the caller treats as failure,
     * when the key is empty or the put throws.
     */
    private JSONObject getDefaultRequestParam() {
        try {
            if(TextUtils.isEmpty(appKey))
                return null ;

            LogUtil.e("FineADKeyboardClient", "getDefaultRequestParam : "+appKey);
            
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", appKey);   // 앱 고유 키 값

            return jsonObject;
        } catch (Exception e) {
            LogUtil.e("FineADKeyboardClient", "getDefaultRequestParam Exception : "+e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null-checks the listener before passing on the result.
     */
    private void notifyConfigReceived(boolean result, RemoteConfigListener listener) {
        if (listener != null) {
            listener.onRemoteConfigDataReceived(result);
        }
    }
}
