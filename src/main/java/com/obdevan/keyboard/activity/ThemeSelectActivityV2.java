package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obdevan.keyboard.activity.fragment.ThemeDesignFragment;
import com.obdevan.keyboard.activity.fragment.ThemePhotoFragment;
import com.obdevan.keyboard.activity.fragment.ThemeSelectionListener;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemePresets;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ThemeDeepLinkHandler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keyboard theme screen: Photo, Design and Color tabs, and a text box to try the keyboard with
 * the chosen theme. Choosing a theme applies it at once (RESULT_OK); opened from the install
 * wizard, the screen then closes.
 */
public class ThemeSelectActivityV2 extends BaseCompatActivity implements ThemeSelectionListener {
    public static final String EXTRA_THEME_TYPE = "EXTRA_THEME_TYPE";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_INSTALL = "EXTRA_INSTALL";

    private static final int TAB_PHOTO = 0, TAB_DESIGN = 1, TAB_COLOR = 2;
    private static final int REQ_RECOMMEND = 3001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private TextView titleText;
    private ProgressBar progressBar;
    private EditText testEdit;
    private boolean install;
    private ThemePhotoFragment photoFragment;
    private ThemeDesignFragment designFragment;

    /** Promotion banner links (ThemeDeepLinkHandler) that lead somewhere on this screen. */
    private final BroadcastReceiver deepLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ThemeDeepLinkHandler.ACTION_PHOTO_THEME_SEARCH.equals(action)) {
                pager.setCurrentItem(TAB_PHOTO);
                String keyword = intent.getStringExtra(ThemeDeepLinkHandler.KEYWORD);
                if (photoFragment != null && keyword != null) photoFragment.search(keyword);
            } else if (ThemeDeepLinkHandler.ACTION_PHOTO_THEME_EDIT.equals(action)) {
                String url = intent.getStringExtra(ThemeDeepLinkHandler.IMAGE_URL);
                pager.setCurrentItem(TAB_PHOTO);
                if (photoFragment != null && url != null) photoFragment.startCrop(Uri.parse(url), CropUtils.isGif(url));
            } else if (ThemeDeepLinkHandler.ACTION_PHOTO_THEME_MOVE_RECOMMEND.equals(action)) {
                boolean gif = ThemeDeepLinkHandler.TYPE_GIF.equals(intent.getStringExtra(ThemeDeepLinkHandler.TYPE));
                ThemePhotoRecommendActivity.startActivity(ThemeSelectActivityV2.this, gif ? 1007 : ThemePhotoFragment.RECOMMEND_TYPE_STILL, REQ_RECOMMEND);
            } else if (ThemeDeepLinkHandler.ACTION_DESIGN_THEME_SELECT_CATEGORY.equals(action)) {
                pager.setCurrentItem(TAB_DESIGN);
                if (designFragment != null) designFragment.selectCategory(intent.getIntExtra(ThemeDeepLinkHandler.ID, 0));
            } else if (ThemeDeepLinkHandler.ACTION_DESIGN_THEME_SELECT_THEME.equals(action)) {
                pager.setCurrentItem(TAB_DESIGN);
                if (designFragment != null) {
                    designFragment.selectCategory(intent.getIntExtra(ThemeDeepLinkHandler.CATEGORY_ID, 0));
                    if (intent.hasExtra(ThemeDeepLinkHandler.THEME_ID)) designFragment.selectTheme(intent.getIntExtra(ThemeDeepLinkHandler.THEME_ID, 0));
                }
            } else if (ThemeDeepLinkHandler.ACTION_COLOR_THEME_SELECT_THEME.equals(action)) {
                pager.setCurrentItem(TAB_COLOR);
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThemeSelectActivityV2.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** From the install wizard: opens the tab of themeType and reports back to requestCode. */
    public static void startActivity(Activity activity, int themeType, int requestCode, boolean install) {
        Intent intent = new Intent(activity, ThemeSelectActivityV2.class);
        intent.putExtra(EXTRA_THEME_TYPE, themeType);
        intent.putExtra(EXTRA_INSTALL, install);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the tab of themeType (a design category for 1005). */
    public static void startThemeActivity(Context context, int themeType, int categoryId) {
        Intent intent = new Intent(context, ThemeSelectActivityV2.class);
        intent.putExtra(EXTRA_THEME_TYPE, themeType);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static int tabOf(int themeType) {
        switch (themeType) {
            case 1005:
                return TAB_DESIGN;
            case 1004:
                return TAB_COLOR;
            default:
                return TAB_PHOTO;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        install = intent.getBooleanExtra(EXTRA_INSTALL, false);
        final int categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        int themeType = intent.getIntExtra(EXTRA_THEME_TYPE, -1);
        if (themeType < 0) {
            ThemeDescript current = KeyboardConfig.getInstance(this).getCurrentThemeInfo();
            themeType = current != null ? current.type : 1004;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(this);
        titleText.setText(NR.getString("libkbd_setting_item_theme"));
        titleText.setPadding(24, 24, 24, 24);
        root.addView(titleText);
        TabLayout tabs = new TabLayout(this);
        root.addView(tabs);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        pager = new ViewPager(this);
        int pagerId = NR.id.get("themePager");
        pager.setId(pagerId != 0 ? pagerId : View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        testEdit = new EditText(this);
        testEdit.setHint(NR.getString("libkbd_theme_test_hint"));
        root.addView(testEdit);
        setContentView(root);

        pager.setAdapter(new ThemePagerAdapter(categoryId));
        tabs.setupWithViewPager(pager);
        pager.setCurrentItem(tabOf(themeType));
        ThemeDeepLinkHandler.createInstance(this).registerReceiver(deepLinkReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RECOMMEND && resultCode == RESULT_OK) {
            onSelectedThemeChanged(KeyboardConfig.getInstance(this).getTheme(), true);
        }
    }

    private class ThemePagerAdapter extends FragmentPagerAdapter implements ThemeDesignFragment.ThemeListProvider {
        private final int categoryId;
        private Fragment current;

        ThemePagerAdapter(int categoryId) {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.categoryId = categoryId;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == TAB_PHOTO) {
                return new ThemePhotoFragment();
            } else if (position == TAB_DESIGN) {
                ThemeDesignFragment f = new ThemeDesignFragment();
                Bundle args = new Bundle();
                args.putInt(ThemeDesignFragment.ARG_CATEGORY, categoryId);
                f.setArguments(args);
                return f;
            }
            return new ColorFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ThemePhotoFragment) {
                photoFragment = (ThemePhotoFragment) item;
                photoFragment.setOwner(ThemeSelectActivityV2.this);
            } else if (item instanceof ThemeDesignFragment) {
                designFragment = (ThemeDesignFragment) item;
                designFragment.setOwner(ThemeSelectActivityV2.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return NR.getString(position == TAB_PHOTO ? "libkbd_label_photo_theme" : position == TAB_DESIGN ? "libkbd_label_design_theme" : "libkbd_label_color_theme");
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            current = (Fragment) object;
        }

        @Override
        public RecyclerView getListView() {
            if (current instanceof ThemePhotoFragment) return ((ThemePhotoFragment) current).getListView();
            if (current instanceof ThemeDesignFragment) return ((ThemeDesignFragment) current).getListView();
            if (current instanceof ColorFragment) return ((ColorFragment) current).listView;
            return null;
        }
    }

    /** The color presets; a tap applies one. */
    public static class ColorFragment extends Fragment {
        RecyclerView listView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            listView = new RecyclerView(context);
            listView.setLayoutManager(new GridLayoutManager(context, 3));
            listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDisplayMetrics().widthPixels / 4));
                    return new RecyclerView.ViewHolder(cell) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                    TextView cell = (TextView) holder.itemView;
                    try {
                        Theme theme = ThemePresets.createThemeAt(context, position);
                        cell.setText(theme.name);
                        cell.setBackgroundColor(theme.backgroundColor);
                        cell.setTextColor(theme.headerView.textColor | 0xFF000000);
                        theme.release();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    cell.setOnClickListener(v -> apply(position));
                }

                @Override
                public int getItemCount() {
                    return ThemePresets.getColorThemeCount(context);
                }
            });
            return listView;
        }

        private void apply(int position) {
            try {
                KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                config.setCurrentThemeInfo(ThemePresets.createThemeAt(getContext(), position));
                if (getActivity() instanceof ThemeSelectionListener) {
                    ((ThemeSelectionListener) getActivity()).onSelectedThemeChanged(config.getTheme(), true);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == TAB_PHOTO && photoFragment != null && photoFragment.onBackButtonClick()) return;
        super.onBackPressed();
    }

    @Override
    public void onSelectedThemeChanged(Theme theme, boolean force) {
        setResult(RESULT_OK);
        if (theme != null) titleText.setText(NR.getString("libkbd_setting_item_theme") + " : " + (theme.name == null ? "" : theme.name));
        if (install) finish();
    }

    @Override
    public void onSearchKeyChanged(String queryString) {
        titleText.setText("#" + queryString);
    }

    @Override
    public void onSearchDone() {
        showProgress(false);
    }

    @Override
    public void showKeyboardPreview(boolean show) {
        showKeyboardTest(show);
    }

    @Override
    public boolean isKeyboardPreviewShown() {
        return testEdit.hasFocus();
    }

    @Override
    public void showKeyboardTest(boolean show) {
        if (show) {
            testEdit.requestFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(testEdit, 0);
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(testEdit.getWindowToken(), 0);
        testEdit.clearFocus();
    }

    @Override
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void postDelayed(Runnable r, long delayMills) {
        handler.postDelayed(r, delayMills);
    }

    /** A PNG of the screen as it is now. */
    @Override
    public File createThumbFromPreview(File dstFile) {
        View view = getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(dstFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return dstFile;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        ThemeDeepLinkHandler.createInstance(this).unregisterReceiver();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
