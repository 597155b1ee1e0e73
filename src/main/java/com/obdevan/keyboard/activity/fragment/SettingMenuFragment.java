/*
 * Lets the user reorder, show and hide keyboard menu entries in a grid, and saves the result to
 * the keyboard config. onCreate builds menuItems with the currently used menus first, followed by
 * the remaining defaults marked unused. onCreateView connects a grid RecyclerView to MenuAdapter
 * and attaches an ItemTouchHelper for dragging. Moves, toggles and resets each rebuild the list of
 * used menu ids and write it on a background thread, which sets visibleFlag so the back button can
 * show a saved message. selectedIndex is shared between updateSelection and the adapter's binding.
 */
package com.obdevan.keyboard.activity.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.util.drag.ItemDragListener;
import com.obdevan.keyboard.activity.util.drag.ItemSelectionCallback;
import com.obdevan.keyboard.activity.util.drag.ItemTouchCallback;
import com.obdevan.keyboard.keyboard.data.KBDMenuItem;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.view.ShadowImageView;
import com.obdevan.keyboard.util.CustomAlertDialogBuilder;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.VibrationHelper;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;

public class SettingMenuFragment extends SettingFragment {
    private final String tag = SettingMenuFragment.class.getSimpleName();

    private View rootView;
    private RecyclerView menuList;

    private ArrayList<KBDMenuItem> menuItems = new ArrayList<>();
    /**
     * -1 means no item is selected; onBindViewHolder compares each position against this value.
     */
    private int selectedIndex = -1;

    /**
     * Being static and only ever lowered to 3 in onCreate, a value of 3 also applies to later
     * instances created in the same process.
     */
    private static int spanCount = 4;

    /**
     * Serializes the config writes made by the background threads in saveMenuSettings.
     */
    private Object lock = new Object();

    @Override
    public View getHeaderView() {
        // When headerView is null, nothing is built and null is returned.
        if (headerView != null) {
            LinearLayout titleLayout = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            // Clearing the title layout first keeps repeated calls from stacking several title
            // views.
            titleLayout.removeAllViews();
            titleLayout.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tvTitle = titleLayout.findViewById(getResourceHelper().id.get("title"));
            String title = getResourceHelper().getString("libkbd_setting_item_menu");
            tvTitle.setText(title);
            setKeyboardButtonVisible(false);
        }

        return headerView;
    }

    @Override
    public boolean onBackButtonClick() {
        // Back handling in the superclass takes precedence; when it consumes the press, no message
        // is shown.
        boolean isConsumed = super.onBackButtonClick();
        if (isConsumed == true) {
            return isConsumed;
        }

        // saveMenuSettings sets visibleFlag once a config write succeeds, so the message appears
        // only after a save; returning false still lets the back press go through.
        if (visibleFlag == true) {
            String itemName = getResourceHelper().getString("libkbd_setting_item_menu");
            String messageFormat = getResourceHelper().getString("libkbd_message_save_template");
            showToast(String.format(messageFormat, itemName));
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The catch covers a call made before onCreateView has set menuList and its adapter.
            menuList.getAdapter().notifyDataSetChanged();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Integer> defaultMenuItems = getKeyboardConfig().getDefaultKeyboardMenus();
        ArrayList<Integer> selectedMenuItems = getKeyboardConfig().getKeyboardMenus();

        // Used menus come first, in their saved order, and unused defaults follow. For example,
        // saved [3,1] and defaults [1,2,3,4] give 3 and 1 used, then 2 and 4 unused; the later
        // steps keep this used-before-unused order.
        for (int i = 0; i < selectedMenuItems.size(); i++) {
            menuItems.add(new KBDMenuItem(getContext(),selectedMenuItems.get(i),true));
        }

        for (int i = 0; i < defaultMenuItems.size(); i++) {
            if (selectedMenuItems.contains(defaultMenuItems.get(i)) == false) {
                menuItems.add(new KBDMenuItem(getContext(),defaultMenuItems.get(i),false));
            }
        }

        if (KeyboardPackage.getInstance(getContext()).isDDayKeyboard() == true) {
            spanCount = 3;
        }

        logAnalytics(FirebaseAnalyticsHelper.CLICK_EDIT_KBD_MENU);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View create_rootview = getResourceHelper().inflateLayout("libkbd_view_setting_menu");
        // Lookups go through the inner ll_view_root, but the whole inflated layout is what gets
        // returned.
        rootView = create_rootview.findViewById(getResourceHelper().id.get("ll_view_root"));

        menuList = rootView.findViewById(getResourceHelper().id.get("menuEditPanel"));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        menuList.setLayoutManager(layoutManager);

        MenuAdapter menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);

        ImageView iv_refresh = rootView.findViewById(getResourceHelper().id.get("iv_refresh"));
        ViewUtils.setImageColor(iv_refresh.getDrawable(),getResourceHelper().getColor("libkbd_main_on_color"));

        // The reset button opens a confirmation dialog through setupHeaderView; the list is reset
        // only when the user presses OK.
        rootView.findViewById(getResourceHelper().id.get("btnReset")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupHeaderView();
            }
        });

        // The adapter is passed to the touch callback as an ItemDragListener, so drag gestures on
        // the grid can reach onItemMove and onItemDismiss.
        ItemTouchCallback callback = new ItemTouchCallback(menuAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(menuList);

        return create_rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    void update() {
        try {
            menuList.getAdapter().notifyDataSetChanged();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    class MenuItemHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {
        private ShadowImageView icon;
        private TextView title;

        private LinearLayout background;
        private ImageView editButton;

        /**
         * Holds the adapter position from the last bind; both click listeners use it to find their
         * item.
         */
        private int position;
        private boolean isUsed;

        public MenuItemHolder(View view) {
            super(view);
            background = (LinearLayout) getResourceHelper().findViewById(view, "ll_bg");
            icon = (ShadowImageView) getResourceHelper().findViewById(view, "iv_icon");
            title = (TextView) getResourceHelper().findViewById(view, "tv_title");

            editButton = (ImageView) getResourceHelper().findViewById(view, "bt_edit");

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap marks this position as selected and redraws every row.
                    getOuter().updateSelection(position, true);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuter().toggleMenuItem(position);
                }
            });
        }

        public void bind(final int position, KBDMenuItem menuItem, boolean isSelected) {
            this.position = position;
            itemView.setSelected(isSelected);
            this.isUsed = menuItem.bUse;
            title.setText(menuItem.mTitle);
            icon.setImageResource(menuItem.mIconID);
            ViewUtils.setImageColor(icon.getDrawable(),getResourceHelper().getColor("libkbd_main_on_color"));
            // Items with menu id 11 get no edit button, so they can't be toggled from here.
            if (menuItem.mMenuId == 11) {
                editButton.setVisibility(View.INVISIBLE);
                editButton.setClickable(false);
            } else {
                editButton.setVisibility(View.VISIBLE);
                editButton.setClickable(true);
                // Unused items get the add icon, a grey icon tint and 30% opacity; used items get
                // the delete icon.
                if (menuItem.bUse) {
                    editButton.setImageResource(getResourceHelper().drawable.get("libkbd_cube_delete"));
                } else {
                    editButton.setImageResource(getResourceHelper().drawable.get("libkbd_cube_add"));
                    ViewUtils.setImageColor(icon.getDrawable(), Color.parseColor("#4A4A4A"));
                    background.setAlpha(0.3f);
                }
            }
        }

        final SettingMenuFragment getOuter() {
            return SettingMenuFragment.this;
        }

        @Override
        public boolean isItemSelectable() {
            return isUsed;
        }

        @Override
        public void onItemSelected() {
            vibrateFeedback();
            // Clears the selection without a redraw, so the rows stay as they are while the loop
            // below restyles them.
            updateSelection(-1, false);

            // Setting 하위 화면에서 선택 이미지를 선택할수 있게 selector 적용
            // 삭제 버튼과 겹치지 않게 설정
            int count = menuList.getChildCount();
            for (int i = 0; i < count; i++) {
                try {
                    View childView = menuList.getChildAt(i);
                    getResourceHelper().findViewById(childView, "bt_edit").setVisibility(View.INVISIBLE);//삭제 버튼 
                    getResourceHelper().findViewById(childView, "ll_bg").setBackground(getResourceHelper().getDrawable("libkbd_bg_setting_menu_item_selector"));
                    // If a child has no adapter position, get throws and the empty catch skips
                    // that child; only used items are shown as selected.
                    if (menuItems.get(menuList.getChildAdapterPosition(childView)).bUse)
                        getResourceHelper().findViewById(childView, "ll_bg").setSelected(true);
                }catch (Exception e){}
            }
        }

        @Override
        public void onItemClear() {
            // 기본 배경으로 되돌림
            int count = menuList.getChildCount();
            for (int i = 0; i < count; i++) {
                try {
                    View childView = menuList.getChildAt(i);
                    // Restores the plain background on every visible row.
                    getResourceHelper().findViewById(childView, "ll_bg").setBackground(getResourceHelper().getDrawable("libkbd_bg_setting_menu_item"));
                }catch (Exception e){}
            }

            // The full redraw runs bind again, which brings back the edit buttons hidden in
            // onItemSelected.
            updateSelection(-1, true);
            itemView.setSelected(false);
        }
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuItemHolder> implements ItemDragListener {
        @Override
        public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getResourceHelper().inflateLayout("libkbd_view_setting_menu_item");

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    if (params != null) {
                        // Each cell is forced to 84dp tall whenever it is attached, overriding the
                        // height from the layout.
                        params.height = ViewUtils.dpToPixel(getContext(), 84.0);
                        v.setLayoutParams(params);
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });

            MenuItemHolder holder = new MenuItemHolder(view);
            // Holders are never reused for other items, so styling set in bind, such as the 0.3
            // alpha, can't carry over to a different item.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(MenuItemHolder holder, int position) {
            holder.bind(position, menuItems.get(position), position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the item without calling saveMenuSettings, so the stored config is
            // unchanged.
            menuItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            int itemCount = menuItems.size();
            if (fromPosition < 0 || fromPosition >= itemCount) {
                return false;
            }

            if (toPosition < 0 || toPosition >= itemCount) {
                return false;
            }

            if (fromPosition == toPosition) {
                return false;
            }

            // Dropping onto an unused item is refused, which keeps used items ahead of unused
            // ones. For example, in [A, B, C(unused)] moving A to 2 returns false, while moving A
            // to 1 gives [B, A, C].
            if (menuItems.get(toPosition).bUse == false) {
                return false;
            }

            KBDMenuItem item = menuItems.get(fromPosition);
            menuItems.remove(fromPosition);
            menuItems.add(toPosition, item);

            // The new order is saved before the adapter is told about the move.
            saveMenuSettings();
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

    private void setupHeaderView() {
        new CustomAlertDialogBuilder(getActivity())
                .setMessage(getResourceHelper().string.get("libkbd_alert_message_reset_menu"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetMenuItems();
                        logAnalytics(FirebaseAnalyticsHelper.CLICK_INIT_KBD_MENU);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logAnalytics(FirebaseAnalyticsHelper.CLICK_INIT_CANCEL_KBD_MENU);
                    }
                })
                .show();
    }

    private void resetMenuItems() {
        // After a reset every default menu is used, in default order, and no item is selected.
        menuItems.clear();

        ArrayList<Integer> defaultMenuItems = getKeyboardConfig().getDefaultKeyboardMenus();
        for (int i = 0; i < defaultMenuItems.size(); i++) {
            menuItems.add(new KBDMenuItem(getContext(),defaultMenuItems.get(i),true));
        }

        selectedIndex = -1;
        updateSelection(selectedIndex, true);

        saveMenuSettings();
    }

    private void saveMenuSettings() {
        // The ids are collected on the calling thread, so the background thread works on this copy
        // and never iterates menuItems itself.
        final ArrayList<Integer> menuItemIndices = new ArrayList<>();
        for (KBDMenuItem item : menuItems) {
            if (item.bUse) {
                menuItemIndices.add(item.mMenuId);
            }
        }
        new Thread() {
            @Override
            public void run() {
                // The lock keeps two quick saves from writing the config at the same time;
                // visibleFlag is set only if the write doesn't throw.
                synchronized (lock) {
                    try {
                        getKeyboardConfig().setKeyboardMenus(menuItemIndices);
                        visibleFlag = true;
                    }catch (Exception e){
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        }.start();
    }

    private void vibrateFeedback() {
            try{
                VibrationHelper vibrator = VibrationHelper.getInstance(getContext());
                vibrator.setStrength(500.0f);
                vibrator.vibrate();
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
    }

    /**
     * After its flag flips, the item is moved to just before the first unused item, or to the end
     * if there is none. For example, in [A, B, C(unused), D(unused)], turning D on gives [A, B, D,
     * C], and turning B off gives [A, B, C, D] with B as the first unused item.
     */
    private void toggleMenuItem(int position) {
        KBDMenuItem item = menuItems.get(position);
        item.bUse = !item.bUse;

        menuItems.remove(position);
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).bUse == false) {
                index = i;
                break;
            }
        }
        if (index != -1) menuItems.add(index, item);
        else menuItems.add(item);

        updateSelection(-1, true);

        saveMenuSettings();

        // bUse has already been flipped, so true means the item was just turned on.
        if (item.bUse) {
            showToast(String.format(getResourceHelper().getString("libkbd_kbd_menu_hide_off_message"), item.mTitle));
        } else {
            showToast(String.format(getResourceHelper().getString("libkbd_kbd_menu_hide_message"), item.mTitle));
        }
    }

    private void updateSelection(int newSelectedIndex, boolean needsUpdateUI) {
        selectedIndex = newSelectedIndex;
        // When needsUpdateUI is false, only the stored index changes and nothing is redrawn.
        if (needsUpdateUI == false) return;

        try {
            menuList.getAdapter().notifyDataSetChanged();
        }catch (Exception e){
            // If the direct redraw throws, it is tried again on the UI thread and the first error
            // is logged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        menuList.getAdapter().notifyDataSetChanged();
                    }catch (Exception e){
                        LogUtil.printStackTrace(e);
                    }
                }
            });
            LogUtil.printStackTrace(e);
        }
    }

    private void logAnalytics(String msg){
        // Empty or null event names are skipped, and logging failures are caught so they can't
        // interrupt the screen.
        if(TextUtils.isEmpty(msg)) return;
        try {
            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(msg);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }
}
