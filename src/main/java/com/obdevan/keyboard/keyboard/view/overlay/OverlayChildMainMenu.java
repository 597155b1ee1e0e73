/*
 * Shows the keyboard's main menu overlay as a grid of tappable tiles, one for each menu id stored
 * in KeyboardConfig. prepareLayout builds the header, the grid and the header buttons. applyLayout
 * colors the header from the theme and rebuilds the shared menuItems list, which the adapter and
 * the tile-sizing code both read. Each tile takes its look from the theme's normal-key colors and
 * shows a "new" badge until that menu is first opened. A tap goes to the registered listener,
 * clears the badge's first-run flag and logs an analytics event. Hiding the overlay detaches the
 * adapter, and showing it reattaches the adapter so every tile is bound again.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.MainMenuEditActivity;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.KBDMenuItem;
import com.obdevan.keyboard.keyboard.view.FullCoverKeyboardView;
import com.obdevan.keyboard.keyboard.view.ShadowImageView;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;

/**
 * 메인 메뉴 화면
 */
public class OverlayChildMainMenu extends FullCoverKeyboardView
{
    /**
     * Static, so it is shared by every instance in the process; when prepareLayout sets it to 3
     * for the D-Day keyboard, that value stays for all instances because nothing here sets it back
     * to 4.
     */
    private static int spanCount = 4;
    /**
     * Rebuilt by applyLayout from the configured menu ids and read directly by the adapter;
     * positions in the grid are indexes into this list.
     */
    private ArrayList<KBDMenuItem> menuItems = new ArrayList();
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private OnMenuClickListener menuClickListener;
    private ShadowImageView keyboardButton;
    private TextView titleView,editButton;

    public OverlayChildMainMenu(Context context)
    {
        super(context);
    }

    public OverlayChildMainMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OverlayChildMainMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Passes layout to GridLayoutManager but catches IndexOutOfBoundsException and logs it, so
     * that layout pass ends without crashing the keyboard.
     */
    class SafeGridLayoutManager extends GridLayoutManager
    {

        public SafeGridLayoutManager(Context context, int spanCount)
        {
            super(context, spanCount);
        }

        public SafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
        {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
        {
            try
            {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e)
            {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Adapter over menuItems that creates each tile's background, sizing and click handling once,
     * in onCreateViewHolder.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder>
    {
        final OverlayChildMainMenu getOverlay()
        {
            return OverlayChildMainMenu.this;
        }

        /**
         * Returns null instead of throwing for an index outside menuItems, for example -1 when a
         * clicked holder no longer has an adapter position; the click handler relies on that null
         * check.
         */
        public KBDMenuItem getItem(int position)
        {
            try
            {
                return menuItems.get(position);
            } catch (Exception e)
            {
                LogUtil.printStackTrace(e);
            }
            return null;
        }

        @Override
        public int getItemCount()
        {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(final MenuItemViewHolder holder, int position)
        {
            KBDMenuItem item = getItem(position);
            holder.bind(item);
        }

        @Override
        public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The item layout is inflated by resource name, and its height is set each time it is
            // attached, because the row height depends on fullSize and on how many items there
            // are.
            View view = getResourceManager().inflateLayout("libkbd_view_setting_menu_item");
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View v)
                {
                    setupMenuViewLayout(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v)
                {

                }
            });
            final MenuItemViewHolder holder = new MenuItemViewHolder(view);
            // Keeps RecyclerView from putting this holder into its recycled pool, so a tile view
            // is not handed to another position.
            holder.setIsRecyclable(false);

            // 테마의 키 배경으로 눌림/기본 상태 배경 구성
            try
            {
                StateListDrawable sld = new StateListDrawable();
                // Normal themes get copies of the theme's own key backgrounds, taken through
                // getConstantState().newDrawable().mutate(), so state changes on the tile cannot
                // alter the drawables the keyboard keys share. Photo themes instead tint a plain
                // key shape with the theme's colors and use the keyboard view's key alpha.
                if (theme.isPhotoTheme() == false)
                {
                    sld.addState(new int[]{android.R.attr.state_pressed}, theme.normalKey.bgPressed.getDrawable().getConstantState().newDrawable().mutate());
                    sld.addState(new int[]{}, theme.normalKey.bgNormal.getDrawable().getConstantState().newDrawable().mutate());
                } else
                {
                    Drawable pressedState = getResourceManager().getDrawable("libkbd_bg_key_whole_black").mutate();
                    DrawableCompat.setTint(pressedState, theme.normalKey.bgPressed.getColor());
                    sld.addState(new int[]{android.R.attr.state_pressed}, pressedState);
                    Drawable normalState = getResourceManager().getDrawable("libkbd_bg_key_whole_black").mutate();
                    DrawableCompat.setTint(normalState, theme.normalKey.bgNormal.getColor());
                    sld.addState(new int[]{}, normalState);
                    sld.setAlpha(ImeCommon.mIme.getKeyboardView().getKeyAlpha());
                }
                holder.background.setBackground(sld);
            } catch (Exception e)
            {
                LogUtil.printStackTrace(e);
            }

            // The item is looked up by the holder's position at click time, not at creation time,
            // so a list rebuilt later still maps the tap to the right menu.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KBDMenuItem item = getItem(holder.getAdapterPosition());
                    if (item == null) return;

                    int menuId = item.mMenuId;

                    // In test mode only menu id 3 goes through; any other id shows the test toast
                    // and returns before the listener, the badge update and analytics run.
                    if (KeyboardEnvironment.KEYBOARD_TEST_MODE && menuId!=3)
                    {
                        showTestToast();
                        return;
                    }

                    // The listener is told about the menu first; badge clearing and logging
                    // follow, whatever the listener did.
                    if (menuClickListener != null) menuClickListener.onMenuClicked(menuId);

                    try
                    {
                        // new 배지를 숨기고 첫 실행 표시 해제
                        View newBadgeText = holder.itemView.findViewById(ResourceLoader.createInstance(getContext()).id.get("new_badge_text"));
                        // The badge is hidden at once, and the matching first-run flag is cleared
                        // so the next bind, which checks the same flags for ids 8, 11, 9, 13 and
                        // 15, keeps it hidden.
                        newBadgeText.setVisibility(View.INVISIBLE);
                        if (menuId == 8)
                        {
                            KeyboardConfig.getInstance(getContext()).setFirstMainMenuThemeRun();
                        }
                        else if( menuId == 11)
                        {
                            EventManager.getInstance(getContext()).setShown( "SHOW_EVENT_APP_MENU" );
                        }
                        else if( menuId == 9)
                        {
                            KeyboardConfig.getInstance(getContext()).setFirstTextEditRun();
                        }
                        else if( menuId == 13)
                        {
                            KeyboardConfig.getInstance(getContext()).setFirstOneHandRun();
                        }

                        else if( menuId == 15)
                        {
                            KeyboardConfig.getInstance(getContext()).setFirstRunKbdFont();
                        }
                    } catch (Exception e)
                    {
                        LogUtil.printStackTrace(e);
                    }

                    // Context comes from the enclosing overlay, reached through getOverlay().
                    logMenuAnalytics(getOverlay().getContext(),menuId);
                }
            });
            return holder;
        }

        /**
         * Maps a menu id to an analytics event name. Ids with no branch, such as 4 or 14, leave
         * eventID null, and TextUtils.isEmpty then skips the log. For id 10 the event depends on
         * the top-number-key setting read at this moment, which is after the listener has already
         * run. Any exception is logged and swallowed.
         */
        private void logMenuAnalytics( Context context, int IDMainMenu ) {

            try {
                String eventID = null;

                if (IDMainMenu == 0) {
                    eventID = FirebaseAnalyticsHelper.CUBE_POPULAR_SENTENCE;
                } else if (IDMainMenu == 1) {
                    eventID = FirebaseAnalyticsHelper.CUBE_VOICE;
                } else if (IDMainMenu == 2) {
                    eventID = FirebaseAnalyticsHelper.CUBE_HANDWRITING;
                } else if (IDMainMenu == 3) {
                    eventID = FirebaseAnalyticsHelper.CUBE_HANJA;
                } else if (IDMainMenu == 5) {
                    eventID = FirebaseAnalyticsHelper.CUBE_CLIPBOARD_FREQ_SENTENCE;
                }else if (IDMainMenu == 9) {
                    eventID = FirebaseAnalyticsHelper.CUBE_TEXT_EDIT;
                } else if (IDMainMenu == 6) {
                    eventID = FirebaseAnalyticsHelper.CUBE_MEMO;
                } else if (IDMainMenu == 7) {
                    eventID = FirebaseAnalyticsHelper.CUBE_TRANSLATION;
                }else if (IDMainMenu == 12) {
                    eventID = FirebaseAnalyticsHelper.CUBE_NEWS;
                }else if (IDMainMenu == 8) {
                    eventID = FirebaseAnalyticsHelper.CUBE_THEME;
                }

                else if (IDMainMenu == 13) {
                    eventID = FirebaseAnalyticsHelper.CUBE_ONE_HAND;
                }else if (IDMainMenu == 15) {
                    eventID = FirebaseAnalyticsHelper.CUBE_FONT;
                }
                else if (IDMainMenu == 10) {
                    if( KeyboardConfig.getInstance(context).isEnableTopNumberKey()) {
                        eventID = FirebaseAnalyticsHelper.CUBE_NUMBER_ON;
                    }else {
                        eventID = FirebaseAnalyticsHelper.CUBE_NUMBER_OFF;
                    }
                }

                else if (IDMainMenu == 11) {
                    eventID = FirebaseAnalyticsHelper.CUBE_SETTING;
                }

                if( !TextUtils.isEmpty( eventID ) ) {
                    FirebaseAnalyticsHelper.getInstance(context).writeLog(eventID);
                }

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

        }
    }

    /**
     * Holds the views of one tile; they are looked up once, in the constructor, by resource name.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private ShadowImageView iconView;
        private LinearLayout background;

        private int menuId;

        public MenuItemViewHolder(View itemView)
        {
            super(itemView);
            background = (LinearLayout) getResourceManager().findViewById(itemView, "ll_bg");
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) background.getLayoutParams();
            // Sets a 2dp margin on all four sides of the tile background, which leaves a 4dp gap
            // between neighboring tiles.
            final int margin = ViewUtils.dpToPixel(getContext(), 2d);
            param.setMargins(margin, margin, margin, margin);
            background.setLayoutParams(param);

            iconView = (ShadowImageView) getResourceManager().findViewById(itemView, "iv_icon");
            titleView = (TextView) getResourceManager().findViewById(itemView, "tv_title");
            // The shared item layout has an edit button that stays gone in this grid.
            getResourceManager().findViewById(itemView, "bt_edit").setVisibility(View.GONE); // 메인메뉴에서는 편집 안보이도록
        }

        /**
         * Sets the title, icon, theme colors and shadow, then the badge, then plays the entrance
         * animation. A null item throws inside the first try and is logged; in that case the badge
         * step uses whatever menuId this holder held before.
         */
        public void bind(KBDMenuItem item)
        {
            try
            {
                menuId = item.mMenuId;
                titleView.setText(item.mTitle);
                iconView.setImageResource(item.mIconID);

                // Icon and title both use the theme's normal-key text color, so they match the key
                // labels on the keyboard.
                ViewUtils.setImageColor(iconView.getDrawable(), theme.normalKey.textColor);

                titleView.setTextColor(theme.normalKey.textColor);

                // When shadows are off, shadowStyle stays null and null is passed to
                // setShadowTextView.
                final boolean isShadow = KeyboardConfig.getInstance(getContext()).isEnableShadow(theme);

                ShadowStyle shadowStyle = null;
                if (isShadow)
                {
                    shadowStyle = KeyboardStyleConfig.createInstance(getContext()).mShadowForChar;
                }
                ViewUtils.setShadowTextView(shadowStyle, titleView);
                iconView.setShadow(isShadow);

            } catch (Exception e)
            {
                LogUtil.printStackTrace(e);
            }

            try
            {
                // 첫 실행 전인 메뉴에만 new 배지 표시
                View newBadgeText = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("new_badge_text"));
                // Reset to INVISIBLE before the checks, because notifyDataSetChanged binds tiles
                // again and a badge made visible earlier must not stay on.
                newBadgeText.setVisibility(View.INVISIBLE);
                if (menuId == 8)
                {
                    if(KeyboardConfig.getInstance(itemView.getContext()).isFirstMainMenuThemeRun())
                    {
                        newBadgeText.setVisibility(View.VISIBLE);
                    }
                }else if( menuId == 11)
                {
                    // Unlike the other menus, id 11 asks EventManager whether its event should be
                    // shown instead of reading a KeyboardConfig first-run flag.
                    if(EventManager.getInstance(itemView.getContext()).needToShow( "SHOW_EVENT_APP_MENU"))
                    {
                        newBadgeText.setVisibility(View.VISIBLE);
                    }
                }
                else if( menuId == 9)
                {
                    if(KeyboardConfig.getInstance(itemView.getContext()).isFirstTextEditRun())
                    {
                        newBadgeText.setVisibility(View.VISIBLE);
                    }
                }
                else if( menuId == 13)
                {
                    if(KeyboardConfig.getInstance(itemView.getContext()).isFirstOneHandRun())
                    {
                        newBadgeText.setVisibility(View.VISIBLE);
                    }
                }
                else if( menuId == 15)
                {
                    if(KeyboardConfig.getInstance(itemView.getContext()).isFirstRunKbdFont())
                    {
                        newBadgeText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e)
            {
                LogUtil.printStackTrace(e);
            }

            animateEntrance();
        }

        /**
         * Scales the tile horizontally from 0.8 to 1 over 200 ms with an accelerating curve. It
         * runs on every bind, including the rebinds that setTheme triggers.
         */
        private void animateEntrance()
        {
            ObjectAnimator animScale = ObjectAnimator.ofFloat(itemView, "scaleX", 0.8f, 1f);
            animScale.setInterpolator(new AccelerateInterpolator());
            animScale.setDuration(200);
            animScale.start();
        }
    }

    /**
     * Loads the test-mode message by resource name and shows it as a centered toast.
     */
    private void showTestToast() {
        ResourceLoader resLoader = ResourceLoader.createInstance(getContext());
        String msg = resLoader.getString("libkbd_test_mode");
        ToastHelper.showCenterToast(getContext(),msg);

    }
    @Override
    protected void prepareLayout()
    {
        // The header layout is inflated and added to ll_overlay_header here, so this has to run
        // before any lookup below of views it holds, such as btn_keyboard or tv_title.
        LinearLayout headerLayout = (LinearLayout) findViewById(getResourceManager().id.get("ll_overlay_header"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
            View headerbg = getResourceManager().inflateLayout("libkbd_keyboard_overlay_fullcover_header_dday");
            headerLayout.addView(headerbg, layoutParams);
        }else {
            View headerbg = getResourceManager().inflateLayout("libkbd_keyboard_overlay_fullcover_header");
            headerLayout.addView(headerbg, layoutParams);
        }
        recyclerView = (RecyclerView) findViewById(getResourceManager().id.get("menuPanel"));
        
        if(KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
            // The D-Day keyboard uses 3 columns; this also changes the row threshold in
            // setupMenuViewLayout, which reads the same field.
            spanCount = 3;
        }
        recyclerView.setLayoutManager(new SafeGridLayoutManager(getContext(),spanCount));
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);

        // 버튼
        keyboardButton = (ShadowImageView) findViewById(getResourceManager().id.get("btn_keyboard"));
        // The keyboard button toggles the main menu through the IME; any failure is only logged.
        keyboardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    getIme().toggleMainMenu();
                }catch ( Exception e)
                {
                    LogUtil.printStackTrace(e);
                }
            }
        });

        titleView = (TextView) findViewById(getResourceManager().id.get("tv_title"));
        editButton = (TextView) findViewById(getResourceManager().id.get("btn_edit"));

        // Badge on the header's edit button, shown until the menu edit screen has been opened
        // once.
        final View badge = findViewById(getResourceManager().id.get("new_badge_text"));

        if(KeyboardConfig.getInstance(getContext()).isFirstMenuEditRun()) {
            badge.setVisibility(View.VISIBLE);
        }

        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In test mode the edit button only shows the toast. Otherwise the first-run flag
                // is cleared and the badge hidden before the edit activity starts, and the menu is
                // toggled off afterwards.
                if( KeyboardEnvironment.KEYBOARD_TEST_MODE)
                {
                    showTestToast();
                }else {

                    KeyboardConfig.getInstance(getContext()).setFirstMenuEditRun();
                    badge.setVisibility(View.INVISIBLE);

                    MainMenuEditActivity.startActivity(getContext());
                    try
                    {
                        getIme().toggleMainMenu();
                    }catch ( Exception e)
                    {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        });

    }

    /**
     * Sets a tile's height so three rows fill the space under the header. Example: fullSize.y 900
     * and a header of 150 give (900-150)/3 = 250 px. With 4 columns and 13 items (more than 12),
     * the height becomes 250*0.88 = 220, so part of a fourth row shows to hint that the grid
     * scrolls. If the tile's unconstrained height is still larger, the icon and its frame shrink
     * to 0.75, so a 96 px icon becomes 72. In landscape they shrink to 0.60 with icon and title
     * side by side, so 96 becomes 57 after int truncation.
     */
    private void setupMenuViewLayout( View view )
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The layout params are null until the view has a parent, so nothing is resized before
        // that.
        if (lp != null)
        {
            lp.height = (fullSize.y - getResourceManager().getDimension("libkbd_headerview_height")) / 3; // 리스트의 3줄 사이즈에 적용

            if (menuItems.size() > spanCount * 3)
            { // 3줄을 넘는 경우,
                // 스크롤을 해야하므로, 3줄의 사이즈를 줄여서 4번째 줄이 일부 보이도록 하자.
                lp.height *= 0.88f;
            }

            // Measures the tile with no size limit to get the height its content needs at the
            // current icon size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int neededHeight = view.getMeasuredHeight();

            if (lp.height < neededHeight)
            {
                LinearLayout bg = (LinearLayout) getResourceManager().findViewById( view, "ll_bg");

                float ratio = 0.75f;

                if (ScreenMetrics.getInstance(view.getContext()).isLandscape())
                { // 가로 모드에서는 아이콘과 제목을 가로로 배치
                    bg.setOrientation(LinearLayout.HORIZONTAL);
                    bg.setPadding(ViewUtils.dpToPixel(view.getContext(), 10d), 0, 0, 0);
                    ratio = 0.60f;
                }

                ShadowImageView iv_icon = (ShadowImageView) getResourceManager().findViewById(view, "iv_icon");
                // The compound assignments cast back to int, so each scaled size is truncated, not
                // rounded.
                iv_icon.getLayoutParams().width *= ratio;
                iv_icon.getLayoutParams().height *= ratio;

                FrameLayout fl_icon = (FrameLayout) getResourceManager().findViewById(view, "fl_icon");
                fl_icon.getLayoutParams().width *= ratio;
                fl_icon.getLayoutParams().height *= ratio;

            }

            view.setLayoutParams(lp);
        }

    }

    /**
     * Applies the theme to the header, then reloads the menu list from settings. The two parts
     * have separate try blocks, so a failure in theming does not stop the list from being rebuilt.
     */
    @Override
    protected void applyLayout()
    {
        // 설정값 반영
        try
        {
            if (theme != null)
            {
                int color = theme.headerView.textColor;
                // Header icon and texts use the header text color, not the key text color the
                // tiles use.
                ViewUtils.setImageColor(keyboardButton.getDrawable(), color);
                final boolean isShadow = KeyboardConfig.getInstance(getContext()).isEnableShadow(theme);
                keyboardButton.setShadow(isShadow);

                titleView.setTextColor(color);
                editButton.setTextColor(color);

                ShadowStyle shadowStyle = null;
                if (isShadow)
                {
                    shadowStyle = KeyboardStyleConfig.createInstance(getContext()).mShadowForChar;
                }

                ViewUtils.setShadowTextView(shadowStyle, titleView);
                ViewUtils.setShadowTextView(shadowStyle, editButton);

            }

        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }

        try
        {
            ArrayList<Integer> menuIds = KeyboardConfig.getInstance(getContext()).getKeyboardMenus();
            // Items are built into a temporary list first, so if building one throws, the previous
            // menuItems stay unchanged. Nothing here notifies the adapter; the new list is bound
            // when the adapter is set again on show, or when setTheme calls notifyDataSetChanged.
            ArrayList<KBDMenuItem> items = new ArrayList<KBDMenuItem>();

            for (int i = 0; i < menuIds.size(); i++)
            {
                items.add(new KBDMenuItem(getContext(), menuIds.get(i), true));
            }

            menuItems.clear();
            menuItems.addAll(items);
        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        // Hiding detaches the adapter, which removes all tile views. Showing reattaches it, so
        // every tile is bound again from the current menuItems, and scrolls back to the first row.
        super.onVisibilityChanged(changedView, visibility);
        if( recyclerView != null && menuAdapter != null)
        {
            if (visibility == View.VISIBLE)
            {
                recyclerView.setAdapter(menuAdapter);
                recyclerView.scrollToPosition(0);
            } else
            {
                recyclerView.setAdapter(null);
            }
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns the callbacks off.
     */
    public void setOnMenuClickListener(OnMenuClickListener l)
    {
        menuClickListener = l;
    }

    /**
     * Called with the menu id of the tapped tile, unless test mode blocked the tap.
     */
    public interface OnMenuClickListener
    {
        public void onMenuClicked(int menuId);
    }

    /**
     * After the base class stores the new theme, every tile is bound again, and bind reads theme
     * for colors and shadows.
     */
    @Override
    public void setTheme(Theme theme)
    {
        super.setTheme(theme);
        if( menuAdapter!=null)
        {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads the header colors and the configured menu list; the tiles change only when they are
     * next bound.
     */
    public void update()
    {
        applyLayout();
    }

}
