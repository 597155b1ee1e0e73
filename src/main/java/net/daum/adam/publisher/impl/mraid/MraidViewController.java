package net.daum.adam.publisher.impl.mraid;

import android.content.Context;

/** Keeps the MRAID state of its ad view and tells the ad's script of changes. */
public class MraidViewController {

	/** A feature the ad has asked for: being closed with the host's dialogs, being told of rotation. */
	public static final class State {
		private boolean active;

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	private final MraidView adView;
	private final State closeState = new State();
	private final State rotationState = new State();

	MraidViewController(MraidView adView) {
		this.adView = adView;
	}

	public MraidView getAdView() {
		return adView;
	}

	public Context getContext() {
		return adView.getContext();
	}

	public State getCloseState() {
		return closeState;
	}

	public State getRotationState() {
		return rotationState;
	}

	/** Fires the MRAID change event with the screen's angle (0, 90, 180 or -90). */
	public void notifyOrientationChange(int degrees) {
		adView.loadUrl("javascript:window.mraidbridge.fireChangeEvent({\"orientation\":" + degrees + "});");
	}
}
