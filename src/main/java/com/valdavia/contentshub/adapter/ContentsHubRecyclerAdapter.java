package com.valdavia.contentshub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.data.AppAdData;
import com.valdavia.contentshub.data.ContentData;
import com.valdavia.contentshub.data.CpiAdData;
import com.valdavia.contentshub.data.DableAdData;
import com.valdavia.contentshub.data.FbAdData;
import com.valdavia.contentshub.data.FinewordsCpcData;
import com.valdavia.contentshub.data.NewsContentData;
import com.valdavia.contentshub.data.SmallSizeData;
import com.valdavia.contentshub.data.TenpingAdData;
import com.valdavia.contentshub.listeners.ErrorListener;
import com.valdavia.contentshub.listeners.ItemClickListener;
import com.valdavia.contentshub.listeners.UriClickListener;
import com.valdavia.contentshub.util.LandingUrlIntents;
import com.valdavia.contentshub.util.PicassoHolder;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Rows of the hub by ContentData type: 0 a search bar in the hub colours, 1 a full-size item with
 * image, title and text, 2 a strip of app ads, 3 a group of small items. Clicks on items go to the
 * ItemClickListener as (row, index in the group); a failed image goes to the ErrorListener the same
 * way. The search bar and the app ads open their link through the UriClickListener, or the browser.
 */
public class ContentsHubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<ContentData> list = new ArrayList<>();
    private String[] colorCodes;
    private UriClickListener uriClickListener;
    private ItemClickListener itemClickListener;
    private ErrorListener imageErrorListener;

    public ContentsHubRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setListData(ArrayList<ContentData> list) {
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void changedListData(ArrayList<ContentData> list, int position) {
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setColorCode(String[] colorCodes) {
        this.colorCodes = colorCodes;
    }

    public void setOnContentsHubClickListener(UriClickListener listener) {
        this.uriClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnImageErrorListener(ErrorListener listener) {
        this.imageErrorListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(viewType == 2 || viewType == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(8);
        layout.setPadding(pad, pad, pad, pad);
        if (viewType == 0) bindHeader(layout);
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        ContentData data = list.get(position);
        if (data.getType() == 1) {
            layout.removeAllViews();
            addItem(layout, data, position, 0, true);
        } else if (data.getType() == 2 && data instanceof AppAdData) {
            layout.removeAllViews();
            for (ContentData app : ((AppAdData) data).getAppAdArrayList()) {
                addApp(layout, app);
            }
        } else if (data.getType() == 3 && data instanceof SmallSizeData) {
            layout.removeAllViews();
            SmallSizeData group = (SmallSizeData) data;
            for (int i = 0; i < group.getSmallSizeCount(); i++) {
                addItem(layout, group.getSmallSizeList(i), position, i, false);
            }
        }
    }

    private void bindHeader(LinearLayout layout) {
        final EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (colorCodes != null) {
            try {
                layout.setBackgroundColor(Color.parseColor(colorCodes[0]));
                search.setBackgroundColor(Color.parseColor(colorCodes[1]));
                search.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                String url = CHubDBManager.createInstance(context).getAppSearchUrl();
                if (query.length() > 0 && !TextUtils.isEmpty(url)) {
                    try {
                        openUri(Uri.parse(url + URLEncoder.encode(query, "UTF-8")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        layout.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * One content item: a large image over the texts when big, a small image beside them otherwise.
     */
    private void addItem(LinearLayout parent, ContentData data, final int position, final int index, boolean big) {
        String image = null, title = null, text = null;
        if (data instanceof NewsContentData) {
            NewsContentData news = (NewsContentData) data;
            image = news.getImgUrl();
            title = news.getTitle();
            text = news.getDescription();
        } else if (data instanceof TenpingAdData) {
            TenpingAdData ad = (TenpingAdData) data;
            image = big && !TextUtils.isEmpty(ad.getLargeImageUrl()) ? ad.getLargeImageUrl() : ad.getImageUrl();
            title = ad.getContentTitle();
            text = ad.getContentMemo();
        } else if (data instanceof DableAdData) {
            DableAdData ad = (DableAdData) data;
            image = ad.getThumbnail();
            title = ad.getTitle();
            text = ad.getDescription();
        } else if (data instanceof FinewordsCpcData.Ad) {
            FinewordsCpcData.Ad ad = (FinewordsCpcData.Ad) data;
            image = ad.getImgUrl();
            title = ad.getAdTitle();
            text = ad.getAdDesc();
        } else if (data instanceof FbAdData && ((FbAdData) data).getNativeAd() != null) {
            title = ((FbAdData) data).getNativeAd().getAdHeadline();
            text = ((FbAdData) data).getNativeAd().getAdBodyText();
        }

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(big ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(imageView, big ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180))
                : new LinearLayout.LayoutParams(dp(64), dp(64)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(8), 0, 0, 0);
        texts.addView(newText(title, 15, 2));
        if (big) texts.addView(newText(text, 13, 3));
        item.addView(texts);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(position, index);
            }
        });
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadImage(image, imageView, position, index);
    }

    private void addApp(LinearLayout parent, ContentData app) {
        String icon = null, name = null, link = null;
        if (app instanceof CpiAdData) {
            icon = ((CpiAdData) app).getIconImage();
            name = ((CpiAdData) app).getAppName();
            link = ((CpiAdData) app).getAdLinkUrl();
        } else if (app instanceof TenpingAdData) {
            icon = ((TenpingAdData) app).getImageUrl();
            name = ((TenpingAdData) app).getContentTitle();
            link = ((TenpingAdData) app).getLinkUrl();
        }
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView iconView = new ImageView(context);
        item.addView(iconView, new LinearLayout.LayoutParams(dp(56), dp(56)));
        item.addView(newText(name, 12, 1));
        final String target = link;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(target)) openUri(Uri.parse(target));
            }
        });
        parent.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        loadImage(icon, iconView, -1, 0);
    }

    private TextView newText(String text, int sp, int lines) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setMaxLines(lines);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        if (text != null) tv.setText(text);
        return tv;
    }

    /**
     * A failed image of a content row (position >= 0) is reported to the ErrorListener; a row
     * without an image URL shows none.
     */
    private void loadImage(String url, ImageView view, final int position, final int index) {
        Picasso picasso = PicassoHolder.getPicasso(context);
        if (TextUtils.isEmpty(url) || picasso == null) {
            return;
        }
        picasso.load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (position >= 0 && imageErrorListener != null) imageErrorListener.onError(position, index);
            }
        });
    }

    private void openUri(Uri uri) {
        if (uriClickListener != null) {
            uriClickListener.onClick(uri);
        } else {
            LandingUrlIntents.goLandingURL(context, uri);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
