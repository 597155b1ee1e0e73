/*
 * Shows the emoji overlay of the keyboard: a ViewPager with one RecyclerView grid per emoji
 * category from EmojiDataSet.singletone, a top row of category tabs, and a single-page result grid
 * for search mode. Selecting a page, by swipe or tab, runs through selectPage, which syncs the
 * pager, the saved page index in KeyboardStateManager and the tab highlight, then refreshes every
 * grid. Each EmojiPageData holds both a grid's data list and its live RecyclerView, so
 * notifyPagesChanged can reach grids without going through the pager. Cells forward taps and long
 * presses to EmojiGridAdapter, which commits text through the host's key handler or opens a
 * skin-tone popup.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.data.EmojiDataSet;
import com.obdevan.keyboard.keyboard.data.EmojiSearchSet;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.view.EmojiKeyView;
import com.obdevan.keyboard.keyboard.view.MultiEmjiDrawable;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.CircleDrawable;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiOverlay extends OverlayBase {
	/**
	 * Index of the selected category page; it is also compared with the recent page index to
	 * decide when recent emojis are reloaded.
	 */
	private int currentPage = 0;
	/**
	 * tabFontSize stays 0 until applyTextColor succeeds; a value above 0 makes later calls return
	 * at once.
	 */
	private float tabFontSize = 0, tabMargin = 0;

	private ViewPager pager;
	/**
	 * One tab per category, in the same order as pages, so a tab index is also a pager position;
	 * null when the data set has no categories.
	 */
	private SelectableTextView[] pageTabs;
	private ArrayList<EmojiPageData> pages = new ArrayList<EmojiPageData>();
	/**
	 * Holds search results; its list is created once in the constructor and is then only cleared
	 * and refilled, never replaced.
	 */
	private EmojiPageData searchPage = new EmojiPageData();

	public EmojiOverlay(KeyboardOverlayViewHolder host) {
		super(host);

		searchPage.mDataSet = new ArrayList<>();

		applyTextColor();
	}

	/**
	 * Computes the tab font size once: the first emoji of the first category is fitted into a 40dp
	 * square and scaled to 60%. If reading the data set throws, tabFontSize stays 0, but tabMargin
	 * may already be set and is then used as the fallback size.
	 */
	private void applyTextColor() {
		if (tabFontSize > 0) return;

		try {
			int tabWidth = ViewUtils.dpToPixel(getContext(), 40);
			tabMargin = ViewUtils.dpToPixel(getContext(), 12);

			Paint paint = new Paint();
			String char1 = EmojiDataSet.singletone.dataSet.get(0).keyChar.get(0);
			float fontSize = ViewUtils.calcFitFontSizeForRect(paint, char1, tabWidth, tabWidth);
			tabFontSize = fontSize * 0.6f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reapplies the host header color to every tab, so theme changes and reshows pick up the
	 * current color.
	 */
	private void updateTabTextColor() {
		try {
			if (pageTabs != null) {
				for (int i = 0; i < pageTabs.length; i++) {
					pageTabs[i].setTextColor(getHeaderColor());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTabSelection() {
		// 상단탭선택
		try {
			if (pageTabs != null) {
				for (int i = 0; i < pageTabs.length; i++) {
					pageTabs[i].setSelected(i == currentPage);
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}


		// 최근 기록 페이지가 선택되어 있을 때만 데이터를 갱신
		try {
			// Only the recent-emoji page is reloaded from KeyboardStateManager, because it is the
			// only page whose content changes while the keyboard is open; a missing data set gives
			// -1, which never matches a page.
			int recentIndex = EmojiDataSet.singletone == null ? -1 : EmojiDataSet.singletone.recentPageIndex;
			if (currentPage == recentIndex) {
				EmojiPageData data = pages.get(currentPage);
				data.mDataSet = KeyboardStateManager.createInstance(getContext()).getEmojiPageItems(currentPage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshAllPages() {
		notifyPagesChanged(true);
	}

	/**
	 * Ten columns in landscape and seven in portrait; the same count drives both the
	 * GridLayoutManager span and the cell width in updateCellSize.
	 */
	private static int getGridColumnCount(Context context) {
		return ScreenMetrics.getInstance(context).isLandscape() ? 10 : 7;
	}

	/**
	 * Rows shown per screen; updateCellSize divides the keyboard height by this count plus one.
	 */
	private int getRowCount() {
		return ScreenMetrics.getInstance(getContext()).isLandscape() ? 3 : 4;
	}

	/**
	 * Falls back to the measured keyboard width while the pager is not measured yet (width 0) or
	 * is still null; the null case throws and the exception is swallowed.
	 */
	private int getPagerWidth() {
		int w = 0;
		try {
			w = pager.getMeasuredWidth();
		} catch (Exception e) {

		}
		if (w < 1) {
			w = getMeasuredKeyboardSize().x;
		}

		return w;
	}

	/**
	 * Stores the chosen tone in the data set; grids and tabs show it only after a refresh such as
	 * onSkinToneChanged.
	 */
	public void changeSkintone(int tone) {
		if (EmojiDataSet.singletone != null) {
			EmojiDataSet.singletone.setCurrentSkinTone(getContext(), tone);
		}
	}

	@Override
	public View createContentView() {
		View view = resourceHelper.inflateLayout("libkbd_keyboard_overlay_content_pager");

		{ // 이모티콘 페이지데이타 생성(그리드 페이지들)
			EmojiDataSet emojiDataSet = EmojiDataSet.singletone;
			List<EmojiDataSet.EmojiData> data = emojiDataSet == null ? null : emojiDataSet.dataSet;

			int pageCount = LocaleUtil.countOf(data);

			pages.clear();
			for (int i = 0; i < pageCount; i++) {
				EmojiPageData page = new EmojiPageData();
				page.mDataSet = data.get(i).keySet;
				pages.add(page);
			}
		}

		pager = (ViewPager)view.findViewById(resourceHelper.id.get("viewPager"));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// In search mode the adapter has a single page at position 0, so page changes must
				// not overwrite the saved category.
				if(!searchMode){
					selectPage(i);
				}
				updateTabSelection();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		pager.setAdapter(new EmojiPagerAdapter(getContext(), pages, false));

		// Restores the category saved by the last selectPage call.
		selectPage(KeyboardStateManager.createInstance(getContext()).mEmojiPage);

		return view;
	}

	@Override
	public View createTopView() {
		applyTextColor();

		// Uses tabMargin as the size when no font size could be fitted; if both are 0, the default
		// text size is kept.
		float fontSize = tabFontSize < 0.01f ? tabMargin : tabFontSize;

		View view = inflate("libkbd_keyboard_overlay_top_emoticon");
		ViewGroup panel = (ViewGroup)view.findViewById(resourceHelper.id.get("buttonPanel"));

		// Width 0 with weight 1 gives every tab an equal share of the panel.
		LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		tabParam.weight = 1;

		EmojiDataSet emojiDataSet = EmojiDataSet.singletone;
		int tabCount = LocaleUtil.countOf(emojiDataSet == null ? null : emojiDataSet.dataSet);
		pageTabs = tabCount == 0 ? null : new SelectableTextView[tabCount];

		Context cachedContext = getContext();
		for (int i=0; i<tabCount; i++) {
			// Copied into a final local so each click listener keeps its own tab index.
			final int index = i;

			String tabString = EmojiDataSet.singletone.getKeyCharOfPage(cachedContext, i);

			SelectableTextView textView = new SelectableTextView(cachedContext);
			pageTabs[i] = textView;
			textView.setBottomBarRatio(0.8f);
			if (fontSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			textView.setGravity(Gravity.CENTER);
			textView.setText(tabString);

			panel.addView(textView, tabParam);

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(index);
				}
			});
		}

		View btnSearch = view.findViewById(resourceHelper.id.get("btnSearch"));
		bindSearchButton(btnSearch);

		return view;
	}

	@Override
	public void onEndSearchMode() {
		super.onEndSearchMode();
		searchPage.mDataSet.clear();
		// Reselects the category that was open before search so the tabs and the grids match it
		// again.
		selectPage(currentPage);

	}

	@Override
	public void onSearchModeChanged() {
		try {
			// Detaches the current adapter before the new one is built, then attaches either a
			// one-page adapter backed by searchPage or the category adapter backed by pages.
			if(pager.getAdapter() != null) {
				pager.setAdapter(null);
			}

			EmojiPagerAdapter adapter = null;
			if(searchMode) {
				ArrayList<EmojiPageData> sPages = new ArrayList<EmojiPageData>();
				sPages.add(searchPage);
				adapter = new EmojiPagerAdapter(getContext(), sPages, true);

			}else{
				adapter = new EmojiPagerAdapter(getContext(), pages, false);
			}
			pager.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateTabSelection();
		refreshAllPages();
	}

	@Override
	public void onShow() {
		super.onShow();

		updateTabTextColor();

		refreshAllPages();
	}

	/**
	 * Tab labels depend on the current skin tone, so each tab text is fetched again;
	 * notifyPagesChanged(false) rebinds the grids without resetting their scroll.
	 */
	public void onSkinToneChanged() {
		if (pageTabs != null && EmojiDataSet.singletone != null) {
			for (int i=0; i<pageTabs.length; i++) {
				try {
					String tabString = EmojiDataSet.singletone.getKeyCharOfPage(getContext(), i);
					pageTabs[i].setText(tabString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		notifyPagesChanged(false);
	}

	@Override
	public void onStartSearchMode() {
		super.onStartSearchMode();
		searchPage.mDataSet.clear();
		refreshAllPages();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		updateTabTextColor();
	}

	@Override
	protected void onSearchKeyword(String keyword) {
		// Old results are cleared at once, so an empty keyword leaves the search page empty
		// without starting a search.
		searchPage.mDataSet.clear();
		if (keyword == null || keyword.isEmpty()) return;

		EmojiSearchSet.search(keyword, new EmojiSearchSet.OnEmojiSearchListener() {
			@Override
			public void onEmojiSearchDone(String key, List<List<String>> dataSet) {
				int resultSize = LocaleUtil.countOf(dataSet);
				// Results are replaced only when the search found something; with none the list
				// stays empty from the clear above, the host is told there are no results, and a
				// toast is shown.
				if (resultSize > 0) {
					searchPage.mDataSet.clear();
					searchPage.mDataSet.addAll(dataSet);
				}

				host.setSearchResultOn(resultSize > 0);

				refreshAllPages();

				// 검색결과 없을시 토스트 메세지 출력
				if (resultSize < 1) {
					try {
						String message = resourceHelper.getString("libkbd_toast_no_search_result");
						ImeCommon.mIme.showToast(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected String getSearchKeyword() {
		return resourceHelper.getString("libkbd_hint_search_emoticon");
	}

	/**
	 * Central page switch: stores the position, moves the pager only when it is on a different
	 * item, saves the position in KeyboardStateManager for createContentView to restore, then
	 * updates the tabs and refreshes every grid with scroll reset.
	 */
	private void selectPage(int position) {
		currentPage = position;

		if (pager != null) {
			if (pager.getCurrentItem() != position) pager.setCurrentItem(currentPage);
		}
		KeyboardStateManager sm;
		sm = KeyboardStateManager.createInstance(getContext());
		try{
			if(sm.mEmojiPage != position){
				sm.mEmojiPage = position;
			}
		}catch(Exception e){

		}

		updateTabSelection();
		refreshAllPages();
	}

	/**
	 * Notifies every category grid and the search grid; pages whose grid is not instantiated have
	 * a null view and are skipped inside onDataChanged. The flag decides whether each grid is also
	 * scrolled back to the top.
	 */
	private void notifyPagesChanged(boolean scrollToTopWhenAllDone) {
		// 좌우 스크롤 페이저
		{
			int pageCount = LocaleUtil.countOf(pages);
			for (int i=0; i<pageCount; i++) {
				try {
					EmojiPageData pageData = pages.get(i);
					pageData.onDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 스크롤 페이저용 그리드뷰 스크롤 초기화
				try {
					RecyclerView grid = pages.get(i).view;
					if (scrollToTopWhenAllDone) LocaleUtil.scrollToTop(null, grid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 검색결과 페이지
		try {
			searchPage.onDataChanged();
		} catch (Exception e) {

		}
		if (scrollToTopWhenAllDone) LocaleUtil.scrollToTop(null, searchPage.view);
	}

	/**
	 * Builds pager pages from a list of EmojiPageData; the search adapter gets a one-element list
	 * and the category adapter gets the shared pages list, so both write their grid views into
	 * those same objects.
	 */
	class EmojiPagerAdapter extends PagerAdapter {
		private List<EmojiPageData> pageList;
		private Context context;
		private boolean searchMode;

		public EmojiPagerAdapter(Context context, List<EmojiPageData> pageList, boolean _searchMode) {
			this.pageList = pageList;
			this.context = context;
			this.searchMode = _searchMode;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Clearing the view reference makes later notifications skip this grid once the
				// pager has removed it.
				pageList.get(position).view = null;
				container.removeView((View)object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return pageList == null ? 0 : pageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ResourceLoader resourceLoader = ResourceLoader.createInstance(context);

			View pageView = resourceLoader.inflateLayout("libkbd_keyboard_overlay_content_emoticon");

			try {
				RecyclerView rView = (RecyclerView)pageView.findViewById(resourceLoader.id.get("recyclerview"));
				EmojiPageData data = pageList.get(position);
				// Links the grid to its page data so notifyPagesChanged can refresh it while the
				// page is alive.
				data.view = rView;

				EmojiGridAdapter adapter = new EmojiGridAdapter(data);
				int spanCount = getGridColumnCount(context);
				GridLayoutManager layout = new GridLayoutManager(context, spanCount);
				rView.setLayoutManager(layout);
				rView.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}

			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Couples a page's emoji list with the RecyclerView currently showing it; each entry of
	 * mDataSet is one emoji, stored as its variants per skin tone.
	 */
	static class EmojiPageData {
		public RecyclerView view = null;
		public List<List<String>> mDataSet = null;

		public void onDataChanged() {
			try {
				if (view != null) view.getAdapter().notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds one page's emojis to cells and handles their taps and long presses; cell size and text
	 * size are derived from the pager width and keyboard height.
	 */
	class EmojiGridAdapter extends RecyclerView.Adapter<EmojiViewHolder> implements OnEmoticonListener {
		private Point cellSize = new Point();
		private EmojiPageData pageData;
		private int lastWidth = 0, lastHeight = 0;
		private float textSize = 0;
		final boolean englishOnly;

		public EmojiGridAdapter(EmojiPageData pageData) {
			this.pageData = pageData;

			englishOnly = KeyboardPackage.getInstance(getContext()).isEnglishOlnyMode();
		}

		/**
		 * Fits a sample emoji into the cell width and 70% of the cell height, leaving room above
		 * and below the glyph.
		 */
		private float calcTextSize(float width, float height) {
			Paint paint = new Paint();
			return ViewUtils.calcFitFontSizeForRect(paint, "\uD83D\uDE04", width, height * 0.7f);
		}

		/**
		 * Picks the text color in order: the normal key's color for text without a background,
		 * then its ordinary text color if that is 0, then the function key color if the result
		 * equals the background. Any error gives black.
		 */
		private int getKeyTextColor() {
			int keyTextColor = Color.BLACK;
			try {
				// 논 백그라운드 색상이 없으면 일반 텍스트 색상 사용
				keyTextColor = host.getTheme().normalKey.nonBgTextColor;

				if (keyTextColor == 0) {
					keyTextColor = host.getTheme().normalKey.textColor;
				}

				// 키 텍스트 컬러와 배경화면 색상이 같을경우 대응
				if (keyTextColor == host.getTheme().backgroundColor) {
					keyTextColor = host.getTheme().funcKey.textColor;
				}

			} catch (Exception e) {
				e.printStackTrace();
				keyTextColor = Color.BLACK;
			}
			return keyTextColor;
		}

		@Override
		public int getItemCount() {
			List<List<String>> mDataSet = pageData.mDataSet;
			return mDataSet == null ? 0 : mDataSet.size();
		}

		// 이모지 클릭
		@Override
		public void onEmoticonClick(List<String> emoticons, int skinTone, int spaceCount) {

			if(KeyboardPackage.getInstance(getContext()).isPolarisAppRunning()){
				String message = resourceHelper.getString("libkbd_toast_not_available_emoticon");
				ImeCommon.mIme.showToast(message);
				return;
			}

			// psyNet 조건에서는 토스트메세지를 보여주고 return함
			if(KeyboardPackage.getInstance(getContext()).isPsyNet()){
				String message = resourceHelper.getString("libkbd_toast_not_ready_to_service");
				ImeCommon.mIme.showToast(message);
				return;
			}

			// An empty variant list or a missing key handler stops here, so nothing is recorded as
			// recent either.
			if (LocaleUtil.countOf(emoticons) < 1 || host.getKeyHandler() == null) return;


			// 스태이트 매니저에 최근 이모지 추가
			try{
				KeyboardStateManager sm = KeyboardStateManager.createInstance(getContext());
				sm.addRecentEmoji(emoticons);
			}catch (Exception e){}

			// 기본 이모지 클릭
			try {
				// The variant matching the skin tone is the text sent to the key handler.
				String string = EmojiDataSet.getEmojiStringWithSkintone(emoticons, skinTone);
				host.getKeyHandler().onStringKeyPressed(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 이모지 롱터치
		@Override
		public void onEmoticonLongClick(List<String> emoticons, int skinTone, Rect origin) {
			Point parentMaxSize = host.getPopupWindowSize();
			KeyboardOverlayViewHolder.PopupInfo popupInfo = new KeyboardOverlayViewHolder.PopupInfo();

			View popupView = createPopupView(emoticons, host.getPopupWindow());
			popupInfo.view = popupView;
			popupInfo.backgroundColor = 0xA0000000;
			// The popup is widened by 20% beyond its measured width, which createPopupView fills
			// in by measuring the view.
			int popupWidth = (int)(popupInfo.view.getMeasuredWidth() * 1.2);
			int popupHeight = popupInfo.view.getMeasuredHeight();

			// Centres the popup vertically on the cell top, but never less than 3px from the
			// window top.
			int y = origin.top - (int)(popupHeight * 0.5f);
			if (y < 3) y = 3;

			int centerX = origin.centerX();
			// Centres the popup on the cell and clamps it 3px inside the window; e.g. window width
			// 1080, centerX 1000, popupWidth 300 gives x 850, and 850 + 300 exceeds 1077, so x
			// becomes 777.
			int x = centerX - (popupWidth / 2);

			if (x < 3) {
				x = 3;
			} else if (x + popupWidth > parentMaxSize.x - 3) {
				x = (parentMaxSize.x - 3) - popupWidth;
			}

			popupInfo.x = x;
			popupInfo.y = y;
			host.showPopupWindow(popupInfo);
		}

		@Override
		public void onBindViewHolder(EmojiViewHolder holder, int position) {
			updateCellSize();

			// The fitted text size is recomputed only when the cell size changes, since fitting
			// text costs a measurement per call.
			if (lastWidth != cellSize.x || lastHeight != cellSize.y) {
				textSize = calcTextSize(cellSize.x, cellSize.y);
				lastWidth = cellSize.x;
				lastHeight = cellSize.y;
			}

			holder.bind(pageData.mDataSet.get(position), position, textSize);
		}

		@Override
		public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			updateCellSize();

			Context context = parent.getContext();
			return EmojiViewHolder.createHolder(context, cellSize.x, cellSize.y, getKeyTextColor(), this, viewType);
		}

		/**
		 * Cell width is pager width over column count and height is keyboard height over rows plus
		 * one; e.g. portrait 1080px wide and 800px high gives 1080 / 7 = 154 by 800 / 5 = 160.
		 */
		private void updateCellSize() {
			int colCount = getGridColumnCount(getContext());
			int pagerWidth = getPagerWidth();
			int cellWidth = pagerWidth / colCount;

			int headerHeight = getMeasuredKeyboardSize().y / (getRowCount() + 1);

			this.cellSize.set(cellWidth, headerHeight);
		}

		private View createPopupView(List<String> emoticons, ViewGroup parentView) {
			// The layout holds one TextView per variant, found as textView0, textView1 and so on;
			// an index with no matching view throws and is skipped.
			View popupView = resourceHelper.inflateLayout("libkbd_emoji_popup_view", parentView, false);
			if (popupView != null) {
				int count = emoticons.size();
				for (int i=0; i<count; i++) {
					try {
						TextView text = (TextView)popupView.findViewById(resourceHelper.id.get("textView" + i));
						final int index = i;
						text.setTextColor(Color.BLACK);
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						text.setText(emoticons.get(i));
						text.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// A variant tap saves its index as the new skin tone, commits that
								// variant, refreshes tabs and grids to the new tone, then closes
								// the popup.
								changeSkintone(index);
								onEmoticonClick(emoticons, index, 0);
								onSkinToneChanged();
								host.hidePopupWindow();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Measuring with unspecified specs gives the popup its natural size, which
				// onEmoticonLongClick needs before it is shown.
				popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			}

			return popupView;
		}
	}

	/**
	 * Holds one emoji cell: either a text view with an indicator for multiple variants, or an
	 * ImageView showing a MultiEmjiDrawable.
	 */
	static class EmojiViewHolder extends RecyclerView.ViewHolder {
		private TextView emojiView;
		private View indicatorView;
		private boolean isImageView = false;
		private List<String> emojis;
		private int skinTone = 0;
		private MultiEmjiDrawable animDrawable = null;
		private OnEmoticonListener listener = null;
		private int position;

		public static EmojiViewHolder createHolder(Context context, int width, int height, int keyTextColor, final OnEmoticonListener listener, int position) {
			ResourceLoader resourceLoader = ResourceLoader.createInstance(context);

			View view = resourceLoader.inflateLayout("libkbd_list_item_emoji_key");
			EmojiKeyView emojiView = (EmojiKeyView)view.findViewById(resourceLoader.id.get("emojiKeyView"));
			emojiView.setDefaultSize(width, height);
			emojiView.setGravity(Gravity.CENTER);
			emojiView.setBackgroundResource(resourceLoader.drawable.get("libkbd_bg_key_emoji"));
			emojiView.setAlpha(1f);
			emojiView.setTextColor(keyTextColor);

			View indicatorView = view.findViewById(resourceLoader.id.get("multipleIndicatorView"));

			// Keeps the key text RGB and halves its alpha: the top 7 bits of the alpha byte move
			// down one bit, so alpha 0xFF becomes 0x7F.
			int indicatorColor = (int)(((keyTextColor >> 25) & 0x7f) << 24) | (keyTextColor & 0xffffff);
			indicatorView.setBackground(new CircleDrawable(indicatorColor));

			return view == null ? null : new EmojiViewHolder(view, listener);
		}

		public EmojiViewHolder(View view, final OnEmoticonListener listener) {
			super(view);

			ResourceLoader resourceLoader = ResourceLoader.createInstance(view.getContext());
			isImageView = view instanceof ImageView;
			emojiView = (TextView)view.findViewById(resourceLoader.id.get("emojiKeyView"));
			indicatorView = (View)view.findViewById(resourceLoader.id.get("multipleIndicatorView"));

			this.listener = listener;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (EmojiViewHolder.this.listener != null) {
						// In image mode the drawable supplies a space count; text cells report 0.
						int spaceCount = animDrawable == null ? 0 : animDrawable.getSpaceCountForCenter();

						EmojiViewHolder.this.listener.onEmoticonClick(emojis, skinTone, spaceCount);
					}
				}
			});
		}

		/**
		 * Rebinding resets the drawable and reads the current skin tone, so recycled cells never
		 * keep the previous emoji's state.
		 */
		public void bind(List<String> emoticons, int pageIndex, float textSize) {
			this.position = pageIndex;
			this.emojis = emoticons;

			animDrawable = null;

			skinTone = EmojiDataSet.singletone == null ? 0 : EmojiDataSet.singletone.getCurrentSkinTone();
			if (!isImageView) {
				if (emojiView != null) {
					emojiView.setText(EmojiDataSet.getEmojiStringWithSkintone(emojis, skinTone));
					if (textSize > 0) emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}

				if (indicatorView != null) {
					// The dot shows only for emojis with more than one variant, the same condition
					// that enables the long-press popup.
					indicatorView.setVisibility(LocaleUtil.countOf(emojis) <= 1 ? View.GONE : View.VISIBLE);
				}

				// 롱 터치 이벤트 발생 시
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A long press is consumed only when there are variants to choose from;
						// otherwise false lets the touch fall through.
						if (emojis.size() > 1) {
							int[] pos = new int[2];
							v.getLocationOnScreen(pos);
							// Left comes from the view's on-screen position and top from its
							// position in the parent minus its scroll.
							int left = pos[0];
							// 뷰의 y 에서 스크롤 y 를 뺀 위치
							int top = (int) (v.getY() - v.getScrollY());
							int right = left + v.getWidth();
							int bottom = top + v.getHeight();

							if (listener != null) {
								Rect rect = new Rect(left, top, right, bottom);
								listener.onEmoticonLongClick(emojis, position, rect);
							}

							return true;
						}
						return false;
					}
				});
			} else {
				ImageView imgView = (ImageView)itemView;
				try {
					// Only the first variant is drawn in image mode; if the drawable cannot be
					// built, the image is set to null.
					animDrawable = new MultiEmjiDrawable(emojis.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}

				imgView.setImageDrawable(animDrawable);
			}
		}
	}

	/**
	 * Callback from a cell to its grid adapter; the variant list is passed as it is, and the
	 * adapter applies the tone.
	 */
	interface OnEmoticonListener {
		void onEmoticonClick(List<String> emoticons, int skinTone, int spaceCount);
		void onEmoticonLongClick(List<String> emoticons, int skinTone, Rect origin);
	}
}
