/*
 * Lets the user manage the stored list of frequent sentences in a grid. A tap on a tile edits it,
 * and a tap on the trailing add tile writes a new one. Tiles can be dragged to reorder them, and a
 * delete mode lets the user check tiles for removal. Every change goes into the in-memory items
 * list and sets dirty. Nothing reaches the database until onPause, when saveFrequentSentences
 * rewrites the whole list on a worker thread and then reloads it. The mode field drives the rest:
 * setMode resets the editor and selection, swaps the action bar group and calls
 * FreqAdapter.update, which adds the add tile only in normal mode.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.util.drag.ItemDragListener;
import com.obdevan.keyboard.activity.util.drag.ItemSelectionCallback;
import com.obdevan.keyboard.activity.util.drag.ItemTouchCallback;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.VibrationHelper;
import com.obdevan.keyboard.util.ViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FreqEditActivity extends AppCompatActivity {

    /**
     * Pairs a sentence with its delete-mode check state. isSelected lives only in memory, and
     * setMode clears it through selectAll on every mode switch.
     */
    class FreqItem {
        public Sentence sentence;
        public boolean isSelected = false;
    }

    /**
     * Screen states. Calling setMode with the current mode falls back to MODE_NORMAL, so the
     * delete button works as a toggle.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;
    public static final int MODE_EDIT = 2;

    private ResourceLoader resources;

    /**
     * Holds whichever of the two dialogs was shown last, so its own buttons and onDestroy can
     * dismiss it.
     */
    AlertDialog confirmDialog;

    private RecyclerView recyclerView;

    private EditText editText;
    /**
     * Backing list of the grid, read and changed directly by FreqAdapter. In normal mode its last
     * entry is addItem, a tile whose sentence id is -1 and which the save pass skips.
     */
    private ArrayList<FreqItem> items;

    private FreqAdapter adapter;
    /**
     * The sentence being edited: a list entry, the add tile's sentence, or one parsed from the
     * start intent. saveSentence falls back to the add tile when this is null.
     */
    private Sentence selectedSentence;
    /**
     * Created once in reloadItems and kept across reloads, so update can find and remove the same
     * object.
     */
    private FreqItem addItem;
    private SentenceDB sentenceDb;
    private TextView saveButton;
    private TextView selectAllButton;
    private TextView moreButton;
    private TextView deleteButton;
    private TextView titleView;
    private ScrollView listScroll;
    /**
     * Current screen state. bind, the tile click handlers and updateDeleteButton read it to decide
     * what a tap shows or does.
     */
    private int mode = MODE_NORMAL;
    private boolean allSelected = false;
    /**
     * Set by a move, by a real deletion or by saveSentence. Cleared by reloadItems and
     * saveFrequentSentences. If it is set again before the worker finishes, the pending reload is
     * dropped.
     */
    private boolean dirty = false;
    /**
     * Created together with the activity on the main thread, so its posts run there. It carries
     * the keyboard delays and the reload after saving.
     */
    private Handler handler = new Handler();


    /**
     * Attached only while editing. Any text change enables the save button, which setMode disables
     * again on every switch.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                saveButton.setClickable(true);
                saveButton.setEnabled(true);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    };

    /**
     * Serializes the database rewrite threads, so two quick pauses cannot interleave their delete
     * and insert passes.
     */
    Object lock = new Object();

    /**
     * Opens the screen in normal mode with no sentence selected.
     */
    public static void startActivity(Context context) {
        startActivity(context, MODE_NORMAL, null);
    }

    @Override
    public void onBackPressed() {
        // Back leaves delete or edit mode first, discarding any unsaved editor text. Only in
        // normal mode does it close the screen.
        if( mode != MODE_NORMAL ){
            setMode(MODE_NORMAL);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleUtil.setDataDirectorySuffix(this);
        resources = ResourceLoader.createInstance( this );
        sentenceDb = SentenceDB.getInstance(this);

        ImeCommon.initGlobalInstance(this);
        setContentView(resources.layout.get("libkbd_activity_edit_freq"));

        // Must run before the adapter is built, because the FreqAdapter constructor calls update,
        // which reads and changes items.
        reloadItems();

        // onCreate()에서 쓰고있는 모든 리소스 얻는 부분은 여기서 try catch로 보호한다.
        try {
            listScroll = (ScrollView)findViewById(resources.id.get("sl_list"));
            editText = (EditText)findViewById(resources.id.get("et_edit"));
            moreButton = (TextView)findViewById(resources.id.get("btn_more"));

            try {
                recyclerView = (RecyclerView) findViewById(resources.id.get("rv_list"));

                // Two columns in portrait and three in landscape, decided once here at creation.
                final GridLayoutManager manager = new GridLayoutManager(this, getSpanCount(this));
                recyclerView.setLayoutManager(manager);

                adapter = new FreqAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.smoothScrollToPosition(0);

                // ItemTouchCallback receives the adapter, whose onItemMove sets dirty, so a
                // reorder made by dragging is written on the next pause.
                ItemTouchCallback callback = new ItemTouchCallback(adapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                helper.attachToRecyclerView(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // actionbar 초기화
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                View actionBarView = resources.inflateLayout("libkbd_custom_action_bar_freq");
                mActionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // 아래 코드를 호출해서 좌우 패딩 제거 해주지 않으면 액션바에 여백이 생김
                Toolbar parent = (Toolbar) actionBarView.getParent();
                parent.setContentInsetsAbsolute(0, 0);

                titleView = (TextView)resources.findViewById(actionBarView, "tvTitle");

                resources.findViewById(actionBarView, "btnHome").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                ViewUtils.setImageColor( ((ImageView)resources.findViewById(actionBarView, "btnHome")).getDrawable(), Color.WHITE);
                deleteButton = (TextView)resources.findViewById(actionBarView, "btnDelete");
                deleteButton.setText(resources.string.get("libkbd_button_sentence_delete"));
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setMode(MODE_DELETE);
                    }
                });
                resources.findViewById(actionBarView, "btnCancel").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setMode(MODE_NORMAL);
                    }
                });

                resources.findViewById(actionBarView, "btnCancelEdit").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String currentText = editText.getText().toString();
                            // Asks before leaving only when there is non-empty text that differs
                            // from the target's content. If the comparison throws, the exception
                            // is logged and edit mode is left without asking.
                            if (!TextUtils.isEmpty(currentText) && !selectedSentence.content.equals(currentText)) {
                                showSaveConfirmDialog();
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        setMode(MODE_NORMAL);
                    }
                });

                saveButton = (TextView)resources.findViewById(actionBarView, "btnSave");
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveSentence();
                    }
                });


                selectAllButton = (TextView)resources.findViewById(actionBarView, "btnSelectAll");
                selectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips between checking and clearing every tile. updateSelectionCount
                        // then relabels the bottom button to match.
                        setAllSelected(!allSelected);
                    }
                });
            }

            // 파라미터 얻기
            Intent intent = getIntent();
            // This local shadows the field; setMode compares it against the field's initial
            // MODE_NORMAL.
            final int mode = intent.getIntExtra("mode", MODE_NORMAL);
            String json = intent.getStringExtra("data");

            try {
                if (!TextUtils.isEmpty(json)) {
                    // The data extra is the string startActivity built from sentence.toString(). A
                    // parse failure is logged and leaves selectedSentence null, so a later save
                    // creates a new entry.
                    selectedSentence = new Gson().fromJson(json, Sentence.class);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // Runs last because it uses saveButton, editText, listScroll and adapter, all of which
            // are assigned above.
            setMode(mode);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes an open dialog so its window is not left attached to the finished activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pending changes are stored every time the screen goes to the background, not only
            // when it is closed.
            saveFrequentSentences();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        hideKeyboard(editText);
    }

    /**
     * Hides the grid, shows the editor and opens the keyboard after a short delay.
     */
    private void setupEditMode() {
        try {
            listScroll.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            showKeyboard(editText);

            // Only an existing sentence is prefilled. The add tile's sentence (id -1) starts with
            // an empty field.
            if (selectedSentence != null && selectedSentence.id != -1) {
                // 기존꺼 수정 모드
                editText.setText(selectedSentence.content);
            }

            try {
                // The watcher is attached after setText, so loading the stored text does not by
                // itself enable the save button.
                editText.addTextChangedListener(textWatcher);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Afterwards exactly one of the three action-bar groups is visible, chosen by mode; the title
     * is reset on every call.
     */
    private void updateActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            try {
                titleView.setText(resources.string.get("libkbd_k_menu_icon_15"));
                mActionBar.getCustomView().findViewById(resources.id.get("ll_actionbar")).setVisibility(View.GONE);
                mActionBar.getCustomView().findViewById(resources.id.get("ll_delete")).setVisibility(View.GONE);
                mActionBar.getCustomView().findViewById(resources.id.get("ll_edit")).setVisibility(View.GONE);

                if (mode == MODE_EDIT) {
                    mActionBar.getCustomView().findViewById(resources.id.get("ll_edit")).setVisibility(View.VISIBLE);
                } else if (mode == MODE_DELETE) {
                    mActionBar.getCustomView().findViewById(resources.id.get("ll_delete")).setVisibility(View.VISIBLE);
                } else {
                    mActionBar.getCustomView().findViewById(resources.id.get("ll_actionbar")).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * 모든 항목 삭제 시 경고창 노출
     */
    private void showDeleteAllDialog() {
        try {
            // Reuses the clipboard delete-alert layout, with its delete button as the confirm
            // action and its text filled with the delete-all warning.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resources.style.get("CustomTransparentDialog"));
            final View dialogContent = resources.inflateLayout("libkbd_clipboard_delete_alert");

            final TextView content = (TextView) dialogContent.findViewById(resources.id.get("tv_content"));
            final TextView btnCancel = (TextView) dialogContent.findViewById(resources.id.get("btn_cancel"));
            final TextView btnConfirm = (TextView) dialogContent.findViewById(resources.id.get("btn_delete"));

            content.setText(String.format(resources.getString("libkbd_confirm_delete_all"), resources.getString("libkbd_k_menu_icon_15")));
            btnConfirm.setText(resources.string.get("libkbd_button_sentence_delete"));
            btnCancel.setText(resources.string.get("libkbd_btn_cancel"));

            // Confirm removes the checked tiles, leaves delete mode and reports the deletion with
            // a toast.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedItems();
                    showToast(String.format(resources.getString("libkbd_deleted_all"), resources.getString("libkbd_k_menu_icon_15")));
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            // Cancel unchecks every tile, which also hides the delete-all button.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllSelected(false);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            builder.setView(dialogContent);
            confirmDialog = builder.create();
            // A back press or outside tap clears the selection in the same way as the cancel
            // button.
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    setAllSelected(false);
                    dialogInterface.dismiss();
                }
            });
            confirmDialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    private void showSaveConfirmDialog() {

        try {
            // Same layout as the delete-all alert with different labels. Confirm saves the edit,
            // the other button discards it and returns to normal mode, and a back press only
            // closes the dialog, leaving the editor open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resources.style.get("CustomTransparentDialog"));
            final View dialogView = resources.inflateLayout("libkbd_clipboard_delete_alert");

            //xml 파일에 TextView와 Button 가져오기.
            final TextView content = (TextView) dialogView.findViewById(resources.id.get("tv_content"));
            final TextView btnCancel = (TextView) dialogView.findViewById(resources.id.get("btn_cancel"));
            final TextView btnConfirm = (TextView) dialogView.findViewById(resources.id.get("btn_delete"));

            content.setText(resources.getString("libkbd_alert_message_save_changed"));
            btnConfirm.setText(resources.string.get("libkbd_str_save"));
            btnCancel.setText(resources.string.get("libkbd_str_no_save"));

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSentence();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMode(MODE_NORMAL);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            //빌더에 위에서 inflate한 View를 이용해 다이얼로그 구성.
            builder.setView(dialogView);
            confirmDialog = builder.create();
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
            confirmDialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }


    }

    /**
     * Drops checked tiles from the list, then leaves delete mode. The database changes later, on
     * pause.
     */
    private void deleteSelectedItems() {
        try {
            if (adapter != null) {
                ((FreqAdapter) adapter).deleteSelected();
            }
            setMode(MODE_NORMAL);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Haptic cue used when a tile reports it was selected. Any failure is logged and otherwise
     * ignored.
     */
    private void vibrateFeedback() {
        try {
            VibrationHelper vibrator = VibrationHelper.getInstance(this);
            vibrator.setStrength(500f);
            vibrator.vibrate();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Writes only after a reorder, deletion or save has set dirty. The worker thread removes every
     * stored frequent sentence and re-inserts the list in its current order at positions 1..n,
     * skipping the add tile (id -1). Example: the list [C, A, +] is stored as C at 1 and A at 2.
     * The list is copied on the main thread before the worker starts. The reload is posted back
     * through handler because it rebuilds the list and notifies the adapter, and that must happen
     * on the main thread; it is skipped when the list changed again in the meantime.
     */
    private void saveFrequentSentences() {
        if( !dirty )
            return;

        final ArrayList<String> contents = new ArrayList<String>();
        for (FreqItem item : items) {
            if (item.sentence.id != -1) {
                contents.add(item.sentence.content);
            }
        }
        // Cleared before the worker starts, so any change made while it runs sets dirty again and
        // stays pending for the next pause.
        dirty = false;

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        LogUtil.e("FreqEditActivity", "===================================");
                        int idx = 1;
                        // Reads the stored rows with the same getSentence(1) query that
                        // reloadItems uses, so the removal covers what the screen loaded.
                        Sentence [] alreadyItems = sentenceDb.getSentence(1).toArray(new Sentence[0]);
                        //일단 모두 삭제
                        for( Sentence item : alreadyItems ) {
                            sentenceDb.removeFreqSentence((int)item.id);
                        }

                        //다시 추가
                        for (String content : contents) {
                            sentenceDb.saveFreqSentence(idx++, content);
                        }
                        // Both database passes are finished before this is posted, because it is
                        // posted inside the locked block.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!dirty) {
                                        reloadItems();

                                        adapter.update();
                                    }
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        };
        thread.start();

    }

    /**
     * mode picks the starting screen. With MODE_EDIT and a sentence whose id is not -1, the editor
     * opens prefilled with that sentence's text.
     */
    public static void startActivity(Context context, int mode, Sentence sentence) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, FreqEditActivity.class);
        i.putExtra("mode", mode);
        if (sentence != null) {
            i.putExtra("data", sentence.toString());
        }
        // A non-activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Rebuilds items from the database in stored order, reusing the list object the adapter reads.
     * The add tile is not inserted here; FreqAdapter.update does that.
     */
    private void reloadItems() {
        try {
            if (items == null) {
                items = new ArrayList<FreqItem>();
            } else {
                items.clear();
            }

            Sentence[] sentences = sentenceDb.getSentence(1).toArray(new Sentence[0]);

            for (Sentence s : sentences) {
                FreqItem item = new FreqItem();
                item.sentence = s;
                items.add(item);
            }

            if (addItem == null) {
                addItem = new FreqItem();
                Sentence s = new Sentence();
                s.id = -1;
                addItem.sentence = s;
            }

            // The list now matches the database, so nothing is pending.
            dirty = false;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    ;

    /**
     * Unchecks every tile through the adapter, which also refreshes the bottom button.
     */
    private void clearSelection() {
        try {
            if (adapter != null) {
                adapter.selectAll(false);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    ;

    /**
     * An id of -1 (or no sentence) means a new sentence is appended with the next id after the
     * last stored or listed one; for example, a last id of 7 gives 8. Otherwise the list entry
     * with the same id gets the new text. Empty text shows the hint and stays in edit mode.
     * Nothing is written to the database here: dirty is set, and onPause stores the list.
     */
    private void saveSentence() {
        try {
            String newItem = editText.getText().toString();
            if (TextUtils.isEmpty(newItem)) {
                String hint = resources.getString("libkbd_hint_freq_sentence_add");
                try {
                    ImeCommon.mIme.showToast(hint);
                } catch (Exception e) {
                    LocaleUtil.showToast(this, hint);
                    LogUtil.printStackTrace(e);
                }
                return;
            }
            // With no target, the add tile's sentence is used, which sends the text down the
            // new-entry branch.
            if (selectedSentence == null) {
                selectedSentence = addItem.sentence;
            }
            selectedSentence.content = newItem;

            // The target may be a separate object parsed from the intent, so the matching list
            // entry is found by id and updated.
            if (selectedSentence.id != -1) {
                for (FreqItem item : items) {
                    if (selectedSentence.id == item.sentence.id) {
                        item.sentence.content = newItem;
                        break;
                    }
                }
            } else {
                FreqItem item = new FreqItem();
                Sentence s = new Sentence();
                s.content = newItem;
                // One pass ends above every listed id, because the value only grows. Example: a
                // last id of 7 with listed ids 9 and 3 gives 8, then 10, and 3 is below it.
                s.id = sentenceDb.getLastFreqSentenceID() + 1;
                for (FreqItem other : items) {
                    if (other.sentence.id >= s.id) {
                        s.id = other.sentence.id + 1;
                    }
                }
                item.sentence = s;

                items.add(item);
            }
            dirty = true;

            // Leaving edit mode clears the editor and puts the add tile back after the new entry.
            setMode(MODE_NORMAL);
            String save = resources.getString("libkbd_freq_save");
            try {
                ImeCommon.mIme.showToast(save);
            } catch (Exception e) {
                LocaleUtil.showToast(this, save);
                LogUtil.printStackTrace(e);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    ;

    /**
     * With uiThread true, notifies the adapter directly and, if that throws, retries the same
     * notify through runOnUiThread.
     */
    private void refreshAdapter(boolean uiThread) {
        if (uiThread) {
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                });
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Runs 100 ms later on the main thread; focus is cleared before the keyboard is hidden from
     * the field's window.
     */
    private void hideKeyboard(final EditText et) {
        if (et != null) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            et.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                }, 100);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

        }
    }

    /**
     * Switches the screen state and resets the shared UI on every call: the editor is emptied and
     * hidden, the save button disabled, the selection cleared, the action bar swapped and the grid
     * rebuilt. Example: setMode(MODE_DELETE) while already in delete mode sets normal mode.
     */
    private void setMode(int mode) {
        if (mode == this.mode) {
            this.mode = MODE_NORMAL;
        } else {
            this.mode = mode;
        }

        saveButton.setClickable(false);                                //비활성화
        saveButton.setEnabled(false);
        editText.setText("");
        editText.setVisibility(View.GONE);

        try {
            // Detached on every switch, and only setupEditMode attaches it again, so it is never
            // registered twice.
            editText.removeTextChangedListener(textWatcher);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        listScroll.setVisibility(View.VISIBLE);

        setAllSelected(false);
        updateActionBar();
        // Delete mode clears the selection again, right after setAllSelected has already unchecked
        // every tile.
        if (this.mode == MODE_EDIT) {
            setupEditMode();
        } else if (this.mode == MODE_DELETE) {
            clearSelection();
        }
        if (this.mode != MODE_EDIT) {
            hideKeyboard(editText);
        }

        // Must follow the mode change, because update adds or removes the add tile based on the
        // new mode.
        adapter.update();
    }

    /**
     * Records the state for the select-all toggle, checks or unchecks every item and switches the
     * button label between select-all and cancel.
     */
    private void setAllSelected(boolean select) {
        allSelected = select;

        try {
            if (adapter != null) {
                adapter.selectAll(select);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (allSelected) {
                selectAllButton.setText(resources.getString("libkbd_select_whole_cancel"));
            } else {
                selectAllButton.setText(resources.getString("libkbd_select_whole"));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Shows the bottom button only when at least one tile is checked. In delete mode, two or more
     * tiles all checked reads as delete-all and opens the warning dialog; otherwise the button
     * shows the count and deletes at once. Example: 3 of 3 checked gives delete-all, and 1 of 1
     * gives the count text.
     */
    private void updateDeleteButton(int count, final boolean allChecked) {
        try {
            if (count > 0) {
                moreButton.setVisibility(View.VISIBLE);
                if (mode == MODE_DELETE) {
                    if (allChecked && count > 1) {
                        moreButton.setText(resources.getString("libkbd_btn_delete_all"));
                    } else {
                        moreButton.setText(String.format(resources.getString("libkbd_delete_count"), String.valueOf(count)));
                    }
                } else {
                    moreButton.setText(String.format(resources.getString("libkbd_convert_freq_count"), String.valueOf(count)));
                }
                // Captured so that a tap uses the count on the label, not a later one.
                final int selectedCount = count;
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Outside delete mode the button still has a label, but a tap does
                        // nothing.
                        if (mode == MODE_DELETE) {
                            if (allChecked && selectedCount > 1) {
                                // 모두 선택시 경고창 노출
                                showDeleteAllDialog();
                            } else {
                                deleteSelectedItems();
                                try {
                                    showToast(String.format(resources.getString("libkbd_message_delete_freq_template"), String.valueOf(selectedCount)));
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                            }
                        }
                    }
                });
            } else {
                moreButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Prefers the keyboard's own toast. If ImeCommon.mIme is null or its call throws, a regular
     * toast is shown instead.
     */
    private void showToast(String msg) {
        try {
            ImeCommon.mIme.showToast(msg);
        } catch (Exception e) {
            LocaleUtil.showToast(this, msg);
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * One holder class serves both layouts. bind touches the icon for the add tile, and the text
     * and check views for sentence tiles.
     */
    class SentenceViewHolder2 extends RecyclerView.ViewHolder implements ItemSelectionCallback {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView sentenceView;
        FrameLayout checkBox;
        ImageView checkBackground;

        /**
         * Position from the last bind, read by isItemSelectable.
         */
        private int position;

        private Drawable circleDrawable, uncheckedDrawable, itemDrawable, selectedItemDrawable;

        public SentenceViewHolder2(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(resources.id.get("ll_item"));
            iconView = (ImageView) itemView.findViewById(resources.id.get("iv_icon"));
            sentenceView = (TextView) itemView.findViewById(resources.id.get("tv_sentence"));
            checkBox = (FrameLayout) itemView.findViewById(resources.id.get("cb_check"));
            checkBackground = (ImageView) itemView.findViewById(resources.id.get("cb_check_bg"));

            circleDrawable = resources.getDrawable("libkbd_bg_circle_def_on");
            uncheckedDrawable = resources.getDrawable("libkbd_check_unselected");
            itemDrawable = resources.getDrawable("libkbd_bg_sentence_item_white");
            selectedItemDrawable = resources.getDrawable("libkbd_bg_sentence_item_white");
            // Same resource as itemDrawable, tinted with the main color to mark checked tiles.
            ViewUtils.setImageColor(selectedItemDrawable, resources.getColor("libkbd_main_on_color"));

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                selectedItemDrawable.setAlpha(76);  //30%
        }

        public void bind(int position) {
            this.position = position;
            try {
                FreqItem item = items.get(position);
                // Background and check visuals are reset on every bind because holders are reused
                // across positions. The checked look is then reapplied only in delete mode.
                itemLayout.setBackground(itemDrawable);

                if (item.sentence.id == -1) {
                    sentenceView.setVisibility(View.GONE);
                    ViewUtils.setImageColor(iconView.getDrawable(), resources.getColor("libkbd_main_on_color"));
                } else {
                    checkBox.setBackground(uncheckedDrawable);
                    checkBackground.setVisibility(View.INVISIBLE);
                    sentenceView.setText(item.sentence.content);
                    if (mode == MODE_DELETE) {
                        checkBox.setVisibility(View.VISIBLE);
                        if (item.isSelected) {
                            itemLayout.setBackground(selectedItemDrawable);
                            checkBox.setBackground(circleDrawable);
                            checkBackground.setVisibility(View.VISIBLE);
                        }
                    } else {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

        }

        @Override
        public boolean isItemSelectable() {
            // False for the add tile and true for every sentence tile.
            return items.get(position).sentence.id != -1;
        }

        @Override
        public void onItemSelected() {
            vibrateFeedback();
            refreshAdapter(false);
            // Gives each visible sentence tile the selector background and the selected state.
            // Visible child i is matched to items.get(i), and an exception for any one child is
            // ignored.
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                try {
                    if (items.get(i).sentence.id != -1) {
                        resources.findViewById(recyclerView.getChildAt(i), "ll_item").setBackground(resources.getDrawable("libkbd_bg_sentence_item_white_selector"));
                        resources.findViewById(recyclerView.getChildAt(i), "ll_item").setSelected(true);
                    }
                } catch (Exception e) {
                }
            }

        }

        @Override
        public void onItemClear() {
            // Restores the plain background on every visible tile, including the add tile.
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                try {
                    resources.findViewById(recyclerView.getChildAt(i), "ll_item").setBackground(itemDrawable);
                } catch (Exception e) {
                }

            }
        }
    }

    protected int getSpanCount(Context context) {
        final int spanCount;
        // Reads the orientation at call time; onCreate calls this once.
        if ( ScreenMetrics.getInstance(context).isLandscape()) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        return spanCount;
    }

    /**
     * Shows items with two view types: 1 for the add tile and 0 for a sentence. It also applies
     * drag moves, and its selection counting drives the bottom button.
     */
    class FreqAdapter extends RecyclerView.Adapter<SentenceViewHolder2> implements ItemDragListener {

        public FreqAdapter() {
            update();
        }

        /**
         * Keeps unchecked entries in their order. dirty is set only if at least one entry was
         * dropped, so an empty selection changes nothing.
         */
        public void deleteSelected() {
            try {
                ArrayList<FreqItem> itemFilter = new ArrayList<FreqItem>();

                for (FreqItem item : items) {
                    if (!item.isSelected) {
                        itemFilter.add(item);
                    } else {
                        /*
                        이 시점이 실제로 삭제되는 시점
                         */
                        dirty = true;
                    }
                }

                items.clear();
                items.addAll(itemFilter);
                update();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        /**
         * Logs and returns null for a position outside the list.
         */
        public FreqItem getItem(int position) {
            try {
                return items.get(position);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // Entries beyond the cap stay in items and are still saved on pause. With 50 or more
            // sentences in normal mode, the add tile, which is last, is not shown.
            if (items == null) {
                return 0;
            } else {
                // 최대 50개까지만 표시
                return Math.min(items.size(), 50);
            }
        }

        @Override
        public void onBindViewHolder(final SentenceViewHolder2 holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The add tile is recognised by id -1 and gets its own layout.
            if (items.get(position).sentence.id == -1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public SentenceViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                final View v = resources.inflateLayout("libkbd_keyboard_sentence_item_v2_edit");
                final SentenceViewHolder2 holder = new SentenceViewHolder2(v);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is read when the tap happens, so a tile moved by a drag
                            // still maps to its current entry.
                            if (mode == MODE_DELETE) {
                                getItem(holder.getAdapterPosition()).isSelected = !getItem(holder.getAdapterPosition()).isSelected;
                                updateSelectionCount();
                            } else {
                                // The list's own Sentence object becomes the target, so
                                // saveSentence edits that entry in place.
                                selectedSentence = getItem(holder.getAdapterPosition()).sentence;
                                setMode(MODE_EDIT);
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }

                    }
                });
                return holder;
            } else {
                final View v = resources.inflateLayout("libkbd_keyboard_sentence_item_freq_add");
                final SentenceViewHolder2 holder = new SentenceViewHolder2(v);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("FreqEditActivity", "ll_item.setOnClickListener");
                        // The add tile's sentence (id -1) makes saveSentence create a new entry.
                        selectedSentence = getItem(holder.getAdapterPosition()).sentence;
                        setMode(MODE_EDIT);

                    }
                });
                return holder;
            }
        }

        @Override
        public void onItemDismiss(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }


        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            int count = items.size();
            // Out-of-range and same-position moves return false without notifying or setting
            // dirty. Example: [A, B, C] moving 0 to 2 gives [B, C, A].
            if (fromPosition < 0 || fromPosition >= count || toPosition < 0 || toPosition >= count || fromPosition == toPosition) {
                return false;
            }

            FreqItem fromItem = items.get(fromPosition);
            items.remove(fromPosition);
            items.add(toPosition, fromItem);
            notifyItemMoved(fromPosition, toPosition);

            dirty = true;
            return true;
        }

        /**
         * Sets the flag on every entry, including the add tile, then refreshes the bottom button.
         */
        public void selectAll(boolean allSelected) {
            try {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    items.get(i).isSelected = allSelected;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            updateSelectionCount();
        }

        public void update() {
            // FreqItem does not override equals, so this removes only the addItem object, if
            // present. Re-adding it in normal mode keeps exactly one add tile at the end.
            items.remove(addItem);
            if (mode == MODE_NORMAL) {
                items.add(addItem);
            }
            notifyDataSetChanged();
            updateSelectionCount();
        }

        private void updateSelectionCount() {
            try {
                notifyDataSetChanged();
                // In normal mode count includes the add tile. In delete mode it does not, so all
                // checked means checkedCount equals the list size. An empty list gives 0 of 0,
                // which counts as all checked but leaves the button hidden.
                int count = items.size();
                int checkedCount = 0;
                for (FreqItem item : items) {
                    if (item.isSelected) {
                        checkedCount++;
                    }
                }

                final boolean allChecked = checkedCount == count;
                updateDeleteButton(checkedCount, allChecked);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

    }

    /**
     * After 100 ms on the main thread, focuses the field, forces the soft keyboard open and moves
     * the cursor to the end of any prefilled text.
     */
    private void showKeyboard(final EditText et) {
        if (et != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        et.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                        et.setSelection(et.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

}
