/*
 * Shows one theme passed from the list screen: its title, a bundled preview image scaled to screen
 * width, and a purchase button that starts a Samsung in-app payment for the item's data1 id in
 * ThemeShopActivity.ITEMGROUP. onPayment chooses by error code: 0 downloads the bought theme
 * through a URL carrying the payment and purchase ids, -1003 downloads it again by product id
 * only, 1 shows a cancel message, and any other code shows the library's error string. Both
 * downloads use the single ThemeDownloader built in onCreate. Each calls readyDownload, then
 * setHandler, then execute, and reports the result in a dialog.
 */
package net.tellezo.beentogether.theme.sec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.io.IOException;
import java.io.InputStream;

import net.tellezo.beentogether.Flurry;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.theme.ThemeDownloader;
import net.tellezo.beentogether.theme.ThemeShopInfo;

public class ThemeShopDetailActivity extends ActionBarActivity
    implements OnPaymentListener {

	private SamsungIapHelper mIapHelper = null;
	ProgressDialog progressDialog;

	ThemeShopInfo itemInfo;
	
	ThemeDownloader mThemeDownloader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.activity_theme_detail);

        progressDialog = new ProgressDialog(this);

        
		// onCreate and onStart dereference itemInfo, so this screen must be started with the
		// "themeInfo" extra.
		itemInfo = (ThemeShopInfo)getIntent().getParcelableExtra("themeInfo");
		mIapHelper = SamsungIapHelper.getInstance(ThemeShopDetailActivity.this, ThemeShopActivity.MODE);
		mThemeDownloader = new ThemeDownloader(this);
		
		setTitle(itemInfo.str);

		Drawable d;
		try {
			// Preview asset is "<id>_pre.jpg"; if it is missing the IOException is swallowed, no
			// preview is added, and the title and button are still set up.
			InputStream is = getAssets().open(itemInfo.id + "_pre.jpg");
			try {
				d = Drawable.createFromStream(is, null);
			} finally {
				// The inner finally closes the stream even when decoding throws.
				is.close();
			}
			ImageView imgView = new ImageView(this);
			
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			imgView.setImageDrawable(d);

			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);

			// Scales the preview to fill the screen width while keeping its aspect ratio: with
			// mWidth 1080 and a 540x2000 image, scale is 2.0 and the view is 1080x4000.
			double scale = (double)DisplayUtils.mWidth / (double)width;
			
			imgView.setMinimumHeight((int)(height * scale));
			scrollView.addView(imgView, DisplayUtils.mWidth, (int)(height * scale) );

		} catch (IOException e) {
		}
		
		Button priceButton = (Button) findViewById(R.id.purchase_btn);
		priceButton.setText("Purchase (" + itemInfo.price + ")");
		
		priceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Flurry.logEvent("ThemeDetail.purchase", "item", itemInfo.id);
				// The payment result arrives in onPayment; ITEMGROUP is whatever value the list
				// screen left, including its ad-build swap.
				mIapHelper.startPayment(ThemeShopActivity.ITEMGROUP, itemInfo.data1, true, ThemeShopDetailActivity.this);
			}
		});
		
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
	}
    
	@Override
	public void onDestroy() {
        super.onDestroy();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		Flurry.onStartSession(this);
		Flurry.logEvent("ThemeDetail.start", "item", itemInfo.id);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Flurry.onEndSession(this);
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
	public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {
		
		// Every branch reads the error code, so a success, a repeat purchase, a cancel and any
		// other failure each get their own response.
		if ( _errorVO.getErrorCode() == 0 )
		{
			try {
				String itemId = _purchaseVO.getItemId();
				
		        String paymentId = _purchaseVO.getPaymentId();
		        String purchaseId = _purchaseVO.getPurchaseId();
		        // The server request carries the theme id together with the store's item, payment
		        // and purchase ids from this payment.
		        String downLoadUrl = String.format("http://203.0.113.10:3000/sktheme/secget?productId=%s&itemId=%s&paymentId=%s&purchaseId=%s",
		        		itemInfo.id,
		        		itemId,
		        		paymentId,
		        		purchaseId);

				// The handler must be set before execute so the result of this download reaches
				// the dialog below.
				mThemeDownloader.readyDownload(this);
				mThemeDownloader.setHandler(new ThemeDownloader.ResultListener() {

					@Override
					public void onResult(boolean result) {
				        if ( result )
				        {
				            new AlertDialog.Builder(ThemeShopDetailActivity.this)
				                .setMessage("Download success!")
				                .setPositiveButton(R.string.ok, null)
				                .create()
				                .show();
				        }
				        else
				        {
				            new AlertDialog.Builder(ThemeShopDetailActivity.this)
				                .setMessage("Unzip failed")
				                .setPositiveButton(R.string.ok, null)
				                .create()
				                .show();
				        }
					}
				});
		        mThemeDownloader.mDownloadTask.execute(downLoadUrl);
		        
			} catch ( Exception e ) {
				e.printStackTrace();
				Flurry.onError("ThemeShopDetail.sec", "fail purchase download", e);
			}
		}// Already purchased: download the theme again
		else if ( _errorVO.getErrorCode() == -1003 )
		{
			Toast.makeText(this, "Already purchased. Start download..", Toast.LENGTH_LONG).show();
			
			try {
				String productId = itemInfo.id;
				
		        // The repeat download asks by product id alone, since this branch has no new
		        // payment to report.
		        String downLoadUrl = String.format("http://203.0.113.10:3000/theme/secres?productId=%s",
		        		productId);
		        
				mThemeDownloader.readyDownload(this);
		        mThemeDownloader.setHandler(new ThemeDownloader.ResultListener() {

					@Override
					public void onResult(boolean result) {
				        if ( result )
				        {
				            new AlertDialog.Builder(ThemeShopDetailActivity.this)
				                .setMessage("Download success!")
				                .setPositiveButton(R.string.ok, null)
				                .create()
				                .show();
				        }
				        else
				        {
				            new AlertDialog.Builder(ThemeShopDetailActivity.this)
				                .setMessage("Unzip failed")
				                .setPositiveButton(R.string.ok, null)
				                .create()
				                .show();
				        }
					}
				});
		        mThemeDownloader.mDownloadTask.execute(downLoadUrl);
		        
			} catch ( Exception e ) {
				// Failures in this branch are only logged to Flurry; the user sees just the
				// earlier toast.
				Flurry.onError("ThemeShopDetail.sec", "fail download again", e);
			}
		}
		// User canceled the payment
		else if ( _errorVO.getErrorCode() == 1 )
		{
			// 1 is treated as a user cancel.
			Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_LONG).show();
		}
		else
		{
			// Any other code shows the generic failure text followed by the library's error
			// string.
			Toast.makeText(this, getString(R.string.purchase_fail)+":"+_errorVO.getErrorString(), Toast.LENGTH_LONG).show();
		}
	}
}
