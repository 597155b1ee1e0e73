/*
 * Shows a single row of color swatches in a RecyclerView, one grid column per color, and tracks
 * which swatch is selected. The constructor sets up the grid layout and spacing.
 * onViewAttachedToWindow sizes the square cells from the list width after the first layout, and
 * onBindViewHolder applies that size and draws each swatch from a rectangle drawable. In font mode
 * each swatch instead shows sample text in its color over the shared background color. Selection
 * changes from a tap, setSelectedPosition or setList redraw every item through refresh and are
 * reported to the OnColorClickListener.
 */
package com.obdevan.keyboard.colorlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdevan.keyboard.activity.view.OutlineTextView;
import com.obdevan.keyboard.util.GridSpacingItemDecoration;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.image.ImageTransform2;

public class ColorListAdapter
        extends RecyclerView.Adapter {
    private OnColorClickListener itemListener = null;

    /**
     * Color values in display order; a 0 entry is drawn with a palette or free-color image instead
     * of a solid fill.
     */
    private int[] colors;
    private RequestManager glideManager;
    private RecyclerView recyclerView;

    /**
     * Index into colors of the swatch drawn with the outline; defaults to the first swatch.
     */
    private int selectedPosition = 0;
    private Context context;
    /**
     * Palette image kept from the first Glide load, then reused for later binds of the 0 color.
     */
    private Drawable placeholderDrawable;
    /**
     * Both stay 0 until the first global layout computes them; while they are 0, onBindViewHolder
     * keeps the layout's own size.
     */
    private int cellWidth = 0, cellHeight = 0;
    /**
     * Outline stroke width in pixels, read from resources; also used to shrink cells in the width
     * calculation.
     */
    private int outlineWidth = 0;
    private int gridSpacing = 0;

    private boolean fontMode = false;

    /**
     * Background fill of every swatch in font mode, where an opaque black value also adds a grey
     * border to unselected swatches.
     */
    private int bgColor = 0;

    public ColorListAdapter(Context context, int[] colors, RecyclerView recyclerView) {
        this(context, colors, recyclerView, false);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getColor(int position) {
        return colors[position];
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isIsFont() {
        return fontMode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;

        // The position is stored in the tag so the click listener reads the index of the position
        // this view was last bound to.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // Selecting redraws all items so the old outline is cleared and the new one drawn;
                // the listener gets true for forceRefresh only on taps.
                selectedPosition = index;

                refresh();

                if (itemListener != null)
                    itemListener.onClick(selectedPosition, true);
            }
        });

        // Applies the size computed in onViewAttachedToWindow to recycled or newly bound cells.
        if (cellWidth != 0 && cellHeight != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = cellWidth;
            params.height = cellHeight;

            holder.image.setLayoutParams(params);
        }

        if (position < getItemCount()) {
            int color = colors[position];
            if (fontMode) {
                holder.fontImage.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.VISIBLE);
                holder.fontText.setTextColor(color);
                // Pure opaque black text gets a stroke instead of the 1 dp dark shadow used for
                // every other color.
                if (color == 0xFF000000) {
                    holder.fontText.setHasStroke(true);
                } else {
                    holder.fontText.setHasStroke(false);

                    int shadowRadius = ViewUtils.dpToPixel(context, 1);
                    holder.fontText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0x99000000);
                }
            } else {
                holder.fontImage.setVisibility(View.INVISIBLE);
                holder.fontText.setVisibility(View.GONE);
            }

            Drawable drawable = ResourceLoader.createInstance(context)
                    .getDrawable("libkbd_bg_rectangle");
            // The rectangle is filled with bgColor in font mode and with the swatch color
            // otherwise; its stroke is cleared first so a stroke from an earlier state does not
            // remain.
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                if (fontMode) {
                    gradientDrawable.setColor(bgColor);
                } else {
                    gradientDrawable.setColor(color);
                }
                gradientDrawable.setStroke(0, ContextCompat.getColor(context, android.R.color.transparent), 0f, 0f);

                if (selectedPosition == position) {
                    // If the drawable has no constant state, neither the card background nor the
                    // image is updated for the selected swatch on this bind.
                    if (gradientDrawable.getConstantState() != null) {
                        // The outline goes on a separate copy used as the card background
                        GradientDrawable outlineDrawable = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
                        // The copy is mutated first, so clearing its fill and adding the stroke
                        // leave the original fill drawable and any drawables sharing its state
                        // unchanged.
                        outlineDrawable.setColor(Color.TRANSPARENT);

                        outlineDrawable.setStroke(
                                outlineWidth,
                                ResourceLoader.createInstance(context).getColor("libkbd_main_on_color"),
                                outlineWidth, outlineWidth);

                        holder.cardView.setBackground(outlineDrawable);
                        holder.image.setImageDrawable(gradientDrawable);
                    }
                } else {
                    // OR-ing in full alpha makes the check ignore bgColor's alpha: for example,
                    // 0x40000000 becomes 0xFF000000 and counts as black.
                    int bgOpaqueColor = bgColor | 0xFF000000;
                    // A swatch whose fill is black gets a 0.5 dp grey border; every other
                    // unselected swatch has no border.
                    if ((!fontMode && color == 0xFF000000) || (fontMode && bgOpaqueColor == 0xFF000000)) {
                        gradientDrawable.setStroke(ViewUtils.dpToPixel(context, 0.5f), 0xFF979797, outlineWidth, outlineWidth);
                    } else {
                        gradientDrawable.setStroke(0, ContextCompat.getColor(context, android.R.color.transparent), 0f, 0f);
                    }

                    // Clearing the card background removes any outline left from when this holder
                    // showed the selected swatch.
                    holder.cardView.setBackgroundResource(0);

                    holder.image.setImageDrawable(gradientDrawable);
                }
            }
            // A 0 color marks the special swatch: font mode shows a locale-dependent free-color
            // image, and color mode shows the palette image.
            if (color == 0) {
                if (fontMode) {
                    if (LocaleUtil.isKoreanLocale()) {
                        holder.fontImage.setImageDrawable(ResourceLoader.createInstance(context).getDrawable("libkbd_font_freecolor"));
                    } else {
                        holder.fontImage.setImageDrawable(ResourceLoader.createInstance(context).getDrawable("libkbd_font_freecolor_en"));
                    }
                    holder.fontImage.setVisibility(View.VISIBLE);
                } else if (this.placeholderDrawable != null) {
                    holder.image.setImageDrawable(placeholderDrawable);
                } else {
                    // The first load goes through Glide with center crop and rounded corners;
                    // onResourceReady keeps the result in placeholderDrawable so later binds set
                    // it directly.
                    glideManager.load(ResourceLoader.createInstance(context).getDrawable("libkbd_palette_rectangle"))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide go on with its normal handling of
                                    // the failure or of the loaded image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    placeholderDrawable = resource;

                                    return false;
                                }
                            }).transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new ImageTransform2(context, ResourceLoader.createInstance(context).getDimension("libkbd_color_list_radius"), 0, ImageTransform2.Position.ALL)
                    )).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.image);
                }
            } else {
                holder.fontImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceLoader.createInstance(context).layout.get("libkbd_list_item_color"), parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@androidx.annotation.NonNull RecyclerView.ViewHolder holder) {
        // Runs only while no cell size is known; each holder attached before the first layout
        // registers its own listener.
        if (cellWidth == 0 && cellHeight == 0) {
            // Size the square cells to fill the list width once it has been laid out
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The list width, less two outline widths per column, is split evenly: for
                    // example, 1000 px wide, 5 colors and a 4 px outline give (1000 - 40) / 5 =
                    // 192 px square cells.
                    cellWidth = (recyclerView.getWidth() - outlineWidth * getItemCount() * 2) / getItemCount();
                    cellHeight = cellWidth;

                    // Only the holder that registered this listener is resized here; the others
                    // pick up the size on their next bind.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((ColorViewHolder) holder).image.getLayoutParams();
                    params.width = cellWidth;
                    params.height = cellHeight;

                    ((ColorViewHolder) holder).image.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Redraws every item; it is called after any change to colors, font mode or selection.
     */
    public void refresh() {
        notifyItemInserted(getItemCount() - 1);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new color shows at the next refresh or bind.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setIsFont(boolean isFont) {
        this.fontMode = isFont;

        refresh();
    }

    public void setItemListener(OnColorClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaces the colors without resetting selectedPosition or the grid column count set in the
     * constructor; the listener is told only when isPropagation is true, with forceRefresh false.
     */
    public void setList(int[] colors, boolean isPropagation) {
        this.colors = colors;

        refresh();

        if (itemListener != null && isPropagation)
            itemListener.onClick(selectedPosition, false);
    }

    /**
     * Programmatic selection always notifies the listener when one is set, with forceRefresh
     * false, whereas taps pass true.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

        refresh();

        if (itemListener != null)
            itemListener.onClick(selectedPosition, false);
    }

    public interface OnColorClickListener {
        void onClick(int position, boolean forceRefresh);
    }

    /**
     * Installs the grid layout and spacing right away, so the column count is fixed to the length
     * of the initial colors array.
     */
    public ColorListAdapter(Context context, int[] colors, RecyclerView recyclerView, boolean fontMode) {
        this.context = context;
        this.colors = colors;
        this.recyclerView = recyclerView;
        this.fontMode = fontMode;

        this.glideManager = Glide.with(context);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The outline width read here feeds both the stroke and the cell-size calculation, so it
        // is set before any layout.
        outlineWidth = ResourceLoader.createInstance(context).getDimension("libkbd_color_list_outline_width");
        gridSpacing = ViewUtils.dpToPixel(context, 0);

        recyclerView.setLayoutManager(new GridLayoutManager(context, getItemCount()));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getItemCount(), gridSpacing, 0, false));
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Holds one swatch's card, fill image, sample text and free-color image, looking up view ids
     * by name through ResourceLoader.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView image;
        OutlineTextView fontText;
        ImageView fontImage;

        @SuppressLint("CutPasteId")
        public ColorViewHolder(View itemView) {
            super(itemView);

            // fontText and fontImage visibility follow fontMode at creation. onBindViewHolder
            // later updates both.
            ResourceLoader loader = ResourceLoader.createInstance(context);

            cardView = itemView.findViewById(loader.id.get("cv_list_item_color"));
            image = itemView.findViewById(loader.id.get("iv_list_item_color"));

            fontText = itemView.findViewById(loader.id.get("tv_list_item_color_font"));
            fontText.setVisibility(fontMode?View.VISIBLE:View.GONE);
            // Stroke width and grey color are set once here; onBindViewHolder only switches the
            // stroke on or off per color.
            fontText.setStrokeWidth(ViewUtils.dpToPixel(context, 1));
            fontText.setStrokeColor(0xFF878787);

            fontImage = itemView.findViewById(loader.id.get("iv_list_item_text"));
            fontImage.setVisibility(fontMode?View.VISIBLE:View.GONE);

        }
    }
}
