/*
 * Keyboard panel that shows a scrolling grid of symbols and a horizontal row of recently used
 * symbols, with toggle, backspace, space and return-to-keyboard buttons. prepareLayout finds the
 * views and wires adapters and listeners once, and applyLayout recolours them from the theme and
 * reloads the recent row. Tapping a symbol records it through KeyboardStateManager and sends the
 * text to the input method. An observer registered in init reloads the recent row whenever the
 * shared recent-symbol observable notifies, and is removed again when the view leaves the window.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.SymbolList;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.CircleDrawable;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SymbolExtendsView extends FullCoverKeyboardView {

	private View symbolHeaderView = null;
	private RecyclerView symbolListView;
	private ShadowImageView toggleButtonImage;
	private RecyclerView recentSymbolListView;
	private View toggleButton;
	private View newBadgeView;

	private PUATextView goKeyboardButton;
	private AutoRepeatButton backButton;
	private AutoRepeatButton spaceButton;

	private int textColor;

	private View[] bottomSeparators = new View[2];

	public SymbolExtendsView(Context context) {
		this(context, null, 0);
	}

	public SymbolExtendsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SymbolExtendsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Backing list for the recent row; cleared and refilled in place so the adapter keeps one
	 * reference.
	 */
	private ArrayList<String> recentSymbols = new ArrayList<>();
	private Observer recentSymbolObserver = null;

	@Override
	protected void init(final Context context) {
		super.init(context);

		// The panel starts collapsed, so the full grid stays hidden until toggled.
		extended = false;

		final KeyboardStateManager ksm = KeyboardStateManager.createInstance(context);

		// Registration only happens while the field is null, so clearing it on detach or failure
		// lets a later init register again.
		if (null==recentSymbolObserver) {
			try {
				recentSymbolObserver = new Observer() {
					@Override
					public void update(Observable observable, Object o) {
						loadRecentSymbols(context);
					}
				};

				// Every observer already on the shared observable is removed first, leaving this
				// view as its only listener.
				ksm.mRecentSymbolObservable.deleteObservers();
				ksm.mRecentSymbolObservable.addObserver(recentSymbolObserver);
			} catch (Exception e) {
				e.printStackTrace();
				recentSymbolObserver = null;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			if (null != recentSymbolObserver) {
				KeyboardStateManager ksm = KeyboardStateManager.createInstance(getContext());
				ksm.mRecentSymbolObservable.deleteObserver(recentSymbolObserver);
				recentSymbolObserver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			// Cleared even if removal threw, so the next init registers a fresh observer.
			recentSymbolObserver = null;
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Loads the stored recent list; when it is empty, seeds the store from the default recent
	 * symbols and reads it back, then refreshes the recent row if its adapter exists.
	 */
	private void loadRecentSymbols(Context context) {

		recentSymbols.clear();

		KeyboardStateManager ksm = KeyboardStateManager.createInstance(context);
		List<String> symbols = ksm.getRecentSymbol();
		if (false == LocaleUtil.isEmpty(symbols)) {
			recentSymbols.addAll(symbols);
		} else {
			try {
				SymbolList list = SymbolList.getInstance(context);
				List<String> defRecentSymbols = list.defRecent;
				// Walks the defaults from last to first; the false flag matches what a tap in the
				// recent row passes.
				for (int i = LocaleUtil.countOf(defRecentSymbols) - 1; i >= 0; i--) {
					ksm.addRecentSymbol(defRecentSymbols.get(i), false);
				}

				recentSymbols.addAll(ksm.getRecentSymbol());

			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}

		if (null!= recentSymbolListView && null!=recentSymbolListView.getAdapter()) {
			recentSymbolListView.getAdapter().notifyDataSetChanged();
		}
	}

	private boolean shouldShowNewBadge() {
		KeyboardConfig config = KeyboardConfig.getInstance(getContext());
		return config.shouldShowNewBadgeForSymbolExtendsView();
	}

	private void sendBackspace() {
		try {
			ImeCommon.mIme.getKeyHandler().onSendKey(KeyEvent.KEYCODE_DEL);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}


	private void sendSpace() {
		try {
			ImeCommon.mIme.getKeyHandler().onSendKey(KeyEvent.KEYCODE_SPACE);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	private void goToLanguageKeyboard() {
		try {
			ImeCommon.mIme.getKeyHandler().goBackToLanguageKeyboard();
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * The recent entry is recorded before the text is sent, so it is kept even if sending fails;
	 * grid taps pass true and recent-row taps pass false.
	 */
	private void sendSymbol(String symbol, boolean fromRecentList) {

		KeyboardStateManager ksm = KeyboardStateManager.createInstance(getContext());
		ksm.addRecentSymbol(symbol, fromRecentList==false);

		try {
			ImeCommon.mIme.onSendString(symbol);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	@Override
	public void setExtends(boolean isExtends) {
		super.setExtends(isExtends);

		// On expanding, the grid jumps back to its first row and rebinds so colours set since the
		// last bind are applied.
		if (extended) {
			if (symbolListView != null) {
				symbolListView.scrollToPosition(0);
				symbolListView.getAdapter().notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void prepareLayout() {
		// The header lookup acts as a done-once flag, so views are found and listeners attached
		// only on the first call.
		if (symbolHeaderView==null) {
			Context context = getContext();

			symbolHeaderView = getResourceManager().findViewById(this, "symbolHeader");
			symbolListView = (RecyclerView) getResourceManager().findViewById(this, "symbolList");
			if (symbolListView != null) {
				symbolListView.setLayoutManager(
					new GridLayoutManager(context, getSymbolColCount())
				);
				symbolListView.setAdapter(new SymbolAdapter());
			}

			recentSymbolListView = (RecyclerView) getResourceManager().findViewById(this, "recentSymbolListView");
			if (null != recentSymbolListView) {
				recentSymbolListView.setLayoutManager(
						new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false )
				);
				recentSymbolListView.setAdapter(new RecentSymbolAdapter());
			}

			toggleButton = getResourceManager().findViewById(this, "toggleButton");
			if (null != toggleButton) {
				toggleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Also marks the panel as seen in the config and hides the badge, so it
						// stays hidden afterwards.
						toggleExtends();

						KeyboardConfig config = KeyboardConfig.getInstance(getContext());
						config.setSymbolExtendsViewShown();

						newBadgeView.setVisibility(View.GONE);
					}
				});
			}

			// The badge and image are searched inside the toggle button rather than the whole
			// panel.
			newBadgeView = getResourceManager().findViewById(toggleButton, "new_badge_text");
			newBadgeView.setBackground(new CircleDrawable(0xFFF94E51));
			newBadgeView.setVisibility(shouldShowNewBadge() ? View.VISIBLE : View.GONE);

			toggleButtonImage = (ShadowImageView) getResourceManager().findViewById(toggleButton, "toggleButtonImg");

			goKeyboardButton = (PUATextView) getResourceManager().findViewById(this, "btn_go_keyboard");
			if (null != goKeyboardButton) {
				goKeyboardButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						goToLanguageKeyboard();
					}
				});
			}

			backButton = (AutoRepeatButton) getResourceManager().findViewById(this, "btn_key_back");
			if (null != backButton ) {
				backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						sendBackspace();
					}
				}, true);
			}

			spaceButton = (AutoRepeatButton) getResourceManager().findViewById(this, "btnSpace");
			if (null != spaceButton ) {
				spaceButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						sendSpace();
					}
				}, true);
			}

			// Fills bottom_separator_0 and bottom_separator_1, one per array slot.
			for (int i = 0; i<bottomSeparators.length; i++) {
				bottomSeparators[i] = getResourceManager().findViewById(this, "bottom_separator_"+i);
			}

		}
	}

	@Override
	protected void applyLayout() {

		boolean isPhotoTheme = false;
		boolean isColorTheme = false;
		boolean isDesignTheme = false;
		if (null!=theme) {
			isPhotoTheme = theme.isPhotoTheme();
			isDesignTheme = theme.isDesignTheme();
			isColorTheme = theme.isColorTheme();
		}

		// Stays 0 (fully transparent) for photo themes or a null theme, so the grid shows the view
		// behind it.
		int headerColor = 0;
		try {
			if (null == theme) {
				textColor = 0xFF000000;
			}
			else if (!theme.isPhotoTheme()) {
				textColor = theme.headerView.textColor;
				headerColor = KeyboardViewContainer.getHeaderColor(getContext(), theme, 0xFFFFFFFF);
			} else {
				textColor = theme.normalKey.textColor;
			}
		} catch (Exception e) {
			// Any theme field failing to resolve falls back to black text.
			textColor = 0xFF000000;
		}

		if (null != symbolListView) {
			symbolListView.setVisibility(extended ? View.VISIBLE : View.GONE);
			symbolListView.setBackgroundColor(headerColor);
		}

		if (null != toggleButtonImage) {
			toggleButtonImage.setSelected(extended);

			try {
				// mutate gives this view its own drawable state, so tinting does not change other
				// users of the same resource.
				Drawable drawable = getResourceManager().getDrawable("libkbd_symbol_more").mutate();
				DrawableCompat.setTint(drawable, textColor);
				toggleButtonImage.setImageDrawable(drawable);

				KeyboardConfig config = KeyboardConfig.getInstance(getContext());
				toggleButtonImage.setShadow(config.isEnableShadow(theme));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (null!= goKeyboardButton) {
			goKeyboardButton.setTextColor(textColor);
			KeyboardConfig config = KeyboardConfig.getInstance(getContext());
			goKeyboardButton.setShadow(config.isEnableShadow(theme));
		}

		if (null!= backButton) {
			backButton.setTextColor(textColor);
			KeyboardConfig config = KeyboardConfig.getInstance(getContext());
			backButton.setShadow(config.isEnableShadow(theme));
		}

		// Reloaded on every layout pass, so the recent row follows the stored list after theme or
		// config changes.
		loadRecentSymbols(getContext());

		if (null != spaceButton) {
			try {
				// Local colour for the space label only: the key text colour for colour themes and
				// white otherwise; the field used by the symbol items is unchanged.
				int textColor = isColorTheme ? theme.normalKey.textColor : 0xFFFFFFFF;

				if (isColorTheme) {
					int normalBgColor = theme.normalKey.bgNormal.getColor();
					int pressedBgColor = theme.normalKey.bgPressed.getColor();

					Drawable drawableNormal = getResourceManager().getDrawable("libkbd_bg_space_key_on_view_normal_black");
					Drawable drawablePressed = getResourceManager().getDrawable("libkbd_bg_space_key_on_view_over");

					// normal background keeps 20% of the key's alpha
					DrawableCompat.setTint(drawableNormal, ((int) (0.2f * ((normalBgColor >> 24) & 0xFF)) << 24) | (0x00FFFFFF & normalBgColor));
					DrawableCompat.setTint(drawablePressed, pressedBgColor);

					StateListDrawable states = new StateListDrawable();
					// The pressed state is added first because the first matching state wins, and
					// the empty state set matches anything.
					states.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
					states.addState(new int[]{}, drawableNormal);

					spaceButton.setBackground(states);
				} else {
					spaceButton.setBackground(getResourceManager().getDrawable("libkbd_bg_space_key") );
				}


				spaceButton.setTextColor(textColor);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

		}

		//하단 분리선 컬러
		if(bottomSeparators != null) {
			int color = KeyboardOverlayViewHolder.getBottomSeperatorColor(isPhotoTheme);
			for (View view : bottomSeparators) {
				if(view != null) {
					view.setBackgroundColor(color);
				}
			}
		}

		requestLayout();
		postInvalidate();
	}

	/**
	 * Used both as the grid span count and as the divisor for item width.
	 */
	private int getSymbolColCount() {
		return 8;
	}

	class SymbolViewHolder extends RecyclerView.ViewHolder {

		TextView textView;

		boolean isRecent = false;

		ShadowStyle shadowStyle = null;

		SymbolViewHolder(View view) {
			super(view);

			// The text is read when the click happens, so it always sends the symbol most recently
			// bound to this holder.
			this.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					sendSymbol( textView.getText().toString() , isRecent );
				}
			});

			this.textView = (TextView) getResourceManager().findViewById(view, "textView");

			KeyboardConfig config = KeyboardConfig.getInstance(getContext());
			// The shadow style is chosen once when the holder is created, not on each bind.
			if (config.isEnableShadow(theme)) {
				shadowStyle = KeyboardStyleConfig.createInstance(getContext()).mShadowForChar;
			}
		}

		public void bind(String symbol, int itemWidth, boolean isRecent) {
			this.isRecent = isRecent;

			textView.setWidth(itemWidth);
			textView.setTextColor(textColor);
			textView.setText(symbol);
			
			ViewUtils.setShadowTextView(shadowStyle, textView);
		}
    }

	class SymbolAdapter extends RecyclerView.Adapter<SymbolViewHolder>
	{

		@NonNull
		@Override
		public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return new SymbolViewHolder(getResourceManager().inflateLayout("libkbd_list_item_symbol_list"));
		}

		@Override
		public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {

			String symbol = "";
			try {
				SymbolList list = SymbolList.getInstance(getContext());
				symbol = list.symbol.get(position);
			} catch (Exception e) {}
			bindItem(holder, symbol, false);
		}

		protected void bindItem(@NonNull SymbolViewHolder holder, String symbol, boolean isRecent)
		{
			// Each item is one column wide across the full screen; a 1080-pixel-wide screen gives
			// 1080 / 8 = 135 pixels.
			holder.bind(symbol, (int) (ScreenMetrics.getInstance(holder.itemView.getContext()).getScreenSize().x / (double) getSymbolColCount()), isRecent );
		}

		@Override
		public int getItemCount() {
			try {
				SymbolList list = SymbolList.getInstance(getContext());
				// Any failure reading the list reports zero items, leaving the grid empty.
				return list.symbol.size();
			} catch (Exception e)
			{}
			return 0;
		}
	}

	/**
	 * Reuses the grid's item layout and width but binds from the recent list and flags items as
	 * recent.
	 */
	class RecentSymbolAdapter extends SymbolAdapter
	{
		@Override
		public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {
			bindItem(holder, recentSymbols.get(position), true);
		}

		@Override
		public int getItemCount() {
			return LocaleUtil.countOf(recentSymbols);
		}
	}


}
