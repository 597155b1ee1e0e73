/*
 * Turns JSON response strings into the SDK's ad model objects for banners, interstitials, exit
 * dialogs, scroll banners, app settings and scheduled ads. Every public parse method except
 * parseAppConfig reads the top-level "ps" string and the "pl" array, which extractPlPiPp splits
 * into parallel pi/pp arrays. Each then walks its section's item array and passes every item to
 * parseAdItem or parseBannerItem, and both of these fill common fields through fillBasicFields.
 * Optional keys are read only when hasValue finds them present and non-null. A JSONException in a
 * public method is logged, and the result object is returned with whatever was filled so far. All
 * methods are static and no fields exist, so calls keep no state between them.
 */
package com.co.garridor.sdk.parser;

import com.co.garridor.sdk.banner.model.dto.BannerBasicDTO;
import com.co.garridor.sdk.banner.model.dto.BannerResult;
import com.co.garridor.sdk.scroll.model.ScrollBannerConfig;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.UrlHelper;
import com.co.garridor.sdk.exit.data.ExitAdData;
import com.co.garridor.sdk.interstitial.state.AdState;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.AdInfoDTO;
import com.co.garridor.sdk.model.AdResultDTO;
import com.co.garridor.sdk.model.BannerDTO;
import com.co.garridor.sdk.model.BannerImageDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only. Each parse call builds its own result object from the string it is given.
 */
public class AdConfigParser {

    /** pl 배열이 있는 응답에서 pi/pp 배열을 추출 */
    private static String[][] extractPlPiPp(JSONObject jObj) {
        // Declared outside the try so entries filled before a failure are still returned. For
        // example, if "pl" has three entries and the second lacks "pp", the result is pi = [p0,
        // p1, null] and pp = [q0, null, null].
        String[] pi = null;
        String[] pp = null;
        try {
            // A missing, null or empty "pl" gives a pair of nulls rather than zero-length arrays.
            if (!hasValue(jObj, "pl")) return new String[][]{null, null};
            JSONArray plArray = jObj.getJSONArray("pl");
            int len = plArray.length();
            if (len <= 0) return new String[][]{null, null};
            pi = new String[len];
            pp = new String[len];
            // pi[i] and pp[i] come from the same pl entry, so the two arrays line up by index.
            for (int i = 0; i < len; i++) {
                JSONObject pl = plArray.getJSONObject(i);
                pi[i] = pl.getString("pi");
                pp[i] = pl.getString("pp");
            }
        } catch (Exception e) {
            // ignore
        }
        // Always returns two slots, and callers read [0] as pi and [1] as pp without checking the
        // length.
        return new String[][]{pi, pp};
    }

    /** AdBasicDTO 공통 필드 파싱 */
    private static void fillBasicFields(AdBasicDTO basicDTO, JSONObject jItem, String ps, String[] pi, String[] pp) {
        // One try covers every field. The first value that cannot be read as the requested type
        // stops parsing at that point, leaves all later fields unset and is swallowed, so callers
        // never see it.
        try {
            if (hasValue(jItem, "id"))                      basicDTO.setId(jItem.getInt("id"));
            if (hasValue(jItem, "type"))                    basicDTO.setType(jItem.getInt("type"));
            if (hasValue(jItem, "packageName"))             basicDTO.setPackageName(jItem.getString("packageName"));
            if (hasValue(jItem, "url")) {
                String rawUrl = jItem.getString("url");
                // If decoding throws, the raw string is kept, so url is set whenever the key
                // exists.
                try { rawUrl = UrlHelper.decode(rawUrl); } catch (Exception ignored) {}
                basicDTO.setUrl(rawUrl);
            }
            if (hasValue(jItem, "marketDirectURL"))         basicDTO.setMarketDirectURL(jItem.getString("marketDirectURL"));
            if (hasValue(jItem, "tstorePID"))               basicDTO.setTstorePid(jItem.getString("tstorePID"));
            if (hasValue(jItem, "targetNetworkProvider"))   basicDTO.setTargetOperator(jItem.getInt("targetNetworkProvider"));
            if (hasValue(jItem, "targetAppPackageName")) {
                String target = jItem.getString("targetAppPackageName");
                try {
                    // Split rules, as traced: "a,b" gives [a, b]. "a," gives [a] because trailing
                    // empty strings are dropped. "," gives a zero-length array and stores null.
                    // ",a" gives ["", "a"] and also stores null, because only the first element is
                    // checked for emptiness.
                    String[] splits = target.split(",");
                    if (splits == null || splits.length == 0) {
                        basicDTO.setTargetAppPackageNames(null);
                    } else {
                        if ("".equals(splits[0]))
                            basicDTO.setTargetAppPackageNames(null);
                        else
                            basicDTO.setTargetAppPackageNames(splits);
                    }
                } catch (Exception e) {
                    basicDTO.setTargetAppPackageNames(null);
                }
            }
            if (hasValue(jItem, "targetNotExistPackageName")) {
                String target = jItem.getString("targetNotExistPackageName");
                try {
                    // Follows the same split and empty-first-element rules as targetAppPackageName
                    // above.
                    String[] splits = target.split(",");
                    if (splits == null || splits.length == 0) {
                        basicDTO.setTargetNotExistPackageNames(null);
                    } else {
                        if ("".equals(splits[0]))
                            basicDTO.setTargetNotExistPackageNames(null);
                        else
                            basicDTO.setTargetNotExistPackageNames(splits);
                    }
                } catch (Exception e) {
                    basicDTO.setTargetAppPackageNames(null);
                }
            }
            if (hasValue(jItem, "logicalTypeExist"))        basicDTO.setLogicalTypeExist(jItem.getInt("logicalTypeExist"));
            if (hasValue(jItem, "logicalTypeNotExist"))     basicDTO.setLogicalTypeNotExist(jItem.getInt("logicalTypeNotExist"));
            if (hasValue(jItem, "ignoreAppExist")) {
                int val = jItem.getInt("ignoreAppExist");
                // Only 1 maps to true. Both 0 and any other number map to false.
                if      (val == 0) basicDTO.setExecuteType(false);
                else if (val == 1) basicDTO.setExecuteType(true);
                else               basicDTO.setExecuteType(false);
            }
            if (hasValue(jItem, "appName"))                 basicDTO.setAppName(jItem.getString("appName"));
            if (hasValue(jItem, "viewType")) {
                int viewType = jItem.getInt("viewType");
                // A viewType of 0 is stored as 1. Any other value passes through unchanged, so 2
                // stays 2.
                if (viewType == 0) viewType = 1;
                basicDTO.setViewType(viewType);
            }
            if (hasValue(jItem, "webViewUrl"))              basicDTO.setWebViewUrl(jItem.getString("webViewUrl"));
            if (hasValue(jItem, "contactNumber"))           basicDTO.setContactNumber(jItem.getString("contactNumber"));
            if (hasValue(jItem, "contactName"))             basicDTO.setContactName(jItem.getString("contactName"));
            if (hasValue(jItem, "age"))                     basicDTO.setAgeGroupTarget(jItem.getInt("age"));
            if (hasValue(jItem, "gender"))                  basicDTO.setGenderTarget(jItem.getInt("gender"));
            if (hasValue(jItem, "frequency"))               basicDTO.setFrequency(jItem.getInt("frequency"));
            // "frequency_time" takes priority. "frequency_term" is used only when that is absent
            // or zero, and it is multiplied by 24. For example, a term of 3 with no time stores
            // 72. With neither key, 0 is stored.
            int frequencyTime = 0;
            if (hasValue(jItem, "frequency_time"))          frequencyTime = jItem.getInt("frequency_time");
            if (hasValue(jItem, "frequency_term") && frequencyTime == 0)
                frequencyTime = jItem.getInt("frequency_term") * 24;
            basicDTO.setFrequencyTerm(frequencyTime);
            if (hasValue(jItem, "frequency_video_term"))    basicDTO.setFrequencyVideoTerm(jItem.getInt("frequency_video_term"));
            if (hasValue(jItem, "frequency_version"))       basicDTO.setFrequencyVer(jItem.getInt("frequency_version"));
            if (hasValue(jItem, "frequency_type"))          basicDTO.setFrequencyType(jItem.getString("frequency_type"));
            if (hasValue(jItem, "frequency_reset"))         basicDTO.setFrequencyReset(jItem.getString("frequency_reset"));
            if (hasValue(jItem, "campaign_idx"))            basicDTO.setCampId(jItem.getInt("campaign_idx"));
            if (hasValue(jItem, "dialog_title"))            basicDTO.setDialogTitle(jItem.getString("dialog_title"));
            if (hasValue(jItem, "description"))             basicDTO.setDescription(jItem.getString("description"));
            if (hasValue(jItem, "info_text"))               basicDTO.setInfoText(jItem.getString("info_text"));
            // True only for the exact string "Y". Values such as "y" or "yes" give false.
            if (hasValue(jItem, "autoplay"))                basicDTO.setAutoPlay(jItem.getString("autoplay").equals("Y"));
            // Auto landing is on only when fc equals 1.
            if (hasValue(jItem, "fc"))                      basicDTO.setIsAutoLanding(jItem.getInt("fc") == 1);

            // These are set after every optional field, so an exception earlier in the try leaves
            // them unset as well.
            basicDTO.setCollectVersion(ps);
            basicDTO.setCollectIndex(pi);
            basicDTO.setCollectPackageNames(pp);
        } catch (Exception e) {
            // ignore
        }
    }

    /** 광고 아이템 파싱 (image/checkSum/iconImage 포함) */
    private static AdBasicDTO parseAdItem(int adType, JSONObject jItem, String pSv, String[] pI, String[] pPp) {
        // Created before the try so a partly filled object is returned on failure. fillBasicFields
        // swallows its own exceptions, so only failures in the image fields below reach this
        // catch.
        AdBasicDTO adBasicData = new AdBasicDTO();

        try {
            fillBasicFields(adBasicData, jItem, pSv, pI, pPp);

            if (hasValue(jItem, "image"))                   adBasicData.setImage(jItem.getString("image"));
            if (hasValue(jItem, "checkSum"))               adBasicData.setImgCheckSum(jItem.getString("checkSum"));

            // adType 1 전용: 가로 이미지 파싱
            if (adType == 1) {
                // Landscape images are read only when adType is 1. parseExitDialog passes 2, so
                // exit dialog items never get image2, checkSum2 or imagesHz.
                if (hasValue(jItem, "image2"))             adBasicData.setImage_land(jItem.getString("image2"));
                if (hasValue(jItem, "checkSum2"))          adBasicData.setImgCheckSum_land(jItem.getString("checkSum2"));
                if (hasValue(jItem, "imagesHz")) {
                    ArrayList<String> imageUrlArray = new ArrayList<String>();
                    ArrayList<String> imageCheckArray = new ArrayList<String>();
                    JSONArray jImageArray = jItem.getJSONArray("imagesHz");
                    // Entries without "image" are skipped, which keeps the URL and checksum lists
                    // the same length. An entry that has "image" but no "checkSum" throws and
                    // abandons the rest of the item.
                    for (int i = 0; i < jImageArray.length(); i++) {
                        JSONObject jImg = jImageArray.getJSONObject(i);
                        if (jImg.has("image")) {
                            imageUrlArray.add(jImg.getString("image"));
                            imageCheckArray.add(jImg.getString("checkSum"));
                        }
                    }
                    adBasicData.setImageLandArray(imageUrlArray);
                    adBasicData.setImgLandCheckSumArray(imageCheckArray);
                }
            }

            // Portrait images are read for every adType, with the same skip-and-throw rules as
            // imagesHz.
            if (hasValue(jItem, "imagesVt")) {
                ArrayList<String> imageUrlArray = new ArrayList<String>();
                ArrayList<String> imageCheckArray = new ArrayList<String>();
                JSONArray jImageArray = jItem.getJSONArray("imagesVt");
                for (int i = 0; i < jImageArray.length(); i++) {
                    JSONObject jImg = jImageArray.getJSONObject(i);
                    if (jImg.has("image")) {
                        imageUrlArray.add(jImg.getString("image"));
                        imageCheckArray.add(jImg.getString("checkSum"));
                    }
                }
                adBasicData.setImageArray(imageUrlArray);
                adBasicData.setImgCheckSumArray(imageCheckArray);
            }

            // The icon is a nested object, and each of its three keys is optional.
            if (hasValue(jItem, "iconImage")) {
                BannerImageDTO imageData = new BannerImageDTO();
                JSONObject jImg = jItem.getJSONObject("iconImage");
                if (hasValue(jImg, "imageId"))             imageData.setImageId(jImg.getInt("imageId"));
                if (hasValue(jImg, "image"))               imageData.setImage(jImg.getString("image"));
                if (hasValue(jImg, "checkSum"))            imageData.setImgCheckSum(jImg.getString("checkSum"));
                adBasicData.setIconImage(imageData);
            }
        } catch (JSONException e) {
            Logger.logMessage(e.getMessage());
        }

        return adBasicData;
    }

    /** 배너 아이템 파싱 (dialogItem, bannerItem 포함) */
    private static BannerBasicDTO parseBannerItem(JSONObject jItem, String pSv, String[] pI, String[] pPp) {
        BannerBasicDTO result = null;
        AdBasicDTO adBasicData = new AdBasicDTO();
        try {
            // The same common fields as parseAdItem, except that the image, checksum and
            // image-array keys are not read for banners.
            fillBasicFields(adBasicData, jItem, pSv, pI, pPp);

            // Any value other than 1 turns the right button off.
            if (hasValue(jItem, "useRightBtn")) {
                if (jItem.getInt("useRightBtn") == 1) adBasicData.setUseRightBtn(true);
                else adBasicData.setUseRightBtn(false);
            }
            if (hasValue(jItem, "right_btn_type"))          adBasicData.setRightBtnImage(jItem.getInt("right_btn_type"));

            if (hasValue(jItem, "iconImage")) {
                BannerImageDTO imageData = new BannerImageDTO();
                JSONObject jImg = jItem.getJSONObject("iconImage");
                if (hasValue(jImg, "imageId"))             imageData.setImageId(jImg.getInt("imageId"));
                if (hasValue(jImg, "image"))               imageData.setImage(jImg.getString("image"));
                if (hasValue(jImg, "checkSum"))            imageData.setImgCheckSum(jImg.getString("checkSum"));
                adBasicData.setIconImage(imageData);
            }
            // Unlike imagesVt, every entry is added even if it has none of the keys, so the list
            // length equals the JSON array length.
            if (hasValue(jItem, "dialogItem")) {
                ArrayList<BannerImageDTO> dialogImgArray = new ArrayList<BannerImageDTO>();
                JSONArray jDialogImgArray = jItem.getJSONArray("dialogItem");
                int dialogImgArrayLen = jDialogImgArray.length();
                for (int i = 0; i < dialogImgArrayLen; i++) {
                    BannerImageDTO dialogImg = new BannerImageDTO();
                    JSONObject jImg = jDialogImgArray.getJSONObject(i);
                    if (hasValue(jImg, "imageId"))        dialogImg.setImageId(jImg.getInt("imageId"));
                    if (hasValue(jImg, "image"))          dialogImg.setImage(jImg.getString("image"));
                    if (hasValue(jImg, "checkSum"))       dialogImg.setImgCheckSum(jImg.getString("checkSum"));
                    dialogImgArray.add(dialogImg);
                }
                adBasicData.setDialogItem(dialogImgArray);
            }

            // From here on, values go onto the wrapper rather than onto adBasicData.
            result = new BannerBasicDTO(adBasicData);

            if (hasValue(jItem, "isShowXbtn")) {
                if (jItem.getInt("isShowXbtn") == 1) result.setShowXbtn(true);
                else result.setShowXbtn(false);
            }
            ArrayList<BannerImageDTO> bannerImgArray = new ArrayList<BannerImageDTO>();
            // "bannerItem" is read without hasValue, so a missing key throws here. The caller then
            // receives a non-null result with no image list and no close target.
            JSONArray jBannerImgArray = jItem.getJSONArray("bannerItem");
            int bannerImgArrayLen = jBannerImgArray.length();
            for (int i = 0; i < bannerImgArrayLen; i++) {
                BannerImageDTO bannerImg = new BannerImageDTO();
                JSONObject jImg = jBannerImgArray.getJSONObject(i);
                if (hasValue(jImg, "imageId"))         bannerImg.setImageId(jImg.getInt("imageId"));
                if (hasValue(jImg, "image"))           bannerImg.setImage(jImg.getString("image"));
                if (hasValue(jImg, "checkSum"))        bannerImg.setImgCheckSum(jImg.getString("checkSum"));
                bannerImgArray.add(bannerImg);
            }
            result.setImageList(bannerImgArray);

            // Uses the same split rules as the target package lists: an empty or leading-comma
            // string stores null.
            if (hasValue(jItem, "close_package")) {
                String target = jItem.getString("close_package");
                try {
                    String[] splits = target.split(",");
                    if (splits == null || splits.length == 0) {
                        result.setCloseTarget(null);
                    } else {
                        if ("".equals(splits[0]))
                            result.setCloseTarget(null);
                        else
                            result.setCloseTarget(splits);
                    }
                } catch (Exception e) {
                    result.setCloseTarget(null);
                }
            }
        } catch (JSONException e) {
            Logger.logMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Requires "banners" and "integration" at the top level. A missing "banners" aborts before
     * setBanners, and a missing "integration" leaves the banners set but the success flag
     * untouched.
     */
    public static BannerResult parseBanner(String src) {
        JSONObject jobj;
        BannerResult bannerResult = new BannerResult();
        ArrayList<BannerDTO> bannerArray = new ArrayList<BannerDTO>();

        try {
            jobj = new JSONObject(src);
            String pSv = "";
            // Defaults to the empty string when "ps" is missing or null.
            if (hasValue(jobj, "ps")) pSv = jobj.getString("ps");

            String[][] plPiPp = extractPlPiPp(jobj);
            String[] pI = plPiPp[0];
            String[] pPp = plPiPp[1];

            JSONArray jBannerArray = jobj.getJSONArray("banners");
            // The token is stored through setXml, using has() rather than hasValue.
            if (jobj.has("token")) bannerResult.setXml(jobj.getString("token"));

            int bannerArrayLen = jBannerArray.length();
            for (int i = 0; i < bannerArrayLen; i++) {
                BannerDTO bannerData= new BannerDTO();
                JSONObject jBanner = jBannerArray.getJSONObject(i);
                if(jBanner.has("showTime")) bannerData.setShowTime(jBanner.getInt("showTime"));
                if(jBanner.has("orderBy"))	bannerData.setOrderBy(jBanner.getInt("orderBy"));

                // parseBannerItem can return null, and the BannerDTO is still added holding that
                // null.
                bannerData.setBannerBasicModel(parseBannerItem(jBanner,  pSv, pI , pPp));
                bannerArray.add(bannerData);
            }
            bannerResult.setBanners(bannerArray);

            JSONObject jIntegration = jobj.getJSONObject("integration");
            if (hasValue(jIntegration, "status")) {
                // Success is true only for the exact status "on".
                bannerResult.setSuccess(jIntegration.getString("status").equals("on"));
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }

        return bannerResult;
    }

    /**
     * Requires "interstitial", its "interstitialItem" array and its own "integration" object,
     * which sits inside the section here, unlike parseBanner. showInterval is stored through
     * setReason and orderBy through setIndex.
     */
    public static AdState parseInterstitial(String data) {
        JSONObject jobj;
        AdState adInfoResult = new AdState();
        ArrayList<AdBasicDTO> adResult = new ArrayList<AdBasicDTO>();

        try {
            jobj = new JSONObject(data);
            String pSv = "";
            if (hasValue(jobj, "ps")) pSv = jobj.getString("ps");

            String[][] plPiPp = extractPlPiPp(jobj);
            String[] pI = plPiPp[0];
            String[] pPp = plPiPp[1];

            JSONObject jInterstitial = jobj.getJSONObject("interstitial");
            JSONArray jInterstitialArray = jInterstitial.getJSONArray("interstitialItem");
            if (jInterstitial.has("showInterval")) 	adInfoResult.setReason(jInterstitial.getInt("showInterval"));
            if (jInterstitial.has("orderBy")    )	adInfoResult.setIndex(jInterstitial.getInt("orderBy"));

            int jInterstitialArrayLen = jInterstitialArray.length();
            for (int i = 0; i < jInterstitialArrayLen; i++) {
                // adType 1, so landscape images are parsed for each interstitial item.
                adResult.add(parseAdItem(1, jInterstitialArray.getJSONObject(i), pSv, pI , pPp));
            }

            // The list is set before "integration" is read, so a missing integration object still
            // leaves the ads in place.
            adInfoResult.setAdList(adResult);
            JSONObject jIntegration = jInterstitial.getJSONObject("integration");
            // Enabled only for the exact status "on". A missing status leaves the default
            // untouched.
            if (hasValue(jIntegration, "status")) 	adInfoResult.setEnabled(jIntegration.getString("status").equals("on") ? true : false);
        } catch (JSONException e) {
            Logger.logMessage(e.getMessage());
        }

        return adInfoResult;
    }

    /**
     * Requires "exitDialog", "exitDialogItem" and the section's own "integration". Items are
     * parsed with adType 2, which skips landscape images.
     */
    public static ExitAdData parseExitDialog(String data) {
        JSONObject jobj;
        ExitAdData exitDialogAdData = new ExitAdData();
        ArrayList<AdBasicDTO> adResult = new ArrayList<AdBasicDTO>();

        try {
            jobj = new JSONObject(data);
            String pSv = "";
            if (hasValue(jobj, "ps")) pSv = jobj.getString("ps");

            String[][] plPiPp = extractPlPiPp(jobj);
            String[] pI = plPiPp[0];
            String[] pPp = plPiPp[1];

            JSONObject jExitDialog = jobj.getJSONObject("exitDialog");
            JSONArray jExitDialogArray = jExitDialog.getJSONArray("exitDialogItem");
            if (jExitDialog.has("orderBy")) exitDialogAdData.setOrderBy(jExitDialog.getInt("orderBy"));

            int jExitDialogArrayLen = jExitDialogArray.length();
            for (int i = 0; i < jExitDialogArrayLen; i++) {
                adResult.add(parseAdItem(2, jExitDialogArray.getJSONObject(i), pSv, pI , pPp));

            }

            exitDialogAdData.setAdList(adResult);

            JSONObject jIntegration = jExitDialog.getJSONObject("integration");
            // Set only when "integration" exists and its status is present. Only the exact value
            // "on" enables.
            if (hasValue(jIntegration, "status")) exitDialogAdData.setEnabled(jIntegration.getString("status").equals("on") ? true : false);

        } catch (JSONException e) {
            Logger.logException(e);
        }

        return exitDialogAdData;
    }

    /**
     * Requires "scrollBanner" and its "banner" array. No integration status is read, so the
     * enabled state is never set here.
     */
    public static ScrollBannerConfig parseScrollBanner(String data) {
        JSONObject jobj;
        ScrollBannerConfig scrollBanner = new ScrollBannerConfig();
        ArrayList<AdBasicDTO> scrollBannerResult = new ArrayList<AdBasicDTO>();

        try {
            jobj = new JSONObject(data);

            String pSv = "";
            if (hasValue(jobj, "ps")) pSv = jobj.getString("ps");

            String[][] plPiPp = extractPlPiPp(jobj);
            String[] pI = plPiPp[0];
            String[] pPp = plPiPp[1];

            JSONObject jScrollBanner = jobj.getJSONObject("scrollBanner");
            JSONArray jScrollBannerArray = jScrollBanner.getJSONArray("banner");
            if (jScrollBanner.has("orderBy"))     scrollBanner.setOrderBy(jScrollBanner.getInt("orderBy"));

            int jScrollBannerArrayLen = jScrollBannerArray.length();
            for (int i = 0; i < jScrollBannerArrayLen; i++) {
                // adType 1, so landscape images are parsed just as for interstitials.
                scrollBannerResult.add(parseAdItem(1, jScrollBannerArray.getJSONObject(i), pSv, pI , pPp));
            }
            scrollBanner.setAdList(scrollBannerResult);
        } catch (JSONException e) {
            Logger.logMessage(e.getMessage());
        }

        return scrollBanner;
    }

    /**
     * Reads flat top-level keys with no "ps" or "pl". Each key is stored through the setter on its
     * own line, and the setter names do not match the keys, so trace a value by its key here.
     */
    public static AdInfoDTO parseAppConfig(String pResponse) {
        JSONObject jObject;
        AdInfoDTO AdInfoDTO = new AdInfoDTO();
        try {
            jObject = new JSONObject(pResponse);

            // The only field with an explicit default: 0 when "ad_service" is absent or null.
            if (hasValue(jObject, "ad_service")) 			AdInfoDTO.setAdIndex(jObject.getInt("ad_service"));
            else											AdInfoDTO.setAdIndex(0);
            if (hasValue(jObject, "jar_url"))				AdInfoDTO.setTitle(jObject.getString("jar_url"));
            if (hasValue(jObject, "jar_checkSum"))			AdInfoDTO.setImageUrl(jObject.getString("jar_checkSum"));
            if (hasValue(jObject, "ad_url"))				AdInfoDTO.setLinkUrl(jObject.getString("ad_url"));
            if (hasValue(jObject, "report_url"))			AdInfoDTO.setDescription(jObject.getString("report_url"));
            if (hasValue(jObject, "gateway_url"))			AdInfoDTO.setLandingUrl(jObject.getString("gateway_url"));
            if (hasValue(jObject, "check_flag"))			AdInfoDTO.setShowCount(jObject.getInt("check_flag"));
            // check_begin and check_end are read as long. Every other numeric key here is read as
            // int.
            if (hasValue(jObject, "check_begin"))			AdInfoDTO.setStartTime(jObject.getLong("check_begin"));
            if (hasValue(jObject, "check_end"))				AdInfoDTO.setEndTime(jObject.getLong("check_end"));
            if (hasValue(jObject, "timeAdActiveCount"))		AdInfoDTO.setPriority(jObject.getInt("timeAdActiveCount"));
            if (hasValue(jObject, "xBtnOffCount"))			AdInfoDTO.setLayoutType(jObject.getInt("xBtnOffCount"));
            if (hasValue(jObject, "shit_interval"))			AdInfoDTO.setCloseType(jObject.getInt("shit_interval"));
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return AdInfoDTO;
    }

    /**
     * Requires the "shitItem" array. A missing array returns an empty list.
     */
    public static ArrayList<AdResultDTO> parseScheduledAds(String data) {
        JSONObject jobj;
        ArrayList<AdResultDTO> result = new ArrayList<AdResultDTO>();

        try {
            jobj = new JSONObject(data);

            String pSv = "";
            if (hasValue(jobj, "ps")) pSv = jobj.getString("ps");

            String[][] plPiPp = extractPlPiPp(jobj);
            String[] pI = plPiPp[0];
            String[] pPp = plPiPp[1];

            JSONArray jResultArray = jobj.getJSONArray("shitItem");
            for (int i = 0; i < jResultArray.length(); ++i) {
                AdResultDTO dto = new AdResultDTO();
                JSONObject jObject = jResultArray.getJSONObject(i);

                // These four keys are required, and a missing one throws. The loop then stops, and
                // the list holds only the items parsed before that one.
                dto.setCount(jObject.getInt("shitType"));
                dto.setPosition(jObject.getInt("showTime"));
                // The raw url is stored here. The copy inside the AdBasicDTO from parseAdItem has
                // gone through UrlHelper.decode, so the two can differ.
                dto.setMessage(jObject.getString("url"));
                dto.setDetail(jObject.getString("marketDirectURL"));

                // The same JSON object is parsed again in full as an ad item with adType 1, so
                // landscape images are included.
                dto.setAdBasic(parseAdItem(1, jObject, pSv, pI, pPp));
                result.add(dto);

            }
        } catch (JSONException e) {
            Logger.logMessage(e.getMessage());
        }

        return result;
    }

    /**
     * False both when the key is absent and when its value is an explicit JSON null, so "key":
     * null is treated as missing. An empty string still counts as a value.
     */
    private static boolean hasValue(JSONObject jobj, String key) {
        return jobj.has(key) && !jobj.isNull(key);
    }
}
