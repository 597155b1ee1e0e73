/*
 * Base for keyword ad views. Subclasses set container, call applyThemeAndText to style a text view
 * from the keyboard theme and fill it, and call handleAdClick when an ad is tapped. Setting text
 * may first show a sponsor notice for five seconds when KeywordADManager says it is due, and the
 * show time is then recorded. Clicks are always reported to KeywordADManager and, unless judged a
 * misclick, open the target URL.
 */
package com.obdevan.keyboard.finead.keyword;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

public class KeywordAdBaseView {
    protected Context context;
    protected ViewGroup container;

    protected KeywordAdBaseView(Context context) {
        this.context = context;
    }

    // 키워드 광고 회사가 표시되도록 텍스트를 보여줘야 하는지 아닌지 검사하여, 필요하다면 뷰에 표시한다.
    // @return 회사명이 표시되었는지 여부를 넘겨준다.
    private boolean showSponsorText(final TextView tv, final String text) {
        boolean b = false;
        final String defaultText = text;

        if (tv != null && !TextUtils.isEmpty(defaultText)) {
            final KeywordADManager manager = KeywordADManager.getInstance(context);

            // A configured adSupportText overrides the bundled sponsor string resource.
            String ad_support_text = manager.getConfigValue("adSupportText");

            if (TextUtils.isEmpty(ad_support_text)) {
                ResourceLoader resLoader = ResourceLoader.createInstance(context);
                ad_support_text = context.getString(resLoader.string.get("libkbd_ddkbd_sponsor_ad"));
            }


            // The notice text is resolved even when it is not due; only this check decides whether
            // it is shown.
            if (manager.isShowSponsorADInfo()) {
                tv.setText(ad_support_text);
                tv.setMaxLines(2);
                b = true;
                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                // 5초후에 원래의 텍스트로 복구한다.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.setMaxLines(1);
                        tv.setText(defaultText);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }, 5000);

                // 날짜는 저장
                manager.setShowSponsorADDate(System.currentTimeMillis());
            }
        }
        return b;
    }

    // 상속받은 뷰에서 컨텐츠가 클릭 되었을 때에 처리하기 위해 부모 클릭 핸들러를 호출한다.
    protected void handleAdClick(String adSource, String adid, String contentTargetUrl, String adType) {
        // Clicks without a target URL are ignored entirely and not even reported to the manager.
        if (TextUtils.isEmpty(contentTargetUrl)) return;

        boolean misClicked = false;
        KeywordADManager manager = KeywordADManager.getInstance(context);
        long lastClickInputTime = CoreManager.mLastKeyInputTime;
        long threshold = 0;
        try {

            // Only the tenping source has a misclick window. Other sources keep a threshold of 0,
            // so they are flagged only if the last key input time lies after now. For example,
            // with misclickPreventTerm 500 and a key press 300 ms before the tap, 300 < 500 marks
            // a misclick.
            if ("tenping".equalsIgnoreCase(adSource)) {
                // A missing or non-numeric value throws here. The exception is printed, the
                // threshold stays 0 and the click is not flagged.
                threshold = Long.parseLong(manager.getConfigValue("misclickPreventTerm"));
            }

            long curT = System.currentTimeMillis();
            if (curT - lastClickInputTime < threshold)
                misClicked = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Misclicks are still reported, flagged as true, but they do not open the landing URL.
            manager.onClickAD(adSource, adid, adType, misClicked);

            if (!misClicked) {
                LogUtil.e(null, "contentTargetUrl : " + contentTargetUrl);

                CommonADUtil.goLandingURL(context, contentTargetUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 키보드 테마로 부터 가져온 컬러 값을 적용하고, 텍스트를 설정한다.
    protected void applyThemeAndText(TextView view, String text) {
        // A null view or empty text leaves everything untouched, including the container
        // background.
        if (view != null && !TextUtils.isEmpty(text)) {
            Theme theme = KeyboardConfig.getInstance(context).getTheme();
            if (theme != null && theme.headerView != null) {
                LogUtil.e(null, "theme.headerView.backgroundColor : " + Integer.toHexString(theme.headerView.backgroundColor));
                // A zero background color leaves the container unchanged. Any other value is
                // forced fully opaque by ORing in the 0xff alpha byte, so 0x336699 becomes
                // 0xff336699.
                if (container != null && theme.headerView.backgroundColor != 0) {
                    container.setBackgroundColor(0xff000000 | theme.headerView.backgroundColor);
                }

                view.setTextColor(theme.headerView.textColor);
            }

            // Sponsor text takes precedence. The ad text is set directly only when no notice was
            // shown; otherwise the delayed runnable restores it.
            if (!showSponsorText(view, text)) {
                view.setText(text);
            }
        }
    }
}
