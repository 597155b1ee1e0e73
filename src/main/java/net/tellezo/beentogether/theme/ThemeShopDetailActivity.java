/*
 * Shows one theme's preview and a purchase button, and downloads the theme after a new or earlier
 * purchase. onCreate reads the ThemeShopInfo passed under "themeInfo", lays out the preview and
 * binds the billing service. The button runs PurchaseItemTask, which gets a buy intent or, when
 * the item is already owned, the owned-purchase list. onPostExecute downloads at once if the item
 * is among owned purchases, otherwise launches the buy flow with request code 1001.
 * onActivityResult then checks the bought product before building the download URL from productId
 * and purchaseToken. Both download paths use the shared ThemeDownloader with a listener that
 * reports success or failure.
 */
package net.tellezo.beentogether.theme;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.DisplayUtils;

import org.json.JSONObject;

public class ThemeShopDetailActivity extends AppCompatActivity {

    ThemeShopInfo item;
    ProgressDialog progressDialog;

    ThemeDownloader downloader;
    private FirebaseAnalytics analytics;

    IInAppBillingService billingService;
    /**
     * Connecting dismisses the dialog shown in onCreate.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            progressDialog.dismiss();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    private Intent createBillingServiceIntent()
    {
        PackageManager packageManager = getPackageManager();
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = packageManager.queryIntentServices(serviceIntent, 0);

        if (intentServices == null || intentServices.size() != 1) {
            return null;
        } else {
            ResolveInfo service = intentServices.get(0);
            ComponentName component = new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name);
            Intent result = new Intent();
            result.setComponent(component);
            return result;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code passed to startIntentSenderForResult in PurchaseItemTask.
        if (requestCode == 1001) {
            progressDialog.dismiss();
            if (resultCode == RESULT_OK) {
                // A missing extra yields -1, which falls to the default branch and shows the
                // failure message with the code.
                int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                // 0 is success and 1 is a user cancel; any other code is shown appended to the
                // failure message.
                switch (responseCode) {
                    case 0:
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String itemId = jo.optString("productId");

                            // Downloads only when the bought product matches this screen's item; a
                            // mismatch reports failure.
                            if(item.id.equalsIgnoreCase(itemId))
                            {
                                String downloadUrl = String.format("http://203.0.113.10:3000/theme/get?productId=%s&token=%s", itemId, jo.optString("purchaseToken"));
                                downloader.readyDownload(this);
                                downloader.setHandler(new ThemeDownloader.ResultListener() {
                                    @Override
                                    public void onResult(boolean downloaded) {

                                        if(downloaded)
                                            CacheFiles.Companion.alertDialog(ThemeShopDetailActivity.this, "Download success!");
                                        else
                                            CacheFiles.Companion.alertDialog(ThemeShopDetailActivity.this, "Unzip failed");

                                    }
                                });
                                downloader.mDownloadTask.execute(downloadUrl);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.purchase_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_LONG).show();
                        break;

                    default:
                        Toast.makeText(this, getString(R.string.purchase_fail)+":" + responseCode, Toast.LENGTH_LONG).show();


                }
            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_LONG).show();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_theme_detail);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        intent.setExtrasClassLoader(ThemeShopInfo.class.getClassLoader());
        // The item supplies the title, asset names, price label and product id used by every step
        // below.
        item = (ThemeShopInfo) intent.getParcelableExtra("themeInfo");
        downloader = new ThemeDownloader(this);

        setTitle(item.str);

        // Loads "<id>_pre.jpg"; if it is missing the screen shows no preview.
        try (InputStream previewStream = getAssets().open(item.id + "_pre.jpg")) {
            Drawable preview = Drawable.createFromStream(previewStream, null);
            ImageView preview_view = new ImageView(this);

            int w = preview.getIntrinsicWidth();
            int h = preview.getIntrinsicHeight();

            preview_view.setImageDrawable(preview);
            ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview);

            // Scales the height to the screen width while keeping the aspect ratio; e.g. a
            // 1080x1920 image on a 720-wide screen gets 1920*(720/1080) = 1280.
            int scrolledMinHeight = (int)(h*((double)DisplayUtils.mWidth/w));
            preview_view.setMinimumHeight(scrolledMinHeight);
            scrollView.addView(preview_view, DisplayUtils.mWidth, scrolledMinHeight);

        } catch (IOException e) {
            e.printStackTrace();
        }

        final Button purchase = (Button) findViewById(R.id.purchase_btn);
        purchase.setText("Purchase (" + item.price + ")");
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "themepurchase");
                params.putString(FirebaseAnalytics.Param.ITEM_ID, item.id);
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                progressDialog.show();

                // The dialog shown above is dismissed in onPostExecute, onCancelled or
                // onActivityResult.
                new PurchaseItemTask().execute();

            }
        });

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Remains until onServiceConnected dismisses it.
        progressDialog.show();

        Intent serviceIntent = createBillingServiceIntent();
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            serviceConnection = null;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PurchaseItemTask extends AsyncTask<Void,Void,Bundle> {
        @Override
        protected Bundle doInBackground(Void... voids) {
            try {
                Calendar cl = Calendar.getInstance();
                // The payload is a random fraction times the current time in milliseconds, turned
                // into a string.
                String developerPayload = "" + Math.random() * cl.getTimeInMillis();
                Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), item.id, "inapp", developerPayload);
                int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
                // Already owned: look the item up among the existing purchases
                if(responseCode == 7)
                    return billingService.getPurchases(3, getPackageName(), "inapp", null);
                else
                    return buyIntentBundle;
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Any exception returns null, which onPostExecute reports as a purchase failure.
            return null;
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bundle bundle) {

            // messageId starts as the failure message and only becomes 0 when the bundle is
            // non-null and holds a BUY_INTENT; e.g. a non-null bundle without BUY_INTENT keeps
            // purchase_fail and shows the alert.
            int messageId = R.string.purchase_fail;
            int resultMessageId = bundle == null ? R.string.purchase_fail : 0;

            // Only the getPurchases result carries this key, so this branch handles the
            // already-owned case.
            if(bundle != null && bundle.containsKey("INAPP_PURCHASE_ITEM_LIST"))
            {
                ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if(ownedSkus == null || purchaseDataList == null)
                    return;

                // The two lists are parallel, so i keeps purchaseDataList.get(i) aligned with the
                // SKU being checked.
                int i=0;
                for(String skuId : ownedSkus)
                {
                    if(skuId.equals(item.id))
                    {
                        progressDialog.dismiss();
                        Toast.makeText(ThemeShopDetailActivity.this, "Already purchased. Start download..", Toast.LENGTH_LONG).show();
                        String jsonStr = purchaseDataList.get(i);

                        try {
                            JSONObject jo = new JSONObject(jsonStr);
                            String downloadUrl = String.format("http://203.0.113.10:3000/theme/get?productId=%s&token=%s", jo.optString("productId"), jo.optString("purchaseToken"));
                            downloader.readyDownload(ThemeShopDetailActivity.this);
                            downloader.setHandler(new ThemeDownloader.ResultListener() {
                                @Override
                                public void onResult(boolean downloaded) {

                                    if(downloaded)
                                        CacheFiles.Companion.alertDialog(ThemeShopDetailActivity.this, "Download success!");
                                    else
                                        CacheFiles.Companion.alertDialog(ThemeShopDetailActivity.this, "Unzip failed");

                                }
                            });
                            downloader.mDownloadTask.execute(downloadUrl);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        // Stops at the first matching SKU.
                        return;
                    }

                    i++;
                }
            }

            PendingIntent startPage = null;
            if (bundle != null) {
                startPage = (PendingIntent) bundle.getParcelable("BUY_INTENT");
            }

            if (startPage != null) {
                messageId = resultMessageId;
            }

            if (messageId != 0) {
                progressDialog.dismiss();
                CacheFiles.Companion.alertDialog(ThemeShopDetailActivity.this, getString(messageId));
            } else {
                // The dialog stays up during the buy flow and is dismissed in onActivityResult.
                progressDialog.show();
                try {
                    // Request code 1001 routes the result to onActivityResult; the three zeros are
                    // the flags mask, flag values and extra flags.
                    startIntentSenderForResult(startPage.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }


        }
    }



}
