/*
 * Lists the purchasable themes of a Samsung in-app-purchase item group and opens a detail screen
 * for the tapped theme. In the ad build it also switches the item group and pins a banner ad under
 * the list. onCreate builds the adapter and calls requestItemList, whose reply arrives in
 * onGetItem, which turns each ItemVo into a ThemeShopInfo for the adapter. restorePurchases asks
 * for the inbox of past purchases. onGetItemInbox then downloads the purchased themes one at a
 * time, starting each next download only from the previous one's success callback, with
 * purchaseDataList and downloadIndex as the shared cursor.
 */
package net.tellezo.beentogether.theme.sec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.tellezo.beentogether.Flurry;
import net.tellezo.beentogether.MainApplication;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.theme.ThemeDownloader;
import net.tellezo.beentogether.theme.ThemeShopInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeShopActivity extends ActionBarActivity
    implements OnGetItemListener, OnGetInboxListener {
	/**
	 * Mutable and public because onCreate overwrites it in the ad build and
	 * ThemeShopDetailActivity reads it when starting a payment; being static, the swapped value
	 * stays for the rest of the process.
	 */
	public static String ITEMGROUP = "100000102225";

	/**
	 * The same mode value is passed to SamsungIapHelper.getInstance by both shop screens.
	 */
	public static final int MODE = 0;

	/**
	 * Upper end of the 1-based range used for both the item list and the inbox request, so entries
	 * 1 through 18 are asked for.
	 */
	private static final int LAST_NUM = 18;
	
	private SamsungIapHelper mIapHelper = null;

	ListView listView;

	// Data Loading.
	ProgressDialog progressDialog;
	/**
	 * Inbox entries being restored; downloadIndex points at the one currently downloading and is
	 * reset to 0 for each new inbox result.
	 */
	ArrayList<InboxVo> purchaseDataList;
	PurchaseAdapter mAdapter;
	int downloadIndex = 0;

	/**
	 * Passed unchanged as the item type argument of getItemList.
	 */
	private String mItemType = "01";

	AdView adView = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        progressDialog = new ProgressDialog(this);

		// Must run before requestItemList so the list, and later payments, use the ad build's
		// group.
		if ( MainApplication.ADVER )
			ITEMGROUP = "100000102182";	// 광고 버전 으로 Item Group 변경
        setContentView(R.layout.activity_theme_shop);
        
		// ArrayAdapter fills theme_name with each item's toString(); getView below adds the price
		// and image.
		mAdapter = new PurchaseAdapter(this, R.layout.theme_cell, R.id.theme_name);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Flurry.logEvent("ThemeShop.sel", "position", "" + position);
				// The ThemeShopInfo travels as the Parcelable extra "themeInfo", which the detail
				// screen reads back with getParcelableExtra.
				ThemeShopInfo info = (ThemeShopInfo)mAdapter.getItem(position);

				Intent intent = new Intent(ThemeShopActivity.this, ThemeShopDetailActivity.class);
				intent.putExtra("themeInfo", info);
				startActivity(intent);

			}
		});

		mIapHelper = SamsungIapHelper.getInstance(ThemeShopActivity.this, MODE);
		
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
		
		if ( MainApplication.ADVER )
		{
			// The 50dp bottom padding keeps the last rows from sitting under the banner, which is
			// aligned to the parent's bottom.
			listView.setPadding( 0, 0, 0, DisplayUtils.dp2px(50) );
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			
			RelativeLayout lMainView = (RelativeLayout) findViewById(R.id.back_layout);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    adView.setLayoutParams(params);

			lMainView.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		requestItemList();
    }

	@Override
	protected void onPause() {
		// adView stays null outside the ad build, hence the null checks in every lifecycle method.
		if ( adView != null )
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ( adView != null )
			adView.resume();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean lRetVal;
    	
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                lRetVal = true;
                break;
            default:
            	lRetVal = super.onOptionsItemSelected(item);
                break;
        }

        return lRetVal;
    }
    
	@Override
	public void onDestroy() {
		if ( adView != null )
		{
			adView.destroy();
			// Cleared after destroy so a later pause or resume call skips the destroyed view.
			adView = null;
		}
        super.onDestroy();
        
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop so each visible period is one analytics session.
		Flurry.onStartSession(this);
		Flurry.logEvent("ThemeShop.start");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Flurry.onEndSession(this);
	}

	protected void requestItemList()
	{
		// Asynchronous; results arrive in onGetItem because this activity is passed as the
		// listener.
		mIapHelper.getItemList(ITEMGROUP, 1, LAST_NUM, mItemType, 0, this);
	}
	
	@Override
	public void onGetItem(ErrorVo _errorVO, ArrayList<ItemVo> _itemList) {

		// Each item's JSON string is parsed for mReserved1, which is handed to the ThemeShopInfo
		// constructor; a JSONException skips only that item and the rest are still added.
		for ( ItemVo secitem : _itemList )
		{
			String itemId = secitem.getItemId();
			String itemName = secitem.getItemName();
			String itemPrice = secitem.getItemPriceString();
			try {
				JSONObject json = new JSONObject(secitem.getJsonString());
				ThemeShopInfo item = new ThemeShopInfo( json.optString("mReserved1" ) );
				item.str = itemName;
				item.price = itemPrice;
				// data1 keeps the store item id, which the detail screen later passes to
				// startPayment.
				item.data1 = itemId;
				mAdapter.add( item );
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		// One notify after the loop redraws the list once for the whole batch.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetItemInbox(ErrorVo _errorVo, ArrayList<InboxVo> _inboxList) {
		// Closes the dialog opened by restorePurchases before any download starts.
		if ( progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();

		// 다운로드를 시작한다.-> 리스너로 결과를 받아서 재귀적으로 돌리자
		if ( _inboxList != null && !_inboxList.isEmpty() )
		{
			purchaseDataList = _inboxList;
			downloadIndex = 0;

	        // Only the first download starts from this method; the listener starts the rest. With
	        // 3 entries, index 0 starts here, each success advances to 1 and then 2, and after the
	        // third success the index is 3, equal to the size, so the success dialog appears.
	        InboxVo purchaseData = purchaseDataList.get(downloadIndex);
	        final ThemeDownloader themeDownloader = new ThemeDownloader(this);
			themeDownloader.readyDownload(ThemeShopActivity.this);
	        final ThemeDownloader.ResultListener resultListener = new ThemeDownloader.ResultListener() {

				@Override
				public void onResult(boolean result) {
					// 다운로드가 완료되면, 다시 재귀도즌를 돌리지?

			        if ( result )
			        {
			        	// On a false result the index is not advanced and no further download is
			        	// started, so the chain stops there.
			        	downloadIndex++;

			        	if ( purchaseDataList.size() <= downloadIndex )
			            {
					        if ( result )
					        {
					            new AlertDialog.Builder(ThemeShopActivity.this)
					                .setMessage("Download success!")
					                .setPositiveButton(R.string.ok, null)
					                .create()
					                .show();
					        }
					        else
					        {
					            new AlertDialog.Builder(ThemeShopActivity.this)
					                .setMessage("Unzip failed")
					                .setPositiveButton(R.string.ok, null)
					                .create()
					                .show();
					        }

					        // Runs only when the last entry has been handled, refreshing the rows
					        // once the whole chain is done.
					        mAdapter.notifyDataSetChanged();
			            }
			        	else
			        	{
			        		try {
			        			InboxVo purchaseData = purchaseDataList.get(downloadIndex);
						        JSONObject jsonPurchasedItem = null;

				        		jsonPurchasedItem = new JSONObject(purchaseData.getJsonString());
						        // The product id comes from mReserved1 of the purchase JSON; any
						        // exception here is logged to Flurry and ends the chain.
						        String downLoadUrl = String.format("http://203.0.113.10:3000/sktheme/secres?productId=%s",
						        		jsonPurchasedItem.optString("mReserved1"));
							
								// Each chained download is preceded by its own readyDownload call
								// on the same downloader, as the first one is.
								themeDownloader.readyDownload(ThemeShopActivity.this);
						        themeDownloader.mDownloadTask.execute(downLoadUrl);

			        		} catch ( Exception e ) {
			        			e.printStackTrace();
			        			Flurry.onError("ThemeList.restorePurchase", "fail", e);
			        		}
			        		
			        	}
			        }
				}
	        };
	        
	        JSONObject jsonPurchasedItem = null;
	        try {
	    		jsonPurchasedItem = new JSONObject(purchaseData.getJsonString());
		        // The listener is set once; it keeps serving the chained downloads because the
		        // same themeDownloader instance is reused.
		        themeDownloader.setHandler(resultListener);
		        String downLoadUrl = String.format("http://203.0.113.10:3000/sktheme/secres?productId=%s", 
							jsonPurchasedItem.optString("mReserved1"));
		        themeDownloader.mDownloadTask.execute(downLoadUrl);
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }

		}
		
	}
	
	protected void restorePurchases()
	{
		progressDialog.show();
		Flurry.logEvent("ThemeList.restorePurchase");

        // End date as yyyyMMdd (today)
        Calendar cal = new GregorianCalendar();
        // Calendar.MONTH is zero-based, so a month value of 2 is written as 03; Locale.US keeps
        // ASCII digits on any device locale.
        String endDate = String.format(Locale.US, "%04d%02d%02d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        // The reply comes to onGetItemInbox, which dismisses the progress dialog shown above.
        mIapHelper.getItemInboxList(ITEMGROUP, 1, LAST_NUM,
            "20131127", endDate, this);
	}

    class PurchaseAdapter extends ArrayAdapter<ThemeShopInfo>
    {
    	public PurchaseAdapter(Context context, int resource, int textViewResourceId)
    	{
    		super(context, resource, textViewResourceId);
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ThemeShopInfo  info = getItem(position);
    		View llView = super.getView(position, convertView, parent);
    		ImageView imgView = (ImageView)llView.findViewById(R.id.theme_image);
    		TextView priceView = (TextView) llView.findViewById(R.id.theme_author);

    		priceView.setText(info.price);

    		llView.findViewById(R.id.theme_check).setVisibility(View.GONE);
    		
			Drawable d;
			InputStream is = null;
			try {
				is = getAssets().open(info.id + ".jpg");
				d = Drawable.createFromStream(is, null);
				imgView.setImageDrawable(d);
			} catch (IOException e) {
				e.printStackTrace();
				imgView.setImageDrawable(null);
			} finally {
				// Closing in finally releases the asset stream whether decoding succeeded or not.
				if ( is != null )
				{
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
    		return llView;
    	}
    }
}
