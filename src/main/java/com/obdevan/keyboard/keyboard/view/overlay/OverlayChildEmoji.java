/*
 * Shows a pager of text-emoticon pages with a horizontal category strip above it; tapping a
 * category or swiping the pager updates the shared currentPage and calls refreshPages.
 * refreshPages reloads EmoTextDataSet into the pages list, notifies both adapters, moves the pager
 * and strip to currentPage, and recomputes that page's grid. Each page is a RecyclerView.
 * Multiline pages use two plain columns; other pages use a five-span grid where each item's span
 * comes from its measured text width, and rows are packed so they fill exactly. Font sizes are
 * derived once from the pager size and cached. Tapping an item types its text through the host's
 * key handler and adds it to the recent list.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBackground;
import com.obdevan.keyboard.keyboard.data.EmoTextDataSet;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OverlayChildEmoji extends OverlayBase {

    private ViewPager emojiPager;
    /**
     * Zero until the first getFontSize call computes it from the pager size.
     */
    private float baseFontSize = 0;
    /**
     * Smaller size used for items that contain a line break; it is 0.6 of baseFontSize.
     */
    private float fitFontSize = 0;
    /**
     * Shared between the pager listener, the category strip and onShow; refreshPages uses it to
     * sync both views.
     */
    private int currentPage = 0;
    private RecyclerView categoryRecycler;

    /**
     * Builds each page's grid only when the pager asks for it and records the grid adapter in that
     * page's PageInfo.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        public EmojiPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the adapter reference means refreshPages no longer recomputes spans for a
            // page that has left the pager; any exception is printed instead of thrown.
            try {
                PageInfo info = pages.get(position);
                info.mAdapter = null;
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = getContext();
            // The RecyclerView is created outside the try, so even if setup fails an empty view is
            // still added and returned to the pager.
            RecyclerView recycler = new RecyclerView(context);
            try {
                boolean multiline = EmoTextDataSet.isMultilinePage(position);
                PageInfo info = pages.get(position);

                EmojiGridAdapter adapter = new EmojiGridAdapter(info.mEmojiList, multiline);
                info.mAdapter = adapter;

                // The five-span grid gives each item the span stored in mSpanCount; a lookup
                // failure returns 0.
                final GridLayoutManager glm = new GridLayoutManager(getContext(), 5);
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            // This position is the item index within the page, shadowing the page
                            // position of the outer method.
                            return adapter.mSpanCount.get(position);
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });

                // Multiline pages ignore mSpanCount (computeSpans is not run for them) and lay
                // items out in two equal columns.
                if (multiline) {
                    recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                } else {
                    recycler.setLayoutManager(glm);
                }
                recycler.setAdapter(adapter);

                // Half of 15dp on each side, so left plus right padding equals the 15dp that
                // getPagerWidth subtracts; at density 2 this gives 15px on each side, a top of
                // 25px (15 × 1.7 truncated) and no bottom padding.
                int paddingLRT = ViewUtils.dpToPixel(getContext(), 15) / 2;
                int paddingB = 0;
                recycler.setPadding(paddingLRT, (int) (paddingLRT * 1.7), paddingLRT, paddingB);

            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(recycler);
            return recycler;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Uses the pager's measured width, falling back to the keyboard width before layout or when
     * the pager does not exist yet, then removes the 15dp of horizontal padding; for example,
     * 1080px at density 3 gives 1035.
     */
    private int getPagerWidth() {
        int width = 0;
        try {
            width = emojiPager.getMeasuredWidth();
        } catch (Exception e) {
        }
        if (width < 1) {
            width = getMeasuredKeyboardSize().x;
        }
        width -= ViewUtils.dpToPixel(getContext(), 15);
        return width;
    }

    /**
     * Shows one tab per page; the tab at currentPage is bound as selected.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return pages == null ? 0 : pages.size();
        }

        private void selectPage(int position) {
            // Only updates the shared page index; refreshPages then moves the pager and re-binds
            // the tabs.
            currentPage = position;
            refreshPages();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            PageInfo info = pages.get(position);
            holder.bind(position, info.mPageTitle, position == currentPage, getHeaderColor());
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CategoryViewHolder.createViewHolder(parent.getContext(), this);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private SelectableTextView labelView;
        private int position;

        /**
         * The click reports the position saved by the last bind, so a recycled holder reports the
         * page it currently shows. The label is the last direct child that is a
         * SelectableTextView, and it stays null if there is none.
         */
        public CategoryViewHolder(View itemView, final CategoryAdapter adapter) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.selectPage(position);
                }
            });

            if (itemView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) itemView;
                int cnt = vg.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    View child = vg.getChildAt(i);
                    if (child instanceof SelectableTextView) {
                        labelView = (SelectableTextView) child;
                        labelView.setBottomBarRatio(0.8f);
                    }
                }
            }

        }

        public static CategoryViewHolder createViewHolder(Context context, CategoryAdapter adapter) {
            View itemView = ResourceLoader.createInstance(context).inflateLayout("libkbd_list_item_gif_category");
            CategoryViewHolder holder = new CategoryViewHolder(itemView, adapter);
            return holder;
        }

        public void bind(int position, String title, boolean selected, int textColor3B) {
            this.position = position;
            if (labelView != null) {
                // A header color of 0 keeps the label's current color; the alpha is then forced
                // opaque, so 0x80123456 becomes 0xFF123456.
                int textColor = textColor3B == 0 ? labelView.getCurrentTextColor() : textColor3B;
                textColor = (textColor & 0x00FFFFFF) | 0xFF000000;
                labelView.setTextColor(textColor);

                labelView.setText(title);
                labelView.setSelected(selected);
            }
        }
    }

    interface EmojiClickListener {
        void onEmojiClick(String text);
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private EmojiTextView emojiView;
        private String emojiText;

        /**
         * Expects itemView to be a ViewGroup whose first child is an EmojiTextView, as
         * createHolder builds it.
         */
        public EmojiViewHolder(final View itemView, final boolean multiline, final OverlayChildEmoji.EmojiClickListener listener) {
            super(itemView);
            ViewGroup vg = (ViewGroup) itemView;
            emojiView = (EmojiTextView) vg.getChildAt(0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        try {
                            // The text is typed first and then recorded as recent; if typing
                            // throws, the recent entry is skipped and the exception is printed.
                            listener.onEmojiClick(emojiText);
                            EmoTextDataSet.singletone.addRecent(itemView.getContext(), emojiText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Wraps the text view in a FrameLayout with 3dp padding on all sides; keySize becomes the
         * minimum height, and -1 on multiline pages never raises the measured height.
         */
        public static EmojiViewHolder createHolder(Context context, boolean multiline, int keySize, EmojiClickListener listener) {
            FrameLayout frame = new FrameLayout(context);
            EmojiTextView view = new EmojiTextView(context, keySize);
            view.setGravity(Gravity.CENTER);
            frame.addView(view);

            int padding = ViewUtils.dpToPixel(view.getContext(), 3);
            frame.setPadding(padding, padding, padding, padding);

            return new EmojiViewHolder(frame, multiline, listener);
        }

        public void bind(String emojiText, float fontSize) {
            EmojiTextView tv = getTextView();
            // Pixel units, because getFontSize derives sizes from pager dimensions in pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            this.emojiText = emojiText;
            tv.setText(emojiText);
        }

        public EmojiTextView getTextView() {
            return emojiView;
        }

    }

    /**
     * Draws a themed key background inside an inset margin, behind the emoticon text.
     */
    static class EmojiTextView extends TextView {

        private int minHeight = 0;
        private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float cornerRadius = 0;
        private Rect rect = new Rect();
        private RectF rectF = new RectF();
        private int inset;

        private ThemeBackground pressedTheme, normalTheme;
        private boolean photoTheme;

        /**
         * Corner radius and inset scale with the key size; for keySize 100 they are 10 and 9px.
         */
        public EmojiTextView(Context context, int keySize) {
            this(context);
            this.minHeight = keySize;
            bgPaint.setColor(0x4C000000);
            cornerRadius = keySize * 0.1f;
            inset = (int) (keySize * 0.09f);
        }

        public EmojiTextView(Context context) {
            this(context, null);
        }

        public EmojiTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            // Redraws on press-state changes so onDraw can switch between the pressed and normal
            // backgrounds.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                int right = getWidth() - inset;
                int bottom = getHeight() - inset;
                rect.set(inset, inset, right, bottom);
                rectF.set(inset, inset, right, bottom);
                // Photo themes draw a translucent dark rounded rectangle only while not pressed;
                // other themes draw the pressed or normal drawable within the inset bounds.
                if(photoTheme) {
                    if(!isPressed()) {
                        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
                    }
                } else {
                    ThemeBackground theme = isPressed() ? pressedTheme : normalTheme;
                    if(theme != null) {
                        Drawable d = theme.getDrawable();
                        if(d != null) {
                            d.setBounds(inset, inset, right, bottom);
                            d.draw(canvas);
                        } else {
                            if(theme.getColor() != 0) {
                                // Without a drawable, a non-zero theme color fills the whole
                                // canvas, ignoring the inset and corner radius.
                                canvas.drawColor(theme.getColor());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The text is drawn after the background so it appears on top.
            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures normally first, then re-measures at exactly minHeight only when the natural
            // height is smaller, keeping the width spec.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredHeight = getMeasuredHeight();
            if (measuredHeight < minHeight) {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY));
            }
        }

        public void setThemeInfo(ThemeBackground normalTheme, ThemeBackground pressedTheme, int textColor, boolean isPhotoTheme) {
            this.normalTheme = normalTheme;
            this.pressedTheme = pressedTheme;
            this.photoTheme = isPhotoTheme;
            // Photo themes always use white text and ignore the given text color.
            if(isPhotoTheme) {
                setTextColor(Color.WHITE);
            } else {
                setTextColor(textColor);
            }
            postInvalidate();
        }
    }

    /**
     * Also acts as the click listener it hands to its holders, routing taps to the host key
     * handler.
     */
    class EmojiGridAdapter extends RecyclerView.Adapter<EmojiViewHolder> implements OverlayChildEmoji.EmojiClickListener {

        public final List<String> mEmojiList;
        /**
         * One span from 1 to 5 per item, filled only for pages that are not multiline.
         */
        public ArrayList<Integer> mSpanCount = new ArrayList<>();
        private boolean multiline = false;

        public EmojiGridAdapter(final List<String> emojiList, boolean multiline) {
            mEmojiList = emojiList;
            this.multiline = multiline;
            if (!multiline) {
                computeSpans();
            }
        }

        /**
         * Assigns each item a span out of 5 and packs the rows. For example, with a pageWidth of
         * 1035, one span is 207px. A 250px item gets 1.21 + 0.8 → 2 spans, and a 240px item gets
         * 1.16 + 0.8 → 1, so a width rounds up unless its fraction is under 0.2. sum counts the
         * spans used in the current row; when an item does not fit, the previous item absorbs the
         * leftover space and the item starts a new row. For example, spans 2, 2, 2 become 2, 3, 2.
         * At i = 0, sum is 0 and the span is at most 5, so spans[i - 1] is never reached there.
         */
        private void computeSpans() {
            mSpanCount.clear();
            int size = mEmojiList.size();
            int pageWidth = getPagerWidth();
            int[] spans = new int[size];
            int oneSpanWidth = (int) (((pageWidth / 5.0) + 0.5));
            int sum = 0;
            for (int i = 0; i < size; i++) {
                boolean isMultiline = mEmojiList.get(i).contains("\n");
                // The shared paint must get this item's font size before measureWidth reads it.
                measurePaint.setTextSize(getFontSize(isMultiline));
                if (isMultiline) {
                    spans[i] = 2;
                } else {
                    spans[i] = (int) ((measureWidth(i) / (double) oneSpanWidth) + 0.8);
                    if (spans[i] < 1) {
                        spans[i] = 1;
                    } else if (spans[i] > 5) {
                        spans[i] = 5;
                    }
                }
                if (spans[i] + sum > 5) {
                    spans[i - 1] += (5 - sum);
                    sum = spans[i];
                } else {
                    // When the row is exactly full, sum restarts at 0 without adding the current
                    // item's span.
                    if (sum == 5) {
                        sum = 0;
                    } else {
                        sum += spans[i];
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                mSpanCount.add(spans[i]);
            }
        }

        @Override
        public int getItemCount() {
            return mEmojiList == null ? 0 : mEmojiList.size();
        }

        /**
         * Spans are recomputed before notifying, because refreshPages may have replaced mEmojiList
         * contents.
         */
        public void onDataChanged() {
            if (!multiline)
                computeSpans();
            notifyDataSetChanged();
        }

        @Override
        public void onEmojiClick(String text) {
            // Null or empty text is ignored, as is the tap when the host has no key handler.
            if (!TextUtils.isEmpty(text)) {
                if (host.getKeyHandler() != null) {
                    host.getKeyHandler().onStringKeyPressed(text);
                }
            }
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            applyTheme(holder);

            // On a single-line page, an item that contains a line break still gets the smaller
            // multiline font.
            boolean multiline = this.multiline;
            String emoji = mEmojiList.get(position);
            if (!multiline) {
                multiline = emoji.contains("\n");
            }
            float fontSize = getFontSize(multiline);

            holder.bind(emoji, fontSize);
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // On other pages, about 4.75 keys fill the pager height, so a 950px pager gives 200px
            // keys; multiline pages pass -1 for no minimum.
            int keySize = multiline ? -1 : (int) (getPagerHeight() / 4.75);
            return EmojiViewHolder.createHolder(parent.getContext(), multiline, keySize, this);
        }

        private void applyTheme(EmojiViewHolder holder) {
            try {
                Theme theme = getCurrentTheme();
                EmojiTextView view = holder.getTextView();
                if (view != null && theme != null) {
                    view.setThemeInfo(theme.normalKey.bgNormal, theme.normalKey.bgPressed, theme.normalKey.textColor, theme.isPhotoTheme());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses whatever text size computeSpans last set on measurePaint and adds 15dp of padding
         * per side; any failure returns 10, which yields a span of 1.
         */
        private int measureWidth(int position) {
            try {
                String emoji = mEmojiList.get(position);
                int padding = ViewUtils.dpToPixel(getContext(), 15) * 2;
                return padding + (int) ViewUtils.getTextWidth(measurePaint, emoji);
            } catch (Exception e) {
            }
            return 10;
        }
    }

    static class PageInfo {
        public List<String> mEmojiList = null;
        public String mPageTitle = "";
        public EmojiGridAdapter mAdapter = null;
    }

    /**
     * Shared scratch paint used only while computing spans.
     */
    private Paint measurePaint = new Paint();

    public OverlayChildEmoji(KeyboardOverlayViewHolder host) {
        super(host);
    }

    @Override
    public void onSearchModeChanged() {
    }

    /**
     * Falls back to the keyboard height when the pager is missing or not yet measured.
     */
    private int getPagerHeight() {
        int viewHeight = 0;
        try {
            viewHeight = emojiPager.getMeasuredHeight();
        } catch (Exception e) {
        }

        if (viewHeight < 1) {
            viewHeight = getMeasuredKeyboardSize().y;
        }
        return viewHeight;
    }

    /**
     * Computed only once: after the first call, baseFontSize stays above 0.1, so later size
     * changes do not update it. The sample string is fitted into 80% × 70% of a cell that is one
     * fifth of the width by height / 4.5; the base is 60% of that fit, and the multiline size is
     * 60% of the base. For example, a fit of 50 gives 30 and 18.
     */
    private float getFontSize(boolean multiline) {
        if (baseFontSize <= 0.1f) {
            int width = getPagerWidth();
            int height = getPagerHeight();

            int boxWidth = width / 5;
            int boxHeight = (int) (height / 4.5);
            float fontSize = ViewUtils.calcFitFontSizeForRect(new Paint(), "(+_+)",
                    (int) (boxWidth * 0.8),
                    (int) (boxHeight * 0.7));
            baseFontSize = fontSize * 0.6f;
            fitFontSize = baseFontSize * 0.6f;
        }
        return multiline ? fitFontSize : baseFontSize;
    }

    /**
     * Built on the first refreshPages; later refreshes overwrite each entry in place by index, so
     * PageInfo objects and their adapters persist.
     */
    private ArrayList<PageInfo> pages = new ArrayList<>();

    @Override
    public View createContentView() {
        View view = resourceHelper.inflateLayout("libkbd_keyboard_overlay_content_pager");
        emojiPager = (ViewPager) view.findViewById(resourceHelper.id.get("viewPager"));
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the shared index and re-syncs the strip and grid through
                // refreshPages.
                currentPage = position;
                refreshPages();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        emojiPager.setAdapter(new EmojiPagerAdapter());
        return view;
    }

    @Override
    public View createTopView() {

        // Reuses the shared top-bar layout with its search button and icon hidden.
        View topView = inflate("libkbd_keyboard_overlay_top_gif");
        categoryRecycler = (RecyclerView) topView.findViewById(resourceHelper.id.get("recyclerview"));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryRecycler.setAdapter(new CategoryAdapter());
        topView.findViewById(resourceHelper.id.get("btnSearch")).setVisibility(View.GONE);
        topView.findViewById(resourceHelper.id.get("giffyIcon")).setVisibility(View.GONE);

        return topView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every show starts from the first page.
        currentPage = 0;
        try {
            EmoTextDataSet.loadData(getContext(), true);
        }catch(Exception e){
            e.printStackTrace();
        }
        KeyboardConfig.getInstance(getContext()).setNoNewTextEmoji();
        refreshPages();
    }

    /**
     * Failures while loading or rebuilding pages are printed, and the views are still notified.
     * The in-place update expects pages to be at least as long as pageNames; otherwise the get
     * throws and is caught.
     */
    private void refreshPages() {
        try {
            Context context = getContext();
            EmoTextDataSet dataSet = EmoTextDataSet.loadData(context, false);

            dataSet.prepareTitles(context);
            dataSet.onPageChanged(context);

            List<String> pageNames = dataSet.getPageNames();
            if (pages.size() < 1) {
                for (int i = 0; i < pageNames.size(); i++) {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.mPageTitle = pageNames.get(i);
                    pageInfo.mEmojiList = dataSet.getListAt(i);
                    pages.add(pageInfo);
                }
            } else {
                for (int i = 0; i < pageNames.size(); i++) {
                    PageInfo pageInfo = pages.get(i);
                    pageInfo.mPageTitle = pageNames.get(i);
                    pageInfo.mEmojiList = dataSet.getListAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (emojiPager != null) {
            emojiPager.getAdapter().notifyDataSetChanged();
            // Only moves when the page differs, because setCurrentItem fires onPageSelected, which
            // calls refreshPages again.
            if (emojiPager.getCurrentItem() != currentPage)
                emojiPager.setCurrentItem(currentPage);
        }
        if (categoryRecycler != null) {
            categoryRecycler.getAdapter().notifyDataSetChanged();
            categoryRecycler.smoothScrollToPosition(currentPage);
        }
        try {
            // Recomputes only the current page's spans; if that page's grid has not been
            // instantiated, mAdapter is null and the throwable is swallowed.
            PageInfo info = pages.get(currentPage);
            info.mAdapter.onDataChanged();
        } catch (Throwable e) {
        }

    }

}
