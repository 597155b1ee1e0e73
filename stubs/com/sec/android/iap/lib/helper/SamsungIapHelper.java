// Stand-in for Samsung IAP's SamsungIapHelper (Samsung's in-app purchase library, not served): the store is not
// rebuilt here. It sells nothing and takes no payment: item lists and the inbox come back empty, a payment comes
// back as not made.
package com.sec.android.iap.lib.helper;

import android.content.Context;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public class SamsungIapHelper {
    private static final ErrorVo DONE = new ErrorVo(0, "");

    private SamsungIapHelper() {
    }

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public void getItemList(String itemGroupId, int startNum, int endNum, String itemType, int mode, OnGetItemListener listener) {
        listener.onGetItem(DONE, new ArrayList<>());
    }

    public void getItemInboxList(String itemGroupId, int startNum, int endNum, String startDate, String endDate, OnGetInboxListener listener) {
        listener.onGetItemInbox(DONE, new ArrayList<>());
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog, OnPaymentListener listener) {
        listener.onPayment(new ErrorVo(-1, "Samsung in-app purchase is not available"), null);
    }
}
