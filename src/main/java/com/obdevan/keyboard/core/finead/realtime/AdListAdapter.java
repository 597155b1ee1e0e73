/*
 * Binds a list of RKAData ads into RecyclerView rows using one of three layouts, chosen once per
 * adapter by the display type passed in, so every row shares the same view type.
 * onCreateViewHolder inflates the layout for that type through ResourceLoader, and the matching
 * holder looks up its child views. onBindViewHolder fills the holder from the ad at that position:
 * it shows either a loaded image or a one-letter initial badge, and sets price and a platform logo
 * where the layout has them. A tap on any row opens the ad's click URL, then sends a click
 * broadcast addressed to this app's own package.
 */
package com.obdevan.keyboard.core.finead.realtime;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.core.finead.realtime.data.RKAData;
import com.obdevan.keyboard.core.finead.realtime.popup.PopupAdManager;
import com.obdevan.keyboard.finead.keyword.view.AutoResizeTextView;
import com.obdevan.keyboard.finead.keyword.view.CharacterWrapTextView;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.PicassoCallback;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.ResourceLoader;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdListAdapter extends RecyclerView.Adapter {
    private Context context;
    private int displayType;
    /**
     * Raw list whose elements are cast to RKAData on bind. The adapter keeps the caller's list
     * reference, so changes to that list show up on the next count or bind.
     */
    private ArrayList items;
    /**
     * Static so the static nested holder classes can resolve view ids in their constructors. Each
     * new adapter replaces it with a loader built from its own context.
     */
    private static ResourceLoader resources;

    public AdListAdapter(Context context, int displayType, ArrayList items){
        this.context = context;
        this.displayType = displayType;
        this.items = items;
        // Must be set before any holder is created, because the holder constructors read this
        // field.
        resources = ResourceLoader.createInstance(context);
    }

    @Override
    public int getItemCount() {
        try {
            if (items != null) return items.size();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached when the list is null, so a null list gives an empty RecyclerView instead of a
        // crash.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try{
            return displayType;
        }catch(Exception e){ e.printStackTrace(); }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast sits outside the try block, so a non-RKAData element or an out-of-range
        // position throws to the caller instead of being logged.
        final RKAData ad = (RKAData)items.get(position);
        int type = displayType;
        try {
            LogUtil.e(null,"onBindViewHolder : " + type);
            // Each holder cast below matches the holder class that onCreateViewHolder built for
            // the same display type.
            if (type == PopupAdManager.AD_DISPLAY_TYPE_ICON) {
                final IconViewHolder item = (IconViewHolder) holder;
                // The listener is replaced on every bind, so a recycled row always opens the ad
                // that is now bound to it.
                item.btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAdClick(ad);
                    }
                });

                // In this layout only an empty or null URL counts as missing, while the other two
                // layouts also treat the literal text "null" as missing. The badge and the framed
                // image are swapped so exactly one of them is visible.
                if( TextUtils.isEmpty(ad.imgUrl) ){
                    item.tvIcon.setVisibility(View.VISIBLE);
                    item.flIcon.setVisibility(View.GONE);
                    showInitialBadge(item.tvIcon, ad.title, position);
                } else {
                    item.tvIcon.setVisibility(View.GONE);
                    item.flIcon.setVisibility(View.VISIBLE);
                    loadImage(item.ivIcon, ad.imgUrl, true);
                }

                item.tvTitle.setText(ad.title);

                // ivAd can be null because the lookup in IconViewHolder may find nothing. It is
                // hidden first so that a recycled row which showed the marker loses it, unless
                // this ad sets isAdvertisement.
                if( item.ivAd != null ) {
                    item.ivAd.setVisibility(View.GONE);
                }
                if( ad.isAdvertisement && item.ivAd != null ) {
                    item.ivAd.setVisibility(View.VISIBLE);
                }
            } else if (type == PopupAdManager.AD_DISPLAY_TYPE_ICON_CPC) {
                final CpcIconViewHolder item = (CpcIconViewHolder) holder;
                item.btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAdClick(ad);
                    }
                });

                if( TextUtils.isEmpty(ad.imgUrl) || "null".equalsIgnoreCase(ad.imgUrl) ){
                    item.tvIcon.setVisibility(View.VISIBLE);
                    item.ivIcon.setVisibility(View.GONE);
                    showInitialBadge(item.tvIcon, ad.title, position);
                } else {
                    item.tvIcon.setVisibility(View.GONE);
                    item.ivIcon.setVisibility(View.VISIBLE);
                    loadImage(item.ivIcon, ad.imgUrl, true);
                }

                // The CPC icon row shows the description rather than the title as its text.
                item.tvTitle.setText(ad.description);

                // A matching platform id shows the logo and hides the padding block, and any other
                // id does the reverse. A null id falls to the else branch, since equalsIgnoreCase
                // is called on the literal.
                if( "tmon".equalsIgnoreCase(ad.cpcAdPlatformId) ) {
                    item.ivTmonLogo.setVisibility(View.VISIBLE);
                    item.llPadding.setVisibility(View.GONE);
                } else {
                    item.ivTmonLogo.setVisibility(View.GONE);
                    item.llPadding.setVisibility(View.VISIBLE);
                }
                // Zero means no price and hides the line. Otherwise the number is grouped by the
                // default locale's NumberFormat and the currency unit string is appended, e.g.
                // 12500 gives "12,500" plus the unit in a locale that uses commas.
                if( ad.goodsPrice != 0 ){
                    item.tvPrice.setVisibility(View.VISIBLE);
                    item.tvPrice.setText( NumberFormat.getInstance().format(ad.goodsPrice) + resources.getString("libkbd_currency_unit") );
                } else {
                    item.tvPrice.setVisibility(View.GONE);
                }
            } else if (type == PopupAdManager.AD_DISPLAY_TYPE_LIST) {
                final NormalViewHolder item = (NormalViewHolder) holder;
                item.btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAdClick(ad);
                    }
                });

                if( TextUtils.isEmpty(ad.imgUrl) || "null".equalsIgnoreCase(ad.imgUrl) ){
                    showInitialBadge(item.tvIcon, ad.title, position);
                    item.tvIcon.setVisibility(View.VISIBLE);
                    item.ivIcon.setVisibility(View.GONE);
                } else {
                    loadImage(item.ivIcon, ad.imgUrl, true);
                    item.tvIcon.setVisibility(View.GONE);
                    item.ivIcon.setVisibility(View.VISIBLE);
                }

                // Only the logo block toggles here, because this layout has no padding block to
                // swap against it.
                if( "tmon".equalsIgnoreCase(ad.cpcAdPlatformId) ) {
                    item.llTmonLogo.setVisibility(View.VISIBLE);
                } else {
                    item.llTmonLogo.setVisibility(View.GONE);
                }

                item.tvDetail.setText(ad.description);
                if( ad.goodsPrice != 0 ){
                    item.tvPrice.setVisibility(View.VISIBLE);
                    item.tvPrice.setText( NumberFormat.getInstance().format(ad.goodsPrice) + resources.getString("libkbd_currency_unit") );
                } else {
                    item.tvPrice.setVisibility(View.GONE);
                }

                // The last row hides its divider so no line sits under the final item. With 4 ads,
                // position 3 hides it and positions 0 to 2 show it, which also restores the
                // divider on a row recycled from the last position.
                if( position == getItemCount() - 1 ) {
                    item.llDivider.setVisibility(View.GONE);
                } else {
                    item.llDivider.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){ e.printStackTrace(); }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so only one branch runs for a given adapter. A
        // value matching none of the three constants returns null.
        if (viewType == PopupAdManager.AD_DISPLAY_TYPE_ICON) {
            View item_layout = resources.inflateLayout("libkbd_rkad_icon_item");
            return new IconViewHolder(item_layout);
        } else if (viewType == PopupAdManager.AD_DISPLAY_TYPE_ICON_CPC) {
            View item_layout = resources.inflateLayout("libkbd_rkad_cpc_icon_item");
            return new CpcIconViewHolder(item_layout);
        } else if (viewType == PopupAdManager.AD_DISPLAY_TYPE_LIST) {
            View item_layout = resources.inflateLayout("libkbd_rkad_normal_item");

            // List rows get full width and content height so each one spans the vertical list. The
            // icon layouts keep whatever layout params inflation gave them.
            RecyclerView.LayoutParams viewParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            item_layout.setLayoutParams(viewParams);
            return new NormalViewHolder(item_layout);
        }
        return null;
    }

    /**
     * Holder for the icon layout. Its views are resolved once, by name, through the shared static
     * loader.
     */
    private static final class IconViewHolder extends RecyclerView.ViewHolder{
        LinearLayout btnItem;
        FrameLayout flIcon;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvIcon;
        ImageView ivAd;
        public IconViewHolder(View itemView) {
            super(itemView);
            btnItem = (LinearLayout)itemView.findViewById(resources.id.get("btn_item"));
            flIcon = (FrameLayout)itemView.findViewById(resources.id.get("fl_icon"));
            ivIcon = (ImageView)itemView.findViewById(resources.id.get("iv_icon"));
            tvTitle = (TextView)itemView.findViewById(resources.id.get("tv_title"));
            tvIcon = (TextView)itemView.findViewById(resources.id.get("tv_icon"));
            // The ad marker lookup is wrapped so that a failure leaves ivAd null instead of
            // aborting holder creation, and the bind code checks for that null.
            try {
                ivAd = (ImageView) itemView.findViewById(resources.id.get("iv_ad"));
            }catch(Exception ex){ex.printStackTrace(); }
        }
    }

    /**
     * Holder for the CPC icon layout, which adds a platform logo, a padding block and a price line
     * to the icon row.
     */
    private static final class CpcIconViewHolder extends RecyclerView.ViewHolder{
        LinearLayout btnItem;
        ImageView ivTmonLogo;
        ImageView ivIcon;
        LinearLayout llPadding;
        CharacterWrapTextView tvTitle;
        TextView tvIcon,tvPrice;
        public CpcIconViewHolder(View itemView) {
            super(itemView);
            btnItem = (LinearLayout)itemView.findViewById(resources.id.get("btn_item"));
            ivTmonLogo = (ImageView)itemView.findViewById(resources.id.get("iv_tmon_logo"));
            ivIcon = (ImageView)itemView.findViewById(resources.id.get("iv_icon"));
            llPadding = (LinearLayout)itemView.findViewById(resources.id.get("ll_padding"));
            tvTitle = (CharacterWrapTextView)itemView.findViewById(resources.id.get("tv_title"));
            tvPrice = (TextView)itemView.findViewById(resources.id.get("tv_price"));
            tvIcon = (TextView)itemView.findViewById(resources.id.get("tv_icon"));
        }
    }

    /**
     * Holder for the vertical list layout, which has a detail text, a price line, a logo block and
     * a divider that is toggled per position.
     */
    private static final class NormalViewHolder extends RecyclerView.ViewHolder{
        LinearLayout btnItem;
        TextView tvIcon;
        ImageView ivIcon;
        LinearLayout llTmonLogo;
        AutoResizeTextView tvDetail;
        TextView tvPrice;
        LinearLayout llDivider;
        public NormalViewHolder(View itemView) {
            super(itemView);
            btnItem = (LinearLayout)itemView.findViewById(resources.id.get("btn_item"));
            tvIcon = (TextView)itemView.findViewById(resources.id.get("tv_icon"));
            ivIcon = (ImageView)itemView.findViewById(resources.id.get("iv_icon"));
            llTmonLogo = (LinearLayout)itemView.findViewById(resources.id.get("ll_tmon_logo"));
            tvDetail = (AutoResizeTextView)itemView.findViewById(resources.id.get("tv_detail"));
            tvPrice = (TextView)itemView.findViewById(resources.id.get("tv_price"));
            llDivider = (LinearLayout)itemView.findViewById(resources.id.get("ll_divider"));
        }
    }

    /**
     * Loads url into imageView through the shared Picasso instance, and when rounded is true
     * replaces the result with a rounded copy. Any failure, synchronous or in a callback, shows
     * the default drawable centered.
     */
    private void loadImage( final ImageView imageView, String url, final boolean rounded ){
        // The first load records the view's own scale type, so a row that showed the centered
        // fallback gets it back when it is reused.
        if( !(imageView.getTag() instanceof ImageView.ScaleType) ) {
            imageView.setTag(imageView.getScaleType());
        }
        // The tag only holds a scale type written before any failure on this view, so restoring
        // from it never reapplies the CENTER set by onError.
        imageView.setScaleType((ImageView.ScaleType) imageView.getTag());
        try {
            ImageLoader.getPicasso(context).load(url).into(imageView, new PicassoCallback() {
                @Override
                public void onSuccess() {
                    if( rounded ) {
                        // When onSuccess runs, Picasso has already set the drawable, so the bitmap
                        // is read back from the view itself and wrapped with rounded corners.
                        Bitmap originalImage = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(context.getResources(), originalImage);
                        // The corner radius is read from the dimension resource named dp3.
                        roundImage.setCornerRadius(resources.getDimension("dp3"));
                        roundImage.setAntiAlias(true);
                        imageView.setImageDrawable(roundImage);
                    }
                }

                @Override
                public void onError(Exception e) {
                    imageView.setImageResource(resources.drawable.get("libkbd_ad_defualt"));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onError() {
                    imageView.setImageResource(resources.drawable.get("libkbd_ad_defualt"));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }
            });
        }catch(Exception e){
            // An exception thrown while starting the request gets the same fallback image and
            // scale type as an asynchronous failure.
            imageView.setImageResource(resources.drawable.get("libkbd_ad_defualt"));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            e.printStackTrace();
        }
    }

    /**
     * Shows the title's first character on one of three backgrounds, cycled by position: positions
     * 0 and 3 use the first, 1 and 4 the second, 2 and 5 the third. An empty or null title returns
     * early and leaves the view's text and background unchanged.
     */
    private void showInitialBadge(TextView tvIcon, String title, int position) {
        if( TextUtils.isEmpty(title) ){
            return;
        }
        tvIcon.setVisibility(View.VISIBLE);
        tvIcon.setText( title.substring(0, 1) );
        ResourceLoader resources = ResourceLoader.createInstance(context);
        int[] bgResIds = {
                resources.drawable.get("libkbd_rkad_initial_bg_1"),
                resources.drawable.get("libkbd_rkad_initial_bg_2"),
                resources.drawable.get("libkbd_rkad_initial_bg_3")
        };
        tvIcon.setBackgroundResource(bgResIds[ position % 3 ]);
    }

    /**
     * Puts the ad's provider and its content id in an explicit broadcast, limited to this app's
     * package and addressed to a named receiver class.
     */
    private void sendAdClickBroadcast(RKAData ad) {
        try {
            Intent click = new Intent();
            click.setAction("com.obdevan.keyboard.finead.keyword.KeywordADClick");
            String packageName = context.getPackageName();
            click.setPackage(packageName);
            click.setClassName(packageName, "com.obdevan.keyboard.finead.keyword.KeywordADClickReceiver");
            click.putExtra("contentProvider", ad.contentProvider);
            click.putExtra("contentIdInProvider", ad.contentIdInProvider);
            try {
                // The broadcast is first sent through a one-shot PendingIntent. If creating or
                // sending that throws, the same intent is sent directly with sendBroadcast.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_ONE_SHOT);
                pi.send();
            }catch(Exception e){
                e.printStackTrace();
                context.sendBroadcast(click);
            }
        }catch (Exception c){
            // Exceptions from either path end here and are logged, not propagated into the click
            // listener.
            LogUtil.printStackTrace(c);
        }
    }

    private void onAdClick(RKAData ad) {
        // The landing page is opened first, and that call is not wrapped, so if it throws the
        // click broadcast is not sent.
        openLanding(ad.clickUrl);
        sendAdClickBroadcast(ad);
    }

    private void openLanding(String url) {
        CommonADUtil.goLandingURL(context, url);
    }

}
