/*
 * Gson maps the first ad response onto this class: a result code, a list of ads with a count, and
 * the flags that decide whether a second SSP request is made. getErrorMsg turns a result code into
 * its constant name for logs.
 */
package com.obdevan.keyboard.finead.mezo;

import com.obdevan.keyboard.keyboard.data.AdItem;

import java.util.ArrayList;

public class MezoADResponse extends AdItem {

    public final static int SUCCESS = 0;
    public final static int ERROR_INVAILD_REQUEST = 2;
    public final static int ERROR_INVAILD_PARAM = 3;
    public final static int ERROR_NO_ISSUED_CODES = 4;
    public final static int ERROR_NO_AD = 5;
    // 트래킹 관련 에러코드
    public final static int ERROR_INVAILD_TRACKING_INFO = 98;   // ad_data의 트래킹 정보가 없는 경우
    public final static int ERROR_INVAILD_TRACKING_REQUEST_KEY = 97;
    public final static int ERROR_SERVER = 99;


    public final static int AD_TYPE_HOUSE = 4;  // 자사광고 사용

    public int product_type;
    public int product_attr;
    public int product;

    public ArrayList<MezoADData> ad;
    public int ad_count;
    private int rotatetime;	// 메조 요청 시간 간격
    private int version;
    private String request_id;

    public int error_code;

    public int ad_type;

    /**
     * Stays 0 when the JSON has no use_ssp field, which turns SSP off.
     */
    private int use_ssp = 0;

    public static String getErrorMsg(int error_code)
    {
        try {
            switch (error_code) {
                case SUCCESS:
                    return "SUCCESS";
                case ERROR_INVAILD_REQUEST:
                    return "ERROR_INVAILD_REQUEST";
                case ERROR_INVAILD_PARAM:
                    return "ERROR_INVAILD_PARAM";
                case ERROR_NO_ISSUED_CODES:
                    return "ERROR_NO_ISSUED_CODES";
                case ERROR_NO_AD:
                    return "ERROR_NO_AD";
                case ERROR_INVAILD_TRACKING_REQUEST_KEY:
                    return "ERROR_INVAILD_TRACKING_REQUEST_KEY";
                case ERROR_INVAILD_TRACKING_INFO:
                    return "ERROR_INVAILD_TRACKING_INFO";
                case ERROR_SERVER:
                    return "ERROR_SERVER";

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also returned for codes with no case above, e.g. 1.
        return "Unknown";
    }

    public boolean isAvailableSSP()
    {
        // Example: use_ssp 1 with code 5 gives true; use_ssp 1, code 0 and ad_type 4 gives true;
        // code 0 with any other ad_type, or use_ssp 0, gives false.
        return ((use_ssp == 1) && (((error_code == SUCCESS) && (ad_type == AD_TYPE_HOUSE)) || (error_code == ERROR_NO_AD)));
    }
}
