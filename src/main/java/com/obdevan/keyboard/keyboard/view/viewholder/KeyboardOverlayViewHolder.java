/*
 * Drives the keyboard's overlay panel: five mode buttons each select a matching OverlayBase, and
 * that overlay's top, content and bottom views are swapped into three frames, alongside a search
 * bar, a delete key with auto-repeat and a popup layer. The current mode is kept in
 * KeyboardStateManager rather than in a field, so getCurrentOverlay, setMode and restoreMode all
 * read and write it there. onBind looks up the frames, wires the button listeners and builds one
 * overlay per button index, and setMode and showPopupWindow use what it sets up. show(true)
 * rebuilds the current mode and asks ImageServerManager for its server, while show(false) stops
 * that server and leaves drawing mode. Search mode hides the overlay frames and shows
 * SearchViewHolder, whose cancel, clear and submit actions report back through a SearchListener.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.network.ImageServerManager;
import com.obdevan.keyboard.keyboard.view.InnerEditText;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.keyboard.view.OverlayViewGroup;
import com.obdevan.keyboard.keyboard.view.overlay.EmojiOverlay;
import com.obdevan.keyboard.keyboard.view.overlay.EmojiOverlay2;
import com.obdevan.keyboard.keyboard.view.overlay.GifOverlay;
import com.obdevan.keyboard.keyboard.view.overlay.OverlayBase;
import com.obdevan.keyboard.keyboard.view.overlay.OverlayChildEmoji;
import com.obdevan.keyboard.keyboard.view.overlay.PencilOverlay;
import com.obdevan.keyboard.keyboard.view.overlay.SelectableTextView;
import com.obdevan.keyboard.util.CircleDrawable;
import com.obdevan.keyboard.util.FileUtils;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

public class KeyboardOverlayViewHolder extends BaseViewHolder
{
    /**
     * View id names of the mode buttons; the array index is the overlay mode number, so
     * createOverlay, modeLabels and the button tags must follow this same order.
     */
    private static final String[] goButtonIds = new String[]{
                                                "btn_go_emoticon",
                                                "btn_go_gif",
                                                "btn_go_emoji",
                                                "btn_go_multi_emoticon",
                                                "btn_go_draw"
                                            };
    /**
     * One label pair per mode, in goButtonIds order: setMode shows entry 1 on the selected mode's
     * button and entry 0 on the others.
     */
    private static final String[][] modeLabels = new String[][]{{"\ue014", "\ue015"}, {"\ue016", "\ue017"}, {"\ue018", "\ue018"}, {"\ue028", "\ue029"}, {"\ue019", "\ue019"}};

    private OverlayViewGroup overlayGroup;
    private FrameLayout overlayTop, overlayContent, overlayBottom, popupWindow;
    private View overlayTopBorder;
    private View[] bottomSeparators;

    private Theme theme;
    private View[] modeButtons;
    private KeyboardBodyView.KeyEventListener keyHandler;
    /**
     * Indexed by mode number, filled in onBind by createOverlay; getCurrentOverlay picks from it
     * using the mode stored in KeyboardStateManager.
     */
    private OverlayBase[] overlays;
    private TextView goKeyboardButton, keyBackButton;
    private SearchViewHolder searchView;
    private boolean searchMode = false;
    /**
     * Whether the last search produced results; only read together with searchMode in
     * hasSearchResult.
     */
    private boolean searchResult = false;

    private View newTextEmojiBadge, newMultiEmojiBadge;

    /**
     * Views the current overlay added to the top and bottom frames, kept so the next setMode can
     * remove exactly them.
     */
    private View topView = null;
    private View bottomView = null;
    private View defaultBottomMenuBar;
    private SearchListener searchListener;

    public KeyboardOverlayViewHolder(View view)
    {
        super(view);
        overlayGroup = (OverlayViewGroup) view;
        overlayGroup.setHolder(this);
        setMode(KeyboardStateManager.getCurrentOverlayMode());
    }

    /**
     * Returns without doing anything while the theme or any of the three frames is still null, so
     * it is harmless when called before setTheme or onBind; exceptions while coloring are printed,
     * not rethrown.
     */
    private void applyThemeColors()
    {
        if(theme == null) return;
        if(overlayTop == null || overlayContent == null || overlayBottom == null) return;
        try
        {
            overlayTop.setBackgroundColor(getTopBackgroundColor());
            overlayContent.setBackgroundColor(getSearchBackgroundColor());
            overlayBottom.setBackgroundColor(getHeaderBackgroundColor());

            boolean isPhotoTheme = theme.isPhotoTheme();
            overlayTopBorder.setVisibility(isPhotoTheme ? View.VISIBLE : View.GONE);
            if(bottomSeparators != null)
            {
                // getBottomSeperatorColor always returns fully transparent, whatever the theme.
                int color = getBottomSeperatorColor(isPhotoTheme);
                for(View view : bottomSeparators)
                    view.setBackgroundColor(color);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private int getTopBackgroundColor()
    {
        return getHeaderBackgroundColor();
    }

    /**
     * A function-key background color of 0 in the theme triggers a fallback: 0xFF80C7C3 for bright
     * keys or 0xCC000000 otherwise, and a ThemeBrainpub replaces that with its own color. When the
     * theme enables alpha, the configured opacity percentage is scaled to a fraction, so an
     * opacity of 80 passes 0.8f to colorWithAlpha.
     */
    private int getFuncKeyBackgroundColor()
    {
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        int opacity = config.getKeyboardOpacity();

        int normalKeyBgColor = theme.funcKey.bgNormal.getColor();
        if(normalKeyBgColor == 0)
        {
            normalKeyBgColor = theme.isBrightKey ? 0xFF80C7C3 : 0xCC000000;
            if(theme instanceof ThemeBrainpub){
            	ThemeBrainpub brainP = (ThemeBrainpub) theme;
            	normalKeyBgColor = brainP.getFuncKeyBgColor();
            }
        }

        if (theme.isEnableAlpha())
            return ViewUtils.colorWithAlpha(normalKeyBgColor, opacity / 100f);
        else
            return normalKeyBgColor;
    }

    /**
     * Photo themes darken the search area with black at 0.3 alpha; other themes lighten it with
     * white at 0.2 alpha, both via ViewUtils.colorWithAlpha.
     */
    private int getSearchBackgroundColor()
    {
        return theme.isPhotoTheme() ? ViewUtils.colorWithAlpha(0xFF000000, 0.3f) : ViewUtils.colorWithAlpha(0xFFFFFFFF, 0.2f);
    }

    public static int getBottomSeperatorColor(boolean isPhotoThemeOn)
    {
        return 0x00000000;
    }

    /**
     * With exitImmediately, cancelSearch is repeated until search mode ends: if the field holds
     * text, the first call clears it and notifies the listener, and the next call, finding the
     * field empty, leaves search mode. Without it only one such step runs.
     */
    public void exitSearchMode(boolean exitImmediately)
    {
        if(isSearchMode())
        {
            if(exitImmediately)
            {
                while(isSearchMode())
                {
                    searchView.cancelSearch();
                }
            }
            else
                searchView.cancelSearch();
        }
    }

    /**
     * Photo themes with bright keys get opaque white; otherwise the function key text color. Any
     * exception while reading the theme, such as a null theme, falls back to opaque black.
     */
    public int getBottomTextColor()
    {
        try{
            if (theme.isPhotoTheme() && theme.isBrightKey)
                return 0xFFFFFFFF;
            else
                return theme.funcKey.textColor;
        }catch (Exception e)
        {
            return 0xFF000000;
        }


    }

    public int getHeaderTextColor()
    {
        return getBottomTextColor();
    }

    /**
     * Returns the search field only while this holder and the search bar are shown and the content
     * frame is hidden, that is, while a keyword is being typed before results appear; otherwise
     * null.
     */
    public InnerEditText getInnerEditText()
    {
        if(isShown() && searchView.isShown() && isContentVisible() == false)
        {
            return searchView.searchKeyView;
        }

        return null;
    }

    public KeyboardBodyView.KeyEventListener getKeyHandler()
    {
        return keyHandler;
    }

    public FrameLayout getPopupWindow()
    {
        return popupWindow;
    }

    /**
     * Before the popup frame has been laid out its size reads 0, so each dimension below 1 falls
     * back to the holder view's size.
     */
    public Point getPopupWindowSize()
    {
        Point size = new Point();
        size.x = popupWindow.getWidth();
        size.y = popupWindow.getHeight();
        if(size.x < 1) size.x = getView().getWidth();
        if(size.y < 1) size.y = getView().getHeight();

        return size;
    }

    public Theme getTheme()
    {
        return theme;
    }

    public boolean hasSearchResult()
    {
        return searchMode && searchResult;
    }

    /**
     * Clearing the tag also drops the PopupInfo the click handler reads its cancelable flag from.
     */
    public void hidePopupWindow()
    {
        try
        {
            popupWindow.removeAllViews();
            popupWindow.setVisibility(View.GONE);
            popupWindow.setTag(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBind()
    {
        // The null check keeps the popup lookup and its click listener from being set up again if
        // onBind runs more than once.
        if(popupWindow == null)
        {
            popupWindow = (FrameLayout) findViewById(NR.id.get("popupWindow"));
            popupWindow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap on the popup's backdrop dismisses it unless the PopupInfo stored in
                    // the tag says cancelable is false; a missing or foreign tag counts as
                    // cancelable.
                    boolean cancelable = true;
                    Object tag = v.getTag();
                    if(tag != null && tag instanceof PopupInfo)
                        cancelable = ((PopupInfo) tag).cancelable;

                    if(cancelable) hidePopupWindow();
                }
            });
        }

        newTextEmojiBadge = findViewById(NR.id.get("new_badge_text"));
        if (newTextEmojiBadge != null)
        {
            newTextEmojiBadge.setBackground(new CircleDrawable(0xFFF94E51));
        }

        newMultiEmojiBadge = findViewById(NR.id.get("new_badge_multi"));
        if (newMultiEmojiBadge != null)
        {
            newMultiEmojiBadge.setBackground(new CircleDrawable(0xFFF94E51));
        }

        overlayTop = (FrameLayout) findViewById(NR.id.get("overlay_top"));
        overlayTopBorder = findViewById(NR.id.get("overlay_top_border"));
        overlayContent = (FrameLayout) findViewById(NR.id.get("overlay_content"));
        overlayBottom = (FrameLayout) findViewById(NR.id.get("overlay_bottom"));
        bottomSeparators = new View[]{findViewById(NR.id.get("bottom_separator_1")), findViewById(NR.id.get("bottom_separator_2"))};
        defaultBottomMenuBar = findViewById(NR.id.get("def_bottom_menu_bar"));
        // The search bar is looked up inside the top frame, which is why setSearchMode hides only
        // the overlay's own top view and not the frame itself.
        searchView = new SearchViewHolder(overlayTop.findViewById(NR.id.get("panSearch")));

        goKeyboardButton = (TextView) findViewById(NR.id.get("btn_go_keyboard"));
        goKeyboardButton.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                show(false);
            }
        }));

        keyBackButton = (TextView) findViewById(NR.id.get("btn_key_back"));
        keyBackButton.setOnTouchListener(new RepeatTouchListener());

        modeButtons = new View[goButtonIds.length];
        overlays = new OverlayBase[goButtonIds.length];
        for (int i = 0; i < goButtonIds.length; ++i)
        {
            View btn = findViewById(NR.id.get(goButtonIds[i]));
            modeButtons[i] = btn;
            // The tag stores the button's mode index as a string, and setMode parses it back to
            // decide which button is selected.
            modeButtons[i].setTag(String.valueOf(i));

            final int buttonIndex = i;
            modeButtons[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    setMode(buttonIndex);
                    // Selecting mode 2 or 3 also hides any modal on the keyboard container;
                    // failures there are printed and ignored.
                    if(buttonIndex == 2 || buttonIndex == 3)
                    {
                        try
                        {
                            KeyboardViewContainer container = ImeCommon.mIme.getKeyboardContainer();
                            container.hideModal();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Each index gets its overlay here, so the overlays array lines up with modeButtons.
            overlays[i] = createOverlay(i);
            // A 3 dp value converted to pixels is used as the selection indicator height on
            // selectable buttons.
            int indicatorWidth = ViewUtils.dpToPixel(getContext(), 3.0);
            if(btn instanceof SelectableTextView)
            {
                SelectableTextView selectable = (SelectableTextView) btn;
                selectable.enableBoldEffectWhenSelect(false);
                selectable.setIndicatorHeight(indicatorWidth);
            }
        }


        updateBadgeVisibility();

        applyThemeColors();
    }

    /**
     * Each badge is shown only while KeyboardConfig reports new content of that kind; badges
     * missing from the layout are skipped.
     */
    private void updateBadgeVisibility()
    {
        if(newTextEmojiBadge != null)
        {
            boolean isNewTextEmoji = KeyboardConfig.getInstance(getContext()).isNewTextEmoji();
            newTextEmojiBadge.setVisibility(isNewTextEmoji ? View.VISIBLE : View.GONE);
        }

        if(newMultiEmojiBadge != null)
        {
            boolean isNewMultiEmoji = KeyboardConfig.getInstance(getContext()).isNewMultiEmoji();
            newMultiEmojiBadge.setVisibility(isNewMultiEmoji ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null instead of throwing when the IME or its container cannot be reached, so callers
     * must check the result.
     */
    private KeyboardViewContainer getKeyboardContainer()
    {
        try
        {
            return ImeCommon.mIme.getKeyboardContainer();
        }
        catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Any exception from the lookup, such as overlays not yet created or a mode outside the array,
     * yields null.
     */
    private OverlayBase getCurrentOverlay()
    {
        OverlayBase overlay = null;
        try
        {
            overlay = overlays[KeyboardStateManager.getCurrentOverlayMode()];
        }
        catch (Exception e)
        {
        }
        return overlay;
    }

    /**
     * Photo themes use a fixed black with alpha 0x7F; other themes reuse the function key
     * background, so the header matches the keys.
     */
    private int getHeaderBackgroundColor()
    {
        return theme.isPhotoTheme() ? 0x7F000000 : getFuncKeyBackgroundColor();
    }

    /**
     * Assumes every mode button is a TextView; any exception, including modeButtons still being
     * null before onBind, stops the recoloring silently.
     */
    private void applyBottomTextColor()
    {
        try
        {
            int textColor = getBottomTextColor();
            for(View btn : modeButtons)
            {
                ((TextView)btn).setTextColor(textColor);
            }
            goKeyboardButton.setTextColor(textColor);
            keyBackButton.setTextColor(textColor);
        }
        catch (Exception e)
        {
        }


    }

    public boolean isBottomVisible()
    {
        return overlayBottom.getVisibility() == View.VISIBLE;
    }

    public boolean isContentVisible()
    {
        return overlayContent.getVisibility() == View.VISIBLE;
    }

    public boolean isSearchMode()
    {
        return searchMode;
    }

    public boolean isTopVisible()
    {
        return overlayTop.getVisibility() == View.VISIBLE;
    }

    /**
     * While shown, the key is always consumed: in search mode it takes one cancelSearch step;
     * otherwise it either leaves drawing mode or hides the overlay. Returns false only when the
     * overlay is hidden.
     */
    public boolean onBackKeyPressed()
    {
        if(isShown())
        {
            if(isSearchMode()) searchView.cancelSearch();
            else
            {
                // In OVERLAY_MODE_DRWAING, back returns to the previous mode instead of hiding the
                // overlay. The key counts as handled whenever the overlay is shown.
                if (KeyboardStateManager.getCurrentOverlayMode() == KeyboardStateManager.OVERLAY_MODE_DRWAING)
                {
                    restoreMode();
                    return true;
                }
                show(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Switches back to the mode saved in KeyboardStateManager, skipping the rebuild when it is
     * already current.
     */
    public void restoreMode()
    {
        int curMode = KeyboardStateManager.getCurrentOverlayMode();
        int oldMode = KeyboardStateManager.getOldOverlayMode();

        if(curMode != oldMode)
            setMode(oldMode);
    }

    public void setKeyboardViewHandler(KeyboardBodyView.KeyEventListener handler)
    {
        this.keyHandler = handler;
    }

    /**
     * The order matters: the outgoing overlay's onHide must run before the new mode is stored,
     * because getCurrentOverlay reads the mode from KeyboardStateManager and would otherwise hide
     * the incoming overlay. Needs overlayContent and the overlays array from onBind.
     */
    public void setMode(int finalMode)
    {
        // Hide Previous Overlay
        try
        {
            getCurrentOverlay().onHide();
        } catch (Exception e)
        {
        }

        KeyboardStateManager.setCurrentOverlayMode(finalMode);
        applyBottomTextColor();

        if(modeButtons != null)
        {
            for (View btn : modeButtons)
            {
                int mode = Integer.parseInt((String) btn.getTag());
                // The selected button is disabled so tapping it again does not rebuild the same
                // overlay.
                btn.setEnabled(mode != finalMode);
                btn.setSelected(mode == finalMode);
                if (btn instanceof TextView)
                {
                    ((TextView) btn).setText(modeLabels[mode][finalMode == mode ? 1 : 0]);
                }
            }
        }

        if(defaultBottomMenuBar != null)
            defaultBottomMenuBar.setVisibility(finalMode == KeyboardStateManager.OVERLAY_MODE_DRWAING ? View.GONE : View.VISIBLE);

        // release children views from top
        if(topView != null)
        {
            overlayTop.removeView(topView);
            topView = null;
        }

        if(bottomView != null)
        {
            overlayBottom.removeView(bottomView);
            bottomView = null;
        }

        // The content frame is cleared wholesale, while the top and bottom frames lose only the
        // overlay's own view and keep their other children such as the search bar.
        overlayContent.removeAllViews();
        OverlayBase overlay = getCurrentOverlay();
        topView = overlay.createTopView();
        if(topView != null)
        {
            overlayTop.addView(topView);
            overlayTop.setVisibility(View.VISIBLE);
        }
        else
            overlayTop.setVisibility(View.GONE);

        View contentView = overlay.createContentView();
        if(contentView != null) overlayContent.addView(contentView);

        if((bottomView = overlay.createBottomView()) != null)
            overlayBottom.addView(bottomView);

        // Each rebuild starts the overlay outside search mode before onShow runs.
        overlay.onEndSearchMode();
        overlay.onShow();
        updateBadgeVisibility();
    }

    /**
     * Any composition in progress is finished first so it does not carry over between the keyboard
     * and the search field. Entering search mode hides the overlay's top view, the content and the
     * bottom frame; leaving restores them. The listener is replaced on every call, so leaving with
     * null drops the previous one.
     */
    public void setSearchMode(boolean searchMode, String hint, SearchListener listener)
    {
        resetComposing();
        this.searchResult = false;

        this.searchMode = searchMode;
        if(topView != null) topView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        searchView.setHint(hint);
        searchView.show(searchMode);
        this.searchListener = listener;

        overlayContent.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        overlayBottom.setVisibility(searchMode ? View.GONE : View.VISIBLE);

        OverlayBase overlay = getCurrentOverlay();
        if(overlay != null)
        {
            if(searchMode) overlay.onStartSearchMode();
            else overlay.onEndSearchMode();
        }

        overlayGroup.requestLayout();

        KeyboardViewContainer container = getKeyboardContainer();
        // The container adjusts its header to the new search state; skipped when the container
        // cannot be reached.
        if(container != null) container.updateHeaderViewVisibility();
    }

    /**
     * Ignored outside search mode; inside it, the content frame is shown only when results exist.
     */
    public void setSearchResultOn(boolean hasResult)
    {
        if(isSearchMode())
        {
            this.searchResult = hasResult;
            overlayContent.setVisibility(hasResult ? View.VISIBLE : View.GONE);
            overlayGroup.requestLayout();
        }
    }

    /**
     * Notifies every overlay only after onBind has created the array; before that only the theme
     * is stored.
     */
    public void setTheme(Theme theme)
    {
        this.theme = theme;
        overlayGroup.postInvalidate();
        applyBottomTextColor();
        if(overlays != null)
            for(OverlayBase b : overlays)
                b.onThemeChanged();

        applyThemeColors();
    }

    @Override
    public void show(boolean visible)
    {
        // Shared images are removed on every show and every hide.
        FileUtils.removeAllSharedImage(getContext());

        if(visible)
        {
            if (KeyboardConfig.getInstance(getContext()).shouldShowInsiticonGuide())
            {
                try
                {
                    ImeCommon.mIme.getKeyboardContainer().showInsiticonBubble(NR.findViewById(getView(), "btn_go_emoji"), NR.findViewById(getView(), "btn_go_multi_emoticon"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Showing rebuilds the current mode's views from scratch, then takes a single
            // cancelSearch step so a leftover keyword is cleared before search mode is reset
            // below.
            setMode(KeyboardStateManager.getCurrentOverlayMode());
            KeyboardConfig.getInstance(getContext()).setNoNewEmoticon();
            // The image server is requested on show and stopped on hide.
            ImageServerManager.getInstance(getContext()).getServer();
            getView().requestLayout();
            exitSearchMode(false);
            applyThemeColors();
            applyBottomTextColor();
            updateBadgeVisibility();
        }
        else
        {

            ImageServerManager.getInstance(getContext()).stopServer();
            try
            {
                ImeCommon.mIme.getKeyboardView().postInvalidate();
            } catch (Exception e)
            {
            }
        }

        try
        {
            getCurrentOverlay().onShow();
            updateBadgeVisibility();
        }
        catch (Exception e)
        {}

        // Both showing and hiding end with search mode off, an empty hint and no listener.
        setSearchMode(false, "", null);
        if(visible == false)
        {
            try
            {
                // On hide the current overlay gets onHide, and leaving from drawing mode restores
                // the earlier mode so the next show does not reopen there.
                getCurrentOverlay().onHide();
                // Leaving while in OVERLAY_MODE_DRWAING restores the earlier mode, so the next
                // show does not reopen in that mode.
                if(KeyboardStateManager.getCurrentOverlayMode() == KeyboardStateManager.OVERLAY_MODE_DRWAING) restoreMode();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Any popup is dismissed on both show and hide.
        hidePopupWindow();
        super.show(visible);
    }

    /**
     * Indices 0 to 4 match goButtonIds; any other index returns null.
     */
    private OverlayBase createOverlay(int mode)
    {
        OverlayBase o = null;
        switch (mode)
        {
            case 2:
                o = new OverlayChildEmoji(this);
                break;
            case 3:
                o = new EmojiOverlay2(this);
                break;
            case 0:
                o = new EmojiOverlay(this);
                break;
            case 1:
                o = new GifOverlay(this);
                break;
            case 4:
                o = new PencilOverlay(this);
                break;
        }
        return o;
    }

    /**
     * Replaces whatever the popup held. The child is added with wrap-content size, and x and y
     * become its left and top margins in pixels; with both at 0 the margins are left untouched.
     * The info is kept as the tag so the backdrop click handler can read cancelable.
     */
    public void showPopupWindow(PopupInfo info)
    {
        try
        {
            popupWindow.removeAllViews();
            popupWindow.setBackgroundColor(info.backgroundColor);

            if(info.view != null)
            {
                popupWindow.addView(info.view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if(info.x != 0 || info.y != 0)
                {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) info.view.getLayoutParams();
                    if(lp != null)
                    {
                        lp.leftMargin = info.x;
                        lp.topMargin = info.y;
                        info.view.setLayoutParams(lp);
                    }
                }
            }

            popupWindow.setVisibility(View.VISIBLE);
            popupWindow.setTag(info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No-op when no key handler has been set.
     */
    private void resetComposing()
    {
        KeyboardBodyView.KeyEventListener k = keyHandler;
        if(k != null)
        {
            k.resetAutomataAndFinishComposing();
        }
    }

    /**
     * Sends one delete key through the key handler; nothing happens when none is set.
     */
    private void sendDelete()
    {
        KeyboardBodyView.KeyEventListener k = keyHandler;
        if(k != null)
        {
            k.onSendKey(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Drives the key-back button: a tap deletes once, and holding it for 300 ms starts deleting
     * every 50 ms until release or cancel. Holding for 500 ms, for example, deletes at about 300,
     * 350, 400, 450 and 500 ms and sends nothing extra on release.
     */
    class RepeatTouchListener implements View.OnTouchListener
    {
        boolean repeating = false;
        boolean longPressPending = false;
        boolean cancelled = false;

        private Runnable repeatRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Deletes first, then reschedules itself only while repeating, so clearing
                // repeating ends the loop even if a run is already queued.
                sendDelete();
                if (repeating)
                {
                    ImeCommon.mIme.mPostHandler.postDelayed(repeatRunnable, 50);
                }
            }
        };

        private Runnable longPressRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Starts repeating only if no release or cancel has cleared longPressPending since
                // the press began.
                if (longPressPending)
                {
                    repeating = true;
                    ImeCommon.mIme.mPostHandler.postDelayed(repeatRunnable, 0);
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    resetState();
                    startLongPressTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // cancelled is set after resetState, which would otherwise clear it again.
                    resetState();
                    cancelled = true;
                    cancelCallbacks();
                    break;
                case MotionEvent.ACTION_UP:
                    // The release sends a delete only for a short tap; once repeating has started
                    // the repeated deletes already count as the action.
                    if (!repeating && !cancelled)
                    {
                        sendDelete();
                    }
                    resetState();
                    cancelCallbacks();
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }
            // Every event is consumed, so the button gets no ordinary click handling.
            return true;
        }

        private void startLongPressTimer()
        {
            try
            {
                // longPressPending is set only after the post succeeds; if the post throws, the
                // press acts as a plain tap.
                ImeCommon.mIme.mPostHandler.postDelayed(longPressRunnable, 300);
                longPressPending = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void cancelCallbacks()
        {
            ImeCommon.mIme.mPostHandler.removeCallbacks(longPressRunnable);
            ImeCommon.mIme.mPostHandler.removeCallbacks(repeatRunnable);
        }

        private void resetState()
        {
            repeating = cancelled = longPressPending = false;
        }
    }

    /**
     * onSearchKeyInputDone receives the current keyword; editSearchKeyword fires when the search
     * field is tapped.
     */
    public interface SearchListener
    {
        void onSearchKeyInputDone(String history);
        void editSearchKeyword();
    }

    class SearchViewHolder extends BaseViewHolder
    {
        private TextView clearButton, searchButton, cancelButton;
        private InnerEditText searchKeyView;

        /**
         * Two stages: with text present it clears the field and reports the now-empty keyword to
         * the listener; with the field already empty it leaves search mode.
         */
        public void cancelSearch()
        {
            resetComposing();
            if(TextUtils.isEmpty(searchKeyView.getText()))
            {
                setSearchMode(false, "", null);
            }
            else
            {
                searchKeyView.setText("");

                if (searchListener != null)
                {
                    searchListener.onSearchKeyInputDone(searchKeyView.getText().toString());
                }
            }
        }

        public void editSearchKeyword()
        {
            resetComposing();
            if (searchListener != null) searchListener.editSearchKeyword();
        }

        public SearchViewHolder(View view)
        {
            super(view);
        }

        public void setHint(String hint)
        {
            if(hint == null) hint = "";
            searchKeyView.setHint(hint);
        }

        /**
         * The field is emptied on both show and hide. On show the controls take the header text
         * color, and the hint uses the same color with its alpha cut to 70%: for 0xFF000000, alpha
         * 255 times 0.7 truncates to 178 (0xB2), giving 0xB2000000.
         */
        @Override
        public void show(boolean show)
        {
            super.show(show);

            updateBadgeVisibility();
            searchKeyView.setText("");
            if(show)
            {
                try
                {
                    int textColor = getHeaderTextColor();
                    searchKeyView.setTextColor(textColor);
                    searchButton.setTextColor(textColor);
                    cancelButton.setTextColor(textColor);
                    clearButton.setTextColor(textColor);

                    // hint uses the text color at 70% of its alpha
                    int alphaColor = (int) (((textColor >> 24) & 0xFF) * 0.7f);
                    int hintColor = textColor & 0x00FFFFFF | (alphaColor << 24);
                    searchKeyView.setHintTextColor(hintColor);
                    clearButton.setVisibility(searchKeyView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Finishes composition before reading the keyword, then passes the field's text to the
         * listener if one is set.
         */
        private void submitSearch()
        {
            resetComposing();

            if(isValidKeyword(searchKeyView.getText().toString()) == false)
            {
                String errMsg = NR.getString("libkbd_toast_no_search_result");
                ImeCommon.mIme.showToast(errMsg);
            }
            else
            {
                if (searchListener != null)
                {
                    searchListener.onSearchKeyInputDone(searchKeyView.getText().toString());
                }
            }
        }

        @Override
        protected void onBind()
        {
            clearButton = (TextView) findViewById(NR.id.get("btnClear"));
            searchKeyView = (InnerEditText) findViewById(NR.id.get("searchKeyView"));
            searchKeyView.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    // The clear button is visible only while the field holds text.
                    clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            searchKeyView.setOnEditorActionListener((new TextView.OnEditorActionListener()
            {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // The editor action submits only for a non-empty keyword; returning false for
                    // an empty field leaves the action to default handling.
                    if(v.getText().length() > 0)
                    {
                        submitSearch();
                        return true;
                    }
                    return false;
                }
            }));
            searchButton = (TextView) findViewById(NR.id.get("btnSearch"));
            this.searchButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    submitSearch();
                }
            });
            this.cancelButton = (TextView) findViewById(NR.id.get("btnSearchCancel"));
            this.cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    cancelSearch();
                }
            });
            // Clear and cancel share cancelSearch, so clearing a non-empty field reports an empty
            // keyword instead of leaving search mode.
            this.clearButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    cancelSearch();
                }
            });
            this.searchKeyView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    editSearchKeyword();
                }
            });
        }

        private boolean isValidKeyword(String keyword)
        {
            return true;
        }
    }

    /**
     * Describes one popup: the view to show, its margins in pixels, the backdrop color (default
     * black with alpha 0xA0) and whether a backdrop tap dismisses it.
     */
    public static class PopupInfo
    {
        public View view = null;
        public int x = 0;
        public int y = 0;
        public int backgroundColor = 0xA0000000;
        public boolean cancelable = true;
    }
}
