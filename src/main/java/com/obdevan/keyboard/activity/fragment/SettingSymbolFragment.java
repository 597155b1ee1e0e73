/*
 * Edits the keyboard's symbol table in a seven-column grid, where cells can be dragged to reorder,
 * dismissed, or tapped to edit in place. onCreateView copies the stored table into symbols, the
 * working list the adapter shows, and into originalSymbols, which is kept for discarding.
 * selectedIndex and editBuffer hold the in-place edit: the selected cell's TextWatcher copies its
 * text into editBuffer, and setSelectedIndex writes that buffer back into symbols before moving
 * the selection. hasUnsavedChanges compares the working list with the stored table, and the back
 * handler uses it to offer saving or discarding.
 */
package com.obdevan.keyboard.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.util.drag.ItemDragListener;
import com.obdevan.keyboard.activity.util.drag.ItemSelectionCallback;
import com.obdevan.keyboard.activity.util.drag.ItemTouchCallback;
import com.obdevan.keyboard.keyboard.data.SymbolTable;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.CustomAlertDialogBuilder;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingSymbolFragment extends SettingFragment {

    private final String logTag = "SettingSymbolFragment";

    private LinearLayout rootLayout;
    private RecyclerView symbolList;

    /**
     * Working list shown by the adapter and written on save. Drags, dismissals and committed edits
     * all change it.
     */
    private ArrayList<String> symbols = new ArrayList<>();
    /**
     * The table as loaded when the view was created. Discarding reloads it so the grid returns to
     * that state.
     */
    private ArrayList<String> originalSymbols = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Position of the cell being edited, or -1 when none. Only that cell shows its EditText.
     */
    private int selectedIndex = -1;
    /**
     * Live text of the cell being edited. It is committed into symbols only when non-empty, so
     * clearing a cell's text to nothing keeps the old symbol.
     */
    private StringBuilder editBuffer = new StringBuilder();

    @Override
    void update() {

    }

    @Override
    public View getHeaderView() {
        if(headerView != null){
            LinearLayout ll_title = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            ll_title.removeAllViews();
            ll_title.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv_title = (TextView) ll_title.findViewById(getResourceHelper().id.get("title"));
            tv_title.setText(getResourceHelper().getString("libkbd_btn_edit_symbol"));
            // The header's keyboard button is hidden on this screen.
            setKeyboardButtonVisible(false);
        }

        return headerView;
    }

    @Override
    public boolean onBackButtonClick() {

        // Commits any pending edit first, so the buffered text is in symbols before the change
        // check below.
        setSelectedIndex(-1,true);

        boolean bUnsavedDialogShowed = hasUnsavedChanges();

        getOwner().hideKeyboard();

        // When there are changes, a dialog opens and true is returned so this back press is
        // consumed. Save goes through saveAndFinish; the negative button reloads originalSymbols
        // and issues a new back press.
        if(bUnsavedDialogShowed){
            new CustomAlertDialogBuilder(getActivity())
                    .setMessage(getResourceHelper().getString("libkbd_alert_message_save_changed"))
                    .setPositiveButton(getResourceHelper().getString("libkbd_btn_save"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAndFinish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                loadSymbols(originalSymbols);
                                getOwner().getActivity().onBackPressed();

                                try{
                                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_SYMBOL_EDIT_CANCEL);
                                }catch (Exception e){
                                    LogUtil.printStackTrace(e);
                                }

                            }catch (Exception e){
                                LogUtil.printStackTrace(e);
                            }
                        }
                    })
                    .show();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) getResourceHelper().inflateLayout("libkbd_view_setting_symbol");

        List<String> syms = SymbolTable.getSymbolTable(getContext());

        // Both lists start as copies of the stored table. They are appended to here, not replaced.
        symbols.addAll(syms);
        originalSymbols.addAll(syms);

        symbolList = (RecyclerView) rootLayout.findViewById(getResourceHelper().id.get("symbolEditPanel"));
        // Seven symbols per grid row.
        symbolList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        SymbolAdapter adapter = new SymbolAdapter();
        symbolList.setAdapter(adapter);

        View btnReset = rootLayout.findViewById(getResourceHelper().id.get("btnReset"));
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button opens the reset confirmation built in setupHeaderView.
                setupHeaderView();
            }
        });

        // The touch callback receives the adapter, whose onItemMove and onItemDismiss change the
        // working list.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(symbolList);

        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * One grid cell. It shows the symbol's display text in a TextView when idle and an EditText
     * while selected for editing.
     */
    class SymbolViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {

        private TextView textView;
        private EditText editText;
        /**
         * Adapter position from the last bind, compared with selectedIndex in this cell's
         * listeners.
         */
        private int position;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView)SettingSymbolFragment.this.getResourceHelper().findViewById(itemView, "textView");
            this.editText = (EditText)getResourceHelper().findViewById(itemView, "editText");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell commits any edit in another cell, selects this one and
                    // rebinds every cell.
                    getOuterFragment().setSelectedIndex(position, true);
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newText = s.toString();
                    // On the selected cell, the limit toast appears on each change while the text
                    // is 10 or more characters long.
                    if(newText.length() >= 10 && position == selectedIndex){
                        ToastHelper.makeText(getContext() , getResourceHelper().getString("libkbd_toast_max_symbol_alert"), Toast.LENGTH_LONG).show();
                    }

                    float textSize = SymbolTable.getTextSize(newText, true);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                    // Only the selected cell feeds editBuffer. bind's setText also fires this
                    // watcher on other cells, and this check keeps their text out.
                    if(position == selectedIndex){
                        editBuffer.setLength(0);
                        editBuffer.append(newText);
                    }

                    // Runs on every text change, including binds, so the owner learns of a change
                    // as soon as the text differs.
                    if(hasUnsavedChanges()){
                        getOwner().onSettingChanged();
                    }
                }
            });
        }

        public void bind(final int position, String symbol, boolean isSelected){
            this.position = position;
            itemView.setSelected(isSelected);

            // The idle label uses the display text and the edit field uses the raw symbol, each
            // sized by SymbolTable for its own mode.
            String displayText = SymbolTable.getDisplayText(symbol);
            this.textView.setText(displayText);
            float textViewSize = SymbolTable.getTextSize(displayText, false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textViewSize);

            this.editText.setText(symbol);
            this.editText.setHint(symbol);
            float editTextSize = SymbolTable.getTextSize(symbol, true);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);

            // Places the cursor at the end of the raw symbol.
            editText.setSelection(symbol.length(), symbol.length());

            editText.setVisibility(isSelected?View.VISIBLE:View.GONE);
            textView.setVisibility(isSelected?View.GONE:View.VISIBLE);

            if(isSelected){
                getOwner().showKeyboard(editText);
            }
        }

        @Override
        public boolean isItemSelectable() {
            // A cell may be picked up for dragging only while it is not being edited.
            return editText.getVisibility() != View.VISIBLE;
        }

        @Override
        public void onItemSelected() {
            // Commits the pending edit and clears the selection without a rebind, then marks every
            // visible child selected. A child that throws is skipped.
            setSelectedIndex(-1, false);
            final int childCount = symbolList.getChildCount();
            for(int i = 0; i < childCount; i++){
                try{
                    View v = symbolList.getChildAt(i);
                    v.setSelected(true);
                }catch (Exception e){
                }
            }
        }

        @Override
        public void onItemClear() {
            // When the drag ends, the edit state is reset with a rebind and this cell's selection
            // mark is removed.
            setSelectedIndex(-1,true);
            itemView.setSelected(false);
        }

        final SettingSymbolFragment getOuterFragment(){
            return SettingSymbolFragment.this;
        }
    }

    class SymbolAdapter extends RecyclerView.Adapter<SymbolViewHolder> implements ItemDragListener {

        @Override
        public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SymbolViewHolder holder =
                    new SymbolViewHolder(SettingSymbolFragment.this.getResourceHelper().inflateLayout("libkbd_symbol_more_key_edit_label"));
            // These holders are kept out of RecyclerView's reuse pool.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(SymbolViewHolder holder, int position) {
            String symbol = symbols.get(position);
            boolean isSelected = (position == selectedIndex);
            holder.bind(position, symbol, isSelected);
        }

        @Override
        public int getItemCount() {
            return symbols.size();
        }

        @Override
        public void onItemDismiss(int position) {
            symbols.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            final int itemCount = symbols.size();
            // Positions out of range, or equal positions, return false and change nothing.
            // Example: moving 2 to 5 in a b c d e f g removes c and reinserts it at 5, giving a b
            // d e f c g.
            if(fromPosition < 0 || fromPosition >= itemCount || toPosition < 0 || toPosition >= itemCount || fromPosition == toPosition) {
                return false;
            }

            String moved = symbols.get(fromPosition);
            symbols.remove(fromPosition);
            symbols.add(toPosition, moved);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

    /**
     * OK replaces the working list with SymbolTable.resetTable's result through loadSymbols;
     * Cancel does nothing. The analytics event is written as the dialog opens, before any choice.
     */
    private void setupHeaderView(){
        new CustomAlertDialogBuilder(getActivity())
                .setMessage(getResourceHelper().string.get("libkbd_alert_message_reset_symbol"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> resetSymbolTable = SymbolTable.resetTable(getContext());
                        ArrayList<String> strTable = new ArrayList<>();
                        strTable.addAll(resetSymbolTable);
                        loadSymbols(strTable);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        try{
            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_SYMBOL_EDIT_INIT);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    public void saveAndFinish(){
        try{
            // Commits the pending edit so text typed in the selected cell is included. Each later
            // step has its own try, so the toast, log and back press still run if the write
            // throws.
            setSelectedIndex(-1, true);
            SymbolTable.setSymbolTable(getContext(), symbols);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        try{
            showToast(getResourceHelper().getString("libkbd_toast_symbol_editing_saved"));
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        try{
            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_SYMBOL_EDIT_SAVE);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        try{
            getOwner().getActivity().onBackPressed();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    private boolean hasUnsavedChanges(){
        try{
            // A non-empty pending edit that differs from the symbol in its slot counts as a change
            // at once.
            if(selectedIndex > -1 && editBuffer.length() > 0){
                String sym = symbols.get(selectedIndex);

                if(editBuffer.length() > 0 && !editBuffer.toString().equals(sym)){
                    return true;
                }
            }

            // Then the stored table and the working list are compared pair by pair over the
            // shorter length. For example, stored 20 against working 19 compares 19 pairs, so a
            // length difference alone returns false.
            List<String> table = SymbolTable.getSymbolTable(getContext());

            int size = Math.min(table.size(), symbols.size());
            for(int i = 0; i < size; i++){
                if(!table.get(i).equals(symbols.get(i))){
                    return true;
                }
            }
        }catch (Exception e){
            // Any failure in the check is treated as no change.
            e.printStackTrace();
        }

        return false;
    }

    private void loadSymbols(ArrayList<String> symbols){
        this.symbols.clear();
        this.symbols.addAll(symbols);
        // Index and buffer are reset before setSelectedIndex so the pending edit is not written
        // into the new list. The call then only rebinds and rechecks for changes.
        this.selectedIndex = -1;
        editBuffer.setLength(0);

        setSelectedIndex(-1, true);
    }

    private void setSelectedIndex(int index, boolean callNotifyDataSetChanged){
        // The buffer replaces the symbol at the old index. Example: if index 3 is edited from "#"
        // to "##" and then 5 is tapped, "##" is written at 3 and 5 becomes selected.
        if(selectedIndex > -1 && editBuffer.length() > 0){
            symbols.remove(selectedIndex);
            symbols.add(selectedIndex, editBuffer.toString());
        }

        selectedIndex = index;
        editBuffer.setLength(0);

        if(callNotifyDataSetChanged){
            try{
                // If notifying from here throws, the notify is posted to the UI thread and the
                // first error is logged.
                symbolList.getAdapter().notifyDataSetChanged();
            }catch (Exception e){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            symbolList.getAdapter().notifyDataSetChanged();
                        }catch (Exception ignoreEx){
                            LogUtil.printStackTrace(ignoreEx);
                        }
                    }
                });
                LogUtil.printStackTrace(e);
            }
        }

        // Runs after the buffer is cleared, so only the committed list is compared.
        if(hasUnsavedChanges()){
            getOwner().onSettingChanged();
        }
    }
}
