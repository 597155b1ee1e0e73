/*
 * Lists the themes on sale through the in-app purchase plugin and opens a detail screen for the
 * one tapped. onCreate builds the list and its adapter, stores the plugin in the static mPlugin,
 * adds a bottom banner in the ad build, and then calls requestItemList. That request asks the
 * plugin for product info. Its callback parses the reply on the UI thread into ThemeShopInfo items
 * and adds them to the adapter, which draws each row with its price and an asset thumbnail.
 * ThemeShopDetailActivity reads the static APPID and mPlugin, so it relies on this screen's
 * onCreate having run first.
 */
package net.tellezo.beentogether.theme.tstore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.IOException;
import java.io.InputStream;

import net.tellezo.beentogether.Flurry;
import net.tellezo.beentogether.MainApplication;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.theme.ThemeShopInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeShopActivity extends ActionBarActivity {

	/**
	 * Static so the detail screen sends the same app id; onCreate swaps in the ad build's id when
	 * MainApplication.ADVER is set, before any request uses it.
	 */
	public static String APPID = "YOUR_TSTORE_APP_ID";
	/**
	 * Shared with ThemeShopDetailActivity for its history and payment requests; set in onCreate
	 * and exited in onDestroy.
	 */
	public static IapPlugin mPlugin;
	JSONArray purchaseDataList;

	PurchaseAdapter mAdapter;

	ListView listView;

	AdView adView = null;
	ProgressDialog progressDialog;
	int downloadIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MainApplication.ADVER) {
			APPID = "YOUR_TSTORE_AD_APP_ID";
		}
		
		// Created before requestItemList, which shows it at once and leaves the dismissing to the
		// callbacks or its catch block.
		progressDialog = new ProgressDialog(this);

		this.setContentView(R.layout.activity_theme_shop);

		// Rows use the theme_cell layout, and ArrayAdapter writes each item's toString into
		// theme_name; getView below fills in the rest of the row.
		mAdapter = new PurchaseAdapter(this, R.layout.theme_cell,
				R.id.theme_name);

		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Flurry.logEvent("ThemeShop.sel", "position", "" + position);
				
				// The whole item goes into the extra, and the detail screen reads it back under
				// the same "themeInfo" key with getParcelableExtra.
				ThemeShopInfo info = mAdapter.getItem(position);
				Intent intent = new Intent(ThemeShopActivity.this,
						ThemeShopDetailActivity.class);

				intent.putExtra("themeInfo", info);
				
				startActivity(intent);

			}
		});

		// Must be set before requestItemList below, which sends its command through this plugin.
		mPlugin = IapPlugin.getPlugin(this, "release");
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (MainApplication.ADVER) {
			// Bottom padding of 50 dp stops the last rows from sitting under the banner, which is
			// aligned to the layout's bottom.
			listView.setPadding(0, 0, 0, DisplayUtils.dp2px(50.0F));

			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.back_layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(params);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		
		// Called last so the adapter, dialog and plugin all exist when the reply arrives.
		requestItemList();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onDestroy() {
		// The banner exists only in the ad build, so it is null-checked here and in onPause and
		// onResume.
		if( adView != null ) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();

		if (mPlugin != null)
			mPlugin.exit();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Flurry.onStartSession(this);
		Flurry.logEvent("ThemeShop.start");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Flurry.onEndSession(this);
	}
	
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Sends request_product_info with an empty product_id array and shows the progress dialog
	 * until a callback answers. The call returns a Bundle at once, and a missing or empty req.id
	 * in it is logged and shown as a failed send. Any exception while building or sending the
	 * request dismisses the dialog and is logged.
	 */
	protected void requestItemList() {
		progressDialog.show();
		JSONObject jsonreq = new JSONObject();
		try {
			jsonreq.put("method", "request_product_info");

			JSONObject param = new JSONObject();
			param.put("appid", APPID);
			param.put("product_id", new JSONArray());
			jsonreq.put("param", param);

			
			// onResponse does all its work inside runOnUiThread, because it dismisses the dialog,
			// shows alerts and changes the adapter.
			Bundle result = mPlugin.sendCommandRequest(jsonreq.toString(),
					new IapPlugin.RequestCallback() {
						@Override
						public void onResponse(final IapResponse result) {
							
								
							runOnUiThread(
									new Runnable() {
										public void run() {
											if (progressDialog != null)
												progressDialog.dismiss();
											
											if (result == null) { // explicitly
												// confirm if
												// skt returned
												// null or not
												new AlertDialog.Builder(ThemeShopActivity.this)
														.setMessage(
																"Request Item List failed!")
														.setPositiveButton(
																R.string.ok,
																null)
														.create().show();
												
											} 
											else {
												try {
													JSONObject rlt = new JSONObject(result.getContentToString());
													
											    	JSONObject resultObject = rlt.optJSONObject("result");
										    		// Only code "0000" counts as success; any other code
										    		// shows the reply's message and is logged with that
										    		// code.
										    		if( resultObject.getString("code").equals("0000")) {
														JSONArray itemList = resultObject
																.optJSONArray("product");

														for (int i = 0; i < itemList
																.length(); i++) {
															JSONObject itemJSON = itemList
																	.optJSONObject(i);
														
															// The id used for thumbnails comes from
															// SktInApp.getThemeId applied to the store product
															// id, and the store id itself is kept in data1 for
															// later purchase and history requests.
															ThemeShopInfo item = new ThemeShopInfo(
																	SktInApp.getThemeId(ThemeShopActivity.this, itemJSON.getString("id")));
															
															item.str = itemJSON
																	.getString("name");
															
															// The currency suffix is appended to the price
															// string, so a price of "1000" is shown as "1000원".
															item.price = itemJSON
																	.getString("price") + "원";
															
															item.data1 = itemJSON
																	.getString("id");
															
															mAdapter.add(item);
														} 

										    	}
										    	else {
													new AlertDialog.Builder(ThemeShopActivity.this)
													.setMessage(resultObject.optString("message"))
													.setPositiveButton(
															R.string.ok,
															null)
													.create().show();
													
													Flurry.onError("ThemeShop.requestItem", resultObject.optString("code"), "ApiError");
										    	}

												} catch (Exception e) {
													Flurry.onError("ThemeShop.requestItem", "error", e);
												}
												
												// Runs after a parse error too, so any items added
												// before the failure still appear.
												mAdapter.notifyDataSetChanged();
											}
										}
									});
									
						}

						@Override
						public void onError(final String reqId, String description,
								String errmsg) {
							progressDialog.dismiss();
												
								runOnUiThread(
									new Runnable() {
										public void run() {
											new AlertDialog.Builder(ThemeShopActivity.this)
													.setMessage("Request Item List failed!")
													.setPositiveButton(R.string.ok, null)
													.create().show();
										}
									});
						}
					});

			String str = result.getString("req.id");
			if (str == null || str.length() == 0) {
				Flurry.onError("ThemeShop.requestItem", "requestfail", "NullBundle");
				
				new AlertDialog.Builder(this).setMessage(
						"Request Item List failed!").setPositiveButton(
						R.string.ok, null).create().show();
			}
		} catch (Exception e) {
			progressDialog.dismiss();
			Flurry.onError("ThemeShopSkt.requestItem", "request", e);
		}
	}

	/**
	 * On top of the base row, adds a price line and a thumbnail loaded from assets as <id>.jpg on
	 * each call.
	 */
	class PurchaseAdapter extends ArrayAdapter<ThemeShopInfo> {

		public PurchaseAdapter(Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeShopInfo info = getItem(position);

			// super.getView inflates or reuses the row and sets theme_name from the item's
			// toString.
			View view = super.getView(position, convertView, parent);

			ImageView imgView = (ImageView) view
					.findViewById(R.id.theme_image);

			TextView priceView = (TextView) view
					.findViewById(R.id.theme_author);
			// The price goes into the theme_author view, and theme_check is always hidden in this
			// list.
			priceView.setText(info.price);

			view.findViewById(R.id.theme_check).setVisibility(View.GONE);

			// A missing asset clears the image, so a reused row never keeps the previous theme's
			// thumbnail.
			try (InputStream ims = getAssets().open(info.id + ".jpg")) {
				Drawable d = Drawable.createFromStream(ims, null);
				imgView.setImageDrawable(d);

			} catch (IOException e) {
				// no thumbnail for this theme
				imgView.setImageDrawable(null);
			}

			return view;
		}
	}
}
