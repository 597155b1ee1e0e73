package com.welrilio.sap.main;

import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.utils.AppUtils;

/** The search browser of systems before Android 4.0, which take the keyword from the "search_keyword" setting. */
public class Sap_act_browser extends Sap_MainActivity {

    @Override
    protected String keyword() {
        return AppUtils.getPreference(this, "search_keyword");
    }
}
