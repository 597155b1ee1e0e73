/*
 * Shows a keyboard GIF picker: a top bar with a rotating logo, a horizontal strip of category tabs
 * and a search button, above a ViewPager with one page per category, each page a grid of GIFs. The
 * category list is the recent entry followed by the repository's categories, with one
 * CategoryState per category in the same order, so one index from indexOfCategory addresses both
 * lists. selectCategory drives the main path: it moves the pager, asks GifDataManager for links,
 * copies them into that category's state and refreshes the visible grid. Search mode swaps the
 * pager to a single page backed by searchState. Tapping a GIF records it as recent and sends its
 * share URL through the host's key handler.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.activity.view.CrossFadeView;
import com.obdevan.keyboard.keyboard.ContentSender;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.gif.GifDataManager;
import com.obdevan.keyboard.keyboard.gif.GifLoadListener;
import com.obdevan.keyboard.keyboard.gif.Keyword;
import com.obdevan.keyboard.keyboard.gif.LinkInfo;
import com.obdevan.keyboard.keyboard.view.GifItemImageView;
import com.obdevan.keyboard.keyboard.view.GifItemView;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.GlideImageUtils;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager, the tab adapter and the grid adapters all read the shared categories, pageStates,
 * searchState and currentCategory fields, so a change to one list must be mirrored in the other to
 * keep indexes aligned.
 */
public class GifOverlay extends OverlayBase {

    private ViewPager pager;
    private RecyclerView categoryRecycler;
    private GifDataManager gifRepository;
    private ArrayList<Keyword> categories;
    private Keyword currentCategory;
    private String query = "";

    private Runnable logoRunnable;
    private Handler mainHandler;
    private Handler logoHandler;
    private int logoIndex = 0;

    /**
     * One entry per category, rebuilt in createContentView, with position i matching
     * categories.get(i).
     */
    private ArrayList<CategoryState> pageStates = new ArrayList<>();
    private CategoryState searchState = new CategoryState();

    /**
     * The handler is created on the constructing thread; the logo rotation posts its UI work
     * through it.
     */
    public GifOverlay(KeyboardOverlayViewHolder host) {
        super(host);
        this.gifRepository = new GifDataManager(host.getContext());
        this.categories = new ArrayList<>();
        this.query = "";
        mainHandler = new Handler();
    }

    @Override
    public View createContentView( ) {
        applyTextColor();

        // applyTextColor has just rebuilt the category list, so the page states below are built
        // from the current categories.
        View content = resourceHelper.inflateLayout("libkbd_keyboard_overlay_content_pager");
        final int count = categories.size();
        pageStates.clear();
        for (int i = 0; i < count; i++) {
           CategoryState state = new CategoryState();
           state.mCategory = categories.get(i);
           pageStates.add(state);
        }

        pager = (ViewPager) content.findViewById(resourceHelper.id.get("viewPager"));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the page's category and loads its GIFs. The index check skips
                // the reload when the pager moved because selectCategory already set
                // currentCategory.
                if (searchMode == false) {
                    try {
                        int index = position;
                        if (index != indexOfCategory(currentCategory)) {
                            selectCategory(pageStates.get(index).mCategory);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // pager must be assigned before this point, because selectCategory reads
        // pager.getCurrentItem(). Index 0 always exists, since the category list always starts
        // with the recent entry.
        pager.setAdapter(new CategoryPagerAdapter(getContext(), pageStates));
        selectCategory(categories.get(0));

        return content;
    }

    @Override
    public View createTopView() {
        View top = inflate("libkbd_keyboard_overlay_top_gif");

        CrossFadeView logoView = (CrossFadeView)top.findViewById(resourceHelper.id.get("giffyIcon"));
        // Starts the logo cycle. Calling it again cancels the previous cycle before starting a new
        // one.
        translationLogoDrawable(logoView);

        categoryRecycler = (RecyclerView) top.findViewById(resourceHelper.id.get("recyclerview"));
        // The tab adapter reads the overlay's own categories and currentCategory, so later
        // notifyDataSetChanged calls rebind the tabs to the selection.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        CategoryTabAdapter adapter = new CategoryTabAdapter();
        categoryRecycler.setAdapter(adapter);

        View searchButton = top.findViewById(resourceHelper.id.get("btnSearch"));
        bindSearchButton(searchButton);

        return top;
    }

    @Override
    public void onHide() {
        super.onHide();
        resetState();

        // Stops the logo cycle while hidden. onShow reposts it with a fresh 2000 ms delay.
        try {
            if( logoHandler != null )
                logoHandler.removeCallbacks(logoRunnable);
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSearchModeChanged( ) {
        // The old adapter is detached before the new one is attached. In search mode the pager
        // gets a one-element list holding searchState. Leaving search restores the per-category
        // pages and reselects currentCategory, which reloads its GIFs.
        pager.setAdapter(null);
        if( searchMode ) {
            ArrayList<CategoryState> search = new ArrayList<>();
            search.add(searchState);

            pager.setAdapter(new CategoryPagerAdapter(getContext(), search));
        } else {
            pager.setAdapter(new CategoryPagerAdapter(getContext(), pageStates));
            selectCategory(currentCategory);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Only reposts if translationLogoDrawable has already created the handler.
        if (logoHandler != null) {
            logoHandler.removeCallbacks(logoRunnable);
            logoHandler.postDelayed(logoRunnable, 2000);
        }

        // Reloads the current category on every show. The following call then shows the grid, not
        // the progress view, while that load is in flight.
        selectCategory(currentCategory);
        setCategoryLoading(currentCategory, false);
    }

    @Override
    public void onThemeChanged() {
        if( categoryRecycler != null ) {
            // Rebinding the tabs makes each tab pick up the new header color through bind.
            categoryRecycler.getAdapter().notifyDataSetChanged();
        }
        super.onThemeChanged();
    }

    public void translationLogoDrawable(CrossFadeView logoView) {
        if( logoView != null ) {
            if (logoHandler != null) {
                logoHandler.removeCallbacks(logoRunnable);
            }
            // The cycle steps through these three drawables in order and wraps around.
            final Drawable logos[] = new Drawable[] {
                    resourceHelper.getDrawable("libkbd_logo_horiz_w"),
                    resourceHelper.getDrawable("libkbd_logo_tenor_w"),
                    resourceHelper.getDrawable("libkbd_logo_vryjam_w")
            };

            // Every 2000 ms the outer runnable posts to mainHandler. There the current logo is
            // shown, logoIndex advances (0, 1, 2, then back to 0) and the next tick is scheduled,
            // so the loop continues until removeCallbacks stops it.
            logoRunnable = new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                logoView.showImage(logos[logoIndex]);
                                logoIndex++;
                                if (logoIndex > logos.length - 1)
                                    logoIndex = 0;

                                logoHandler.postDelayed(logoRunnable, 2000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            };

            logoHandler = new Handler();
            logoHandler.postDelayed(logoRunnable, 2000);
        }
    }

    /**
     * Rebuilds the category list with RECENT first, then the repository categories. The notify is
     * in a try because categoryRecycler is null until createTopView has run.
     */
    private void applyTextColor() {
        categories.clear();
        categories.add(Keyword.RECENT);
        categories.addAll(gifRepository.getCategories());

        try {
            categoryRecycler.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    /**
     * Refreshes the grid the user can see: searchState in search mode, otherwise the page of
     * currentCategory. Pages the pager has destroyed have a null adapter and are skipped. Each
     * refresh also scrolls that grid back to the top.
     */
    private void refreshCurrentPage() {
        try {
            CategoryState state;
            if (searchMode) {
                state = searchState;
            } else {
                int index = indexOfCategory(currentCategory);
                state = pageStates.get(index);
            }
            if (state.mAdapter != null) {
                state.mAdapter.notifyDataSetChanged();
                LocaleUtil.scrollToTop(null, state.mRecyclerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two grid columns in portrait and three in landscape, read when a page is instantiated.
     */
    private int getSpanCount() {
        int spanCount = 2;
        ScreenMetrics screenMetrics = ScreenMetrics.getInstance(getContext());
        if (screenMetrics.isLandscape()) {
            spanCount = 3;
        }

        return spanCount;
    }

    @Override
    protected String getSearchKeyword() {
        return resourceHelper.getString("libkbd_hint_search_gif");
    }

    /**
     * this.query always holds the latest search text. Old results are cleared and the page is
     * refreshed before the request, so stale GIFs disappear at once.
     */
    @Override
    protected void onSearchKeyword(final String query) {
        this.query = query;
        searchState.mDataSet.clear();
        resetState();
        refreshCurrentPage();

        if( query != null && !query.isEmpty() ) {
            host.setSearchResultOn(true);
            setPageLoading(searchState, true);
            gifRepository.searchCategory(query, new GifLoadListener() {
                @Override
                public void onGifLoadDone(boolean success, List<LinkInfo> linkInfos) {
                    // Drops responses to an earlier search. For example, after typing "ca" then
                    // "cat", a late reply for "ca" no longer matches this.query and is ignored.
                    if (!TextUtils.equals(query, GifOverlay.this.query)) {
                        return;
                    }
                    setPageLoading(searchState, false);
                    // A failed or empty reply leaves the result list empty and shows the no-result
                    // toast. The refresh runs in both cases.
                    if (success == true && LocaleUtil.countOf(linkInfos) > 0) {
                        searchState.mDataSet.addAll(linkInfos);
                        host.setSearchResultOn(true);
                    } else {
                        showNoResultToast();
                    }

                    refreshCurrentPage();
                }
            });
        } else {
            // A null or empty query only switches the search result state off; the results were
            // already cleared above.
            host.setSearchResultOn(false);
        }
    }

    /**
     * Compares categories by their keyword text. For categories [RECENT, A, B], a Keyword whose
     * keyword equals B's returns 2. If nothing matches, or category is null (each failed
     * comparison is caught), the result is 0, the recent entry.
     */
    private int indexOfCategory(Keyword category) {
        final int count = LocaleUtil.countOf(categories);
        for (int i = 0; i < count; i++) {
            try {
                if (categories.get(i).keyword.equals(category.keyword)) {
                    return i;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Shows either the progress view or the grid, never both. Views that are not attached are left
     * alone, so calls for off-screen pages do nothing.
     */
    private void setPageLoading(CategoryState state, boolean loading) {
        if (state != null) {
            try {
                if (state.mProgressView != null) {
                    state.mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
                if (state.mRecyclerView != null) {
                    state.mRecyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Order matters. currentCategory is set before the pager moves. setCurrentItem fires
     * onPageSelected, which sees that the page already matches currentCategory and does not call
     * back here.
     */
    private void selectCategory(final Keyword category) {
        // The progress view is shown on the target page before the request starts, and the
        // callback hides it whether the load succeeds or fails.
        setCategoryLoading(category, true);

        currentCategory = category;
        int index = indexOfCategory(category);
        if (index != pager.getCurrentItem()) {
            pager.setCurrentItem(index);
        }

        resetState();

        refreshCurrentPage();

        gifRepository.searchCategory(category, new GifLoadListener() {
            @Override
            public void onGifLoadDone(boolean success, List<LinkInfo> linkInfos) {
                // A failed or empty load keeps the page's previous links. Results are written to
                // the requested category's state even if the user has since moved to another one.
                // The refresh only redraws the visible page.
                setCategoryLoading(category, false);

                if (success == true && LocaleUtil.countOf(linkInfos) > 0) {
                    CategoryState state = pageStates.get(indexOfCategory(category));
                    state.mDataSet.clear();
                    state.mDataSet.addAll(linkInfos);

                    refreshCurrentPage();
                }
            }
        });

        // Rebinds the tabs so the selected tab is highlighted, then scrolls the strip until it is
        // in view.
        if (categoryRecycler != null) {
            int position = indexOfCategory(category);
            categoryRecycler.getAdapter().notifyDataSetChanged();
            categoryRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * Same visibility toggle as setPageLoading, but looks up the state by category. The catch
     * covers an index with no state, for example before pageStates is filled.
     */
    private void setCategoryLoading(Keyword category, boolean loading) {
        try {
            int index = indexOfCategory(category);
            CategoryState state = pageStates.get(index);
            if (state.mProgressView != null) {
                state.mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
            if (state.mRecyclerView != null) {
                state.mRecyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    private void resetState() {
    }

    interface OnCategoryClickListener {
        void onGifCategoryClick(Keyword category);
    }

    /**
     * Ties a category to its current page views and adapter. The views and adapter are null while
     * the pager has the page destroyed. mDataSet outlives the views, so loaded links survive page
     * recreation.
     */
    static class CategoryState {
        public Keyword mCategory;
        public View mProgressView;
        public RecyclerView mRecyclerView = null;
        public List<LinkInfo> mDataSet = new ArrayList<>();
        public GifGridAdapter mAdapter = null;
    }

    /**
     * Tab view holder: a click reports whichever category was bound last.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private SelectableTextView titleView;
        private Keyword category;

        public CategoryViewHolder(View view, final OnCategoryClickListener listener) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGifCategoryClick(category);
                }
            });

            // Only direct children are searched. If several are SelectableTextView, the last one
            // becomes the title.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                final int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof SelectableTextView) {
                        titleView = (SelectableTextView) child;

                        titleView.setBottomBarRatio(0.8f);
                    }
                }
            }
        }

        public static CategoryViewHolder createViewHolder(Context context, final OnCategoryClickListener listener) {
            ResourceLoader resLoader = ResourceLoader.createInstance(context);

            View view = resLoader.inflateLayout("libkbd_list_item_gif_category");
            CategoryViewHolder holder = new CategoryViewHolder(view, listener);
            return holder;
        }

        public void bind(Keyword item, boolean selected, int color) {
            category = item;

            if (titleView != null) {
                // The Korean locale shows the raw keyword; any other locale shows the translated
                // keyword.
                String itemText = LocaleUtil.isKoreanLocale()? item.keyword : item.translatedKeyword;

                // A color of 0 means no header color, so the title keeps its current text color.
                if (color == 0) {
                    color = titleView.getCurrentTextColor();
                }
                // Forces full opacity while keeping the RGB bits. For example, 0x80336699 becomes
                // 0xFF336699.
                int c = 0xFF000000 | (0xFFFFFF & color);
                titleView.setTextColor(c);
                titleView.setText(itemText);
                titleView.setSelected(selected);
            }
        }
    }

    class CategoryTabAdapter extends RecyclerView.Adapter<CategoryViewHolder> implements OnCategoryClickListener {
        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Keyword item = categories.get(position);
            // The tab is marked selected when its Keyword equals currentCategory.
            holder.bind(item, item.equals(currentCategory), getHeaderColor());
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CategoryViewHolder.createViewHolder(parent.getContext(), this);
        }

        @Override
        public void onGifCategoryClick(Keyword category) {
            selectCategory(category);
        }
    }

    /**
     * Each page inflates its own grid layout and attaches it and a new GifGridAdapter to the
     * CategoryState at that position. destroyItem detaches them again. The page view itself is the
     * key object, so isViewFromObject is an identity check.
     */
    class CategoryPagerAdapter extends PagerAdapter {
        private List<CategoryState> categoryStates;
        private Context context;

        public CategoryPagerAdapter(Context context, List<CategoryState> categoryStates) {
            this.categoryStates = categoryStates;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.categoryStates == null ? 0 : this.categoryStates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ResourceLoader resLoader = ResourceLoader.createInstance(context);
            View view = resLoader.inflateLayout("libkbd_keyboard_overlay_content_gif");
            try {
                RecyclerView recyclerView = (RecyclerView) view.findViewById(resLoader.id.get("recyclerview"));
                CategoryState state = categoryStates.get(position);
                state.mRecyclerView = recyclerView;
                state.mProgressView = view.findViewById(resLoader.id.get("progress_total"));

                GifGridAdapter adapter = new GifGridAdapter(state);
                state.mAdapter = adapter;
                state.mRecyclerView.setAdapter(adapter);
                // Column count is fixed when the page is created, so an orientation change only
                // takes effect for pages created afterwards.
                state.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Clearing the state's view references lets the loading and refresh helpers skip
                // this page while it is off screen.
                categoryStates.get(position).mAdapter = null;
                categoryStates.get(position).mRecyclerView = null;
                categoryStates.get(position).mProgressView = null;
                container.removeView((View) object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads links straight from its CategoryState's live list, so links added by a load callback
     * show up on the next notifyDataSetChanged.
     */
    class GifGridAdapter extends RecyclerView.Adapter<GifItemViewHolder> implements OnGifClickListener {
        final boolean englishOnly;
        private CategoryState categoryState = null;

        public GifGridAdapter(CategoryState state) {
            this.categoryState = state;
            this.englishOnly = KeyboardPackage.getInstance(getContext()).isEnglishOlnyMode();
        }

        @Override
        public int getItemCount() {
            return getGifs().size();
        }

        @Override
        public void onBindViewHolder(GifItemViewHolder holder, int position) {
            // A position past the end of the list leaves gif null, and the holder then clears its
            // image.
            LinkInfo gif = null;
            try {
                gif = getGifs().get(position);
            } catch (Exception ex) {
            }
            holder.bind(gif);
        }

        @Override
        public GifItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return GifItemViewHolder.createHolder(parent.getContext(), this);
        }

        @Override
        public void onViewRecycled(GifItemViewHolder holder) {
            if (holder != null) {
                holder.onViewRecycled();
            }
            super.onViewRecycled(holder);
        }

        /**
         * Every tap records the GIF as recent. It is sent only if it has a share URL and the host
         * has a key handler. The page shows its progress view until the send callback returns,
         * whatever the result.
         */
        @Override
        public void onGifClick(LinkInfo gif) {
            KeyboardStateManager stateMan = KeyboardStateManager.createInstance(getContext());
            stateMan.addRecentGif(gif);
            String url = gif.urlForShare;
            if (!TextUtils.isEmpty(url) && host.getKeyHandler() != null) {
                setPageLoading(categoryState, true);

                host.getKeyHandler().onSendImage(url, "image/gif", new ContentSender.SendImageListener() {
                    @Override
                    public void onSendImageDone(boolean success) {
                        getOuter().setPageLoading(categoryState, false);
                    }
                });
            }
        }

        private synchronized List<LinkInfo> getGifs() {
            return categoryState.mDataSet;
        }

        /**
         * Lets the send callback reach the enclosing overlay from inside the anonymous listener.
         */
        final GifOverlay getOuter() {
            return GifOverlay.this;
        }
    }

    static class GifItemViewHolder extends RecyclerView.ViewHolder {

        private GifItemImageView imageView;
        private LinkInfo gifItem;

        /**
         * Holds the value resLoader.drawable returns for the gray background name, passed to the
         * Glide helper as the placeholder.
         */
        private int placeholderColor;
        private OnGifClickListener listener;
        private GlideImageUtils.RequestHolder loadHandle;

        public GifItemViewHolder(GifItemView itemView, OnGifClickListener listener) {
            super(itemView);
            ResourceLoader resLoader = ResourceLoader.createInstance(itemView.getContext());
            placeholderColor = resLoader.drawable.get("libkbd_bg_default_gray");
            imageView = itemView.getImageView();
            this.listener = listener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GifItemViewHolder.this.listener != null) {
                        GifItemViewHolder.this.listener.onGifClick(gifItem);
                    }
                }
            });
        }

        public static GifItemViewHolder createHolder(Context context, OnGifClickListener listener) {
            ResourceLoader resLoader = ResourceLoader.createInstance(context);

            GifItemView itemView = (GifItemView) resLoader.inflateLayout(resLoader.layout.get("libkbd_list_item_gif"));
            return new GifItemViewHolder(itemView, listener);
        }

        /**
         * Starts a load of the display URL and keeps the returned handle so onViewRecycled can
         * clear it. A null gif clears the image.
         */
        public void bind(LinkInfo gif) {
            gifItem = gif;
            loadHandle = null;
            if (gif != null) {
                loadHandle = loadGif(itemView.getContext().getApplicationContext(), gif.urlForDisplay);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * Calls clear on the handle from the last bind and drops it, so a recycled holder does not
         * keep the previous GIF's request.
         */
        public void onViewRecycled() {
            try {
                if (loadHandle != null) {
                    loadHandle.clear();
                    loadHandle = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Any Throwable from the Glide helper is logged and yields a null handle, which
         * onViewRecycled then skips.
         */
        private GlideImageUtils.RequestHolder loadGif(Context context, String url) {
            try {
                GlideImageUtils.RequestHolder loadedInto = GlideImageUtils.setGifImageIntoImageView(imageView, url, placeholderColor);
                return loadedInto;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    interface OnGifClickListener {
        void onGifClick(LinkInfo gif);
    }
}
