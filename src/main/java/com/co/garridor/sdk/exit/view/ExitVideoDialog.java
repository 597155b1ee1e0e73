package com.co.garridor.sdk.exit.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdErrorReporter;

/**
 * Exit dialog playing the ad's video (view type 5), from its web view URL. A tap on the video
 * opens the ad.
 */
public class ExitVideoDialog extends BaseExitView {
	private VideoView videoView;

	public ExitVideoDialog(Context context, AdBasicDTO dto, int viewType, int theme, int requestedOrientation) {
		super(context, dto, viewType, theme, requestedOrientation);
	}

	@Override
	protected void handleAction(String action) {
		if (action.equals("background")) {
			sendResult(3);
			AdErrorReporter.report(context, dto, 1, 0);
			AdConfigManager.getInstance().trackEvent(context, dto, "click");
			AdActions.openAd(context, dto);
		} else if (action.equals("okbtn")) {
			sendResult(2);
			dismiss();
		} else if (action.equals("cancelbtn") || action.equals("close")) {
			dismiss();
		}
	}

	@Override
	protected void initContent(LinearLayout rootLayout) {
		videoView = new VideoView(context);
		videoView.setVideoURI(Uri.parse(dto.getWebViewUrl()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(videoView, params);
		View tapArea = new View(context);
		tapArea.setTag("background");
		tapArea.setOnClickListener(clickListener);
		container.addView(tapArea, new RelativeLayout.LayoutParams(params));

		LinearLayout footer;
		if (useImageIndicators) {
			addHeader(rootLayout);
			footer = createImageFooter();
		} else {
			footer = createFooter();
		}
		rootLayout.addView(container);
		rootLayout.addView(footer);
		this.rootLayout = rootLayout;
	}

	@Override
	protected void onShowContent() {
		AdErrorReporter.report(context, dto, "");
		AdConfigManager.getInstance().trackEvent(context, dto, "view");
		if (dto.getAutoPlay()) videoView.start();
	}

	@Override
	protected void releaseResources() {
		videoView.stopPlayback();
	}
}
