/*
 * Scales a source image size to the device's banner type and sends a no-ad report through the
 * error reporter. Both are static helpers with no shared state. GarriDorBanner calls
 * createBannerSize while preparing each build.
 */
package com.co.garridor.sdk.banner;

import android.content.Context;

import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.model.AdBasicDTO;

public class BannerHelper
{
    /**
     * 기기 화면에 맞춘 배너 크기를 계산한다.
     */
    public static BannerSize createBannerSize(Context context, int sourceWidth, int sourceHeight) {
        int type = DisplayUtil.getBannerType(context);
        BannerSize size = new BannerSize();
        // If the type is neither fit-width nor fit-height, or a step throws, the returned
        // BannerSize keeps whatever its constructor set.
        try {
            if(DisplayUtil.isFitWidthType(type)) {
                int bw = DisplayUtil.getScreenWidth(context);
                int bh = (int)DisplayUtil.getFitHeight(context, sourceWidth, sourceHeight);

                size.setWidth(bw);
                size.setHeight(bh);
            } else if(DisplayUtil.isFitHeightType(type)) {
                // Fit-height targets one seventh of the screen height and scales the width by the
                // same ratio. For example, a screen height of 1920 and an 800x125 source give
                // height 274, rate 2.192 and width 1753.
                int targetHeight = DisplayUtil.getScreenHeight(context) / 7;
                float scaleRate = (float)targetHeight / sourceHeight;
                size.setWidth((int)(sourceWidth * scaleRate));
                size.setHeight(targetHeight);
            }

        } catch(Exception e) {
            Logger.error(e);
        }
        return size;
    }

    public static void sendNoAdReport(Context context, boolean gatewayOk, int reason) {
        Logger.trace("send no ad report");
        AdBasicDTO dto = new AdBasicDTO();
        // Only the view type depends on gatewayOk; the reason code is passed through unchanged.
        if(gatewayOk) {
            dto.setViewType(7);
        } else {
            dto.setViewType(1);
        }
        dto.setReason(reason);
        AdErrorReporter.report(context, dto);
    }
}
