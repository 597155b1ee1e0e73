/*
 * Shows a single-choice list of actions that can be bound to the keyboard's enter key, and saves
 * the picked one to the keyboard config. onCreate fills enterItems with a shorter list when
 * isDDayKeyboard is true and a longer one otherwise. onCreateView then builds one row per item,
 * tags the row with an ItemHolder and keeps it in itemViews. update runs on resume and after each
 * click, and checks the radio button whose ID matches the stored enter key. A click stores the new
 * ID, tells the owner and sets visibleFlag, which later makes back show a save toast and makes
 * onDestroy log the choice to analytics.
 */
package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

/**
 * The fragment is its own click listener, and every EnterItem is built with it, so all row clicks
 * reach onClick.
 */
public class SettingEnterFragment extends SettingFragment implements View.OnClickListener {
  private final String logTag = "SettingEnterFragment";
  private LinearLayout rootLayout;
  /**
   * Holds the actions in display order. It is filled in onCreate and must be filled before
   * onCreateView, which makes one row per entry.
   */
  private ArrayList<EnterItem> enterItems = new ArrayList<>();
  /**
   * Holds the row views built by onCreateView, each tagged with its ItemHolder; update walks this
   * list.
   */
  private ArrayList<View> itemViews = new ArrayList<>();

  @Override
  public View getHeaderView() {
    // With no header view nothing is built and null is returned. The title container is emptied
    // before a fresh title is inflated, so repeated calls do not stack titles.
    if (headerView != null) {
      LinearLayout ll_title = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
      ll_title.removeAllViews();

      View titleView;
      titleView = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title");
      ll_title.addView(titleView);

      TextView tv_title = (TextView) ll_title.findViewById(getResourceHelper().id.get("title"));
      tv_title.setText(getResourceHelper().getString("libkbd_setting_item_enter"));
    }
    return headerView;
  }

  @Override
  public boolean onBackButtonClick() {
    // If the parent class handles back, this returns at once and no toast is shown.
    if(super.onBackButtonClick()){
      return true;
    }

    // visibleFlag is set only in onClick, so the save toast appears only after an action was
    // picked on this screen. Returning false leaves the rest of back handling to the caller.
    if (visibleFlag) showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_enter")));

    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Enter key actions offered in the list, in display order
    if(KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_MENU, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_EDIT, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_THEME, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_FAVORITE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_HANJA, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_VOICE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_HANDWRITE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_NONE, this));
    }else {
      // Unlike the other branch, this list also offers POPULAR, TRANSLATION, MEMO and WEBSEARCH.
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_MENU, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_EDIT, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_THEME, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_FAVORITE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_POPULAR, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_TRANSLATION, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_HANJA, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_VOICE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_HANDWRITE, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_MEMO, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_WEBSEARCH, this));
      enterItems.add(new EnterItem(KeyboardConfig.ENTER_KEY_NONE, this));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = getResourceHelper().inflateLayout("libkbd_view_setting_enter");

    rootLayout = (LinearLayout) rootView.findViewById(getResourceHelper().id.get("ll_view_root"));

    final TextView tv_title = (TextView) getResourceHelper().findViewById(rootLayout,"tv_title");
    tv_title.setText(getResourceHelper().getString("libkbd_setting_enter_title"));

    LinearLayout ll_list = (LinearLayout) getResourceHelper().findViewById(rootLayout,"ll_list");

    // Clearing first means that when onCreateView runs again for a new view, update walks only the
    // new rows.
    itemViews.clear();
    for (EnterItem enterItem: enterItems) {
      final View v = getSettingItemView("libkbd_view_setting_enter_item");
      // The holder carries the action ID together with the row's views, so update and onClick can
      // reach both from the view tag alone.
      ItemHolder itemHolder = new ItemHolder(enterItem.settingItemID, v);
      v.setTag(itemHolder);

      // The row title is the config's label for this ID; the subtitle keeps its layout state
      // unless the branch below shows it.
      itemHolder.tv_title.setText(getKeyboardConfig().getEnterKeyString(enterItem.settingItemID));

      // The "basic" subtitle is tied to ENTER_KEY_DEFAULT, not to a position, so reordering the
      // list keeps it on the same action.
      if(enterItem.settingItemID == KeyboardConfig.ENTER_KEY_DEFAULT){
        itemHolder.tv_sub.setText(getResourceHelper().getString("libkbd_basic"));
        itemHolder.tv_sub.setVisibility(View.VISIBLE);
      }

      itemHolder.ll_item.setOnClickListener(enterItem.onClickListener);
      ll_list.addView(v);
      itemViews.add(v);
    }

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Analytics is written only when a pick was made here. It uses the value stored in the config
    // at destroy time, not each pick along the way.
    if (visibleFlag) {
      try {
        // Analytics value for the chosen enter key action
        String item = null;
        int enterKeyId = getKeyboardConfig().getEnterKey();
        // IDs without a case, such as ENTER_KEY_EDIT, leave item null, so no analytics event is
        // written for them.
        switch (enterKeyId) {
          case KeyboardConfig.ENTER_KEY_NONE:
            item = "none";
            break;
          case KeyboardConfig.ENTER_KEY_MENU:
            item = "menu";
            break;
          case KeyboardConfig.ENTER_KEY_FAVORITE:
            item = "clipboard_freq";
            break;
          case KeyboardConfig.ENTER_KEY_HANJA:
            item = "hanja";
            break;
          case KeyboardConfig.ENTER_KEY_VOICE:
            item = "voice";
            break;
          case KeyboardConfig.ENTER_KEY_HANDWRITE:
            item = "handwrite";
            break;
          case KeyboardConfig.ENTER_KEY_TRANSLATION:
            item = "translation";
            break;
          case KeyboardConfig.ENTER_KEY_POPULAR:
            item = "popular";
            break;
          case KeyboardConfig.ENTER_KEY_MEMO:
            item = "memo";
            break;
          case KeyboardConfig.ENTER_KEY_WEBSEARCH:
            item = "websearch";
            break;
          case KeyboardConfig.ENTER_KEY_THEME:
            item = "theme";
            break;
        }
        // TextUtils.isEmpty also covers the null that an ID without a case leaves behind.
        if (!TextUtils.isEmpty(item))
          FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.ENTER_KEY_SET, item);
      } catch (Exception e) {
        LogUtil.printStackTrace(e);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing on every resume picks up an enter key changed elsewhere while this screen was
    // paused.
    update();
  }

  @Override
  void update() {
    // The list holds each ID once, so at most one row ends up checked. For example, with
    // ENTER_KEY_MENU stored, the MENU row is checked and every other row is cleared. An ID that is
    // not offered, such as ENTER_KEY_POPULAR when isDDayKeyboard is true, leaves every radio
    // button unchecked.
    int enterItem = getKeyboardConfig().getEnterKey();
    ItemHolder itemHolder;
    for (View view : itemViews) {
      itemHolder = (ItemHolder) view.getTag();
      if (itemHolder.settingItemID == enterItem) {
        itemHolder.rb_select.setChecked(true);
      } else {
        itemHolder.rb_select.setChecked(false);
      }
    }
  }

  @Override
  public void onClick(View view) {
    try {
      // The ItemHolder is read from the clicked view's tag. Any exception in this block is logged
      // and swallowed.
      ItemHolder itemHolder = (ItemHolder) view.getTag();
      getKeyboardConfig().setEnterKey(itemHolder.settingItemID);
      // The owner is told only after the config write, so it sees the new enter key.
      getOwner().onSettingChanged();

      visibleFlag = true;
      // Re-running update leaves only the picked action's radio button checked.
      update();
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
    }
  }

  /**
   * Pairs an enter key action ID with the click listener for its row.
   */
  private class EnterItem {
    public int settingItemID;
    public View.OnClickListener onClickListener;

    public EnterItem(int settingItemID, View.OnClickListener onClickListener) {
      this.settingItemID = settingItemID;
      this.onClickListener = onClickListener;
    }
  }

  /**
   * Caches a row's views along with its action ID, and is stored as that row's tag.
   */
  private class ItemHolder {
    public int settingItemID;

    public LinearLayout ll_item;
    public TextView tv_title;
    public TextView tv_sub;
    public RadioButton rb_select;
    public LinearLayout ll_divider;

    public ItemHolder(int settingItemID, View rootView) {
      // If a lookup fails, the exception is logged and the fields not yet assigned stay null.
      try {
        ResourceLoader resourceHelper = getResourceHelper();
        this.settingItemID = settingItemID;

        ll_item = (LinearLayout) rootView.findViewById(resourceHelper.id.get("ll_item"));
        tv_title = (TextView) rootView.findViewById(resourceHelper.id.get("tv_title"));
        tv_sub = (TextView) rootView.findViewById(resourceHelper.id.get("tv_sub"));
        rb_select = (RadioButton) rootView.findViewById(resourceHelper.id.get("rb_select"));
        ll_divider = (LinearLayout) rootView.findViewById(resourceHelper.id.get("ll_divider"));

      } catch (Exception e) {
        LogUtil.printStackTrace(e);
      }
    }
  }
}
