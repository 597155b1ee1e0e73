/*
 * Picks a stored "tenping" ad, preferring keyword data and falling back to normal data, optionally
 * confirms with the provider that it is still live, and binds its image, title and click action
 * into a caller-supplied container. showAdView drives the flow: it stores the container and
 * listener on the shared singleton, then either shows the ad at once or calls doADLiveCheck, whose
 * callback shows or deletes it. Displaying and clicking read the container, listener and adType
 * fields as they stand at that moment, not as they were when the request began. The result reaches
 * AdLoadedListener as true after display or false on any failure.
 */
package com.obdevan.keyboard.finead.keyword.tenping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.finead.keyword.KeywordAdLiveCheckListener;
import com.obdevan.keyboard.finead.keyword.data.KeywordADContentData;
import com.obdevan.keyboard.finead.keyword.data.KeywordADData;
import com.obdevan.keyboard.finead.keyword.view.CircleImageView;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TenpingKeywordHelper extends KeywordAdBaseView {

    /**
     * Guards the lazy creation in getInstance so concurrent callers share a single instance.
     */
    private static Object LOCK = new Object();
    private static TenpingKeywordHelper instance;
    private AdLoadedListener listener;
    private String adType;

    public static TenpingKeywordHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // The application context is kept, so the singleton never holds on to the caller's
                // context.
                instance = new TenpingKeywordHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    private TenpingKeywordHelper(Context context) {
        super(context);
    }


    /**
     * Reports true only when the response has ResultCode 200 and IsLive 1. A non-200 code, IsLive
     * of any other value, unparsable JSON or a Volley error all report false. Method 0 is Volley's
     * GET.
     */
    public void doADLiveCheck(final KeywordAdLiveCheckListener listener, final KeywordADData adData) {
        try {
            String url = CoreManager.getInstance(context).getServerUrl("https://tenping.kr/adbox/statecheck?MemberID=YOUR_TENPING_MEMBER_ID&ContentID="+ adData.contentIdInProvider);

            LogUtil.e(null, "doADLiveCheck SEND : " + url);
            RequestManager2.getInstace(context).addRequest(
                    new StringRequest(0, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            LogUtil.e(null, "doADLiveCheck RES : " + response);
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                // For example, {"ResultCode":200,"IsLive":0} falls through to the
                                // false callback below.
                                if(jsonObject.getInt("ResultCode")==200){
                                    if(jsonObject.getInt("IsLive")==1){
                                        listener.onKeywordADLiveCheck(true);
                                        return;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            listener.onKeywordADLiveCheck(false);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onKeywordADLiveCheck(false);
                        }
                    }) {});
        } catch (Exception e) {
            // Only this synchronous failure path checks for a null listener; the response and
            // error callbacks call it directly.
            if (listener != null) {
                listener.onKeywordADLiveCheck(false);
            }
            e.printStackTrace();
        }
    }

    public void showAdView(ViewGroup container, AdLoadedListener listener) {

        LogUtil.e(null, "TenpingKeywordHelper showAdView");
        this.container = container;
        this.listener = listener;

        final KeywordADManager adManager = KeywordADManager.getInstance(context);
        KeywordADData keywordADData = adManager.getKeywordADData("tenping");
        // adType is set before the lookup so that it names the list the ad came from: "keyword"
        // unless the fallback below succeeds.
        adType = "keyword";
        if (keywordADData == null) {
            keywordADData = adManager.getNormalADData("tenping");
            if (keywordADData == null) {
                notifyLoadFailed();
                return;
            }
            adType = "normal";
        }

        // When the stored check time has not yet arrived, the ad is shown without a network round
        // trip.
        if (isLiveCheckDue(keywordADData)) {
            try {
                // These finals pin the ad and its list, so the callback updates or deletes the
                // correct entry even if adType changes in the meantime.
                final KeywordADData adData = keywordADData;
                final String checkType = adType;
                doADLiveCheck(new KeywordAdLiveCheckListener() {


                    @Override
                    public void onKeywordADLiveCheck(boolean success) {
                        if (success) {
                            showAdContent(adData);
                            // Refreshes the live-check time only after the ad has been shown
                            // successfully.
                            adManager.updateKeywordADDataLiveCheckTime(adData, checkType);
                        } else {
                            // Removes the dead ad from its list, so a later showAdView picks
                            // another ad or the fallback.
                            adManager.deleteKeywordADData(adData, checkType);
                            notifyLoadFailed();
                        }
                    }
                }, keywordADData);
            } catch (Exception e) {
                notifyLoadFailed();
                e.printStackTrace();
            }
        } else {
            showAdContent(keywordADData);
        }

    }

    private void showAdContent(KeywordADData adData) {
        LogUtil.e(null, "advertiseType : " + adType);
        KeywordADContentData contentData = null;
        try {
            // Malformed ad_data makes Gson throw, which is swallowed here. contentData then stays
            // null and the load is reported as failed.
            contentData = new Gson().fromJson(adData.ad_data, KeywordADContentData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contentData == null) {
            notifyLoadFailed();
            return;
        }
        // Binds into the container field, which is whatever the latest showAdView call set.
        new AdContentView(container).setData(contentData);

        // Exposure is recorded only when a listener is present to be told about the load.
        if (listener != null) {
            listener.onTenpingKeywordAdLoaded(true);
            KeywordADManager.getInstance(context).onExposureAD(adData, adType);
        }

    }

    // True when the stored live-check time has been reached and the ad must be re-checked
    private boolean isLiveCheckDue(KeywordADData mKeywordADData) {
        // A null ad counts as not due, so no check is started.
        if (mKeywordADData == null) {
            return false;
        }
        LogUtil.e(null, "mKeywordADData.contentLiveCheckTime : " + mKeywordADData.contentLiveCheckTime);
        LogUtil.e(null, "System.currentTimeMillis() : " + System.currentTimeMillis());
        // The comparison uses <=, so a check time equal to now is already due; a stored time of 0
        // makes every call re-check.
        return mKeywordADData.contentLiveCheckTime <= System.currentTimeMillis();
    }

    private void notifyLoadFailed() {
        if (listener != null) {
            listener.onTenpingKeywordAdLoaded(false);
        }
    }

    /**
     * Wraps an existing layout rather than inflating one, so the container must already hold views
     * with the looked-up names.
     */
    class AdContentView {

        private Context context;
        private View view;
        private CircleImageView icon;
        private TextView title;
        private LinearLayout linkTarget;

        public AdContentView(View root) {
            context = root.getContext();
            view = root;

            ResourceLoader resLoader = ResourceLoader.createInstance(context);

            linkTarget = (LinearLayout) view.findViewById(resLoader.id.get("ll_link_target"));
            icon = (CircleImageView) view.findViewById(resLoader.id.get("iv_icon"));
            title = (TextView) view.findViewById(resLoader.id.get("tv_title"));
        }

        public View getView() {
            return view;
        }

        /**
         * Any exception while binding is swallowed, and showAdContent still reports a successful
         * load.
         */
        public void setData(final KeywordADContentData contentData) {

            try {
                ImageLoader.getPicasso(context).load(contentData.contentImage).into(icon);
                applyThemeAndText(title, contentData.contentTitle);

                linkTarget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adType is read when the click happens, not when the view was bound.
                        handleAdClick(contentData.contentProvider,
                                contentData.contentIdInProvider,
                                contentData.contentTargetUrl,
                                adType);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receives true once the ad is displayed, or false when no ad exists, the live check fails or
     * the content cannot be parsed.
     */
    public interface AdLoadedListener {
        public void onTenpingKeywordAdLoaded(boolean adLoaded);
    }
}
