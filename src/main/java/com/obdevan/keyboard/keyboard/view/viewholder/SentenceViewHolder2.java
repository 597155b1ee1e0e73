/*
 * Shows saved sentences as a grid inside the keyboard, either clipboard entries or fixed
 * frequent-sentence slots, depending on the mode given to the constructor. Each time the panel
 * opens it takes the anchor's height, reloads the list for its mode from SentenceDB, and refreshes
 * the empty-state guide and the adapter. Tapping a row types its text through the key handler; in
 * frequent mode an empty slot opens the editor instead. The nested item holder keeps the position
 * and sentence it was last bound to, so its tap, edit and delete handlers act on the row it
 * currently shows.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.KeyboardAlertActivity;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.modal.AlertModal;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;

import java.util.ArrayList;

/**
 * Grid of saved sentences. Mode TYPE_CLIPBOARD shows clipboard entries and mode TYPE_FREQ shows
 * frequent-sentence slots.
 */
public class SentenceViewHolder2 extends SentenceViewHolder3 {

	/**
	 * SentenceDB.TYPE_CLIPBOARD or SentenceDB.TYPE_FREQ, fixed for the holder's life; it picks the
	 * data to load and the adapter's row count and binding.
	 */
	private int mode;

	private RecyclerView recyclerView;
	private RecyclerView.Adapter<SentenceItemViewHolder> adapter;
	/**
	 * Replaced from SentenceDB on every show(true) and null before that, which the adapter's count
	 * and frequent-mode binding both allow for.
	 */
	private ArrayList<Sentence> sentences;
	private View guideView;

	public SentenceViewHolder2(View root, ViewGroup anchor, int mode) {
		super(root, anchor);
		this.mode = mode;
	}

	/**
	 * Refreshes the guide and grid visibility from the new row count before redrawing, after
	 * sentences has been replaced.
	 */
	public void onSentenceLoaded() {
		if (adapter.getItemCount() < 1 && recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
		updateVisibility();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setOnSentenceCompletedListener(SentenceCompletedListener listener) {
		this.sentenceListener = listener;
	}

	@Override
	public void show(boolean show) {

		SentenceDB db = SentenceDB.getInstance(getContext());

		if (show) {
			// Each opening takes the anchor view's current height, so the panel follows size
			// changes made while it was hidden.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.height = anchorView.getHeight();
				view.setLayoutParams(lp);
			}

			if (recyclerView != null) {
				recyclerView.scrollToPosition(0);
			}

			// Reloaded on every show, so entries added or edited while the panel was hidden appear
			// when it reopens.
			sentences = db.getSentence(mode);
			onSentenceLoaded();
		}

		super.show(show);
	}

	/**
	 * Runs on a row tap: a bound sentence is typed as one string, an empty frequent slot (data
	 * null) goes to the editor, and every other case tells the sentence listener that input is
	 * done.
	 */
	private void inputSentence(int index, Sentence data) {

		if (data != null) {
			KeyboardBodyView.KeyEventListener listener = keyHandler;
			if (listener != null) {
				listener.onStringKeyPressed(data.content);
			}
		}

		if (mode == SentenceDB.TYPE_FREQ && data == null) {
			editFrequentSentence(index, null);
		} else if (sentenceListener != null) {
			sentenceListener.onSentenceInputed();
		}


	}

	/**
	 * Without a live ImeCommon.mIme there is no keyboard container to host the confirmation modal,
	 * so the delete request is dropped.
	 */
	private void confirmDelete(final int pos, final Sentence data) {

		final ImeCommon ime = ImeCommon.mIme;

		if (ime == null) {
			return;
		}

		AlertModal alert = new AlertModal(ime)
				.setTitle(resourceHelper.getString("libkbd_title_clipboard_del"))
				.setContent(resourceHelper.getString("libkbd_message_clipboard_del"))
				.setOnOkListener(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SentenceDB db = SentenceDB.getInstance(ime);
						// Deletes the stored entry by id, then removes the same row from the
						// in-memory list at the tapped position, so the grid updates without
						// reloading from the database.
						db.removeClipboard((int) data.id);
						sentences.remove(pos);
						updateVisibility();
						adapter.notifyDataSetChanged();

						ime.getKeyboardContainer().hideModal();
					}
				})
				.setOnCancelListener(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						ime.getKeyboardContainer().hideModal();
					}
				});

		ime.getKeyboardContainer().showModal(alert);

	}

	/**
	 * Slots are zero-based but frequent sentences are matched by ids starting at 1, so slot 0 is
	 * edited as id 1, the same mapping onBindViewHolder uses; an empty slot opens with an empty
	 * value.
	 */
	private void editFrequentSentence(int index, Sentence data) {

		int dbIndex = index + 1;
		String value = "";
		if (data != null) {
			value = data.content;
		}


		if (sentenceListener != null) {
			sentenceListener.onSentenceInputed();
		}
		KeyboardAlertActivity.showFreqSentenceEdit(getContext(), dbIndex, value);

	}


	@Override
	protected void onBind() {
		Context context = getContext();

		// The guide view is optional; it starts hidden and updateVisibility shows it only when the
		// grid has no rows.
		guideView = findViewById("guide_view");

		if (guideView != null) {
			guideView.setVisibility(View.GONE);
		}

		recyclerView = (RecyclerView)findViewById("recyclerview");
		// Columns: 2 in portrait, 3 in landscape; for example the 30 frequent slots fill 15 rows
		// in portrait and 10 in landscape.
		recyclerView.setLayoutManager(new GridLayoutManager(context, getSpanCount(context)));
		adapter = new RecyclerView.Adapter<SentenceItemViewHolder>() {
			@Override
			public int getItemCount () {
				if (mode == SentenceDB.TYPE_CLIPBOARD) {
					if (sentences == null) {
						return 0;
					}
					return Math.min(sentences.size(), 50);
				}
				return 30;
			}

			@Override
			public void onBindViewHolder (SentenceItemViewHolder holder, int position) {
				try {
					Sentence s = null;
					if (mode == SentenceDB.TYPE_CLIPBOARD) {
						// Clipboard rows map straight to list positions.
						s = sentences.get(position);
					} else {
						if (sentences != null) {
							// A frequent slot shows the sentence whose id equals position + 1, so
							// position 4 shows id 5; a slot with no matching id is bound with null
							// and shows the add button.
							for (Sentence one : sentences) {
								if (one.id == position + 1) {
									s = one;
									break;
								}
							}
						}
					}

					holder.bindData(position, mode, s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public SentenceItemViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

				// Each row inflates one layout holding both the clipboard and the frequent-slot
				// views; bindData hides the set that does not match the mode.
				View content = resourceHelper.inflateLayout("libkbd_keyboard_sentence_clipboard_item");
				SentenceItemViewHolder holder = new SentenceItemViewHolder(SentenceViewHolder2.this, content);
				return holder;
			}
		};
		recyclerView.setAdapter(adapter);

	}

	private void updateVisibility () {

		int count = adapter.getItemCount();

		if (guideView != null) {
			// In mode TYPE_FREQ the count is always 30, so the guide view shows only for an empty
			// clipboard.
			recyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			guideView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

			try {
				if (mode == SentenceDB.TYPE_CLIPBOARD && guideView.getVisibility() == View.VISIBLE) {
					// In clipboard mode the empty-state warning takes the theme's header text
					// color; a failure finding the view or theme is only logged.
					TextView tvWarning = (TextView) guideView.findViewById(resourceHelper.id.get("tv_warning"));
					tvWarning.setTextColor(KeyboardConfig.getInstance(getContext()).getTheme().headerView.textColor);
				}
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
		}
		else {
			// Without a guide view the grid stays visible even when it has no rows.
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	static class SentenceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public SentenceViewHolder2 mOwner;

		public TextView mClipContentView;
		private View addFreqView;
		private View freqContentContainer;
		private TextView freqContentView;

		/**
		 * Rewritten on every bind; because holders are recycled, the click handlers read these at
		 * click time so they act on the row now shown.
		 */
		public int mPosition;
		public Sentence mSentence;

		public View mClipContainer;
		public View mFreqContainer;

		public SentenceItemViewHolder(SentenceViewHolder2 owner, View itemView) {
			super(itemView);

			ResourceLoader resourceHelper = ResourceLoader.createInstance(itemView.getContext());
			mOwner = owner;

			itemView.setOnClickListener(this);

			mClipContainer = itemView.findViewById(resourceHelper.id.get("clipboard_container"));
			mClipContentView = itemView.findViewById(resourceHelper.id.get("content"));

			mFreqContainer = itemView.findViewById(resourceHelper.id.get("freq_container"));
			addFreqView = itemView.findViewById(resourceHelper.id.get("btn_add_freq"));
			freqContentContainer = itemView.findViewById(resourceHelper.id.get("container_freq"));
			freqContentView = itemView.findViewById(resourceHelper.id.get("content_freq"));

			// Edit and delete are wired once per holder and pass the currently bound position and
			// sentence to the owner.
			itemView.findViewById(resourceHelper.id.get("btn_edit")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOwner.editFrequentSentence(mPosition, mSentence);
				}
			});

			itemView.findViewById(resourceHelper.id.get("btn_delete")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOwner.confirmDelete(mPosition, mSentence);
				}
			});
		}

		public void bindData(int position, int mode, Sentence data) {

			mPosition = position;
			mSentence = data;

			mClipContainer.setVisibility(mode == SentenceDB.TYPE_CLIPBOARD ? View.VISIBLE : View.GONE);
			if (mode == SentenceDB.TYPE_CLIPBOARD) {
				// Clipboard rows always come from the list, so data is non-null here.
				mClipContentView.setText(data.content);
			}

			mFreqContainer.setVisibility(mode == SentenceDB.TYPE_FREQ ? View.VISIBLE : View.GONE);
			if (mode == SentenceDB.TYPE_FREQ) {
				// An empty frequent slot shows only the add button; a filled one shows only its
				// text.
				addFreqView.setVisibility(data == null ? View.VISIBLE : View.GONE);
				freqContentContainer.setVisibility(data == null ? View.GONE : View.VISIBLE);
				if (data != null) {
					freqContentView.setText(data.content);
				}
			}

		}

		@Override
		public void onClick(View v) {
			mOwner.inputSentence(mPosition, mSentence);
		}
	}


	/**
	 * Read only when onBind creates the layout manager, so the column count follows the
	 * orientation at bind time.
	 */
	private static int getSpanCount (Context context) {

		if (ScreenMetrics.getInstance(context).isLandscape()) {
			return 3;
		}

		return 2;
	}

}
