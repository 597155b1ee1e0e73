package com.co.garridor.sdk.exit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.banner.view.web.BannerWebView;
import com.co.garridor.sdk.common.view.ButtonFactory;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.AssetImageLoader;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;

/**
 * The exit dialog: the ad's content above a cancel and an exit button. Taps on views reach
 * handleAction under their tags. The dialog keeps the activity in its orientation while open.
 */
public abstract class BaseExitView extends Dialog {
	protected Context context;
	protected AdBasicDTO dto;
	protected int orientation;
	/** Full-screen mode adds a header and uses image buttons and indicators. */
	protected boolean useImageIndicators;
	protected LinearLayout rootLayout;
	/** The content area, created before initContent. */
	protected RelativeLayout container;
	protected BannerWebView webView;

	private final int requestedOrientation;
	private GarriDor.GarriDorDialogListener dialogListener;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleAction((String) v.getTag());
		}
	};

	public BaseExitView(Context context, AdBasicDTO dto, int viewType, int theme, int requestedOrientation) {
		super(context, theme);
		this.context = context;
		this.dto = dto;
		this.requestedOrientation = requestedOrientation;
		orientation = DisplayUtil.getOrientation(context);
		useImageIndicators = DisplayUtil.isFullScreenMode(DisplayUtil.getScreenMode((Activity) context));
	}

	protected abstract void handleAction(String action);

	protected abstract void initContent(LinearLayout rootLayout);

	protected abstract void onShowContent();

	protected abstract void releaseResources();

	public void setDialogListener(GarriDor.GarriDorDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (useImageIndicators) requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		container = new RelativeLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		initContent(root);
		setContentView(rootLayout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((Activity) context).setRequestedOrientation(DisplayUtil.isLandscape(orientation)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		onShowContent();
	}

	@Override
	protected void onStop() {
		try {
			releaseResources();
		} catch (Exception e) {
			Logger.logException(e);
		}
		((Activity) context).setRequestedOrientation(requestedOrientation);
		super.onStop();
	}

	/**
	 * Tells the dialog listener which button ended the dialog.
	 */
	protected void sendResult(int result) {
		if (dialogListener != null) dialogListener.onDismissSelectedButton(result);
	}

	/**
	 * A web page's outcome: 100 it showed an ad, which is reported shown, 101 it did not.
	 */
	protected void reportResult(int result) {
		if (result == 100) AdErrorReporter.report(context, dto, "");
		sendResult(result);
	}

	/**
	 * The ad's dialog title, or the exit question, with a close image.
	 */
	protected void addHeader(LinearLayout rootLayout) {
		RelativeLayout header = new RelativeLayout(context);
		int padding = DisplayUtil.dpToPx(context, 10);
		header.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText(TextUtils.isEmpty(dto.getDialogTitle()) ? "종료 하시겠습니까?" : dto.getDialogTitle());
		title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(title, titleParams);
		int size = DisplayUtil.dpToPx(context, 24);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView close = new ImageView(context);
		close.setTag("close");
		close.setImageBitmap(AssetImageLoader.loadBitmap("btn_close.png"));
		close.setOnClickListener(clickListener);
		header.addView(close, closeParams);
		rootLayout.addView(header);
	}

	protected LinearLayout createFooter() {
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.addView(createFooterButton("취소", "cancelbtn"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		footer.addView(createFooterButton("종료", "okbtn"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return footer;
	}

	/**
	 * The footer's buttons on the SDK's button images.
	 */
	protected LinearLayout createImageFooter() {
		LinearLayout footer = createFooter();
		String[] images = { "btn_cancel.png", "btn_exit.png" };
		for (int i = 0; i < images.length; i++) {
			footer.getChildAt(i).setBackground(new BitmapDrawable(context.getResources(), AssetImageLoader.loadBitmap(images[i])));
		}
		return footer;
	}

	private Button createFooterButton(String text, String tag) {
		Button button = new Button(context);
		button.setText(text);
		button.setTag(tag);
		button.setGravity(Gravity.CENTER);
		button.setBackground(ButtonFactory.createBackground(Color.WHITE, Color.LTGRAY));
		button.setOnClickListener(clickListener);
		return button;
	}
}
