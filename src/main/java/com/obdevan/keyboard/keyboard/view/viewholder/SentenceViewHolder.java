/*
 * Drives the keyboard's sentence panel, which has a grid of sentences supplied by SentenceManager
 * and a detail view for one sentence, switched by showSentence. onBind looks up the views and
 * builds a grid adapter that asks SentenceManager for the count and each item on every call.
 * show(true) registers this holder as a data-change listener and starts a reload, and
 * onSentenceLoaded redraws the tabs and returns to the list. In the detail view, the good and bad
 * buttons toggle votes through SentenceNetwork, record them in SentenceDB on success and redraw
 * through refreshSentenceInfo; on the user's own sentence the same buttons edit or delete instead.
 * selectedSentence and currentPosition are the shared state: a non-null selectedSentence means the
 * detail view is open.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.KeyboardAlertActivity;
import com.obdevan.keyboard.activity.SentenceWriteActivity;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.SentenceManager;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.sentence.net.Res1010;
import com.obdevan.keyboard.keyboard.sentence.net.Res1020;
import com.obdevan.keyboard.keyboard.sentence.net.SentenceNetwork;
import com.obdevan.keyboard.keyboard.view.SentenceKeyboardListView;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.keyboard.view.modal.AlertModal;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import com.android.volley.VolleyError;

/**
 * Listens to its own buttons through onClick and to SentenceManager through onSentenceLoaded;
 * fields assigned in onBind are used by show, onSentenceLoaded and every click branch.
 */
public class SentenceViewHolder extends SentenceViewHolder3 implements View.OnClickListener, SentenceManager.DataChangeListener {
    private SentenceKeyboardListView sentenceList;
    private View listContainer;
    private View detailContainer;
    private TextView writerInitView;
    private TextView writerNameView;
    private TextView goodCountView;
    private TextView badCountView;
    private TextView contentView;
    private View goodButton;
    private View badButton;
    private View inputButton;
    private View prevButton;
    private View nextButton;
    /**
     * Holds no data of its own; it reads SentenceManager on each call, so notifyDataSetChanged is
     * enough to show new or changed sentences.
     */
    private RecyclerView.Adapter<SentenceItemViewHolder> adapter;
    /**
     * Index 0 is the recent tab and index 1 the best tab, as assigned in onBind and selected in
     * onSentenceLoaded.
     */
    private View[] tabButtons;

    /**
     * Index in SentenceManager's list of the sentence shown in detail; it changes only when
     * showSentence(true) finds a sentence, and prev/next step from it.
     */
    private int currentPosition;

    /**
     * Non-null only while the detail view is open; the back button, the vote buttons and
     * refreshSentenceInfo all check it.
     */
    private Sentence selectedSentence;

    private TextView mySentenceTab;
    private TextView myFavoriteTab;
    private View etcMenu;
    private View myMenu;

    public SentenceViewHolder(View v, ViewGroup contentsContainer) {
        super(v, contentsContainer);
    }

    /**
     * Notifies the adapter first, so the grid refreshes even when no sentence is selected, then
     * returns early in list mode; otherwise it redraws the vote buttons from the user's ownership
     * and vote flags.
     */
    private void refreshSentenceInfo() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (selectedSentence == null)
            return;

        // Ownership and vote flags are read fresh on each call, so state written by a vote
        // callback just before this call is shown at once.
        SentenceNetwork sn = SentenceNetwork.getInstance(getContext());
        boolean mySentence = sn.isMySentence(selectedSentence);
        SentenceDB sdb = SentenceDB.getInstance(getContext());

        boolean good = sdb.isGoodByMe(selectedSentence.id);
        boolean bad = sdb.isBadByMe(selectedSentence.id);

        int colorEnabled = NR.getColor("libkbd_main_on_color");
        int colorDisabled = NR.getColor("libkbd_main_off_color");

        // Own sentence gets the edit icon, a sentence already voted good gets the filled icon, and
        // both are tinted; otherwise the plain icon is used. A tint failure is only logged, so the
        // drawable is still set.
        Drawable iconGood;
        ImageView iv = (ImageView) findViewById("icon_good");
        if (mySentence) {
            iconGood = NR.getDrawable("libkbd_sentence_edit");
            try {
                ViewUtils.setImageColor(iconGood, colorEnabled);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else if (good) {
            iconGood = NR.getDrawable("libkbd_sentence_icon5");
            try {
                ViewUtils.setImageColor(iconGood, colorEnabled);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            iconGood = NR.getDrawable("libkbd_sentence_good_icon");
        }
        iv.setImageDrawable(iconGood);

        // Same three-way choice as the good icon, with the delete icon for own sentences and the
        // filled icon when already voted bad.
        Drawable iconBad;
        iv = (ImageView) findViewById("icon_bad");
        if (mySentence) {
            iconBad = NR.getDrawable("libkbd_sentence_delete");
            try {
                ViewUtils.setImageColor(iconBad, colorEnabled);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else if (bad) {
            iconBad = NR.getDrawable("libkbd_sentence_icon6");
            try {
                ViewUtils.setImageColor(iconBad, colorEnabled);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            iconBad = NR.getDrawable("libkbd_sentence_bad_icon");
        }
        iv.setImageDrawable(iconBad);

        TextView tvLabelGood = (TextView) findViewById("btn_label_good");
        TextView tvLabelBad = (TextView) findViewById("btn_label_bad");

        // Example: on the user's own sentence the labels read edit and delete and both use the
        // disabled color; on another user's sentence voted good, the good label uses the enabled
        // color and the bad label the disabled one.
        tvLabelGood.setText(NR.string.get(mySentence ? "libkbd_button_sentence_edit" : "libkbd_button_sentence_good"));
        tvLabelBad.setText(NR.string.get(mySentence ? "libkbd_button_sentence_delete" : "libkbd_button_sentence_bad"));
        tvLabelGood.setTextColor(good && !mySentence ? colorEnabled : colorDisabled);
        tvLabelBad.setTextColor(!mySentence && bad ? colorEnabled : colorDisabled);

        // Counts come from the Sentence object, which the vote callbacks overwrite with the
        // server's totals before calling here.
        goodCountView.setText(String.valueOf(selectedSentence.good));
        badCountView.setText(String.valueOf(selectedSentence.bad));
    }

    @Override
    public boolean onBackButtonClick() {
        if (selectedSentence != null) {
            showSentence(false, -1);
            return true;
        }
        return super.onBackButtonClick();
    }

    @Override
    public void onCategoryButtonClick(long code) {
        showSentence(false, -1);
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        final SentenceDB sentenceDB = SentenceDB.getInstance(context);
        final SentenceNetwork sentenceNetwork = SentenceNetwork.getInstance(context);
        final int id = v.getId();
        if (id == NR.id.get("btn_icon_1")) {
            setSentenceType("recent");
        } else if (id == NR.id.get("btn_icon_2")) {
            setSentenceType("best");
        } else if (id == NR.id.get("btn_sentence_good")) {
            // Votes act only in detail mode; with no selected sentence the click does nothing.
            if (selectedSentence != null) {
                long sentenceId = selectedSentence.id;
                // For the user's own sentence this button edits, passing the selected sentence to
                // the write activity.
                if (sentenceNetwork.isMySentence(selectedSentence)) {
                    // 내 문장 수정
                    SentenceWriteActivity.startActivity(getContext(), selectedSentence);
                } else if (sentenceDB.isBadByMe(sentenceId)) {
                    ToastHelper.makeText(context, NR.string.get("libkbd_toast_already_set_good_bad"), 1).show();
                } else {
                    // on is the toggled state, so a second tap on an already-good sentence sends
                    // on=false to cancel; the button stays disabled until the callback, so
                    // repeated taps send no duplicate requests.
                    final boolean on = !sentenceDB.isGoodByMe(sentenceId);
                    v.setEnabled(false);
                    // The callback updates target, the sentence that was voted on, even if the
                    // user has since moved to another one; refreshSentenceInfo then draws whatever
                    // selectedSentence is at that time.
                    final Sentence target = selectedSentence;
                    sentenceNetwork.setGood(sentenceId, on, new SentenceNetwork.SentenceResponseCallback<Res1010>() {
                        @Override
                        public void onSentenceRes(Res1010 res, VolleyError error) {
                            v.setEnabled(true);
                            // The local vote and counts change only on an accepted result, here 1
                            // or -3; counts are replaced with the server's totals, not
                            // incremented, and any exception while applying them is printed.
                            if (res != null && (res.result == 1 || res.result == -3)) {
                                try {
                                    sentenceDB.setGood(target.id, on);

                                    target.good = res.data.good;
                                    target.bad = res.data.bad;
                                    refreshSentenceInfo();

                                    if (on) {
                                        ToastHelper.makeText(context, NR.string.get("libkbd_toast_set_good"), 1).show();
                                    } else {
                                        ToastHelper.makeText(context, NR.string.get("libkbd_toast_cancel_good"), 1).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } else if (id == NR.id.get("btn_sentence_bad")) {
            if (selectedSentence != null) {
                long sentenceId = selectedSentence.id;
                // For the user's own sentence this button asks for confirmation and then deletes
                // instead of voting.
                if (sentenceNetwork.isMySentence(selectedSentence)) {
                    // 내 문장 삭제
                    showDeleteConfirm();
                } else {
                    // Mirror of the good branch: a recorded good vote blocks a bad vote, and the
                    // bad callback accepts only result 1.
                    if (sentenceDB.isGoodByMe(sentenceId)) {
                        ToastHelper.makeText(context, NR.string.get("libkbd_toast_already_set_good_bad"), 1).show();
                    } else {
                        final boolean on = !sentenceDB.isBadByMe(sentenceId);
                        v.setEnabled(false);
                        final Sentence target = selectedSentence;
                        sentenceNetwork.setBad(sentenceId, on, new SentenceNetwork.SentenceResponseCallback<Res1010>() {
                            @Override
                            public void onSentenceRes(Res1010 res, VolleyError error) {
                                v.setEnabled(true);
                                if (res != null && res.result == 1) {
                                    try {
                                        sentenceDB.setBad(target.id, on);

                                        target.good = res.data.good;
                                        target.bad = res.data.bad;
                                        refreshSentenceInfo();

                                        if (on) {
                                            ToastHelper.makeText(context, NR.string.get("libkbd_toast_set_bad"), 1).show();
                                        } else {
                                            ToastHelper.makeText(context, NR.string.get("libkbd_toast_cancel_bad"), 1).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if (id == NR.id.get("btn_sentence_input")) {
            // Records the use with no callback, types the content through keyHandler, returns to
            // the list and tells sentenceListener. Any throwable is caught and printed; if it
            // comes before showSentence(false, -1), the detail view stays open.
            try {
                SentenceNetwork.getInstance(getContext()).setUse(selectedSentence.id, null);
                if (keyHandler != null)
                    keyHandler.onStringKeyPressed(selectedSentence.content);
                showSentence(false, -1);
                if (sentenceListener != null)
                    sentenceListener.onSentenceInputed();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (id == NR.id.get("btn_sentence_write") ||
                id == NR.id.get("btn_sentence_write_2")) {
            // Both write buttons open the write activity with no sentence, which differs from the
            // edit path that passes selectedSentence.
            SentenceWriteActivity.startActivity(getContext());

        } else if (id == nextButton.getId()) {
            // Example: with 5 sentences and currentPosition 3, next shows position 4; at 4 the
            // test 4 < 4 fails and nothing happens. showSentence also hides the button at either
            // end.
            SentenceManager sm = SentenceManager.getInstance(getContext());
            int count = sm.getSentenceCount();
            if (currentPosition < count - 1) {
                showSentence(true, currentPosition + 1);
            }
        } else if (id == prevButton.getId()) {
            if (currentPosition > 0) {
                showSentence(true, currentPosition - 1);
            }
        }
    }

    @Override
    public void onSentenceLoaded() {

        // An empty list is scrolled back to the first row, so newly loaded data starts from the
        // top.
        if (adapter.getItemCount() < 1) {
            if (sentenceList != null)
                sentenceList.scrollToPosition(0);
        }

        SentenceManager sm = SentenceManager.getInstance(getContext());
        sm.getCurrentType();
        // Both tab pairs follow the manager's recent flag: recent selects tab 0 and the
        // my-sentence tab, otherwise tab 1 and the favourite tab.
        boolean recent = sm.isRecentMode();
        tabButtons[0].setSelected(recent);
        tabButtons[1].setSelected(!recent);

        boolean isMySentenceActive = sm.isMySentenceMode();
        // My-sentence mode shows the my menu and hides the other menu, and vice versa.
        etcMenu.setVisibility(isMySentenceActive ? View.GONE : View.VISIBLE);
        myMenu.setVisibility(isMySentenceActive ? View.VISIBLE : View.GONE);
        mySentenceTab.setSelected(recent);
        myFavoriteTab.setSelected(!recent);

        // Every load closes the detail view and clears selectedSentence before redrawing the grid,
        // so positions from the old list are never reused.
        showSentence(false, -1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show(boolean shown) {
        SentenceManager sm = SentenceManager.getInstance(getContext());
        if (shown) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = anchorView.getHeight();
                view.setLayoutParams(layoutParams);
            }
            showSentence(false, -1);

            sm.addDataChangeListeners(this);

            sm.setCategory(sm.getCurrentCategory());
            onSentenceLoaded();
            sm.reloadSentence();
        } else {
            sm.removeDataChangeListeners(this);
        }
        super.show(shown);
    }

    /**
     * Rechecks ownership before sending, and captures the id first because the request is
     * asynchronous; the manager drops the sentence locally only on result 1, and any other
     * outcome, including a null response, shows an error toast.
     */
    private void deleteMySentence() {
        final Context context = getContext();

        final SentenceManager sm = SentenceManager.getInstance(context);
        SentenceNetwork sn = SentenceNetwork.getInstance(context);

        if (selectedSentence != null && sn.isMySentence(selectedSentence)) {
            final long deleteId = selectedSentence.id;
            // The long id is narrowed to int for this request.
            SentenceNetwork.getInstance(context).deleteSentence((int) selectedSentence.id, new SentenceNetwork.SentenceResponseCallback<Res1020>() {
                @Override
                public void onSentenceRes(Res1020 res, VolleyError error) {
                    if (res != null && res.result == 1 && sm != null) {
                        sm.deleteSentence(deleteId);
                    } else {
                        ToastHelper.makeText(context, NR.string.get("libkbd_toast_msg_sentence_delete_error"), 1).show();
                    }

                }
            });
        }
    }

    /**
     * Needs the static ImeCommon.mIme; if it is null no dialog appears and nothing is deleted. OK
     * sends the delete request and then hides the modal, while cancel only hides it.
     */
    private void showDeleteConfirm() {
        final ImeCommon ime = ImeCommon.mIme;
        if (ime != null) {
            final AlertModal modal = new AlertModal(ime)
                    .setTitle(NR.getString("libkbd_title_delete_sentence"))
                    .setContent(NR.getString("libkbd_sentence_delete_confirm"))
                    .setOnOkListener(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteMySentence();
                            ime.getKeyboardContainer().hideModal();
                        }
                    })
                    .setOnCancelListener(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ime.getKeyboardContainer().hideModal();
                        }
                    });
            ime.getKeyboardContainer().showModal(modal);
        }
    }

    /**
     * With show true it loads the sentence at position; if there is none it returns and leaves the
     * current mode and selectedSentence unchanged. With show false the position is ignored and the
     * list is shown.
     */
    private void showSentence(boolean show, int position) {
        if (show) {
            SentenceManager sm = SentenceManager.getInstance(getContext());
            Sentence sentence = sm.getSentenceAt(position);
            if (sentence == null)
                return;

            // total is the last valid index. Example with 5 sentences: position 0 hides prev,
            // position 4 hides next, and position 2 shows both.
            int total = sm.getSentenceCount() - 1;

            currentPosition = position;
            prevButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            nextButton.setVisibility(position < total ? View.VISIBLE : View.GONE);

            selectedSentence = sentence;
            listContainer.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);

            // An empty or null nickname is replaced so that charAt(0) always has a character;
            // "Unknown" gives the initial "U".
            String nick = sentence.nickname;
            if (TextUtils.isEmpty(nick)) {
                nick = "Unknown";
            }
            writerInitView.setText(String.valueOf(nick.charAt(0)));
            writerNameView.setText(nick);

            // These counts are written again by refreshSentenceInfo below, which also sets the
            // vote icons and labels.
            goodCountView.setText(String.valueOf(sentence.good));
            badCountView.setText(String.valueOf(sentence.bad));

            contentView.setText(sentence.content);

            refreshSentenceInfo();
        } else {
            selectedSentence = null;
            listContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called by each grid row's holder; the sentence argument is not used, because showSentence
     * fetches it again by position.
     */
    protected void onSentenceItemClick(int position, Sentence sentence) {
        showSentence(true, position);
    }

    @Override
    protected void onBind() {
        View[] buttons = new View[2];
        buttons[0] = findViewById("btn_icon_1");
        buttons[1] = findViewById("btn_icon_2");
        for (View btn : tabButtons = buttons) {
            if (btn != null)
                btn.setOnClickListener(this);
        }
        int mainColor = NR.getColor("libkbd_main_on_color");
        View vt = findViewById("btn_sentence_write");
        if (vt != null) vt.setOnClickListener(this);
        ImageView iv = (ImageView) findViewById("iv_sentence_write");
        ViewUtils.setImageColor(iv.getDrawable(), mainColor);
        vt = findViewById("btn_sentence_write_2");
        if (vt != null) vt.setOnClickListener(this);
        iv = (ImageView) findViewById("iv_sentence_write_2");
        ViewUtils.setImageColor(iv.getDrawable(), mainColor);
        vt = findViewById("btn_sentence_nickname");
        if (vt != null) vt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardAlertActivity.showWriteNicknameAlert(getContext());
            }
        });
        iv = (ImageView) findViewById("iv_sentence_nickname");
        ViewUtils.setImageColor(iv.getDrawable(), mainColor);

        etcMenu = findViewById("menu_etc");
        myMenu = findViewById("menu_my");

        mySentenceTab = (TextView) findViewById("btn_mysentence");
        myFavoriteTab = (TextView) findViewById("btn_myfavorite");

        // Each tab icon is a StateListDrawable: the tinted over icon for the pressed and selected
        // states, and the plain icon for the empty state set added last, because the first
        // matching state wins. A failure is logged and leaves the icon as it was.
        try {
            StateListDrawable sld = new StateListDrawable();
            Drawable d = NR.getDrawable("libkbd_sentence_icon1_over");
            ViewUtils.setImageColor(d, mainColor);
            sld.addState(new int[]{android.R.attr.state_pressed}, d);
            sld.addState(new int[]{android.R.attr.state_selected}, d);
            sld.addState(new int[]{}, NR.getDrawable("libkbd_sentence_icon1"));
            iv = (ImageView) findViewById("iv_btn_icon_1");
            iv.setImageDrawable(sld);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        try {
            StateListDrawable sld = new StateListDrawable();
            Drawable d = NR.getDrawable("libkbd_sentence_icon2_over");
            ViewUtils.setImageColor(d, mainColor);
            sld.addState(new int[]{android.R.attr.state_pressed}, d);
            sld.addState(new int[]{android.R.attr.state_selected}, d);
            sld.addState(new int[]{}, NR.getDrawable("libkbd_sentence_icon2"));
            iv = (ImageView) findViewById("iv_btn_icon_2");
            iv.setImageDrawable(sld);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // These two tabs set the same types as tabs 0 and 1, so the recent/best choice also drives
        // the my-sentence/favourite pair.
        if (mySentenceTab != null) {
            mySentenceTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSentenceType("recent");
                }
            });
        }
        if (myFavoriteTab != null) {
            myFavoriteTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSentenceType("best");
                }
            });
        }

        // The adapter reads everything from SentenceManager; a null item is skipped in
        // onBindViewHolder, so the row keeps whatever it showed before.
        adapter = new RecyclerView.Adapter<SentenceItemViewHolder>() {
            @Override
            public int getItemCount() {
                SentenceManager sm = SentenceManager.getInstance(getContext());
                return sm.getSentenceCount();
            }

            @Override
            public void onBindViewHolder(SentenceItemViewHolder holder, int position) {
                Sentence sentence = SentenceManager.getInstance(getContext()).getSentenceAt(position);
                if (sentence != null) {
                    holder.bindData(position, sentence);
                }
            }

            @Override
            public SentenceItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are inflated by layout name and get an item holder that reports clicks back
                // to this holder.
                View row = NR.inflateLayout("libkbd_keyboard_sentence_item");
                SentenceItemViewHolder holder = new SentenceItemViewHolder(SentenceViewHolder.this, row);
                return holder;
            }
        };

        Context context = getContext();
        listContainer = findViewById("sentence_list_container");
        sentenceList = (SentenceKeyboardListView) findViewById("sentencelist");
        if (sentenceList != null) {
            // The span count is set once here, at bind time, from the orientation.
            sentenceList.setLayoutManager(new GridLayoutManager(context, getGridSpanCount(context)));
            sentenceList.setAdapter(adapter);
            // Scrolling near the end asks the manager for more sentences; the new data comes back
            // through onSentenceLoaded.
            sentenceList.setOnNeedMoreListener(new SentenceKeyboardListView.OnNeedMoreListener() {
                @Override
                public void onNeedMore(SentenceKeyboardListView recyclerView) {
                    SentenceManager sm = SentenceManager.getInstance(getContext());
                    sm.loadSentenceMore();
                }
            });
        }

        detailContainer = findViewById("sentence_detail_container");
        writerInitView = (TextView) findViewById("write_id_init");
        writerNameView = (TextView) findViewById("write_id");
        goodCountView = (TextView) findViewById("good_count");
        badCountView = (TextView) findViewById("bad_count");
        contentView = (TextView) findViewById("sentence_content");
        goodButton = findViewById("btn_sentence_good");
        badButton = findViewById("btn_sentence_bad");
        inputButton = findViewById("btn_sentence_input");
        iv = (ImageView) findViewById("iv_sentence_input");
        ViewUtils.setImageColor(iv.getDrawable(), mainColor);
        prevButton = findViewById("btn_sentence_prev");
        nextButton = findViewById("btn_sentence_next");

        // The null checks let a layout that lacks some of these buttons still bind; clicks go to
        // onClick.
        if (prevButton != null) prevButton.setOnClickListener(this);
        if (nextButton != null) nextButton.setOnClickListener(this);
        if (goodButton != null) goodButton.setOnClickListener(this);
        if (badButton != null) badButton.setOnClickListener(this);
        if (inputButton != null) inputButton.setOnClickListener(this);

    }

    /**
     * Returns 2 columns in portrait and 3 in landscape.
     */
    private static int getGridSpanCount(Context context) {
        int spanCount = 2;
        ScreenMetrics metrics = ScreenMetrics.getInstance(context);
        if (metrics.isLandscape())
            spanCount = 3;
        return spanCount;
    }

    /**
     * Only tells the manager the new type; the tabs and the list are redrawn in onSentenceLoaded,
     * not here.
     */
    private void setSentenceType(String type) {
        SentenceManager sm = SentenceManager.getInstance(getContext());
        sm.setType(type);
    }

    /**
     * Holder for one grid row; it keeps the bound position and sentence, so a tap reports them to
     * its owner.
     */
    static class SentenceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView writerInitView;
        private TextView writerNameView;
        public TextView mGoodCountView;
        public TextView mContentView;

        public int mPosition;
        public Sentence mSentence;
        public SentenceViewHolder mOwner;

        public SentenceItemViewHolder(SentenceViewHolder owner, View item) {
            super(item);
            // A ResourceLoader is created per row from the row's context to look up the child view
            // ids by name.
            ResourceLoader resourceLoader = ResourceLoader.createInstance(item.getContext());

            mOwner = owner;
            item.setOnClickListener(this);

            mGoodCountView = (TextView) item.findViewById(resourceLoader.id.get("good_count"));
            mContentView = (TextView) item.findViewById(resourceLoader.id.get("content"));

            writerInitView = (TextView) item.findViewById(resourceLoader.id.get("write_id_init"));
            writerNameView = (TextView) item.findViewById(resourceLoader.id.get("write_id"));
        }

        /**
         * Stores the position each time the row is rebound, so a click reports the row's current
         * index; it uses the same "Unknown" nickname fallback as the detail view.
         */
        public void bindData(int position, Sentence sentence) {
            mPosition = position;
            mSentence = sentence;
            mGoodCountView.setText(String.valueOf(sentence.good));
            mContentView.setText(sentence.content);
            String nick = sentence.nickname;
            if (TextUtils.isEmpty(nick)) {
                nick = "Unknown";
            }
            writerInitView.setText(String.valueOf(nick.charAt(0)));
            writerNameView.setText(nick);
        }

        @Override
        public void onClick(View view) {
            mOwner.onSentenceItemClick(mPosition, mSentence);
        }
    }
}
