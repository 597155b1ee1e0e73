/*
 * Shows one theme's preview and a button that either buys the theme or, once bought, downloads it.
 * onCreate reads the ThemeShopInfo passed by ThemeShopActivity, adds the asset preview scaled to
 * screen width, and sends request_purchase_history through ThemeShopActivity's static mPlugin. A
 * PH00 status on the first product sets alreadyPurchased and relabels the button. A click then
 * either starts ThemeDownloader on the product's resource URL or sends a payment request whose
 * txid and receipt go into the download URL. Each download sets a ResultListener that reports
 * success or an unzip failure in an alert.
 */
package net.tellezo.beentogether.theme.tstore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import net.tellezo.beentogether.Flurry;
import net.tellezo.beentogether.MainApplication;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.theme.ThemeDownloader;
import net.tellezo.beentogether.theme.ThemeShopInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeShopDetailActivity extends ActionBarActivity {
	ThemeDownloader mThemeDownloader;

	/**
	 * Set by the history callback and read by the click handler. It stays false until a PH00
	 * status arrives, so a click before the reply goes to payment.
	 */
	boolean alreadyPurchased = false;
	/**
	 * itemInfo.id names the asset images and the product in the download URLs, while data1 holds
	 * the store product id sent to the plugin.
	 */
	ThemeShopInfo itemInfo;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_theme_detail);

		progressDialog = new ProgressDialog(this);

		Intent intent = getIntent();

		// The key matches the extra put by ThemeShopActivity, and itemInfo is read directly below
		// and in onStart, so this screen expects to be opened with it.
		itemInfo = intent.getParcelableExtra("themeInfo");
		mThemeDownloader = new ThemeDownloader(this);

		setTitle(itemInfo.str);

		try {
			InputStream ims = getAssets()
					.open(itemInfo.id + "_pre.jpg");

			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			ImageView imgView = new ImageView(this);

			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();

			imgView.setImageDrawable(d);

			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);

			// Scales the image to screen width and keeps its aspect ratio. For example, a 480x1600
			// preview on a 1080 px wide screen gives a scale of 2.25 and a height of 3600.
			double scale = (double) DisplayUtils.mWidth / width;

			// The minimum height is set as well, so the image takes its scaled height inside the
			// ScrollView.
			imgView.setMinimumHeight((int) (height * scale));
			scrollView.addView(imgView, DisplayUtils.mWidth,
					(int) (height * scale));

		} catch (IOException e) {
			// no preview image for this theme
		}

		final Button button = (Button) findViewById(R.id.purchase_btn);
		button.setText("Purchase (" + itemInfo.price + ")");

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Flurry.logEvent("ThemeDetailSkt.purchase", "item", itemInfo.id);
				
				// alreadyPurchased comes from the history request sent at the end of onCreate.
				if (alreadyPurchased) {

					final String fileName = String.format(
							"http://203.0.113.10:3000/sktheme/secres?productId=%s",
							itemInfo.id);

					// Both branches keep the same order: readyDownload, then setHandler, then
					// execute mDownloadTask with the URL.
					mThemeDownloader.readyDownload(ThemeShopDetailActivity.this);
					mThemeDownloader
							.setHandler(new ThemeDownloader.ResultListener() {
								@Override
								public void onResult(boolean result) {
									if (result) {
										new AlertDialog.Builder(
												ThemeShopDetailActivity.this)
												.setMessage("Download success!")
												.setPositiveButton(R.string.ok,
														null).create().show();
									} else {
										new AlertDialog.Builder(
												ThemeShopDetailActivity.this)
												.setMessage("Unzip failed")
												.setPositiveButton(R.string.ok,
														null).create().show();

									}
								}
							});

					mThemeDownloader.mDownloadTask.execute(fileName);

				} else {

					// Payment parameters are a query string rather than JSON like the commands:
					// appid, the store product id from data1, and api_version=1.
					Bundle result = ThemeShopActivity.mPlugin
							.sendPaymentRequest(String
									.format("appid=%s&product_id=%s&api_version=1",
											ThemeShopActivity.APPID,
											itemInfo.data1),
									new IapPlugin.RequestCallback() {

										@Override
										public void onResponse(
												IapResponse response) {
											try {
												JSONObject paymentResult = new JSONObject(
														response.getContentToString());

												JSONObject rlt = paymentResult
														.getJSONObject("result");

												// The URL carries the payment txid, the receipt
												// URL-encoded as UTF-8, and apptype "ad" or "full"
												// taken from MainApplication.ADVER.
												final String fileName = String
														.format("http://203.0.113.10:3000/sktheme/get?productId=%s&txid=%s&signdata=%s&apptype=%s",
																itemInfo.id,
																rlt.getString("txid"),
																URLEncoder
																		.encode(rlt.getString("receipt"),
																				"UTF-8"),
																MainApplication.ADVER ? "ad"
																		: "full");

												mThemeDownloader
														.readyDownload(ThemeShopDetailActivity.this);
												mThemeDownloader
														.setHandler(new ThemeDownloader.ResultListener() {
															@Override
															public void onResult(
																	boolean result) {
																if (result) {
																	new AlertDialog.Builder(
																			ThemeShopDetailActivity.this)
																			.setMessage(
																					"Download success!")
																			.setPositiveButton(
																					R.string.ok,
																					null)
																			.create()
																			.show();
																} else {
																	new AlertDialog.Builder(
																			ThemeShopDetailActivity.this)
																			.setMessage(
																					"Unzip failed")
																			.setPositiveButton(
																					R.string.ok,
																					null)
																			.create()
																			.show();

																}
															}
														});

												mThemeDownloader.mDownloadTask
														.execute(fileName);

											} catch (Exception e) {
												// Any parse error, such as a reply without result,
												// txid or receipt, is only printed and logged, and
												// no download starts.
												e.printStackTrace();
												Flurry.onError("ThemeDetailSkt.purchase", "json", e);
											}
										}

										@Override
										public void onError(String reqId,
												String errcode, String errmsg) {
											new AlertDialog.Builder(
													ThemeShopDetailActivity.this)
													.setMessage(errmsg)
													.setPositiveButton(
															R.string.ok, null)
													.create().show();
										}
									});

					// A null Bundle from sendPaymentRequest is treated as a failed send and shown
					// with a failure alert.
					if (result == null) {
						progressDialog.dismiss();

						new AlertDialog.Builder(ThemeShopDetailActivity.this)
								.setMessage("상품 구입에 실패했습니다.")
								.setPositiveButton(R.string.ok, null).create()
								.show();
					}
				}

			}
		});
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		progressDialog.show();

		// History is asked for this product alone, so the reply's product array is read only at
		// index 0.
		JSONObject jsonreq = new JSONObject();
		try {
			jsonreq.put("method", "request_purchase_history");

			JSONObject param = new JSONObject();
			param.put("appid", ThemeShopActivity.APPID);

			JSONArray array = new JSONArray();

			array.put(itemInfo.data1);

			param.put("product_id", array);

			jsonreq.put("param", param);

			Bundle result = ThemeShopActivity.mPlugin.sendCommandRequest(
					jsonreq.toString(), new IapPlugin.RequestCallback() {

						@Override
						public void onResponse(IapResponse response) {

							try {
								progressDialog.dismiss();

								JSONObject purchaseResult = new JSONObject(
										response.getContentToString());
								final JSONObject rlt = purchaseResult
										.getJSONObject("result");

								// Only result code "0000" is success. Within it, only status code
								// PH00 marks the product as bought, and any other status leaves
								// the button on Purchase.
								if (rlt.optString("code").equals("0000")) {
									JSONArray products = rlt.getJSONArray("product");

									JSONObject statObject = products
											.getJSONObject(0)
											.getJSONObject("status");

									if (statObject.optString("code").equals(
											"PH00")) {
										alreadyPurchased = true;

										// alreadyPurchased is set directly in the callback, while
										// the button text is changed on the UI thread.
										runOnUiThread(new Runnable() {
											public void run() {
												button.setText("Download ("
														+ itemInfo.price + ")");
											}
										});

									}

								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											new AlertDialog.Builder(
													ThemeShopDetailActivity.this)
													.setMessage(
															rlt.optString("message"))
													.setPositiveButton(
															R.string.ok, null)
													.create().show();
										}
									});
								}

							} catch (Exception e) {
								// Any parse failure, such as an empty product array or a missing
								// status, is logged and shown as the history-failure alert.
								Flurry.onError("ThemeDetailSkt.init", "requestpurchase", e);
								
								runOnUiThread(new Runnable() {
									public void run() {
										new AlertDialog.Builder(
												ThemeShopDetailActivity.this)
										.setMessage("상품 이력 조회에 실패했습니다.")
										.setPositiveButton(
												R.string.ok, null)
										.create().show();
									}
								});	}
						}

						@Override
						public void onError(String reqId, String errcode,
								String errmsg) {
							new AlertDialog.Builder(ThemeShopDetailActivity.this)
									.setMessage(errmsg)
									.setPositiveButton(R.string.ok, null)
									.create().show();
						}
					});

			// A null Bundle is treated as a failed send: the dialog is dismissed and the failure
			// alert is shown.
			if (result == null) {
				progressDialog.dismiss();

				new AlertDialog.Builder(ThemeShopDetailActivity.this)
						.setMessage("상품 이력 조회에 실패했습니다.")
						.setPositiveButton(R.string.ok, null)
						.create().show();
			}

		} catch (Exception e) {
			new AlertDialog.Builder(ThemeShopDetailActivity.this)
					.setMessage("상품 이력 조회에 실패했습니다.")
					.setPositiveButton(R.string.ok, null)
					.create().show();
			
			Flurry.onError("ThemeDetailSkt.init", "requestpurchase", e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Flurry.onStartSession(this);
		// onStart runs after onCreate, so itemInfo is already set when it is logged here.
		Flurry.logEvent("ThemeDetailSkt.start", "item", itemInfo.id);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Flurry.onEndSession(this);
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
}
