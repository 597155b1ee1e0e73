/*
 * Adds two things to the base banner: a not-show click first replaces the menu's buttons with an
 * empty centred text view before reporting, saving and dismissing, and gaining window focus calls
 * a listener. Every other menu tag goes to the base handleAction.
 */
package com.co.garridor.sdk.banner.view.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.model.AdBasicDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FocusBannerView extends BannerAdView2 {
    private FocusListener focusListener;
    
    public FocusBannerView(Context context, AdBasicDTO adInfo, FocusListener focusListener) {
        super(context, adInfo);
        this.focusListener = focusListener;
    }
    
    @Override
    protected void handleAction(String tag) {
        if (tag.equals("notShow")) {
            String id = String.valueOf(adInfo.getId());
            Calendar calendar = Calendar.getInstance();
            java.util.Date now = new java.util.Date();
            calendar.setTime(now);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String strDate = sdf.format(calendar.getTime());
            Logger.debug("notShow id : " + id);
            Logger.debug("notShow strDate : " + strDate);
            
            // The buttons are removed so the menu shows no actions while dismissAction runs;
            // dismissAction must already be set.
            menuLayout.removeAllViews();
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            menuLayout.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            webView.loadUrl("javascript:sendReport();");
            saveNotShow(id, strDate);
            dismissAction.run();
        } else {
            super.handleAction(tag);
        }//if end
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only gaining focus is reported; the base handling runs afterwards in both cases.
        if (hasWindowFocus) {
            if (focusListener != null) {
                focusListener.onFocus();
            }//if end
        }// if end
        super.onWindowFocusChanged(hasWindowFocus);
    }
    
    public interface FocusListener {
        public void onFocus();
    }
}
