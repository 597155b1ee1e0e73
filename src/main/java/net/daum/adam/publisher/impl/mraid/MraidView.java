package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.webkit.WebView;

/** The web view that shows an MRAID ad; its controller keeps the ad's MRAID state. */
public class MraidView extends WebView {

	public interface OnCloseListener {
		void onClose();
	}

	private final MraidViewController viewController;
	private OnCloseListener onCloseListener;

	public MraidView(Context context) {
		super(context);
		viewController = new MraidViewController(this);
	}

	public MraidViewController getViewController() {
		return viewController;
	}

	public OnCloseListener getOnCloseListener() {
		return onCloseListener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}
}
