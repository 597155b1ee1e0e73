/*
 * Shows the purchasable themes with their store prices, plus a final row that re-downloads themes
 * the user already owns. onCreate builds the list and adapter, then binds the in-app billing
 * service on a background thread. onServiceConnected stores the binder and calls requestItemList,
 * whose RequestItemTask queries SKU details for the catalog ids and fills purchaseAdapter, always
 * appending the restore row last. Tapping a product row opens ThemeShopDetailActivity with that
 * ThemeShopInfo. Tapping the last row runs restorePurchases, which chains ThemeDownloader
 * downloads through a listener that advances itemIndex over purchasedItems.
 */
package net.tellezo.beentogether.theme;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.ads.AdManager;
import net.tellezo.beentogether.ads.IAdHolder;
import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeShopActivity extends AppCompatActivity {

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; restorePurchases
     * refuses to run while it is null.
     */
    IInAppBillingService billingService;
    /**
     * Shown in onCreate while binding and again by requestItemList; dismissed by the service
     * callbacks and by RequestItemTask when it finishes or is cancelled.
     */
    ProgressDialog progressDialog;
    ListView listView;

    /**
     * Position in purchasedItems of the purchase being downloaded during a restore; reset to 0 at
     * the start of each restore and advanced by the listener after each successful download.
     */
    int itemIndex=0;
    /**
     * Purchase JSON strings from getPurchases, each read for its productId and purchaseToken.
     */
    ArrayList<String> purchasedItems;

    private AdManager adManager;
    private FirebaseAnalytics analytics;

    /**
     * Called from onServiceConnected; the dialog stays up until RequestItemTask's onPostExecute or
     * onCancelled dismisses it.
     */
    protected void requestItemList()
    {
        progressDialog.show();
        new RequestItemTask().execute((Void)null);
    }

    protected void restorePurchases()
    {
        if(billingService == null)
        {
            CacheFiles.Companion.alertDialog(this, "Market connect failed");
            return;
        }

        try {
            // Asks for owned in-app items with billing API version 3; the null last argument
            // starts from the beginning of the list, and only this one response is read.
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            // Code 0 means success; any other code leaves the method without a message.
            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                purchasedItems = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (purchasedItems == null) {
                    CacheFiles.Companion.alertDialog(this, "Market connect failed");
                    return;
                }

                // The first download is started below; each later one is started from the listener
                // after the previous one succeeds.
                itemIndex=0;
                // With an empty list, get(0) throws IndexOutOfBoundsException, which the outer
                // catch turns into an alert.
                String jsonItem = purchasedItems.get(0);

                final ThemeDownloader downloader = new ThemeDownloader(this);
                // Each execute of mDownloadTask, here and in the listener, is preceded by a
                // readyDownload call on the same downloader.
                downloader.readyDownload(this);

                // Downloads the purchased themes one after another
                ThemeDownloader.ResultListener listener = new ThemeDownloader.ResultListener() {
                    @Override
                    public void onResult(boolean downloaded) {
                        // A failed download ends the chain with "Restore failed"; the remaining
                        // purchases are not tried.
                        if(downloaded) {
                            itemIndex++;
                            // Example: with 3 purchases, successes move itemIndex to 1 and 2, each
                            // starting the next download; after the third it is 3, not below size
                            // 3, so the success dialog shows.
                            if(purchasedItems.size() > itemIndex) {
                                try {
                                    String jsonStr = purchasedItems.get(itemIndex);
                                    JSONObject itemJson = new JSONObject(jsonStr);
                                    // The server URL carries the product id and purchase token as
                                    // query parameters, in the same format used for the first item
                                    // below.
                                    String downloadUrl = String.format("http://203.0.113.10:3000/theme/get?productId=%s&token=%s", itemJson.optString("productId"), itemJson.optString("purchaseToken"));

                                    downloader.readyDownload(ThemeShopActivity.this);
                                    downloader.mDownloadTask.execute(downloadUrl);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                    CacheFiles.Companion.alertDialog(ThemeShopActivity.this, "Restore failed");
                                }
                            }
                            else
                            {
                                new AlertDialog.Builder(ThemeShopActivity.this).setMessage("Download success!")
                                        .setPositiveButton(R.string.ok, null)
                                        .create().show();
                                // Redraws the list once every purchase has downloaded.
                                purchaseAdapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            new AlertDialog.Builder(ThemeShopActivity.this).setMessage("Restore failed")
                                    .setPositiveButton(R.string.ok, null)
                                    .create().show();
                        }
                    }
                };


                JSONObject itemJson = new JSONObject(jsonItem);
                // The listener is set before the first execute so the first result already drives
                // the chain.
                downloader.setHandler(listener);
                String downloadUrl = String.format("http://203.0.113.10:3000/theme/get?productId=%s&token=%s", itemJson.optString("productId"), itemJson.optString("purchaseToken"));
                downloader.mDownloadTask.execute(downloadUrl);

                // Returns right after starting the first download; the rest of the restore
                // proceeds through the listener callbacks.
                return;
            }
        }
        catch (Exception e){
            // Catches JSON parse errors, RemoteException and the empty-purchase-list case.
            CacheFiles.Companion.alertDialog(this, "Resotre failed");
            e.printStackTrace();
        }
    }

    /**
     * Queries SKU details on a background thread and fills the adapter in onPostExecute on the
     * main thread.
     */
    private class RequestItemTask extends AsyncTask<Void,Void,Bundle>
    {
        @Override
        protected Bundle doInBackground(Void... voids) {
            // Item ids are sent in catalog order.
            ArrayList<String> itemIds = new ArrayList<>();
            for(ThemeShopInfo info : items)
                itemIds.add(info.id);
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", itemIds);

            try {
                Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", query);
                return skuDetails;
            } catch (RemoteException e) {
                // After a RemoteException the task returns null, which onPostExecute also reports.
                CacheFiles.Companion.alertDialog(ThemeShopActivity.this, "Getting item list failed! Check your connection");
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Bundle skuDetails) {
            // The dismiss is guarded so a failure here cannot stop the list from being filled.
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }


            if(skuDetails == null) {
                CacheFiles.Companion.alertDialog(ThemeShopActivity.this, "Getting item list failed!");
                return;
            }

            // Only code 0 fills the list; for any other code the list stays empty and no restore
            // row is added.
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");

                if(detailsList == null) {
                    CacheFiles.Companion.alertDialog(ThemeShopActivity.this, "Getting item list failed!");
                    return;
                }

                // Looping over the catalog first keeps catalog order in the adapter whatever order
                // the details arrive in, and catalog items with no matching detail are left out;
                // e.g. catalog A, B, C with details for C and A gives rows A, C.
                for(ThemeShopInfo info : items)
                {
                    for(String detail : detailsList)
                    {
                        try {
                            JSONObject jo = new JSONObject(detail);
                            String itemId = jo.getString("productId");
                            String price = jo.getString("price");

                            if(info.id.equalsIgnoreCase(itemId))
                            {
                                // The greedy pattern removes everything from the first "(" to the
                                // last ")", so "Pink (Extra)" becomes "Pink " with its trailing
                                // space kept.
                                info.str = jo.getString("title").replaceAll("\\(.*\\)", "");
                                info.price = price;
                                purchaseAdapter.add(info);
                            }
                        }
                        catch (JSONException e){
                            // A malformed detail entry alerts and skips only that entry.
                            CacheFiles.Companion.alertDialog(ThemeShopActivity.this, "Getting item list failed!");
                            e.printStackTrace();
                        }
                    }
                }

                // The restore row has an empty id and is added after all products, so getView and
                // the click handler recognise it as the last position.
                ThemeShopInfo restoreItem= new ThemeShopInfo("");
                restoreItem.str = getString(R.string.purchase_restore);

                purchaseAdapter.add(restoreItem);
                purchaseAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * The catalog ids are used both for the SKU query and for the "<id>.jpg" thumbnail asset
     * names.
     */
    ThemeShopInfo[] items = ThemeCatalog.purchaseData;



    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Closes the startup dialog; requestItemList shows it again for the item query.
            progressDialog.dismiss();
            billingService = IInAppBillingService.Stub.asInterface(service);
            requestItemList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            progressDialog.dismiss();
        }
    };

    /**
     * Builds an explicit intent for the billing service; returns null unless exactly one service
     * resolves, so zero or several matches mean no bind happens.
     */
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

    private class PurchaseAdapter extends ArrayAdapter<ThemeShopInfo>
    {
        PurchaseAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ThemeShopInfo item = getItem(position);
            // The base class inflates theme_shop_cell and fills theme_name with the item's
            // toString().
            View theView = super.getView(position, convertView, parent);
            if(item == null)
                return theView;

            TextView price = (TextView) theView.findViewById(R.id.theme_price);
            ImageView bg = (ImageView) theView.findViewById(R.id.theme_image);

            // The last row is the restore row: no thumbnail and no price, and both are cleared
            // explicitly because convertView may be a recycled product row.
            if(position == listView.getCount()-1)
            {
                bg.setImageBitmap(null);
                TextView name = (TextView) theView.findViewById(R.id.theme_name);
                name.setText(item.str);
                price.setText("");
                return theView;
            }

            price.setText(item.price);

            // Loads "<id>.jpg" from assets; a missing file leaves the image empty, and the stream
            // is closed by try-with-resources.
            try (InputStream thumbStream = getAssets().open(item.id + ".jpg")) {
                Drawable thumb = Drawable.createFromStream(thumbStream, null);
                bg.setImageDrawable(thumb);

            } catch (IOException e) {
                e.printStackTrace();
                bg.setImageDrawable(null);
            }

            return theView;
        }
    }

    /**
     * Created in onCreate, filled by RequestItemTask and refreshed after a restore completes.
     */
    PurchaseAdapter purchaseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        analytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_theme_shop);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));

        purchaseAdapter = new PurchaseAdapter(this, R.layout.theme_shop_cell, R.id.theme_name);
        listView = (ListView) findViewById(R.id.listview);

        listView.setAdapter(purchaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The last position is always the restore row.
                if(i == listView.getCount()-1)
                {
                    restorePurchases();
                    return;
                }

                // Only positions below the catalog size open the detail screen, which reads the
                // item back from the "themeInfo" extra.
                if(i < items.length) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "themeshop");
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, ""+i);
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    ThemeShopInfo item = purchaseAdapter.getItem(i);
                    Intent theme = new Intent(ThemeShopActivity.this, ThemeShopDetailActivity.class);
                    // Lets the receiving side unmarshal the ThemeShopInfo parcel with its own
                    // class loader.
                    theme.setExtrasClassLoader(ThemeShopInfo.class.getClassLoader());
                    theme.putExtra("themeInfo", item);
                    startActivity(theme);
                }

            }
        });


        // Stays visible until the billing service connects.
        progressDialog.show();

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The Korean-locale flag is passed into AdManager.init.
        boolean isKorean = Locale.getDefault().getLanguage().equalsIgnoreCase("ko");
        adManager = new AdManager();
        adManager.init(this, isKorean, new IAdHolder() {
            @Override
            public void onNeedAdAttach(View adView) {

                // Places the ad full width at the bottom of back_layout.
                RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.back_layout);

                RelativeLayout.LayoutParams ld = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ld.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ld.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(ld);

                backLayout.addView(adView);
            }

            @Override
            public void onNeedAdDetach(View adView) {
                RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.back_layout);
                backLayout.removeView(adView);
            }
        });

        // The service lookup and bind run off the main thread; ServiceConnection callbacks are
        // still delivered on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent billChecker = createBillingServiceIntent();
                if (billChecker != null)
                    bindService(billChecker, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }).start();

        // Screen views are logged only when this remote config value is 2 or more.
        long log_depth = FirebaseRemoteConfig.getInstance().getLong("bt_screen_view_log_depth");
        if(log_depth >= 2)
            AnalyticsHelper.logScreenViewEvent(analytics, ThemeShopActivity.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        if(adManager != null)
            adManager.onDestroy();

        super.onDestroy();
        // unbindService throws if the connection was never bound, hence the catch; nulling the
        // field prevents a second unbind.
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

    @Override
    protected void onPause() {
        // Ad lifecycle calls are forwarded only when an AdManager exists.
        if(adManager != null)
            adManager.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adManager != null)
            adManager.onResume();

    }
}
