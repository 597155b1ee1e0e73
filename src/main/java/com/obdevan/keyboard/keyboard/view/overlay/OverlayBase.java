/*
 * Base class for keyboard overlay panels, each of which supplies its own top, content and bottom
 * views to a KeyboardOverlayViewHolder host. It tracks whether the overlay is showing and whether
 * it is in search mode, and it calls the subclass hook only when the search mode actually changes.
 * As the host's search listener, it turns an empty keyword into closing the search results and
 * passes any other keyword to onSearchKeyword. A bound search button is kept as targetView so that
 * theme changes can recolour it with the host's header colour.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyContainer;
import com.obdevan.keyboard.keyboard.view.OverlayViewGroup;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.ResourceLoader;

public abstract class OverlayBase implements KeyboardOverlayViewHolder.SearchListener {
	protected KeyboardOverlayViewHolder host;
	private boolean showing = false;
	/**
	 * Changed only through onStartSearchMode and onEndSearchMode, so subclasses see
	 * onSearchModeChanged once per real transition.
	 */
	protected boolean searchMode;
	protected ResourceLoader resourceHelper;

	public OverlayBase(KeyboardOverlayViewHolder host) {
		// Must be assigned before the next line, because getContext reads the context from host.
		this.host = host;
		resourceHelper = ResourceLoader.createInstance(getContext());
	}

	public abstract void onSearchModeChanged();

	public void onThemeChanged() {
		applyTextColor();
	}

	protected Context getContext() {
		return host.getContext();
	}

	public View createTopView() {
		return null;
	}

	public View createContentView() {
		return null;
	}

	public View createBottomView() {
		return null;
	}

	public void onEndSearchMode() {
		// Ending search mode when it is already off does nothing and does not call the hook.
		if (searchMode) {
			searchMode = false;
			onSearchModeChanged();
		}
	}

	@Override
	public void editSearchKeyword() {
		host.setSearchResultOn(false);
	}

	public void onStartSearchMode() {
		if (!searchMode) {
			searchMode = true;
			onSearchModeChanged();
		}
	}

	@Override
	public void onSearchKeyInputDone(String keyword) {
		// An empty or null keyword closes the result view instead of running a search, so
		// onSearchKeyword always receives at least one character.
		if (TextUtils.isEmpty(keyword)) {
			host.setSearchResultOn(false);
		} else {
			onSearchKeyword(keyword);
		}
	}

	/**
	 * 키워드로 서버 조회 요청 키워드가 1글자 이상일 경우에만 호출됨.
	 */
	protected void onSearchKeyword(String keyword) {
	}

	public void onShow() {
		showing = true;
	}

	public void onHide() {
		showing = false;
	}

	public boolean isShowing() {
		try {
			// Both the local flag and the host view must agree, so an overlay marked shown inside
			// a hidden host reports false; any exception from the host also gives false.
			if (showing && host.isShown())
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isSearchMode() {
		return searchMode;
	}

	private void applyTextColor() {
		try {
			// Only TextView targets can be tinted; other views bound as search buttons keep their
			// own colours.
			if (targetView != null && targetView instanceof TextView) {
				((TextView) targetView).setTextColor(getHeaderColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected int getHeaderColor() {
		try {
			// If the host throws, the header colour falls back to black.
			return host.getHeaderTextColor();
		} catch (Exception e) {
		}
		return Color.BLACK;
	}

	protected Theme getCurrentTheme() {
		try {
			// Returns null when the host throws, so callers must handle a missing theme.
			return host.getTheme();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Set by bindSearchButton and read by applyTextColor on each theme change.
	 */
	protected View targetView;

	protected View inflate(String layoutName) {
		return resourceHelper.inflateLayout(layoutName);
	}

	protected void bindSearchButton(View v) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the host's search mode with this overlay's current keyword (empty by
				// default) and registers this overlay as the listener for the result.
				host.setSearchMode(true, getSearchKeyword(), OverlayBase.this);
			}
		});
		targetView = v;
		applyTextColor();
	}

	protected String getSearchKeyword() {
		return "";
	}

	protected void showNoResultToast() {
		// Closes the result view before showing the no-result toast; a failure to load the string
		// or show the toast is only printed.
		host.setSearchResultOn(false);
		try {
			String text = resourceHelper.getString("libkbd_toast_no_search_result");
			ImeCommon.mIme.showToast(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Point getMeasuredKeyboardSize() {
		try {
			// Takes the size that the parent OverlayViewGroup has already measured; any exception
			// here, such as a host view of another type, falls through to computing the size.
			OverlayViewGroup parent = (OverlayViewGroup)host.getView();
			return parent.mMesuredKeyboardSize;
		} catch (Exception e) {
		}

		// Derives the size from the configured keyboard size level, using the activity behind the
		// host view or the plain context when that lookup throws.
		int level = KeyboardConfig.getInstance(getContext()).getKeyboardSizeLevel();
		Context activityContext = null;
		try {
			activityContext = KeyboardBodyContainer.getActivityFromView(host.getView());
		} catch (Exception e) {
			activityContext = getContext();
		}
		return KeyboardBodyContainer.getNeedSizeOfKeyboard(activityContext, level);
	}
}
