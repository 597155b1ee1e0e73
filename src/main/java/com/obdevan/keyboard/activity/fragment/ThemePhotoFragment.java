package com.obdevan.keyboard.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obdevan.keyboard.activity.view.infiniteviewpager.InfiniteViewPager;
import com.obdevan.keyboard.colorlist.PromotionBannerAdapter;
import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;
import com.obdevan.keyboard.activity.ThemeCommonCropActivity;
import com.obdevan.keyboard.activity.ThemeGifCropActivity;
import com.obdevan.keyboard.activity.ThemePhotoCropActivity;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.ThemeHistoryDB;
import com.obdevan.keyboard.keyboard.data.FineAppImageSearchResult;
import com.obdevan.keyboard.keyboard.gif.ImageSearchManager;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo themes: the user's own pictures (gallery), the photo themes applied before, the
 * recommended still and GIF pictures, and keyword searches. A picked picture goes through the
 * crop screen, which applies it. In recommend-only mode just the recommended pictures of one kind
 * (1006 still, otherwise GIF) are listed.
 */
public class ThemePhotoFragment extends Fragment {
    public interface CreateViewListener {
        void onCreateView();
    }

    public static final int RECOMMEND_TYPE_STILL = 1006;
    private static final int REQ_PICK_PHOTO = 2001;
    private static final int REQ_CROP = 2002;

    /** One cell: a picture to crop, or a history entry to re-apply. */
    static class Item {
        String imageUrl;
        String thumbnailUrl;
        ThemeHistory history;
    }

    private ThemeSelectionListener owner;
    private CreateViewListener createViewListener;
    private boolean recommendOnly;
    private int recommendType = RECOMMEND_TYPE_STILL;
    private boolean searching;

    private LinearLayout keywordLayout;
    private RecyclerView listView;
    private final ArrayList<Item> items = new ArrayList<>();

    public void setOwner(ThemeSelectionListener owner) {
        this.owner = owner;
    }

    public void setFragmentListner(CreateViewListener listener) {
        this.createViewListener = listener;
    }

    public void setRecommendOnly(boolean recommendOnly, int recommendType) {
        this.recommendOnly = recommendOnly;
        this.recommendType = recommendType;
    }

    public RecyclerView getListView() {
        return listView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!recommendOnly) {
            View promotion = createPromotionPager(this, 0);
            if (promotion != null) root.addView(promotion);
            Button gallery = new Button(context);
            gallery.setText("+");
            gallery.setOnClickListener(v -> pickPhoto());
            root.addView(gallery);
        }
        HorizontalScrollView keywordScroll = new HorizontalScrollView(context);
        keywordLayout = new LinearLayout(context);
        keywordScroll.addView(keywordLayout);
        root.addView(keywordScroll);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new GridLayoutManager(context, 3));
        listView.setAdapter(new PhotoAdapter());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        updateKeywordList();
        updateRecommendList();
        if (createViewListener != null) createViewListener.onCreateView();
        return root;
    }

    /**
     * The stored promotion banners that fit themeMode (0 photo, 1 design) in an endless pager;
     * null when there are none.
     */
    static View createPromotionPager(Fragment fragment, int themeMode) {
        Context context = fragment.getContext();
        JSONArray stored = KeywordADManager.getInstance(context).getPromotionStringJsonArray();
        List<FineAppThemePhotoInfoResult.Banner> banners = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < stored.length(); i++) {
            try {
                FineAppThemePhotoInfoResult.Banner banner = gson.fromJson(stored.getString(i), FineAppThemePhotoInfoResult.Banner.class);
                if (banner != null) banners.add(banner);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        PromotionBannerAdapter adapter = new PromotionBannerAdapter(fragment, banners, null, null);
        adapter.setThemeMode(themeMode);
        if (adapter.getItemCount() == 0) return null;
        InfiniteViewPager pager = new InfiniteViewPager(context);
        pager.setAdapter(adapter);
        int height = context.getResources().getDisplayMetrics().widthPixels / 3;
        pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return pager;
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQ_PICK_PHOTO);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQ_PICK_PHOTO && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String mime = getContext() == null ? null : getContext().getContentResolver().getType(uri);
            boolean gif = "image/gif".equals(mime) || CropUtils.isGif(uri.toString());
            startCrop(uri, gif);
        } else if (requestCode == REQ_CROP) {
            onThemeApplied();
        }
    }

    /** Opens the crop screen for the picture; the result comes back to this fragment. */
    public void startCrop(Uri uri, boolean gif) {
        Intent intent = new Intent(getContext(), gif ? ThemeGifCropActivity.class : ThemePhotoCropActivity.class);
        intent.putExtra(ThemeCommonCropActivity.EXTRA_PHOTO_URI, uri.toString());
        startActivityForResult(intent, REQ_CROP);
    }

    private void onThemeApplied() {
        if (owner != null && getContext() != null) {
            owner.onSelectedThemeChanged(KeyboardConfig.getInstance(getContext()).getTheme(), true);
        }
        updateRecommendList();
    }

    /** Closes a search result list; true when that consumed the Back press. */
    public boolean onBackButtonClick() {
        if (!searching) return false;
        searching = false;
        updateRecommendList();
        return true;
    }

    /** Shows the ranked theme keywords; a tap searches photo themes for it. */
    public void updateKeywordList() {
        if (keywordLayout == null || getContext() == null) return;
        keywordLayout.removeAllViews();
        JSONArray keywords = KeywordADManager.getInstance(getContext()).getThemeKeywordStringJsonArray();
        for (int i = 0; i < keywords.length(); i++) {
            try {
                final String keyword = new JSONObject(keywords.getString(i)).optString("keyword");
                if (TextUtils.isEmpty(keyword)) continue;
                TextView chip = new TextView(getContext());
                chip.setText("#" + keyword);
                chip.setPadding(16, 8, 16, 8);
                chip.setOnClickListener(v -> search(keyword));
                keywordLayout.addView(chip);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /** History (not in recommend-only mode), then the stored recommendations. */
    public void updateRecommendList() {
        if (getContext() == null) return;
        items.clear();
        if (!recommendOnly) {
            for (ThemeHistory h : ThemeHistoryDB.getInstance(getContext()).getHistoryList()) {
                if (h.type != 1002 && h.type != 1003) continue;
                Item item = new Item();
                item.thumbnailUrl = h.thumbnail;
                item.history = h;
                items.add(item);
            }
        }
        KeywordADManager manager = KeywordADManager.getInstance(getContext());
        if (!recommendOnly || recommendType == RECOMMEND_TYPE_STILL) addStored(manager.getRecommendPhotoStringJsonArray());
        if (!recommendOnly || recommendType != RECOMMEND_TYPE_STILL) addStored(manager.getRecommendGifStringJsonArray());
        if (listView != null) listView.getAdapter().notifyDataSetChanged();
    }

    private void addStored(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = new JSONObject(array.getString(i));
                Item item = new Item();
                item.imageUrl = obj.optString("imageUrl");
                item.thumbnailUrl = obj.optString("thumbnailUrl", item.imageUrl);
                if (!TextUtils.isEmpty(item.imageUrl)) items.add(item);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /** Lists the photo themes found for keyword (Back returns to the normal list). */
    public void search(String keyword) {
        if (owner != null) {
            owner.onSearchKeyChanged(keyword);
            owner.showProgress(true);
        }
        boolean still = !recommendOnly || recommendType == RECOMMEND_TYPE_STILL;
        boolean gif = !recommendOnly || recommendType != RECOMMEND_TYPE_STILL;
        ImageSearchManager.getInstance(getContext()).searchForTheme(keyword, still, gif, new ImageSearchManager.SearchListener() {
            @Override
            public void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, List<FineAppImageSearchResult.ImageObject> recommendList, FineAppImageSearchResult result, Throwable error) {
                searching = true;
                items.clear();
                for (FineAppImageSearchResult.ImageObject obj : list) {
                    Item item = new Item();
                    item.imageUrl = obj.imageUrl;
                    item.thumbnailUrl = TextUtils.isEmpty(obj.thumbnailUrl) ? obj.imageUrl : obj.thumbnailUrl;
                    items.add(item);
                }
                if (listView != null) listView.getAdapter().notifyDataSetChanged();
                if (owner != null) {
                    owner.showProgress(false);
                    owner.onSearchDone();
                }
            }
        });
    }

    private void onItemClick(Item item) {
        if (item.history != null) {
            KeyboardConfig.getInstance(getContext()).setCurrentThemeInfo(item.history.descript);
            ThemeHistoryDB.getInstance(getContext()).addHistory(item.history);
            onThemeApplied();
        } else {
            startCrop(Uri.parse(item.imageUrl), CropUtils.isGif(item.imageUrl));
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Item item = items.get(position);
            ImageView image = (ImageView) holder.itemView;
            Glide.with(image).load(item.thumbnailUrl).into(image);
            image.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
