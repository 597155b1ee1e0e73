/*
 * Shows keyword ad results in one PopupWindow placed just above an anchor view, and dismisses it
 * when the screen is landscape. initView must run before showPopupADWindow, because it inflates
 * the container and finds the keyword label and list that the show path writes to. The show path
 * reads the display size, then on the handler's thread picks a layout from the response category,
 * attaches a new AdListAdapter, sizes the popup from the container and its rows, and shows or
 * moves it. The close button dismisses the popup and saves a prevent-ad end time in RKADDB.
 */
package com.obdevan.keyboard.core.finead.realtime.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.RKADDB;
import com.obdevan.keyboard.core.finead.realtime.AdListAdapter;
import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.core.finead.realtime.data.RKAData;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

public class PopupAdManager {

    /**
     * Display types shared with AdListAdapter, which chooses layouts and holders by these same
     * values.
     */
    public static final int AD_DISPLAY_TYPE_LIST = 0;
    public static final int AD_DISPLAY_TYPE_ICON = 1;
    public static final int AD_DISPLAY_TYPE_ICON_CPC = 2;

    /**
     * Created on the first getInstance call and reused afterwards; it holds only the application
     * context.
     */
    public static PopupAdManager mInstance = null;

    protected Context appContext;
    /**
     * A no-argument Handler is bound to the looper of the thread that first creates the manager,
     * and all popup building is posted to it.
     */
    private Handler handler;

    private PopupWindow popupWindow;
    private View adContainer;
    private TextView keywordText;
    private RecyclerView adList;
    /**
     * Static fields: updateScreenSize writes the display size here, and the show path then
     * overwrites screenHeight with the popup's computed height.
     */
    private static int screenWidth, screenHeight;
    /**
     * Measured height of the container with no rows, set in initView and used as the base of the
     * popup height.
     */
    private int contentHeight = 0;
    private ResourceLoader resources;
    private boolean isLandscape = false;

    public static PopupAdManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new PopupAdManager(context);
        }
        return mInstance;
    }

    private PopupAdManager(Context context) {
        // Holding the application context means the singleton does not keep the caller's context
        // alive.
        appContext = context.getApplicationContext();
        handler = new Handler();
        resources = ResourceLoader.createInstance(appContext);
    }

    public void disMiss() {
        // Does nothing if no popup has been created yet.
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void initView(String id){
        // The container is inflated only once: "appstore" selects one layout and any other id
        // selects the CPC one. Later calls keep the first container whatever id they pass, and a
        // null id throws on the first call.
        if (adContainer == null) {
            if( id.equalsIgnoreCase("appstore") ){
                adContainer = resources.inflateLayout("libkbd_rkad_container_1");
            } else {
                adContainer = resources.inflateLayout("libkbd_rkad_container_cpc");
            }
            // Measuring with unspecified specs gives the container's natural height before it has
            // a parent.
            adContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            contentHeight = adContainer.getMeasuredHeight();
            keywordText = (TextView) adContainer.findViewById(resources.id.get("tv_keyword"));
            adList = (RecyclerView) adContainer.findViewById(resources.id.get("rv_ad_container"));
        }
    }
    /**
     * 키워드 광고를 보여주는 Popup Window를 생성하고 화면에 표시한다. 가로 화면이면 Popup Window를 닫는다.
     * @param adResponse 실시간 키워드 광고 API 응답 데이터
     * @param anchor Popup Window 위치의 기준이 되는 View
     * @param data 실시간 키워드 광고 API 응답 중 광고 데이터를 담고 있는 List
     */
    public void showPopupADWindow(final RKADResponse adResponse, final View anchor, final ArrayList<RKAData> data) {
        // Size and orientation are read on the calling thread before posting, so the landscape
        // check reflects the moment of the call.
        updateScreenSize();
        if (isLandscape) {
            disMiss();
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears child views left from the previous ad set before the new adapter
                        // is attached.
                        adList.removeAllViews();

                        String keyword = adResponse.getSearchKeyword();
                        String type = adResponse.rkad_category;
                        int viewType = getCategoryType(type);

                        LogUtil.e(null, "showPopupADWindow : " + keyword);
                        // With no keyword the header shows only the recommend string; otherwise
                        // the keyword and a space come before it.
                        if (TextUtils.isEmpty(keyword)) {
                            keywordText.setText(resources.getString("libkbd_str_recommend"));
                        } else {
                            keywordText.setText(keyword + " " + resources.getString("libkbd_str_recommend"));
                        }

                        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
                        // From here screenHeight holds the popup height: the container plus one
                        // row for the horizontal icon layouts, or one row per ad for the list. For
                        // example, a 120 px container with 3 list rows of 80 px gives 120 + 80 * 3
                        // = 360 px.
                        screenHeight = contentHeight;

                        if (viewType == AD_DISPLAY_TYPE_ICON) {
                            View item_icon = resources.inflateLayout("libkbd_rkad_icon_item");
                            item_icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            screenHeight = screenHeight + item_icon.getMeasuredHeight();
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        }

                        // The appstore icon case was handled above and matches neither branch
                        // here, so exactly one height term is added for each of the three types.
                        if (viewType == AD_DISPLAY_TYPE_ICON_CPC) {
                            View item_icon = resources.inflateLayout("libkbd_rkad_cpc_icon_item");
                            item_icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            screenHeight = screenHeight + item_icon.getMeasuredHeight();
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        } else if (viewType == AD_DISPLAY_TYPE_LIST) {
                            View item_icon = resources.inflateLayout("libkbd_rkad_normal_item");
                            item_icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            screenHeight = screenHeight + item_icon.getMeasuredHeight() * data.size();
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        }

                        adList.setLayoutManager(layoutManager);
                        // A new adapter is built on every show, and it holds the same data list
                        // passed in.
                        adList.setAdapter(new AdListAdapter( appContext, viewType, data ));

                        // The window and the close listener are built once and reused; later shows
                        // only resize and move the window.
                        if (popupWindow == null) {
                            popupWindow = new PopupWindow(anchor.getContext());
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // The popup does not take input focus and is not dismissed by outside
                            // touches.
                            popupWindow.setOutsideTouchable(false);
                            popupWindow.setFocusable(false);

                            popupWindow.setContentView(adContainer);
                            adContainer.findViewById(resources.id.get("btn_close")).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                    // 닫기 버튼을 누른 뒤 광고를 표시하지 않을 종료 시각 저장
                                    RKADDB adDB = RKADDB.getInstance(appContext);
                                    // The suspend term is multiplied by 1000 to match the
                                    // milliseconds of currentTimeMillis, e.g. a term of 60 gives
                                    // an end 60,000 ms after now.
                                    long duration = (CoreManager.getInstance(appContext).getXButtonSuspendTerm() * 1000L);
                                    long now = System.currentTimeMillis();
                                    long end = duration + now;
                                    LogUtil.e(null, "Now:" + now + ",duration:" + duration + ", End :" + end );
                                    adDB.setPreventAdEndTime(end);
                                }
                            });
                        }

                        int[] point = new int[2];

                        popupWindow.setWidth(screenWidth);
                        popupWindow.setHeight(screenHeight);

                        anchor.getLocationInWindow(point);
                        // Puts the popup's bottom edge one pixel below the anchor's top in window
                        // coordinates. An anchor at y 900 with a 360 px popup gives y = 541, so
                        // the popup covers rows 541 to 900 and overlaps the anchor's top row.
                        int y = point[1] - screenHeight + 1;

                        // Clipping is off so the computed position is kept as given, even when it
                        // lies partly outside the window's bounds.
                        popupWindow.setClippingEnabled(false);

                        // A popup already on screen is moved and resized in place instead of being
                        // shown again.
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, y);
                        } else {
                            popupWindow.update(0, y, screenWidth, screenHeight);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateScreenSize() {
        // Landscape only when width is strictly greater than height, so a square display counts as
        // portrait.
        isLandscape = false;
        Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenWidth  = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (screenWidth > screenHeight) {
            isLandscape = true;
        }
    }

    /**
     * Empty and unknown categories use the list and "appstore" uses icons. "shopping" or "lbs" use
     * CPC icons only when RKADDB stores display type 1 for that category; any other stored value
     * keeps the list.
     */
    private int getCategoryType(String category) {
        int viewType = AD_DISPLAY_TYPE_LIST;
        if( TextUtils.isEmpty(category) ){
            return viewType;
        }

        if (category.equalsIgnoreCase("appstore")) {
            viewType = AD_DISPLAY_TYPE_ICON;
        } else if (category.equalsIgnoreCase("shopping") || category.equalsIgnoreCase("lbs")) {
            RKADDB adDB = RKADDB.getInstance(appContext);
            int displayType = adDB.getAppCategoryDisplayType(category);
            if (displayType == 1) {
                viewType = AD_DISPLAY_TYPE_ICON_CPC;
            }
        }
        return viewType;
    }
}
