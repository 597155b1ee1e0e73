/*
 * Builds the keyboard's header strip: a menu button with optional badges, a horizontal list of
 * handwriting candidates, a custom header view supplied by a KeyboardHeader, a sentence-category
 * bar and two text guides. onBind finds the child views and creates the adapters, so callbacks
 * that touch the candidate list or guides need onBind to have run first. HandWriteController
 * pushes candidates in through the Listener methods; a tapped candidate goes back out through the
 * KeyEventListener. showGuide keeps the single active guide in guideViewType, and updateData
 * stores the theme that later guide and category binds read.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.header.KeyboardHeader;
import com.obdevan.keyboard.keyboard.sentence.SentenceManager;
import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.PUATextView;
import com.obdevan.keyboard.keyboard.view.overlay.SelectableTextView;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares candidates, theme and guideViewType between its inner holders and adapters.
 */
public class KeyboardHeaderViewHolder extends BaseViewHolder implements HandWriteController.Listener  {

    /**
     * Wraps a menu button whose children are an icon and a label, shown one at a time.
     */
    public static class MenuButtonHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public MenuButtonHolder(View itemView) {
            super(itemView);

            // A non-ViewGroup item leaves both fields null, so setImageForText then does nothing.
            if(itemView instanceof ViewGroup == false) return;

            ViewGroup viewGroup = (ViewGroup) itemView;

            // If several children share a type, the last one found is kept.
            for(int i=0, count = viewGroup.getChildCount(); i< count; i++) {
                View childView =  viewGroup.getChildAt(i);
                if(childView instanceof ImageView) {
                    imageView = (ImageView) childView;
                } else if(childView instanceof TextView) {
                    textView = (TextView) childView;
                }
            }
        }

        /**
         * A drawable shows the icon and hides the label; a null drawable does the reverse, so the
         * label is the fallback.
         */
        public void setImageForText(Drawable drawable, Theme theme) {
            if(imageView != null) {
                // GIF drawables go through ViewUtils.deepCopyDrawable before they are set and
                // started.
                if (drawable instanceof KbdGifDrawable) {
                    drawable = ViewUtils.deepCopyDrawable(drawable);
                }


                imageView.setImageDrawable(drawable);
                imageView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);

                ViewUtils.startGif(drawable);
            }

            if(textView != null) {
                textView.setVisibility(drawable == null ? View.VISIBLE : View.GONE);

                // Label shadow follows the theme's shadow setting from KeyboardConfig.
                if (textView instanceof PUATextView) {
                    ((PUATextView) textView).setShadow(KeyboardConfig.getInstance(textView.getContext()).isEnableShadow(theme));
                }
            }
        }
    }

    /**
     * Values of guideViewType; at most one guide is visible at a time, and NONE leaves the custom
     * header showing.
     */
    public static final int GUIDE_VIEW_TYPE_NONE = 0;
    public static final int GUIDE_VIEW_TYPE_SENTENCE = 1;
    public static final int GUIDE_VIEW_TYPE_CLIPBOARD = 2;
    public static final int GUIDE_VIEW_TYPE_FREQ_SENTENCE = 3;

    public static interface OnMenuClickListener {
        void onMenuClick();
    }

    /**
     * Backing list for candidateAdapter; filled by onHandWriteCandidateChanged and emptied by
     * every showGuide call.
     */
    private ArrayList<String> candidates = new ArrayList<>();
    private MenuButtonHolder menuHolder;
    private RecyclerView candidateList;
    private KeyboardBodyView.KeyEventListener keyboardHandler;
    /**
     * The controller that last reported candidates, reset when one of them is chosen.
     */
    private HandWriteController handWriteListener;
    private RecyclerView.Adapter<CandidateViewHolder> candidateAdapter;

    private int guideViewType = GUIDE_VIEW_TYPE_NONE;
    private SubSentenceViewHolder subSentenceHolder;
    private TextView clipboardGuide;
    private TextView freqSentenceGuide;
    private Theme theme;

    private ViewGroup customTopContainer;
    private KeyboardHeader customHeaderProvider;
    private View customHeaderView;

    private OnMenuClickListener menuClickListener;

    /**
     * Stores the provider but can only attach its view once customTopContainer is found; until
     * then applyCustomHeader just returns.
     */
    public KeyboardHeaderViewHolder(ViewGroup container, int layoutId, KeyboardHeader customHeaderProvider) {
        super(container.findViewById(layoutId));

        this.container = container;

        // The border is optional in the layout; when present it is shown only for the D-Day
        // keyboard package.
        adBorder = container.findViewById(NR.id.get("ad_border"));
        if(adBorder != null) {
            if(com.obdevan.keyboard.keyboard.KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
                adBorder.setVisibility(View.VISIBLE);
            } else {
                adBorder.setVisibility(View.GONE);
            }
        }

        applyCustomHeader(customHeaderProvider);
    }

    private ViewGroup container;
    private View adBorder;

    /**
     * Re-runs applyCustomHeader with the stored provider, rebuilding the custom view from scratch.
     */
    public void changeCustomHeaderView() {
        applyCustomHeader(this.customHeaderProvider);
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public MenuButtonHolder getMenuButtonHolder() {
        return this.menuHolder;
    }

    /**
     * Each of these three calls also clears the handwriting candidates, because showGuide does.
     */
    public void hideAllGuideView() {
        showSentenceView(false);
        showFreqSentenceGuide(false);
        showClipboardGuide(false);
    }

    @Override
    public void onHandWriteCanceld() {

    }

    @Override
    public void onHandWriteCandidateChanged(HandWriteController changer, List<String> candidates) {
        handWriteListener = changer;

        this.candidates.clear();

        if (candidates != null && candidates.size() > 0) {
            this.candidates.addAll(candidates);
        }

        candidateAdapter.notifyDataSetChanged();
        candidateList.setVisibility(this.candidates.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHandWriteSendString(String str, int deleteChar) {
        if(keyboardHandler != null) {
            // Deletion runs before insertion so the characters being replaced are removed first. A
            // deleteChar of zero or less deletes nothing.
            if(deleteChar > 0) {
                keyboardHandler.onDelCharacters(deleteChar);
            }

            // A null or empty string is not sent.
            if(!TextUtils.isEmpty(str)) {
                keyboardHandler.onStringKeyPressed(str);
            }
        }

    }


    public void setKeyboardViewHandler(KeyboardBodyView.KeyEventListener keyboardViewHandler) {
        this.keyboardHandler = keyboardViewHandler;
    }


    public void setOnMenuClickListener(OnMenuClickListener l) {

        menuClickListener = l;
    }

    public void showClipboardGuide(boolean show) {
        showGuide(GUIDE_VIEW_TYPE_CLIPBOARD, show);
    }

    public void showFreqSentenceGuide(boolean show) {
        showGuide(GUIDE_VIEW_TYPE_FREQ_SENTENCE, show);
    }
    public void showSentenceView(boolean show) {
        showGuide(GUIDE_VIEW_TYPE_SENTENCE, show);
    }

    /**
     * The theme is stored even when null, so a later showGuide falls back to its default color.
     */
    public void updateData(Theme theme, int flags) {
        this.theme = theme;

        if (theme == null) return;

        Theme.HeaderStyle headerStyle = theme.headerView;
        if (headerStyle == null) return;

        if (menuHolder != null) {
            View itemView = menuHolder.itemView;

            if (itemView != null) {
                int color = headerStyle.textColor;
                Drawable d = null;

                // ColorStateList takes the first matching state set, and the empty set matches
                // everything, so the pressed entry must come first.
                int[][] colorStates = {{android.R.attr.state_pressed}, {}};

                // pressed state uses the text color at half its alpha
                int[] colorList = {((color >> 25) & 0x7F) << 24 | color & 0xFFFFFF, color};

                ViewUtils.setTextColor(itemView, new ColorStateList(colorStates, colorList));

                // Only a ThemeBrainpub supplies an icon for key code 227; any other theme leaves d
                // null, so the text label shows.
                if (theme instanceof ThemeBrainpub) {
                    d = ((ThemeBrainpub) theme).getTextDrawableByKeyCode(227);
                }
                menuHolder.setImageForText(d, theme);
            }
        }

        if (subSentenceHolder != null) {
            subSentenceHolder.onThemeChanged();
        }

        // Exceptions here, including a missing adBorder, are only printed so the rest of the theme
        // update is kept.
        try {
            adBorder.setBackgroundColor(theme.headerView.borderColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any previous custom view is removed and customHeaderView cleared before building the new
     * one, so a null provider or null view leaves the container empty.
     */
    private void applyCustomHeader(KeyboardHeader provider) {
        this.customHeaderProvider = provider;

        if(customTopContainer == null) return;

        customTopContainer.removeAllViews();
        customHeaderView = null;

        if(customHeaderProvider == null) return;

        View headerView = customHeaderProvider.createHeaderView(getContext());
        if(headerView == null) return;

        // The two -1 values are MATCH_PARENT for width and height.
        customTopContainer.addView(headerView,-1, -1);

        // Only a theme already set by updateData is pushed; otherwise the provider gets it on no
        // call from this method.
        if(theme != null) {
            customHeaderProvider.onThemeChanged(theme);
        }

        customHeaderView = headerView;

    }

    @Override
    protected void onBind() {
        // Both menu buttons must exist in the layout since they are used without null checks; the
        // badges are optional.
        final View menuButtonLeft = findViewById("btn_menu_left");
        final View badgeViewLeft = findViewById("view_badge_left");
        final View menuButtonRight = findViewById("btn_menu_right");
        final View badgeViewRight = findViewById("view_badge_right");

        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        // The badge shows when the main menu has not been run yet and no multi-menu guide popup is
        // due, or when the app-menu event is pending.
        boolean showBadgeView = (config.isFirstMainMenuRun() && (config.shouldShowMultiMenuGuidePopup() == false)) ? true : false;
        boolean needToShowEvent = EventManager.getInstance(getContext()).needToShow("SHOW_EVENT_APP_MENU");

        KeyboardPackage keyboardPackage = KeyboardPackage.getInstance(getContext());
        // Only the visible button is wrapped in menuHolder, so updateData themes just that side.
        if(keyboardPackage.isMenuButtonOnRight()) {
            menuButtonLeft.setVisibility(View.GONE);
            menuButtonRight.setVisibility(View.VISIBLE);

            if ((showBadgeView || needToShowEvent) && (badgeViewRight != null)) {
                badgeViewRight.setVisibility(View.VISIBLE);
            }

            menuHolder = new MenuButtonHolder(menuButtonRight);
        } else {
            menuButtonLeft.setVisibility(View.VISIBLE);
            menuButtonRight.setVisibility(View.GONE);

            if ((showBadgeView || needToShowEvent) && (badgeViewLeft != null)) {
                badgeViewLeft.setVisibility(View.VISIBLE);
            }

            menuHolder = new MenuButtonHolder(menuButtonLeft);
        }

        menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }

                // After the listener runs, the first-run flag is set and both badges are hidden;
                // failures are logged so the click never throws.
                try {
                    KeyboardConfig.getInstance(getContext()).setFirstMainMenuRun();

                    if (badgeViewLeft != null) {
                        badgeViewLeft.setVisibility(View.GONE);
                    }

                    if (badgeViewRight != null) {
                        badgeViewRight.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }

            }
        });

        // Candidates are built in code as single-line, black, 22dp, centered text views that fill
        // the strip's height.
        candidateAdapter = new RecyclerView.Adapter<CandidateViewHolder>(){
            @Override
            public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Context context = getContext();
                TextView textView = new TextView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                textView.setSingleLine(true);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                textView.setGravity(Gravity.CENTER);

                // Padding and minimum width come from named dimension resources.
                int padding = NR.getDimension("dp5");
                int minWidth = NR.getDimension("dp20");

                textView.setPadding(padding, 0, padding, 0);
                textView.setMinWidth(minWidth);
                textView.setLayoutParams(params);

                return new CandidateViewHolder(KeyboardHeaderViewHolder.this, textView);
            }

            @Override
            public void onBindViewHolder(CandidateViewHolder holder, int position) {
                holder.bind(candidates.get(position));
            }

            @Override
            public int getItemCount() {
                return candidates.size();
            }
        };

        candidateList = (RecyclerView) findViewById("handwrite_candidate");
        // Horizontal list, so candidates scroll sideways across the header.
        candidateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        candidateList.setAdapter(candidateAdapter);

        customTopContainer = (ViewGroup) findViewById("custom_top_view");

        // The sentence-category bar lives in the child view keyed "sub_sentence" under this
        // holder.
        subSentenceHolder = new SubSentenceViewHolder(this, "sub_sentence");

        clipboardGuide = (TextView) findViewById("guide_clipboard");
        freqSentenceGuide = (TextView) findViewById("guide_freqsentence");
    }

    /**
     * Every call first clears and hides the handwriting candidates. show=true makes type the
     * active guide; show=false clears it only if type is the active one, so hiding the clipboard
     * guide while the sentence bar is active leaves the sentence bar shown.
     */
    private void showGuide(int type, boolean show) {
        candidates.clear();
        candidateAdapter.notifyDataSetChanged();
        candidateList.setVisibility(View.GONE);

        if(show) {
            guideViewType = type;
        } else if(type == guideViewType){
            guideViewType = GUIDE_VIEW_TYPE_NONE;
        }

        // The custom header is visible only when no guide is active.
        if(customHeaderView != null) customHeaderView.setVisibility(guideViewType == GUIDE_VIEW_TYPE_NONE ? View.VISIBLE : View.GONE);
        if(subSentenceHolder != null) {
            // The category bar is reloaded on every call, whether or not it is the active guide.
            subSentenceHolder.show(guideViewType == GUIDE_VIEW_TYPE_SENTENCE);
            subSentenceHolder.reloadCategory();
        }

        // Default text color used when no theme or header style has been set.
        int color = 0xFF343434;

        try {
            if(theme != null && theme.headerView != null) {
                color = theme.headerView.textColor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both guides are restyled on each call to 14sp in the header text color, and only the
        // active one is made visible.
        if(clipboardGuide != null) {
            clipboardGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            clipboardGuide.setTextColor(color);
            clipboardGuide.setVisibility(guideViewType == GUIDE_VIEW_TYPE_CLIPBOARD ? View.VISIBLE : View.GONE);
        }

        if(freqSentenceGuide != null) {
            freqSentenceGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            freqSentenceGuide.setTextColor(color);
            freqSentenceGuide.setVisibility(guideViewType == GUIDE_VIEW_TYPE_FREQ_SENTENCE ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The controller is reset before the text is sent, so it starts fresh after a pick.
     */
    private void onCandidateSelected(String str) {
        if(handWriteListener != null) {
            handWriteListener.reset();
        }

        if(keyboardHandler != null) {
            keyboardHandler.onStringKeyPressed(str);
        }
    }


    /**
     * Holds one candidate text view; a tap sends whatever text bind last set.
     */
    static class CandidateViewHolder extends RecyclerView.ViewHolder {
        private KeyboardHeaderViewHolder owner;

        public CandidateViewHolder(KeyboardHeaderViewHolder owner, View itemView) {
            super(itemView);

            this.owner = owner;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CandidateViewHolder.this.owner.onCandidateSelected(((TextView) v).getText().toString());
                }
            });
        }

        public void bind(String str) {
            ((TextView) itemView).setText(str);
        }
    }

    /**
     * Holds one category label; textColor keeps its last value when a bind has no theme, so a
     * recycled holder reuses the previous color.
     */
    static class SentenceCategoryViewHolder extends RecyclerView.ViewHolder {
        private SelectableTextView sentenceView;
        private int textColor;
        private int position;
        public SentenceCategoryViewHolder(View itemView) {
            super(itemView);

            // The SelectableTextView child, if any, gets a full-ratio bottom bar and no bottom
            // padding.
            if(itemView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) itemView;
                int count = viewGroup.getChildCount();
                for(int i=0;i< count; i++) {
                    View child = viewGroup.getChildAt(i);

                    if(child instanceof SelectableTextView) {
                        sentenceView = (SelectableTextView) child;
                        sentenceView.setBottomBarRatio(1.0f);
                        sentenceView.setBottomPadding(0);
                    }
                }
            }

            textColor = 0xFF343434;

        }

        /**
         * Inflates the category item layout by resource name through ResourceLoader.
         */
        public static SentenceCategoryViewHolder createViewHolder(Context context) {
            ResourceLoader loader = ResourceLoader.createInstance(context);

            View view = loader.inflateLayout("libkbd_list_item_sentence_category");
            return new SentenceCategoryViewHolder(view);
        }

        /**
         * Shadow is applied only when the theme has a header style and shadows are enabled for it;
         * otherwise a null style is passed. The selected category is drawn bold.
         */
        public void bind(Theme theme, String categoryName, int position, boolean isSelected) {
            this.position = position;

            ShadowStyle shadowStyle = null;
            if(theme != null) {
                Theme.HeaderStyle headerStyle = theme.headerView;
                if(headerStyle != null) {
                    textColor = headerStyle.textColor;

                    if(KeyboardConfig.getInstance(itemView.getContext()).isEnableShadow(theme)) {
                        shadowStyle = KeyboardStyleConfig.createInstance(itemView.getContext()).mShadowForChar;
                    }
                }
            }

            if(sentenceView != null) {
                sentenceView.setText(categoryName);
                sentenceView.setTextColor(textColor);
                sentenceView.setSelected(isSelected);
                ViewUtils.setShadowTextView(shadowStyle, sentenceView);
                if(isSelected) {
                    sentenceView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                } else {
                    sentenceView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
            }
        }

        /**
         * Returns the position from the last bind; the click handler uses it to pick the category.
         */
        public int getPositionValue() {
            return position;
        }
    }

    /**
     * Drives the horizontal sentence-category bar from SentenceManager data, listening for data
     * changes only while shown.
     */
    static class SubSentenceViewHolder extends BaseViewHolder implements SentenceManager.DataChangeListener {
        public KeyboardHeaderViewHolder mOwner;
        public RecyclerView.Adapter<SentenceCategoryViewHolder> mSentenceAdapter;
        public RecyclerView mSentenceCategoryView;
        private int selectedIndex;

        public SubSentenceViewHolder(KeyboardHeaderViewHolder owner, String viewKey) {
            super(owner.findViewById(viewKey));

            this.mOwner = owner;
        }


        /**
         * Rebinds all items, then after 300 ms, in a Korean locale only, scrolls so two categories
         * stay around the selection. With 10 items and selectedIndex 8, 8 >= 10-2, so it scrolls
         * to 9. With selectedIndex 5 and first visible 4, 3 < 4, so it scrolls to 3. A view with
         * no Handler, such as one not attached, is not scrolled.
         */
        private void scrollToSelected() {
            if(mSentenceAdapter == null) return;

            mSentenceAdapter.notifyDataSetChanged();

            Handler handler = mSentenceCategoryView.getHandler();
            if(handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(LocaleUtil.isKoreanLocale()) {
                            int scrollIndex = 0;

                            // selectedIndex is whatever the latest onBindViewHolder recorded for
                            // the current category.
                            int totalCount = mSentenceAdapter.getItemCount();

                            LinearLayoutManager layoutManager = (LinearLayoutManager) mSentenceCategoryView.getLayoutManager();
                            int firstVisibleindex = layoutManager.findFirstVisibleItemPosition();
                            int lastVisibleindex = layoutManager.findLastVisibleItemPosition();

                            // keep a margin of two categories around the selected one
                            if(selectedIndex < 2) {
                                scrollIndex = 0;
                            } else if(selectedIndex >= totalCount - 2) {
                                scrollIndex = totalCount - 1;
                            } else if(selectedIndex - 2 < firstVisibleindex) {
                                scrollIndex = selectedIndex - 2;
                            } else if(selectedIndex + 2 >= lastVisibleindex) {
                                scrollIndex = selectedIndex + 2;
                            } else {
                                scrollIndex = selectedIndex;
                            }

                            mSentenceCategoryView.smoothScrollToPosition(scrollIndex);
                        }
                    }
                }, 300);
            }
        }


        /**
         * A position with no category is ignored; otherwise the manager's current category becomes
         * that category's id.
         */
        public void changeSelect(int pos) {
            SentenceManager sentenceManager = SentenceManager.getInstance(getContext());
            Category category = sentenceManager.getCategoryAt(pos);
            if(category != null) {
                sentenceManager.setCategory(category.id);
            }
        }

        @Override
        public void onSentenceLoaded() {
            reloadCategory();
        }

        /**
         * Theme and reload both come down to a full rebind plus scroll.
         */
        public void onThemeChanged() {
            scrollToSelected();
        }

        public void reloadCategory() {
            scrollToSelected();
        }

        /**
         * Registers with SentenceManager when shown and unregisters when hidden, so hidden bars
         * get no data callbacks.
         */
        @Override
        public void show(boolean show) {
            super.show(show);

            SentenceManager sentenceManager = SentenceManager.getInstance(getContext());
            if(show) {
                sentenceManager.addDataChangeListeners(this);
            } else {
                sentenceManager.removeDataChangeListeners(this);
            }
        }

        @Override
        public void onCategoryButtonClick(long id) { }

        /**
         * The holder's own view is the RecyclerView, laid out horizontally.
         */
        @Override
        protected void onBind() {
            mSentenceCategoryView = (RecyclerView) getView();
            mSentenceCategoryView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            mSentenceAdapter = new RecyclerView.Adapter<SentenceCategoryViewHolder>(){
                @Override
                public SentenceCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // The click listener is bound once per holder and reads its position at click
                    // time, so recycled holders select their current category.
                    final SentenceCategoryViewHolder holder = SentenceCategoryViewHolder.createViewHolder(getContext());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeSelect(holder.getPositionValue());
                        }
                    });

                    return holder;
                }

                @Override
                public void onBindViewHolder(SentenceCategoryViewHolder holder, int position) {
                    SentenceManager sentenceManager = SentenceManager.getInstance(getContext());
                    Category category = sentenceManager.getCategoryAt(position);
                    // Selection compares the manager's current category id with this category's
                    // id; the match also records selectedIndex for scrolling.
                    boolean isSelected = (category != null && sentenceManager.getCurrentCategory() == category.id);

                    if(isSelected) {
                        selectedIndex = position;
                    }

                    // A null category skips the bind; the item is drawn with the owner's current
                    // theme.
                    if (category != null) {
                        holder.bind(mOwner.theme, category.category, position, isSelected);

                    }
                }

                @Override
                public int getItemCount() {
                    // Count is read from SentenceManager on every call, so no copy of the
                    // categories is kept here.
                    return SentenceManager.getInstance(getContext()).getCategoryCount();
                }
            };

            mSentenceCategoryView.setAdapter(mSentenceAdapter);
        }
    }
}
