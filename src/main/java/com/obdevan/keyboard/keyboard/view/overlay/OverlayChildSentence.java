/*
 * Shows saved sentences from SentenceDB on a two-page pager, and a tapped sentence is typed into
 * the current input through the key handler before the overlay closes. prepareLayout builds the
 * header, one tab per entry in MODE_VALUES, the edit button and the ViewPager. Each page gets a
 * RecyclerView backed by a SentenceAdapter that reads its mode's sentences from the database.
 * sentenceMode is the shared state: page selection writes and saves it, updateTabs styles the tabs
 * from it, and applyLayout refreshes the page that matches it. db is assigned at the top of
 * prepareLayout, before the pager adapter can create any SentenceAdapter, because each adapter
 * queries it in its constructor.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.activity.ClipboardEditActivity;
import com.obdevan.keyboard.activity.FreqEditActivity;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyInputHandler;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.view.FullCoverKeyboardView;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;

/**
 * Full-cover overlay with two pages, clipboard (mode TYPE_CLIPBOARD) and frequent sentences (mode
 * TYPE_FREQ). Header tabs or swiping the ViewPager switch between them. The chosen mode is stored
 * in KeyboardConfig and restored on prepareLayout and setTheme.
 */
public class OverlayChildSentence extends FullCoverKeyboardView {

	/**
	 * Caches the row container, icon and text views of one list item. The add-entry layout uses
	 * the same holder, so it must contain these ids too, or the click listener set on itemLayout
	 * fails.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;
		TextView textView;
		ImageView iconView;
		public ItemViewHolder(View itemView) {
			super(itemView);
			itemLayout = (LinearLayout) itemView.findViewById(getResourceManager().id.get("ll_item"));
			iconView = (ImageView) itemView.findViewById(getResourceManager().id.get("iv_icon"));
			textView = (TextView) itemView.findViewById(getResourceManager().id.get("tv_sentence"));
		}

	}

	/**
	 * Sets the page order: index 0 is the clipboard page and index 1 the frequent-sentence page.
	 * Pager positions, tab tags and modeIndex all map through this array.
	 */
	private static final int[] MODE_VALUES = { SentenceDB.TYPE_CLIPBOARD, SentenceDB.TYPE_FREQ };

	private ImageView keyboardButton;
	private TextView editButton;
	private ViewPager viewPager;
	private LinearLayout titleContainer;

	private SentenceDB db;

	/**
	 * Holds a SentenceDB mode value, not a pager index; modeIndex converts it to a page position.
	 */
	private int sentenceMode = 0;
	/**
	 * Holds the tab views in MODE_VALUES order, so position i styles the tab for MODE_VALUES[i].
	 * Spacer views are not stored here.
	 */
	private ArrayList<View> titleViews = new ArrayList<>();


	class ModePagerAdapter extends PagerAdapter {
		/**
		 * Collects the pages inflated by instantiateItem, appended in creation order and tagged
		 * with their position. currentPageUpdate searches this list by tag.
		 */
		ArrayList<View> pageViews = new ArrayList<View>();

		@Override
		public int getCount() {
			return MODE_VALUES.length;
		}
		
		/**
		 * Gives three grid columns in landscape and two otherwise. It is read only when a page is
		 * instantiated, so an orientation change affects only pages created afterwards.
		 */
		private int getColumnCount(Context context){
			if(ScreenMetrics.getInstance(context).isLandscape()) {
				return 3;
			} else {
				return 2;
			}
		}

		/**
		 * Reloads only the page for the current sentenceMode, by calling its adapter's update,
		 * which refetches from the database. The loop stops at the page whose tag equals
		 * modeIndex(sentenceMode); if no tag matches, the last page examined is used. Exceptions,
		 * such as fewer pages than modes, are logged and swallowed.
		 */
		public void currentPageUpdate() {
			try {
				if(pageViews == null || pageViews.size() == 0) return;
				
				View page = null;

				for(int i = 0; i < MODE_VALUES.length; i++) {
					page = pageViews.get(i);
					if((int) page.getTag() == modeIndex(sentenceMode)) {
						break;
					}
				}

				if(page == null) return;

				RecyclerView recyclerView = (RecyclerView) page.findViewById(getResourceManager().id.get("rv_list"));
				if(recyclerView == null) return;
				SentenceAdapter adapter = (SentenceAdapter) recyclerView.getAdapter();
				adapter.update();


			} catch(Exception e) {
				LogUtil.printStackTrace(e);
			}

		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates a fresh layout for each page, with its own RecyclerView and empty guide;
			// position selects the mode through MODE_VALUES.
			final View content = getResourceManager().inflateLayout("libkbd_keyboard_overlay_freq_sentence_content");

			try {
				RecyclerView recyclerView = (RecyclerView) content.findViewById(getResourceManager().id.get("rv_list"));

				recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getColumnCount(getContext())));
				recyclerView.setAdapter( new SentenceAdapter(MODE_VALUES[position], new OnChangeListener() {
					// This also runs from the SentenceAdapter constructor, so the empty guide is
					// set before the first layout. In mode TYPE_FREQ the count is never 0 because of
					// the appended add entry, so the guide only appears for an empty clipboard.
					@Override
					public void onChanged(int count) {
						if(count == 0) {
							getResourceManager().findViewById(content, "guide_view").setVisibility(View.VISIBLE);
							Drawable drawable = ((ImageView)getResourceManager().findViewById(content, "iv_warning")).getDrawable();
							ViewUtils.setImageColor(drawable, Color.WHITE);
						} else {
							getResourceManager().findViewById(content, "guide_view").setVisibility(View.INVISIBLE);
						}

					}
				}));
				// Starts each newly created page at the top of its list.
				recyclerView.smoothScrollToPosition(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Tags the page with its pager position, which currentPageUpdate compares with
			// modeIndex to find the current mode's page.
			content.setTag(position);
			pageViews.add(content);
			container.addView(content);


			return content;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are returned from instantiateItem as their own key object, so an identity
			// comparison is enough.
			return view == object;
		}
	}

	interface OnChangeListener {
		void onChanged(int size);
	}

	/**
	 * Lists the sentences of one mode. In the frequent mode, a placeholder with id -1 is appended
	 * when there are fewer than 50 entries; it is drawn with the add layout and opens the editor
	 * instead of typing.
	 */
	class SentenceAdapter extends RecyclerView.Adapter<ItemViewHolder> {

		private int mode = 0;
		private OnChangeListener changeListener;
		private ArrayList<Sentence> sentences;

		public SentenceAdapter(int mode, OnChangeListener changeListener) {
			this.mode = mode;
			this.changeListener = changeListener;
			update();
		}

		@Override
		public int getItemCount() {
			// Caps the list at 50 rows; for example, 70 stored clipboard entries show as 50. In
			// the frequent mode, 49 stored entries grow to 50 with the add entry, while 50 or more
			// get no add entry.
			if(sentences == null) return 0;
			if(mode == SentenceDB.TYPE_CLIPBOARD) {
				return Math.min(sentences.size(), 50);
			} else {
				return Math.min(sentences.size(), 50);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Returns type 1 only for the id -1 placeholder in the frequent mode;
			// onCreateViewHolder receives this value as its second argument.
			if(mode == SentenceDB.TYPE_FREQ) {
				Sentence sentence = sentences.get(position);
				// "add sentence" entry
				if(sentence.id == -1) {
					return 1;
				}
			}
			return 0;
		}

		public void update() {
			// Replaces the whole list on every call and redraws all rows with
			// notifyDataSetChanged. The listener gets the full list size, not the capped
			// getItemCount value.
			sentences = db.getSentence(mode);
			if(mode == SentenceDB.TYPE_FREQ && sentences.size() < 50) {
				Sentence addFreqSentence = new Sentence();
				addFreqSentence.id = -1;
				addFreqSentence.content = getResourceManager().getString("libkbd_add_freq_sentence");
				sentences.add(addFreqSentence);
			}
			notifyDataSetChanged();
			if(changeListener != null) changeListener.onChanged(sentences.size());
		}

		@Override
		public void onBindViewHolder(ItemViewHolder itemHolder, int index) {
			try {
				Sentence sentence = sentences.get(index);
				itemHolder.textView.setText(sentence.content);
				// Tints only the placeholder's icon white; regular rows keep their icon as
				// inflated.
				if(sentence.id == -1) {
					Drawable drawable = itemHolder.iconView.getDrawable();
					ViewUtils.setImageColor(drawable, Color.WHITE);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View itemView = null;
			// The second argument is the view type: 0 inflates a normal sentence row, and any
			// other value inflates the add-entry row.
			if(position == 0) {
				itemView = getResourceManager().inflateLayout("libkbd_keyboard_sentence_item_v2");
			} else {
				itemView = getResourceManager().inflateLayout("libkbd_keyboard_sentence_item_freq_add");
			}
			final ItemViewHolder holder = new ItemViewHolder(itemView);
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Reads the adapter position at click time, so the click maps to the
						// sentence the row shows now. getSentenceAt returns null for an
						// out-of-range position.
						Sentence sentence = getSentenceAt(holder.getAdapterPosition());

						if(mode == SentenceDB.TYPE_FREQ && sentence.id == -1) {
							// The placeholder opens the frequent-sentence editor with the argument
							// 2 and the placeholder sentence, instead of typing anything.
							FreqEditActivity.startActivity(getContext(), 2, sentence);
						} else {
							if(sentence != null){
								try {
									KeyInputHandler keyInputHandler = getIme().getKeyHandler();
									if (keyInputHandler != null) {
										// Types the sentence as one string through the key
										// handler, and closes the overlay only when a handler
										// exists.
										keyInputHandler.onStringKeyPressed(sentence.content);
										getIme().getKeyboardContainer().hideFreqSentenceView();
									}
								} catch (Exception e) {
									LogUtil.printStackTrace(e);
								}
							}
						}

					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			});
			return holder;
		}

		/**
		 * Returns null instead of throwing when index is outside the list, for example -1.
		 */
		private Sentence getSentenceAt(int index) {
			try {
				return sentences.get(index);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return null;
		}

	}

	public OverlayChildSentence(Context context) {
		super(context);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void setTheme(Theme theme) {
		super.setTheme(theme);
		// Rereads the mode from KeyboardConfig; syncPagerToMode then moves the pager, and
		// applyLayout refreshes the visible list.
		sentenceMode = KeyboardConfig.getInstance(getContext()).getSentenceMode();
		syncPagerToMode();
		applyLayout();
	}

	/**
	 * Marks the tab for sentenceMode with a visible underline, bold text and white colour, and the
	 * others with a hidden underline, normal weight and translucent white. It ends with
	 * applyLayout, so every tab change also reloads the current page's list.
	 */
	private void updateTabs(){
		int count = titleViews.size();
		View titleRootView;
		TextView textView;

		for(int i = 0; i < count; i++) {
			titleRootView = titleViews.get(i);
			textView = (TextView) getResourceManager().findViewById(titleRootView, "tv_title");

			if(MODE_VALUES[i] == sentenceMode) {
				getResourceManager().findViewById(titleRootView, "ll_under_line").setVisibility(VISIBLE);
				textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
				textView.setTextColor(Color.WHITE);
			} else {
				getResourceManager().findViewById(titleRootView, "ll_under_line").setVisibility(INVISIBLE);
				textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
				textView.setTextColor(Color.parseColor("#b3ffffff"));
			}
		}

		applyLayout();

	}

	/**
	 * Does nothing until prepareLayout has found the pager. ViewPager does not fire onPageSelected
	 * when it is already on the requested page, so updateTabs is called directly here.
	 */
	private void syncPagerToMode() {
		if(viewPager != null) {
			viewPager.setCurrentItem( modeIndex(sentenceMode));
			updateTabs();
		}
	}

	public OverlayChildSentence(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayChildSentence(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void applyLayout() {
		try {
			// Gives design themes a translucent white root background; other themes keep the
			// layout's own background.
			if(theme != null && theme.isDesignTheme()) {
				findViewById(getResourceManager().id.get("ll_root")).setBackgroundColor(Color.parseColor("#33ffffff"));
			}

			if(keyboardButton != null) {
				ViewUtils.setImageColor(keyboardButton.getDrawable(), Color.WHITE);
			}

			try {
				// Refreshes the visible page's list; this runs after every tab update and theme
				// change, so the list is reread from the database each time.
				if (viewPager != null) {
					((ModePagerAdapter)viewPager.getAdapter()).currentPageUpdate();
				}
			} catch(Exception e) {
				LogUtil.printStackTrace(e);
			}

		}catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Maps a mode value to its pager position; an unknown mode falls back to position 0, the first
	 * page.
	 */
	private int modeIndex(int mode) {
		for(int i = 0; i < MODE_VALUES.length; i++) {
			if(mode == MODE_VALUES[i]) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void prepareLayout() {

		db = SentenceDB.getInstance(getContext());
		// Inflates one of two header layouts into ll_overlay_header, depending on the package
		// check. The ids looked up afterwards (btn_keyboard, tv_title, ll_title, btn_edit) must
		// exist in both.
		LinearLayout headerContainer = (LinearLayout) findViewById(getResourceManager().id.get("ll_overlay_header"));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
			headerContainer.addView(getResourceManager().inflateLayout("libkbd_keyboard_overlay_fullcover_header_dday"), params);
		} else {
			headerContainer.addView(getResourceManager().inflateLayout("libkbd_keyboard_overlay_fullcover_header"), params);
		}

		findViewById(getResourceManager().id.get("fl_header_root")).setBackgroundColor(Color.parseColor("#26000000"));

		keyboardButton = (ImageView)findViewById(getResourceManager().id.get("btn_keyboard"));
		keyboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					ImeCommon.mIme.getKeyboardContainer().hideFreqSentenceView();
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		});

		// Hides the single title from the header layout, because ll_title below holds one tab per
		// mode.
		findViewById(getResourceManager().id.get("tv_title")).setVisibility(GONE);

		titleContainer = (LinearLayout) findViewById(getResourceManager().id.get("ll_title"));
		titleContainer.setVisibility(VISIBLE);
		// Clears both the container and titleViews, which keeps tab index i aligned with
		// MODE_VALUES[i] if prepareLayout runs again.
		titleContainer.removeAllViews();
		titleViews.clear();

		for(int i = 0; i < MODE_VALUES.length; i++) {
			View titleItem = getResourceManager().inflateLayout("libkbd_keyboard_overlay_fullcover_header_title");

			// The tag is the pager position this tab selects when clicked.
			titleItem.setTag(i);

			TextView textView = (TextView) getResourceManager().findViewById(titleItem, "tv_title");

			if(MODE_VALUES[i] == 0) {
				textView.setText( getResourceManager().getString("libkbd_k_menu_icon_14") );
			} else{
				textView.setText(getResourceManager().getString("libkbd_k_menu_icon_15"));
			}


			titleItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Only moves the pager; sentenceMode, the tab styles and the saved mode
						// change in onPageSelected.
						viewPager.setCurrentItem( (int) view.getTag(), true);
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			});


			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

			titleContainer.addView(titleItem, itemParams);

			titleViews.add(titleItem);

			// margin
			if(i <= MODE_VALUES.length - 1) {
				// Adds a 16dp spacer after each tab.
				LinearLayout space = new LinearLayout(getContext());
				 itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				itemParams.width = ViewUtils.dpToPixel( getContext(), 16d );
				space.setLayoutParams(itemParams);
				titleContainer.addView(space);
			}

		}

		editButton = (TextView) findViewById(getResourceManager().id.get("btn_edit"));
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Opens the editor for whichever mode is current at the time of the tap.
					if(sentenceMode == SentenceDB.TYPE_CLIPBOARD) {
						ClipboardEditActivity.startActivity(getContext());
					} else {
						FreqEditActivity.startActivity(getContext());
					}

				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		});

		// viewPager
		try {
			viewPager = (ViewPager) findViewById(getResourceManager().id.get("vp_mode"));
			
			viewPager.setAdapter(new ModePagerAdapter());
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Page changes from a swipe or a tab tap arrive here; this sets sentenceMode,
					// restyles the tabs through updateTabs, then saves the mode.
					sentenceMode = MODE_VALUES[position];
					updateTabs();

					KeyboardConfig.getInstance(getContext()).setSentenceMode(sentenceMode);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		} catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		// Restores the saved mode once the pager exists, so syncPagerToMode can move to it.
		sentenceMode = KeyboardConfig.getInstance(getContext()).getSentenceMode();
		syncPagerToMode();

	}

}
