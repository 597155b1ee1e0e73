/*
 * Shows emoji by category: the content view is a ViewPager with one grid page per category of
 * EmojiDataSet.multiEmoji, and the top view is a horizontal strip of category tabs. Both views
 * read the shared emojiPages list and the shared selectedIndex. selectPage drives both: it moves
 * the pager, refills page 0 with recently used emoji, restyles the tabs and reloads every page.
 * selectPage uses viewPager, so it can run only after createContentView has assigned it. Tapping
 * an emoji records it as recent, then passes it to the host's key handler unless a package state
 * blocks it with a toast.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.EmojiDataSet;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.MultiEmojiV2;
import com.obdevan.keyboard.keyboard.view.MultiEmjiDrawable;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.StringUtil;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiOverlay2 extends OverlayBase {
    /**
     * Index of the current category, shared by the pager, the tab strip and CategoryAdapter's
     * selected state.
     */
    private int selectedIndex = 0;
    private ViewPager viewPager;
    private RecyclerView categoryList;

    private SelectableTextView[] tabViews;

    /**
     * Zero means not yet computed; initSizes returns early once this is positive.
     */
    private float fontSize = 0;
    private float spacing = 0;

    /**
     * One entry per category, in category order; an entry's index is both its pager position and
     * its tab position.
     */
    private ArrayList<EmojiPage> emojiPages = new ArrayList<>();

    public EmojiOverlay2(KeyboardOverlayViewHolder owner) {
        super(owner);
        initSizes();
    }

    /**
     * Fits the first emoji of the first data set into a 40dp square and keeps 60% of that size, so
     * a 50px fit gives 30px. If anything throws, for example on an empty data set, fontSize stays
     * 0 and the next call tries again.
     */
    private void initSizes() {
        try {
            if (fontSize > 0) {
                return;
            }

            int text_view_height = ViewUtils.dpToPixel(getContext(), 40.0);
            spacing = ViewUtils.dpToPixel(getContext(), 12.0);

            Paint p = new Paint();
            String str = EmojiDataSet.singletone.dataSet.get(0).keyChar.get(0);
            fontSize = ViewUtils.calcFitFontSizeForRect(p, str, text_view_height, text_view_height) * 0.6f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTextColors() {
        try {
            if (tabViews != null) {
                for (int index = 0; index < tabViews.length; index++) {
                    tabViews[index].setTextColor(getHeaderColor());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks only the selected tab, then rebinds the category strip so each CategoryViewHolder gets
     * the new selected flag, and scrolls the strip to the selected tab. The two parts have
     * separate try blocks, so a failure in the first does not skip the second.
     */
    private void refreshSelection() {
        try {
            if (tabViews != null) {
                for (int index = 0; index < tabViews.length; index++) {
                    tabViews[index].setSelected(index == selectedIndex);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (categoryList != null) {
                categoryList.getAdapter().notifyDataSetChanged();
                categoryList.smoothScrollToPosition(selectedIndex);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public View createContentView() {
        // Builds emojiPages from the current multi-emoji data set and wires the pager to it.
        View viewBody = resourceHelper.inflateLayout("libkbd_keyboard_overlay_content_pager");

        List<MultiEmojiV2.EmojiCategory> dumpDataSet = null;
        if (EmojiDataSet.multiEmoji != null) {
            dumpDataSet = EmojiDataSet.multiEmoji.dataset;
        }

        int count = LocaleUtil.countOf(dumpDataSet);

        // Clearing first means that building the content view again replaces the pages instead of
        // appending duplicates.
        emojiPages.clear();

        String lang = LocaleUtil.getLanguageCode().toLowerCase();

        for (int index = 0; index < count; index++) {
            MultiEmojiV2.EmojiCategory emojiCategory = dumpDataSet.get(index);
            EmojiPage page = new EmojiPage();
            // The category field is used as a string resource name to get the tab title.
            page.mPageTitle = resourceHelper.getString(emojiCategory.category);

            // Each page gets its own filtered list for the lower-cased language code; selectPage
            // later clears and refills page 0's list in place.
            page.mDataSet = MultiEmojiV2.filterEmoji(emojiCategory.data, lang);

            emojiPages.add(page);
        }

        viewPager = (ViewPager) viewBody.findViewById(resourceHelper.id.get("viewPager"));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In search mode a swipe leaves selectedIndex unchanged; only the tab highlighting
                // is refreshed.
                if (searchMode == false) {
                    selectPage(position);
                }

                refreshSelection();
            }
        });

        // The adapter holds the same emojiPages list, so each page it instantiates stores its
        // RecyclerView back into the matching EmojiPage.
        viewPager.setAdapter(new EmoticonPagerAdapter(getContext(), emojiPages));

        // Starts on the first category, which also fills page 0 with recent emoji.
        selectPage(0);

        return viewBody;
    }

    @Override
    public View createTopView() {
        initSizes();
        boolean skipChangeColor = (fontSize < 0.01f);

        View view = inflate("libkbd_keyboard_overlay_top_gif");

        categoryList = view.findViewById(resourceHelper.id.get("recyclerview"));
        // Category tabs scroll horizontally, one item per entry in emojiPages.
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(new CategoryAdapter());

        View intemButton = view.findViewById(resourceHelper.id.get("btnSearch"));
        // The shared top layout also has a search button and a GIF icon; this overlay hides both.
        intemButton.setVisibility(View.GONE);

        View giffyIcon = view.findViewById(resourceHelper.id.get("giffyIcon"));
        giffyIcon.setVisibility(View.GONE);

        return view;
    }

    /**
     * Used both as the grid's span count and as the divisor for cell width, so the cells fill the
     * pager width: 4 columns in landscape, 3 in portrait.
     */
    private static int columnCountFor(Context context) {
        if (ScreenMetrics.getInstance(context).isLandscape()) {
            return 4;
        } else {
            return 3;
        }
    }

    private void selectPage(int position) {
        selectedIndex = position;

        // Moves the pager only when it is elsewhere, so a call that comes from onPageSelected does
        // not move it again.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(selectedIndex);
        }

        List<MultiEmojiV2.EmojiCategory> dumpDataSet = null;
        if (EmojiDataSet.multiEmoji != null) {
            dumpDataSet = EmojiDataSet.multiEmoji.dataset;
        }

        // 최근 등록한 multiemoji 즉시 업데이트
        if (selectedIndex == 0 && LocaleUtil.countOf(emojiPages) > 0 && dumpDataSet != null) {
            String lang = LocaleUtil.getLanguageCode().toLowerCase();
            EmojiPage page = emojiPages.get(0);
            ArrayList<String> filtered = MultiEmojiV2.filterEmoji(dumpDataSet.get(0).data, lang);
            page.mDataSet.clear();
            page.mDataSet.addAll(KeyboardStateManager.createInstance(getContext()).getRecentMultiEmoji(filtered));
        }

        // The tabs are restyled before the pages reload, and every page's adapter is notified and
        // scrolled to the top.
        refreshSelection();
        reloadPages();
    }

    /**
     * Holds one category's title and emoji list; view is set only while the pager has this page
     * instantiated.
     */
    static class EmojiPage {
        public String mPageTitle = "";
        public RecyclerView view = null;
        public List<String> mDataSet = null;

        public void onDataChanged() {
            try {
                if (view != null) {
                    view.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each page has its own try blocks, so one failing page does not stop the notify or scroll of
     * the others.
     */
    private void refreshPages(boolean moveToTop) {
        int count = LocaleUtil.countOf(emojiPages);
        for (int i = 0; i < count; i++) {
            try {
                EmojiPage EmoticonPage = emojiPages.get(i);
                EmoticonPage.onDataChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                RecyclerView view = emojiPages.get(i).view;
                if (moveToTop) {
                    LocaleUtil.scrollToTop(null, view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        applyTextColors();

        // Each time the overlay is shown, the config call runs before the pages reload and scroll
        // back to the top.
        KeyboardConfig.getInstance(getContext()).setNoNewMultiEmoji();
        reloadPages();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyTextColors();
        // Rebinds the tabs so CategoryViewHolder.bind applies the new header color.
        if (categoryList != null && categoryList.getAdapter() != null) {
            categoryList.getAdapter().notifyDataSetChanged();
        }
    }

    private void reloadPages() {
        refreshPages(true);
    }

    @Override
    public void onSearchModeChanged() {
    }

    class EmoticonPagerAdapter extends PagerAdapter {
        private List<EmojiPage> pages;
        private Context context;

        public EmoticonPagerAdapter(Context context, List<EmojiPage> pages) {
            this.pages = pages;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (pages == null ? 0 : pages.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page layout for each position the pager asks for.
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            View viewBody = resourceLoader.inflateLayout("libkbd_keyboard_overlay_content_emoticon");
            try {
                RecyclerView rv = (RecyclerView) viewBody.findViewById(resourceLoader.id.get("recyclerview"));
                EmojiPage EmoticonPage = pages.get(position);
                // Stores the grid on the page so refreshPages and EmojiPage.onDataChanged can
                // notify it.
                EmoticonPage.view = rv;
                EmoticonAdapter adapter = new EmoticonAdapter(EmoticonPage);
                int columnCount = columnCountFor(context);
                rv.setLayoutManager(new GridLayoutManager(context, columnCount));
                rv.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view is added even if grid setup threw, so the pager always gets a view for the
            // position.
            container.addView(viewBody);
            return viewBody;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Clears the stored grid so later refreshes skip the destroyed page.
                pages.get(position).view = null;
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == obj;
        }
    }

    interface EmoticonClickListener {
        void onEmoticonClick(String emoticon);
    }

    /**
     * Binds one EmojiPage's list into grid cells and handles the cells' clicks.
     */
    class EmoticonAdapter extends RecyclerView.Adapter<EmojiViewHolder> implements EmoticonClickListener {
        final boolean englishOnly;
        private int lastWidth = 0;
        private int lastHeight = 0;
        private float textSize = 0;
        private Point cellSize = new Point();
        private StringBuilder keyBuffer = new StringBuilder();

        private EmojiPage page;

        /**
         * Fits a sample emoji into the cell width and 70% of the cell height.
         */
        private float calcTextSize(float w, float h) {
            Paint paint = new Paint();
            return ViewUtils.calcFitFontSizeForRect(paint, "\uD83D\uDE04", w, h * 0.7f);
        }

        /**
         * Uses the normal key text color, or the function key color when the normal one equals the
         * background; any exception falls back to black.
         */
        private int getTextColor() {
            int textColor;
            try {
                textColor = EmojiOverlay2.this.host.getTheme().normalKey.textColor;
                if (textColor == EmojiOverlay2.this.host.getTheme().backgroundColor) {
                    textColor = EmojiOverlay2.this.host.getTheme().funcKey.textColor;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                textColor = Color.BLACK;
            }

            return textColor;
        }

        public EmoticonAdapter(EmojiPage emoticonPage) {
            page = emoticonPage;
            KeyboardPackage keyboardPackage = KeyboardPackage.getInstance(getContext());
            englishOnly = keyboardPackage.isEnglishOlnyMode();
        }

        @Override
        public int getItemCount() {
            List<String> mDataSet = page.mDataSet;
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            // Cell size is recomputed on every bind because the pager width may only be known
            // after layout. textSize is recomputed only when the size actually changes.
            updateCellSize();
            if (lastWidth != cellSize.x || lastHeight != cellSize.y) {
                textSize = calcTextSize(cellSize.x, cellSize.y);
                lastWidth = cellSize.x;
                lastHeight = cellSize.y;
            }

            holder.bind(page.mDataSet.get(position));
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            updateCellSize();
            // The computed cell size becomes each cell's fixed layout width and height.
            return EmojiViewHolder.createHolder(parent.getContext(), cellSize.x, cellSize.y, getTextColor(), this, viewType);
        }

        /**
         * The emoji is stored as recent before any check, so taps that a toast blocks are still
         * recorded.
         */
        @Override
        public void onEmoticonClick(String emoticon) {
            KeyboardStateManager ksm = KeyboardStateManager.createInstance(getContext());
            ksm.addRecentMultiEmoji(emoticon);

            KeyboardPackage keyboardPackage = KeyboardPackage.getInstance(getContext());
            // Each of the two package states shows its own toast and stops without sending text.
            if (keyboardPackage.isPolarisAppRunning()) {
                String message = resourceHelper.getString("libkbd_toast_not_available_emoticon");
                ImeCommon.mIme.showToast(message);
                return;
            }

            if (keyboardPackage.isPsyNet()) {
                String message = resourceHelper.getString("libkbd_toast_not_ready_to_service");
                ImeCommon.mIme.showToast(message);
                return;
            }

            // Null or empty emoji, or no key handler, returns silently.
            if (StringUtil.isNull(emoticon) || host.getKeyHandler() == null) {
                return;
            }

            try {
                // Reuses one buffer; clearing it first keeps earlier emoji out of this key press.
                keyBuffer.setLength(0);
                keyBuffer.append(emoticon);
                host.getKeyHandler().onStringKeyPressed(keyBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recomputes the cell size from the pager width and the keyboard height.
         */
        private void updateCellSize() {
            // Integer division. Example: a 1080px pager in portrait (3 columns) gives 360px wide
            // cells, and an 800px keyboard with 4 rows gives 800 / 5 = 160px high cells.
            int w = measurePagerWidth() / columnCountFor(getContext());
            int h = getMeasuredKeyboardSize().y / (computeRowCount() + 1);
            cellSize.set(w, h);
        }
    }

    /**
     * Rows per keyboard height; updateCellSize divides by this count plus one.
     */
    private int computeRowCount() {
        if (ScreenMetrics.getInstance(getContext()).isLandscape()) {
            return 3;
        }
        return 4;
    }

    /**
     * Falls back to the keyboard width when the pager is not measured yet (width 0) or reading it
     * throws, for example when viewPager is still null.
     */
    private int measurePagerWidth() {
        int w[] = {0};

        try {
            w[0] = viewPager.getMeasuredWidth();
        } catch (Exception ex) {
        }

        if (w[0] < 1) {
            return getMeasuredKeyboardSize().x;
        }

        return w[0];
    }

    /**
     * One ImageView cell; bind sets emoticon, and the click handler reports it to the listener.
     */
    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private MultiEmjiDrawable drawable;
        private EmoticonClickListener listener;
        private String emoticon;

        public EmojiViewHolder(ImageView imgView, EmoticonClickListener listener) {
            super(imgView);
            this.listener = listener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EmojiViewHolder.this.listener != null) {
                        EmojiViewHolder.this.listener.onEmoticonClick(EmojiViewHolder.this.emoticon);
                    }
                }
            });
        }

        static public EmojiViewHolder createHolder(Context context, int w, int h, int textColor, EmoticonClickListener listener, int viewType) {
            // Side padding is 1% of the portrait screen width, with double that on top and bottom:
            // 1080px gives 10px on the sides and 20px on top and bottom.
            int basePadding = (int)(ScreenMetrics.getInstance(context).mScreenSizePort.x * 0.01);
            int topBottomPadding = basePadding * 2;

            ImageView imgView = new ImageView(context);
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgView.setBackgroundResource(resourceLoader.drawable.get("libkbd_bg_key_emoji"));
            imgView.setPadding(basePadding, topBottomPadding, basePadding, topBottomPadding);
            imgView.setLayoutParams(new RecyclerView.LayoutParams(w, h));

            EmojiViewHolder holder = new EmojiViewHolder(imgView, listener);
            return holder;
        }

        /**
         * drawable is reset first, so if MultiEmjiDrawable throws, the cell shows no image instead
         * of the emoji it showed before recycling.
         */
        public void bind(String emoticon) {
            this.emoticon = emoticon;
            drawable = null;


            ImageView imageView = (ImageView)itemView;
            try {
                drawable = new MultiEmjiDrawable(this.emoticon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            imageView.setImageDrawable(this.drawable);
        }
    }

    /**
     * One tab per entry in emojiPages; the tab at selectedIndex is bound as selected with the
     * current header color.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CategoryViewHolder.createViewHolder(parent.getContext(), this);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bind(position, emojiPages.get(position).mPageTitle, position == selectedIndex, getHeaderColor());
        }

        @Override
        public int getItemCount() {
            return emojiPages == null ? 0 : emojiPages.size();
        }

        /**
         * Lets a tab click reach the outer selectPage, which moves the pager and refreshes
         * everything.
         */
        private void selectPage(int position) {
            EmojiOverlay2.this.selectPage(position);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private SelectableTextView textView;
        private int position;


        public CategoryViewHolder(View view, CategoryAdapter adapter) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position field at click time, so a recycled holder selects the
                    // position it was last bound to.
                    adapter.selectPage(position);
                }
            });

            // Looks only at direct children; if several are SelectableTextView, the last one is
            // kept.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)view;
                int count = viewGroup.getChildCount();


                for (int index=0; index<count; index++) {
                    View v = viewGroup.getChildAt(index);
                    if (v instanceof SelectableTextView) {
                        textView = (SelectableTextView)v;
                        textView.setBottomBarRatio(0.8f);
                    }
                }
            }
        }

        public static CategoryViewHolder createViewHolder(Context context, CategoryAdapter adapter) {
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            View view = resourceLoader.inflateLayout("libkbd_list_item_gif_category");
            return new CategoryViewHolder(view, adapter);
        }

        public void bind(int position, String title, boolean selected, int headerTextColor) {
            this.position = position;
            if (textView != null) {
                // A header color of 0 means keep the view's current RGB. Either way alpha is
                // forced opaque, so 0x80FF0000 is drawn as 0xFFFF0000.
                if(headerTextColor == 0){
                    headerTextColor = 0xFFFFFF&textView.getCurrentTextColor();
                }else{
                    headerTextColor = 0xFFFFFF&headerTextColor;
                }
                textView.setTextColor(headerTextColor|0xFF000000);
                textView.setText(title);
                textView.setSelected(selected);
            }
        }
    }
}
