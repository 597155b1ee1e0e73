/*
 * Shows a full-screen popup asking the user to install the keyboard, up to a configured number of
 * times. onCreate closes at once for the DDay keyboard variant, when KeyboardConfig's show count
 * has reached its limit, or when InputMethodHelper reports the keyboard running. Otherwise it
 * picks one of three image, label and button-background sets at random. The start button calls
 * KbdAPI.installKeyboard and the close button just finishes. Callers open it through
 * startActivity(Context).
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.util.LogUtil;

import java.util.Random;

public class InstallPromotionActivity extends BaseActivity {

	public static void startActivity(Context context){
		context.startActivity(createIntent(context));
	}

	private static Intent createIntent(Context context){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, InstallPromotionActivity.class);
		// A non-Activity context has no task to join, so NEW_TASK is added. SINGLE_TOP reuses an
		// instance already on top instead of stacking another.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (KeyboardPackage.getInstance(this).isDDayKeyboard()) {
			finish();
			LogUtil.e(null, "InstallPromotionActivity isDDayKeyboard ::: return");
			return;
		}

		KeyboardConfig config = KeyboardConfig.getInstance(this);
		int showLimitCount = config.getShowLimitCount();
    	int showCount = config.getShowCount();
    	LogUtil.e(null, "InstallPromotionActivity showLimitCount : " + showLimitCount);
		LogUtil.e(null, "InstallPromotionActivity showCount : " + showCount);
    	// Example: with a limit of 3 and a count of 3, the screen closes at once; with a count of
    	// 2, it goes on.
    	if ( showCount >= showLimitCount ) {
			finish();
			LogUtil.e(null, "InstallPromotionActivity return limit exceed");
    		return;
    	}	    	
	    	
		// Runs before the running check below, so it is reached even when that check then closes
		// the screen.
		config.addShowLimitCount();
		
    	if ( InputMethodHelper.getInstance(InstallPromotionActivity.this).isRunning() ) {
    		finish();
    		return;
    	}
		
		// requestWindowFeature must come before setContentView, which is called below.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

    	try {
			setContentView(resourceHelper.layout.get("libkbd_activity_install_promotion"));

			int[] promotionImages = {
					resourceHelper.drawable.get("libkbd_keyboard_popup_img_1"),
					resourceHelper.drawable.get("libkbd_keyboard_popup_img_2"),
					resourceHelper.drawable.get("libkbd_keyboard_popup_img_3")
			};
			String[] buttonTexts = {
					resourceHelper.getString("libkbd_do_use"),
					resourceHelper.getString("libkbd_do_start"),
					resourceHelper.getString("libkbd_do_start")
			};
			int[] buttonBgs = {
					resourceHelper.drawable.get("libkbd_bg_btn_promotion_start"),
					resourceHelper.drawable.get("libkbd_bg_btn_promotion_start_2"),
					resourceHelper.drawable.get("libkbd_bg_btn_promotion_start_2")
			};

			// nextInt(3) yields 0, 1 or 2. One index serves all three arrays so image, label and
			// background stay matched; for example, 1 gives the second image, the libkbd_do_start
			// label and the _2 background.
			Random generator = new Random(System.currentTimeMillis());
			int pos = generator.nextInt(3);

			((ImageView)findViewById(resourceHelper.id.get("iv_content"))).setImageResource(promotionImages[pos]);
			((TextView)findViewById(resourceHelper.id.get("tv_next"))).setText(buttonTexts[pos]);
			findViewById(resourceHelper.id.get("bt_next")).setBackgroundResource(buttonBgs[pos]);

			findViewById(resourceHelper.id.get("bt_next")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KbdAPI.getInstance(InstallPromotionActivity.this).installKeyboard();
					finish();
				}
			});

			findViewById(resourceHelper.id.get("bt_close")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

    	} catch(Exception e){
			// Any failure while building the view is logged and the screen closes rather than
			// showing a partly filled popup.
			LogUtil.printStackTrace(e);
    		finish();
    		return;
    	}
	}
}
