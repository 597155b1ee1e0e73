/*
 * Settings screen for the keyboard font size, with an entry row to the font picker. onCreateView
 * sets up a five-step seek bar whose changes are written straight to the keyboard config, plus a
 * row showing the current font that opens another settings page. The keyboard is shown on resume
 * and when the bar is touched, and it is hidden on back. update runs on each resume and reads
 * rootView, so onCreateView must have run first; it refreshes the font name and the "new" badge.
 * visibleFlag is set by any size change and drives the save toast on back and the analytics log in
 * onDestroy.
 */
package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.activity.view.IndicatorSeekBar;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.data.KBDFont;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

public class SettingFontFragment extends SettingFragment {
  private final String logTag = "SettingFontFragment";
  /**
   * Kept so that update can find views after onCreateView has returned.
   */
  private View rootView;

  @Override
  public View getHeaderView() {
    // With no header view, null is returned; otherwise the title container is emptied and refilled
    // on each call.
    if (headerView != null) {
      LinearLayout ll_title = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
      ll_title.removeAllViews();

      View titleView;
      titleView = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title");
      ll_title.addView(titleView);

      TextView tv_title = (TextView) ll_title.findViewById(getResourceHelper().id.get("title"));
      tv_title.setText(getResourceHelper().getString("libkbd_setting_item_font"));
    }
    return headerView;
  }

  @Override
  public boolean onBackButtonClick() {
    // The parent class's back handling is not consulted here; the keyboard is hidden and false is
    // returned in every case.
    getOwner().hideKeyboard();

    if (visibleFlag) showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_font")));
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = getResourceHelper().inflateLayout("libkbd_view_setting_font");
    IndicatorSeekBar isb_bar = (IndicatorSeekBar) rootView.findViewById(getResourceHelper().id.get("isb_bar"));

    // Five labels give bar indexes 0 to 4, and the picked index is the value setFontSize stores.
    String[] listData = {
            getResourceHelper().getString("libkbd_setting_item_font_size_0"),
            getResourceHelper().getString("libkbd_setting_item_font_size_1"),
            getResourceHelper().getString("libkbd_setting_item_font_size_2"),
            getResourceHelper().getString("libkbd_setting_item_font_size_3"),
            getResourceHelper().getString("libkbd_setting_item_font_size_4")
    };

    isb_bar.setSeekbarDatas(listData);
    // Passes both the stored index and the config's default index to the bar.
    isb_bar.setSelectIdx(getKeyboardConfig().getFontSize(), getKeyboardConfig().getDefaultFontSize());

    String sampleText = getResourceHelper().getString("libkbd_setting_item_font_size_sample");
    // The same sample text is drawn at 10sp under the left end of the bar and at 24sp under the
    // right end.
    isb_bar.setBottomLeftLabel(sampleText, ViewUtils.spToPixel(getContext(), 10f));
    isb_bar.setBottomRightLabel(sampleText, ViewUtils.spToPixel(getContext(), 24f));
    isb_bar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {
      @Override
      public void onChanged(int idx) {
        // Each mark change is saved at once, and the owner is told so it can react while the
        // keyboard is visible.
        getKeyboardConfig().setFontSize(idx);
        getOwner().onSettingChanged();
        visibleFlag = true;
      }
    });

    isb_bar.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the seek bar, so dragging still works after the
        // keyboard is shown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getOwner().showKeyboard();
        return false;
      }
    });

    TextView tv_title = (TextView) rootView.findViewById(getResourceHelper().id.get("tv_title"));
    tv_title.setText(getResourceHelper().getString("libkbd_font_2"));

    View btn_next = (View) rootView.findViewById(getResourceHelper().id.get("btn_next"));
    // For this screen, the row layout's next arrow and option text are shown, and its icon and
    // divider are hidden.
    btn_next.setVisibility(View.VISIBLE);

    View tv_otpion = (View) rootView.findViewById(getResourceHelper().id.get("tv_otpion"));
    tv_otpion.setVisibility(View.VISIBLE);

    View iv_icon = (View) rootView.findViewById(getResourceHelper().id.get("iv_icon"));
    iv_icon.setVisibility(View.GONE);

    View ll_divider = (View) rootView.findViewById(getResourceHelper().id.get("ll_divider"));
    ll_divider.setVisibility(View.GONE);

    View ll_item = (View) rootView.findViewById(getResourceHelper().id.get("ll_item"));
    ll_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // setFirstRunKbdFont runs after the page switch; update later reads isFirstRunKbdFont to
        // decide on the badge.
        getOwner().replaceFragment(14, 1);
        getKeyboardConfig().setFirstRunKbdFont();
      }
    });

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (visibleFlag) {
      try {
        FirebaseAnalyticsHelper.getInstance(getContext());
        // The event ID is derived from the font size index stored at destroy time; an empty or
        // null ID writes nothing.
        String fontItem = FirebaseAnalyticsHelper.getFontSizeEventID(getKeyboardConfig().getFontSize());
        if (!TextUtils.isEmpty(fontItem))
          FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(fontItem);
      } catch (Exception e) {
        LogUtil.printStackTrace(e);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The keyboard is shown before the refresh, so the stored size can be seen on the live
    // keyboard.
    getOwner().showKeyboard();
    update();
  }

  @Override
  void update() {
    TextView tv_otpion = (TextView) rootView.findViewById(getResourceHelper().id.get("tv_otpion"));
    KBDFont kbdFont = KBDFontManager.getInstance(getContext()).getCurrentFont();
    // An id of -1 marks the system font, which is shown with a fixed label instead of a font name.
    if (kbdFont.id == -1) {
      tv_otpion.setText(getResourceHelper().getString("libkbd_font_system"));
    } else {
      tv_otpion.setText(kbdFont.name);
    }
    ImageView iv_new = (ImageView) rootView.findViewById(getResourceHelper().id.get("iv_new"));
    // The badge shows when either the first-run flag is set or the font manager reports a new
    // font.
    if (getKeyboardConfig().isFirstRunKbdFont() || KBDFontManager.getInstance(getContext()).hasNewFont())
      iv_new.setVisibility(View.VISIBLE);
    else
      iv_new.setVisibility(View.GONE);
  }

}
