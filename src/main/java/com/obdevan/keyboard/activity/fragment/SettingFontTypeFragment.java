/*
 * Lists the fonts from KBDFontManager and lets the user pick, download or delete each one.
 * FontAdapter holds the list, and FontViewHolder binds each row and handles its clicks. Selecting
 * a font stores it in the manager, reads it back into currentFont and tells the owner activity
 * that a setting changed. All list refreshes are posted through the handler created in onCreate,
 * so background download and delete callbacks can trigger them. The font with id -1 is the
 * built-in basic font: it has no file, so it can't be downloaded or deleted and shows a text title
 * instead of a preview image.
 */
package com.obdevan.keyboard.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.data.KBDFont;
import com.obdevan.keyboard.util.CircleDrawable;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;

public class SettingFontTypeFragment extends SettingFragment {
    private final String tag = "SettingFontTypeFragment";
    private View rootView;
    private StateListDrawable radioDrawable;
    private FontAdapter adapter;
    private RecyclerView recyclerView;
    Handler handler;
    private KBDFontManager fontManager;
    /**
     * Tracks the selection as the manager reports it after each selectFont. initialFont keeps the
     * font that was current in onCreate, so the two can be compared later.
     */
    private KBDFont currentFont = null;
    private KBDFont initialFont = null;

    /**
     * Compares only ids. For example, initial id 3 and current id -1 gives true. If either font is
     * null, the NullPointerException is caught and logged, and the method returns false.
     */
    private boolean isFontChanged(){
        try{
            if(currentFont.id != initialFont.id)
                return true;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    @Override
    public View getHeaderView() {
        // headerView is inflated by the base class onCreate. It stays null if that never ran, and
        // then the method returns null.
        if(headerView != null) {
            LinearLayout ll_title = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            // Clears the title area before inflating, so repeated calls replace the title instead
            // of stacking copies of it.
            ll_title.removeAllViews();
            View title = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title");
            ll_title.addView(title);
            TextView tvTitle = (TextView) ll_title.findViewById(getResourceHelper().id.get("title"));
            String text = getResourceHelper().getString("libkbd_font_2");
            tvTitle.setText(text);
        }
        return headerView;
    }

    /**
     * Shows a save toast only when the selected id differs from the one at creation. Unlike the
     * base class, it returns false even after hiding the keyboard.
     */
    @Override
    public boolean onBackButtonClick() {
        getOwner().hideKeyboard();
        if(isFontChanged()) {
            String message = String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_font"));
            showToast(message);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the looper of the thread running onCreate, which is the
        // UI thread. Later posts from download and delete threads run there.
        handler = new Handler();
        fontManager = KBDFontManager.getInstance(getContext());
        currentFont = fontManager.getCurrentFont();
        initialFont = fontManager.getCurrentFont();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the resource helper by name, so the supplied inflater and
        // container are not used.
        rootView = getResourceHelper().inflateLayout("libkbd_view_setting_font_type");
        recyclerView = (RecyclerView) getResourceHelper().findViewById(rootView, "rv_list");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FontAdapter();
        // Stable ids rely on getItemId returning the font id, so two fonts with the same id would
        // clash.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        loadFontList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not the font changed.
        fontManager.setFontClickAll();
        if(isFontChanged()){
            try{
                FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(getContext());
                // Id -1 logs the basic-font event; any other changed id logs the other-font event.
                if(currentFont.id == -1){
                    analytics.writeLog(FirebaseAnalyticsHelper.FONT_SELECT_BASIC);
                }else{
                    analytics.writeLog(FirebaseAnalyticsHelper.FONT_SELECT_ETC);
                }
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * Left empty, so the update called from onResume does nothing on this screen.
     */
    @Override
    void update() {

    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        RadioButton radioButton;
        ProgressBar progressBar;
        ImageView downloadIcon;
        ImageView titleImage;
        LinearLayout titleLayout;
        TextView titleText;
        ImageView deleteIcon;
        LinearLayout dividerLayout;
        TextView sizeText;
        View newBadge;

        public FontViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(getResourceHelper().id.get("ll_item"));
            newBadge = itemView.findViewById(getResourceHelper().id.get("new_badge"));
            newBadge.setBackground(new CircleDrawable(Color.RED));
            radioButton = (RadioButton) itemView.findViewById(getResourceHelper().id.get("rb_select"));
            // Every holder builds a fresh tinted drawable and stores it in the fragment field
            // before using it. If building fails, the field becomes null and the radio keeps its
            // default look.
            radioDrawable = setupHeaderView();
            if (radioDrawable != null)
                radioButton.setButtonDrawable(radioDrawable);
            progressBar = (ProgressBar) itemView.findViewById(getResourceHelper().id.get("pb_progress"));
            downloadIcon = (ImageView)itemView.findViewById(getResourceHelper().id.get("iv_download"));
            titleImage = (ImageView) itemView.findViewById(getResourceHelper().id.get("iv_title"));
            titleLayout = (LinearLayout) itemView.findViewById(getResourceHelper().id.get("ll_title"));
            titleText = (TextView) itemView.findViewById(getResourceHelper().id.get("tv_title"));
            deleteIcon = (ImageView)itemView.findViewById(getResourceHelper().id.get("iv_delete"));
            dividerLayout = (LinearLayout) itemView.findViewById(getResourceHelper().id.get("ll_divider"));
            sizeText = (TextView) itemView.findViewById(getResourceHelper().id.get("tv_size"));
        }

        /**
         * Rows are rebound in place by notifyDataSetChanged, so every visibility is reset first.
         * Then the row is configured by font type and file state, a download in progress overrides
         * that, and the selection check runs last.
         */
        public void bind(final KBDFont font, int position) {
            try {
                if(font.isNew) {
                    // The red badge shows only for fonts flagged new that the manager has not yet
                    // recorded as clicked.
                    newBadge.setVisibility(fontManager.isFontClick(font) ? View.INVISIBLE : View.VISIBLE);
                }else{
                    newBadge.setVisibility(View.INVISIBLE);
                }
                deleteIcon.setVisibility(View.INVISIBLE);
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected radio only shows the keyboard; it does not
                        // store the font again.
                        if (currentFont.id != font.id) {
                            selectFont(font);
                        }
                        getOwner().showKeyboard();
                    }
                });
                View.OnClickListener defaultOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The basic font (id -1) needs no file; others are downloaded first
                        if (!fontManager.isExistFontFile(font) && font.id != -1) {
                            // The isLoading check stops a second tap from starting another
                            // download of the same font.
                            if (!font.isLoading) {
                                downloadFont(font);
                            }
                        }else{
                            if (font.id != -1) {
                                // Marks the font as clicked so its new badge hides on the next
                                // bind. The basic font is skipped.
                                fontManager.setFontClick(font);
                            }
                            selectFont(font);
                            getOwner().showKeyboard();
                        }
                    }
                };
                titleLayout.setOnClickListener(defaultOnClickListener);
                titleImage.setOnClickListener(defaultOnClickListener);
                if (font.id == -1) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleImage.setVisibility(View.GONE);
                    sizeText.setVisibility(View.GONE);
                }else{
                    titleLayout.setVisibility(View.GONE);
                    titleImage.setVisibility(View.VISIBLE);

                    sizeText.setText(font.getFontSizeString(getContext()));
                    try {
                        // Preview loading runs through Picasso. Any Throwable, such as one from a
                        // null URL, is logged and the rest of the row still binds.
                        ImageLoader.getPicasso(getContext()).load(Uri.parse(font.imageUrl)).into(titleImage);
                    } catch (Throwable e) {
                        LogUtil.printStackTrace(e);
                    }

                    // A font whose file already exists shows a delete icon instead of its size.
                    if (fontManager.isExistFontFile(font)) {
                        sizeText.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.VISIBLE);
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion runs on a new thread. The result is posted back through
                                // the handler, so the list refresh and the toast happen on the UI
                                // thread.
                                new Thread() {
                                    public void run() {
                                        final boolean ret = fontManager.deleteFont(font);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshList();
                                                String text;
                                                if (ret) {
                                                    text = getResourceHelper().getString("libkbd_message_font_del");
                                                    try {
                                                        FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(getContext());
                                                        analytics.writeLog(FirebaseAnalyticsHelper.FONT_DELETE_COMPLETE);
                                                    }catch (Exception e){
                                                        LogUtil.printStackTrace(e);
                                                    }
                                                } else
                                                    text = getResourceHelper().getString("libkbd_message_font_del_failed");
                                                showToast(text);
                                            }
                                        });
                                    }
                                }.start();
                            }
                        });
                        LogUtil.e(tag, "mCurrentFont.id : " + currentFont.id + " / kbdFont.id : " + font.id);
                    } else {
                        // Without a file the font can't be selected, so the radio is hidden and
                        // the size and download icon are shown.
                        radioButton.setVisibility(View.GONE);
                        sizeText.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadFont(font);
                            }
                        });

                    }
                }
                // While a download runs, only the progress bar is visible, whatever the branches
                // above set.
                if (font.isLoading) {
                    downloadIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    radioButton.setVisibility(View.GONE);
                }

                if (currentFont.id == font.id) {
                    // The selected font never shows a delete icon. INVISIBLE keeps its space in
                    // the row layout.
                    deleteIcon.setVisibility(View.INVISIBLE);
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }

        final void selectFont(KBDFont font){
            try{
                fontManager.setCurrentFont(font);
                // Reads the font back from the manager instead of using the argument, so
                // currentFont reflects what the manager actually stored. If getOwner() is null,
                // the exception is caught and logged after the font has been stored.
                currentFont = fontManager.getCurrentFont();
                refreshList();
                getOwner().showKeyboard();
                getOwner().onSettingChanged();
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }

        final void refreshList(){
            // adapter is created in onCreateView, so a refresh before then is skipped.
            if(adapter != null)
                adapter.updateList();
        }

        /**
         * Synchronized on the holder, not the fragment. isLoading is set before the refresh so the
         * row shows the spinner at once.
         */
        private synchronized void downloadFont(final KBDFont font) {
            font.isLoading = true;
            fontManager.setFontClick(font);
            refreshList();
            fontManager.downloadFont(font, new KBDFontManager.FontDownloadCallback() {
                @Override
                public void onReceive(final int result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String ment = "";
                            // Result 0 counts as success, which selects the font and logs the
                            // completion event; any other value shows the failure message.
                            if (result != 0) {
                                ment = getResourceHelper().getString("libkbd_toast_send_report_fail");
                            } else {
                                ment = getResourceHelper().getString("libkbd_str_download_completed");
                                selectFont(font);
                                try {
                                    FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(getContext());
                                    analytics.writeLog(FirebaseAnalyticsHelper.FONT_DOWNLOAD_COMPLETE);
                                }catch (Exception e){
                                    LogUtil.printStackTrace(e);
                                }
                            }
                            showToast(ment);
                        }
                    });

                    // These run on the callback's own thread. refreshList posts its own notify, so
                    // the row rebinds without the spinner.
                    font.isLoading = false;
                    refreshList();
                }
            });
        }
    }

    class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
        /**
         * Holds a private copy of the list; setData replaces its contents instead of keeping the
         * caller's list.
         */
        private ArrayList<KBDFont> fonts = new ArrayList<KBDFont>();

        /**
         * Returns null for an index out of range.
         */
        public KBDFont getItem(int index) {
            try {
                return fonts.get(index);
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            if (fonts == null) return 0;

            return fonts.size();
        }

        @Override
        public long getItemId(int position) {
            try {
                // Falls back to the position only if the lookup throws.
                return fonts.get(position).id;
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
            return position;
        }

        public void setData(ArrayList<KBDFont> bannerList) {
            try {
                // If bannerList is null, addAll throws, the list stays cleared and no refresh is
                // posted.
                fonts.clear();
                fonts.addAll(bannerList);
                updateList();
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }

        public void updateList() {
            // Always posted, so it can be called from download or delete threads. It also runs
            // after onCreateView has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyDataSetChanged();
                    }catch (Exception e){
                        LogUtil.printStackTrace(e);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            try {
                KBDFont kbdFont = fonts.get(position);
                holder.bind(kbdFont, position);
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View base = getResourceHelper().inflateLayout("libkbd_view_setting_font_type_item", parent, false);
            FontViewHolder holder = new FontViewHolder(base);
            // Non-recyclable holders are not reused when rows scroll away, so new rows create new
            // holders, each building its own radio drawable.
            holder.setIsRecyclable(false);
            return holder;
        }
    }

    /**
     * Builds the radio button drawable, not a header. Both images are tinted with the main color.
     * The checked state is added first because a StateListDrawable uses the first matching entry,
     * and the empty state set matches every state.
     */
    private StateListDrawable setupHeaderView() {
        try {
            StateListDrawable drawable = new StateListDrawable();
            int selectedColor = getResourceHelper().getColor("libkbd_main_on_color");
            Drawable dr_off = getResourceHelper().getDrawable("libkbd_radio");
            Drawable dr_on = getResourceHelper().getDrawable("libkbd_radio_on");
            ViewUtils.setImageColor(dr_off, selectedColor);
            ViewUtils.setImageColor(dr_on, selectedColor);
            drawable.addState(new int[]{android.R.attr.state_checked}, dr_on);
            drawable.addState(new int[]{}, dr_off);
            return drawable;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    private void loadFontList(){
        // The callback ignores the success flag and passes the list straight to setData.
        fontManager.doLoadFontList("setting", new KBDFontManager.FontListCallback() {
            @Override
            public void onReceive(boolean success, ArrayList<KBDFont> fontList) {
                adapter.setData(fontList);
            }
        });
    }
}
