package com.obdevan.keyboard.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.ThemeHistoryDB;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.data.DesignTheme;
import com.obdevan.keyboard.keyboard.data.DesignThemeCategorySet;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.ResourceLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Design themes (skin zips) of the theme server, by category. A tap downloads the skin when it
 * is not on the device yet, then applies it and records it in the theme history.
 */
public class ThemeDesignFragment extends Fragment {
    /** A pager whose current page has a scrolling theme list. */
    public interface ThemeListProvider {
        RecyclerView getListView();
    }

    public static final String ARG_CATEGORY = "ARG_CATEGORY";
    private static final int PAGE_SIZE = 60;

    private ThemeSelectionListener owner;
    private LinearLayout categoryLayout;
    private RecyclerView listView;
    private final ArrayList<DesignTheme> themes = new ArrayList<>();
    private int categoryCode;
    private int loadRequest;

    public void setOwner(ThemeSelectionListener owner) {
        this.owner = owner;
    }

    public RecyclerView getListView() {
        return listView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        categoryCode = getArguments() != null ? getArguments().getInt(ARG_CATEGORY, 0) : 0;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        categoryLayout = new LinearLayout(context);
        scroll.addView(categoryLayout);
        View promotion = ThemePhotoFragment.createPromotionPager(this, 1);
        if (promotion != null) root.addView(promotion);
        root.addView(scroll);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new GridLayoutManager(context, 2));
        listView.setAdapter(new DesignAdapter());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        loadCategories();
        loadThemes();
        return root;
    }

    private void loadCategories() {
        DesignThemeManager.getInstance(getContext()).doLoadCategoryList((success, categorySet) -> {
            if (!success || categorySet == null || categorySet.items == null || getContext() == null) return;
            runOnUi(() -> {
                categoryLayout.removeAllViews();
                for (final DesignThemeCategorySet.Category category : categorySet.items) {
                    TextView chip = new TextView(getContext());
                    chip.setText(category.name);
                    chip.setPadding(16, 8, 16, 8);
                    chip.setOnClickListener(v -> {
                        categoryCode = category.code;
                        loadThemes();
                    });
                    categoryLayout.addView(chip);
                }
            });
        });
    }

    /** Shows the themes of a category. */
    public void selectCategory(int categoryCode) {
        this.categoryCode = categoryCode;
        if (listView != null) loadThemes();
    }

    /** Applies the theme with this id (downloading it first when needed). */
    public void selectTheme(int themeId) {
        DesignThemeManager.getInstance(getContext()).getThemeInfo(themeId, (success, theme) -> {
            if (success && theme != null) runOnUi(() -> onThemeClick(theme));
        });
    }

    private void loadThemes() {
        if (owner != null) owner.showProgress(true);
        final int request = ++loadRequest;
        DesignThemeManager.getInstance(getContext()).doLoadList(0, PAGE_SIZE, categoryCode, null, (success, set) -> runOnUi(() -> {
            if (request != loadRequest) return;
            if (owner != null) owner.showProgress(false);
            themes.clear();
            if (success && set != null && set.items != null) themes.addAll(set.items);
            if (listView != null) listView.getAdapter().notifyDataSetChanged();
        }));
    }

    private void runOnUi(Runnable r) {
        if (getActivity() != null) getActivity().runOnUiThread(r);
    }

    private void onThemeClick(final DesignTheme theme) {
        if (DesignThemeManager.isDownloadedTheme(theme)) {
            apply(theme);
            return;
        }
        if (owner != null) owner.showProgress(true);
        DesignThemeManager.getInstance(getContext()).doDownloadTheme(theme, success -> runOnUi(() -> {
            if (owner != null) owner.showProgress(false);
            if (success) {
                apply(theme);
            } else if (getContext() != null) {
                ToastHelper.makeText(getContext(), ResourceLoader.createInstance(getContext()).getString("libkbd_theme_apply_failed"), Toast.LENGTH_SHORT);
            }
        }));
    }

    private void apply(DesignTheme theme) {
        Context context = getContext();
        if (context == null) return;
        ThemeDescript td = ThemeDescript.fromZipFile(context, 1005, DesignThemeManager.getDesignThemeZipFilePath(theme));
        if (td == null) {
            DesignThemeManager.deleteDownloadedThemeFiles(theme);
            ToastHelper.makeText(context, ResourceLoader.createInstance(context).getString("libkbd_theme_apply_failed"), Toast.LENGTH_SHORT);
            return;
        }
        KeyboardConfig config = KeyboardConfig.getInstance(context);
        config.setCurrentThemeInfo(td);
        ThemeHistoryDB.getInstance(context).addHistory(ThemeHistory.createDesignThemeHistory(theme));
        DesignThemeManager.getInstance(context).doNotifyApplyTheme(theme.id);
        if (owner != null) owner.onSelectedThemeChanged(config.getTheme(), true);
    }

    private class DesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = parent.getResources().getDisplayMetrics().widthPixels / 2;
            cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 5 / 8));
            cell.addView(new TextView(parent.getContext()));
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final DesignTheme theme = themes.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            File thumb = new File(DesignThemeManager.getDesignThemeThumbFilePath(theme.id));
            Object model = thumb.exists() ? thumb : theme.thumbnail;
            Glide.with(cell).load(model).into((ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(theme.title);
            cell.setOnClickListener(v -> onThemeClick(theme));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }
}
