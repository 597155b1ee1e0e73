/*
 * Builds one page of an onboarding pager whose content depends on the keyboard package. getCount
 * must run before any page is created, because it fills the static imageNames, titleKeys and
 * subTitleKeys tables once per process and returns the page count. onCreateView inflates one of
 * two layouts and sets title, subtitle, image, colors and button style for the page position. On
 * the strip page it also adds three auto-scrolling images loaded through Glide. Each page's start
 * button launches the keyboard, closes the activity and logs the page, and
 * BackgroundColorWithoutLineHeightSpan draws the title highlight.
 */
package com.obdevan.keyboard.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obdevan.keyboard.activity.view.ScrollImageView;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

public class RenewalFragment extends Fragment {
    public static final String TAG = RenewalFragment.class.getSimpleName();
    /**
     * Static page tables shared by all instances. They stay null until getCount fills them, and
     * from then on every page indexes them by position.
     */
    private static String[] imageNames = null;
    private static String[] titleKeys = null;
    private static String[] subTitleKeys = null;
    private ResourceLoader resourceHelper;
    /**
     * Per-page colors used only with the custom layout, indexed by position. Empty entries leave
     * the start button and bottom background as set elsewhere. Example: theme page 2 takes
     * #90caf9.
     */
    private String[] backgroundColors = {"", "", "#90caf9", "#ff9d94", "#5244eb", ""};
    /**
     * Phrase to highlight in the sdk layout's title for each position; an empty entry means the
     * title is shown without a highlight.
     */
    private String[] highlightTexts = {"10만개", "이 감정", "프리미엄급", "바로 입력", ""};
    /**
     * Used only for the translator keyboard, where the pager position is remapped before any table
     * lookup. For example, pager position 0 shows page 3 and position 3 shows page 2.
     */
    private int[] positionMap = {3, 0, 1, 2, 4};

    /**
     * Holds the three scrolling strips created on the strip page; stays null on every other page.
     */
    ScrollImageView[] scrollImageViews = null;
    /**
     * Drawable name of the GIF shown on page 0 for the theme packages.
     */
    private String defaultGifName = "libkbd_on_img_001_gif";

    /**
     * The first call picks the tables from the package and caches them in static fields. Later
     * calls return the same count whatever context is passed.
     */
    public static int getCount(Context context) {
        if (imageNames == null) {
            // Theme packages get six pages whose first title and subtitle are empty, because their
            // page 0 uses its own title block. All other packages get five pages.
            if(KeyboardPackage.getInstance(context).isObdeVan() || KeyboardPackage.getInstance(context).isPhoneKukiKeyboard()){
                imageNames = new String[] {"libkbd_on_img_001", "", "libkbd_on_img_003", "libkbd_on_img_004", "libkbd_on_img_005", ""};
                titleKeys = new String[]{"", "libkbd_onboarding_own_main_1", "libkbd_onboarding_own_main_2", "libkbd_onboarding_own_main_3", "libkbd_onboarding_own_main_4", "libkbd_onboarding_main_title5"};
                subTitleKeys = new String[]{"", "libkbd_onboarding_own_sub_1", "libkbd_onboarding_own_sub_2", "libkbd_onboarding_own_sub_3", "libkbd_onboarding_own_sub_4", "libkbd_app_name"};
            }else {
                imageNames = new String[] { "", "libkbd_on_img_003", "libkbd_on_img_004", "libkbd_on_img_001", ""};
                titleKeys = new String[]{"libkbd_onboarding_main_title1", "libkbd_onboarding_main_title2", "libkbd_onboarding_main_title3", "libkbd_onboarding_main_title4", "libkbd_onboarding_main_title5"};
                subTitleKeys = new String[]{"libkbd_onboarding_sub_title1", "libkbd_onboarding_sub_title2", "libkbd_onboarding_sub_title3", "libkbd_onboarding_sub_title4", "libkbd_app_name"};
            }
        }
        return imageNames.length;
    }

    /**
     * The position is kept in the arguments so it survives recreation; onCreateView reads it back
     * with 0 as the default.
     */
    public static RenewalFragment newInstance(int position) {
        RenewalFragment fragment = new RenewalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when there is no context or activity. Any exception after inflation is logged,
     * and the partly configured view is returned as it stands, or null if inflation itself failed.
     */
    @SuppressLint("CutPasteId")
    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        View view = null;
        resourceHelper = ResourceLoader.createInstance(getContext());
        try {
            if (getContext() == null)
                return null;

            if (getActivity() == null)
                return null;

            resourceHelper = ResourceLoader.createInstance(getContext());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            // Image size is a fixed share of the display. On a 1080x1920 screen, 1080*0.786
            // truncates to 848 pixels and 1920*0.688 truncates to 1320 pixels.
            int imageWidth = (int) (screenSize.x * 0.786f);
            int imageHeight = (int) (screenSize.y * 0.688f);
            int position = getArguments().getInt("position", 0);

            if(KeyboardPackage.getInstance(getContext()).isTranslatorKeyboard()){
                // From here on, position is the remapped page index, and that includes the
                // analytics step logged on click.
                position = positionMap[position];
            }

            boolean isTheme = KeyboardPackage.getInstance(getContext()).isObdeVan() || KeyboardPackage.getInstance(getContext()).isPhoneKukiKeyboard();

            boolean defaultTheme = !isTheme;
            final String backgroundColor;
            // page that shows the scrolling image strips
            final int firstPosition;
            // Non-theme packages use the sdk layout, where page 0 holds the scroll strips. Theme
            // packages use the custom layout, where page 0 is a title page and page 1 holds the
            // strips.
            if (defaultTheme) {
                view = inflater.inflate(resourceHelper.layout.get("libkbd_fragment_renewal_sdk"), container, false);
                backgroundColor = null;
                firstPosition = 0;
            } else {
                view = inflater.inflate(resourceHelper.layout.get("libkbd_fragment_renewal_custom"), container, false);
                // Page 0 of the custom layout never takes a page color, so its own styling is not
                // overridden further down.
                backgroundColor = position == 0 ? null : backgroundColors[position];
                firstPosition = 1;
            }

            final ViewGroup botBackgroundLayout = (ViewGroup) view.findViewById(resourceHelper.id.get("rl_bot_background"));
            ViewGroup contentsLayout = (ViewGroup) view.findViewById(resourceHelper.id.get("ll_main_contents"));
            final ViewGroup rootLayout = (ViewGroup) view.findViewById(resourceHelper.id.get("rl_renewal_parent"));
            TextView titleText = (TextView) view.findViewById(resourceHelper.id.get("tv_title"));
            TextView subTitleText = (TextView) view.findViewById(resourceHelper.id.get("tv_subtitle"));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentsLayout.getLayoutParams();

            botBackgroundLayout.setVisibility(View.VISIBLE);

            // The strip page hides the bottom background and stretches the content from the top
            // down to just above ll_contents, where the strips are added later.
            if (position == firstPosition) {
                botBackgroundLayout.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ABOVE, resourceHelper.id.get("ll_contents"));

                if (defaultTheme) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
            } else if (position == (getCount(getContext()) - 1)) {
                botBackgroundLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(getResources().getColor(resourceHelper.color.get("libkbd_main_on_color")));
                titleText.setTextColor(Color.WHITE);
                subTitleText.setTextColor(Color.WHITE);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleText.setTypeface(null, Typeface.NORMAL);
                subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                subTitleText.setTypeface(null, Typeface.BOLD);
            }


            // titleKeys holds resource names, not text; an empty name hides the title view.
            String titleTextValue = titleKeys[position];

            if(!TextUtils.isEmpty(titleTextValue)) {
                titleTextValue = resourceHelper.getString(titleTextValue);
                titleText.setVisibility(View.VISIBLE);

                if(defaultTheme) {
                    try {
                        // If the phrase is not in the title, indexOf returns -1 and setSpan
                        // throws. The catch below then falls back to the plain title.
                        if(!TextUtils.isEmpty(highlightTexts[position])) {
                            Spannable spannableText = new SpannableString(titleTextValue);
                            int start = titleTextValue.indexOf(highlightTexts[position]);
                            int end = start + highlightTexts[position].length();

                            // The highlight is the main color at 13% alpha, and the span paints it
                            // only over the lower half of the line.
                            int highlightColor = ViewUtils.makeAlphaColor(getResources().getColor(resourceHelper.color.get("libkbd_main_on_color")), 0.13f);

                            spannableText.setSpan(new BackgroundColorWithoutLineHeightSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            titleText.setText(spannableText);
                        } else {
                            titleText.setText(titleTextValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        titleText.setText(titleTextValue);
                    }
                } else {
                    titleText.setText(titleTextValue);
                }
            } else {
                titleText.setVisibility(View.GONE);
            }



            String subTitleTextValue = subTitleKeys[position];

            if(!TextUtils.isEmpty(subTitleTextValue)) {
                subTitleTextValue = resourceHelper.getString(subTitleTextValue);
                subTitleText.setVisibility(View.VISIBLE);
                subTitleText.setText(subTitleTextValue);

            } else {
                subTitleText.setVisibility(View.GONE);
            }

            ImageView imageView = (ImageView) view.findViewById(resourceHelper.id.get("iv_main"));



            // The params class follows the inflated layout: LinearLayout params for the sdk
            // layout, FrameLayout params for the custom one. The image stays hidden until a
            // drawable is found below.
            ViewGroup.MarginLayoutParams params;
            if(defaultTheme) {
                params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            }else{
                params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            }

            if(defaultTheme) {
                imageView.setLayoutParams((LinearLayout.LayoutParams) params);
            } else {
                imageView.setLayoutParams((FrameLayout.LayoutParams) params);
            }
            imageView.setVisibility(View.GONE);

            if(isTheme) {

                // Theme page 0 swaps the plain subtitle for the ll_main_title block and plays a
                // GIF instead of a static image.
                if(position == 0){

                    View mainTitleLayout = resourceHelper.findViewById(view, "ll_main_title");
                    View subTitleLayout = resourceHelper.findViewById(view, "ll_sub_title");
                    mainTitleLayout.setVisibility(View.VISIBLE);
                    subTitleLayout.setVisibility(View.GONE);

                    if(KeyboardPackage.getInstance(getContext()).isPhoneKukiKeyboard()){
                        TextView tvGoodChoice = (TextView)view.findViewById(resourceHelper.id.get("tv_good_choice"));
                        Drawable drawable = resourceHelper.getDrawable("libkbd_onboarding_own_1_bg");
                        // The badge drawable is tinted with #8600fc at 70% alpha before it becomes
                        // the TextView background.
                        ViewUtils.setImageColor(drawable, ViewUtils.colorWithAlpha(Color.parseColor("#8600fc"), 0.7f));

                        tvGoodChoice.setBackground(drawable);

                        try {
                            ViewGroup ll_main_title = (ViewGroup)resourceHelper.findViewById(view, "ll_main_title");
                            // Every direct TextView child of the title block is turned white; an
                            // exception here only skips the recoloring.
                            for(int i = 0 ; i < ll_main_title.getChildCount(); i++){
                                if(ll_main_title.getChildAt(i) instanceof TextView){
                                    ((TextView)ll_main_title.getChildAt(i)).setTextColor(Color.parseColor("#ffffff"));
                                }
                            }
                        } catch(Exception e) {
                            LogUtil.printStackTrace(e);
                        }

                    }

                    ImageView iv_gif = (ImageView)view.findViewById(resourceHelper.id.get("iv_gif"));
                    if(iv_gif != null){
                        int resId = resourceHelper.drawable.get(defaultGifName);
                        // When the lookup yields 0, no GIF is loaded and the view keeps the
                        // visibility it had when inflated.
                        if(resId != 0) {
                            iv_gif.setVisibility(View.VISIBLE);
                            // skipMemoryCache and dontTransform make Glide play the GIF unchanged
                            // without keeping it in the memory cache.
                            RequestBuilder<GifDrawable> builder = Glide.with(this).asGif()
                                    .load(resId)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            builder.skipMemoryCache(true)
                                    .dontTransform()
                                    .into(iv_gif);
                        }
                        // The GIF view reuses the same size params as the page image.
                        iv_gif.setLayoutParams((ViewGroup.LayoutParams) params);
                    }

                }


            }


            // The page image is shown only when its name is non-empty and resolves to a drawable;
            // otherwise iv_main stays GONE.
            if(!TextUtils.isEmpty(imageNames[position])) {
                Drawable drawable = resourceHelper.getDrawable(imageNames[position]);
                if(drawable != null) {
                    imageView.setImageDrawable(drawable);
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            TextView bt_start = (TextView) view.findViewById(resourceHelper.id.get("bt_start"));
            // This is only the default button color. The page-specific blocks below may replace
            // it, so their order decides the final color.
            bt_start.setBackgroundColor(getResources().getColor(resourceHelper.color.get("libkbd_main_on_color")));

            TextView startClick = (TextView) view.findViewById(resourceHelper.id.get("bt_start_click"));
            final int clickedPosition = position;
            startClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity is null-checked because the fragment may already be detached
                    // when the click arrives.
                    KbdAPI.getInstance(RenewalFragment.this.getActivity()).startKeyboard();
                    if(getActivity() != null){
                        getActivity().finish();
                    }

                    // The logged step is one-based, so page 0 logs "1".
                    int step = clickedPosition + 1;
                    FirebaseAnalyticsHelper.getInstance(RenewalFragment.this.getActivity())
                            .writeLog(FirebaseAnalyticsHelper.CLICK_ONBOARDING_START, String.valueOf(step));
                }
            });

            if(position != firstPosition) {
                // On the last page the start button inverts to white with main-color text, and the
                // ll_contents area is emptied.
                if (position == (getCount(getContext()) - 1)) {
                    bt_start.setBackgroundColor(Color.parseColor("#ffffff"));
                    bt_start.setTextColor(getResources().getColor(resourceHelper.color.get("libkbd_main_on_color")));
                    LinearLayout ll_contents = (LinearLayout) view.findViewById(resourceHelper.id.get("ll_contents"));
                    ll_contents.removeAllViews();
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(0,0,0,150);
                }
            } else {

                // Theme packages give the strip page's button a fixed #7260ef. The page-color step
                // below leaves it alone because backgroundColors[1] is empty.
                if (isTheme) {
                    bt_start.setBackgroundColor(Color.parseColor("#7260ef"));
                }

                LinearLayout ll_contents = (LinearLayout)view.findViewById(resourceHelper.id.get("ll_contents"));
                ll_contents.removeAllViews();
                String scrollImageName[] = {"libkbd_on_img_002_1", "libkbd_on_img_002_2", "libkbd_on_img_002_3"};
                // Neighbouring strips scroll in opposite directions, and the sdk layout uses
                // longer durations than the custom one.
                int direction[] = {-1, 1, -1};
                long duration[];
                if(defaultTheme) {
                    duration = new long[]{5000, 6000, 6000};
                }else{
                    duration = new long[]{4000, 5000, 5000};
                }

                scrollImageViews = new ScrollImageView[3];
                // Each strip is 18.8% of the screen height; for example, 1920*0.188 truncates to
                // 360 pixels. All three strips share one params object.
                int scrollImageHeight = (int) (screenSize.y * 0.188f);

                LinearLayout.LayoutParams scrollImageLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollImageHeight);
                for(int i = 0 ; i < 3 ; i++) {
                    scrollImageViews[i] = new ScrollImageView(getContext());
                    scrollImageViews[i].setDirection(direction[i]);
                    scrollImageViews[i].setDuration(duration[i]);
                    scrollImageViews[i].setLayoutParams(scrollImageLP);
                    scrollImageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ll_contents.addView(scrollImageViews[i], scrollImageLP);
                    try {
                        int resId = resourceHelper.drawable.get(scrollImageName[i]);
                        TypedValue value = new TypedValue();
                        // Resolving the resource puts its file path in value.string. That path
                        // decides whether Glide loads the strip as an animated GIF or a plain
                        // drawable. A failure skips only that strip's image.
                        getResources().getValue(resId, value, true);
                        if( CropUtils.isGif(value.string.toString())){
                            RequestBuilder<GifDrawable> builder = Glide.with(this).asGif()
                                    .load(resId)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            builder.skipMemoryCache(true)
                                    .dontTransform()
                                    .into(scrollImageViews[i]);
                        }else {
                            RequestBuilder<Drawable> builder = Glide.with(this)
                                    .load(resId)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            builder.skipMemoryCache(true)
                                    .dontTransform()
                                    .into(scrollImageViews[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

            // This runs after the position-specific styling, so a page color overrides the button
            // and bottom background set above.
            if(!TextUtils.isEmpty(backgroundColor)){
                bt_start.setBackgroundColor(Color.parseColor(backgroundColor));
                botBackgroundLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            // Applied last so these backgrounds win over everything set earlier. Page 0 gets a
            // drawable background. The last page gets a drawable, a transparent root and button,
            // and white button text.
            if(KeyboardPackage.getInstance(getContext()).isPhoneKukiKeyboard()){
                if(position == 0){
                    try {
                        resourceHelper.findViewById(view, "rl_renewal_root").setBackgroundResource(resourceHelper.drawable.get("libkbd_on_bg_001"));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }else if(position == (getCount(getContext()) - 1)){
                    try {
                        resourceHelper.findViewById(view, "rl_renewal_root").setBackgroundResource(resourceHelper.drawable.get("libkbd_on_bg_006"));
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                        bt_start.setBackgroundColor(Color.TRANSPARENT);
                        bt_start.setTextColor(Color.parseColor("#ffffff"));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }


        }catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Paints a background band behind its text without changing the line height, because getSize
     * leaves the font metrics untouched.
     */
    public class BackgroundColorWithoutLineHeightSpan extends ReplacementSpan {
        private final int backgroundColor;

        public BackgroundColorWithoutLineHeightSpan(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int currentColor = paint.getColor();

            // The band covers only the lower half of the line and is as wide as the measured text.
            // With top 0 and bottom 60, it spans y 30 to 60.
            RectF rect = new RectF(x, top + (bottom - top)/2f, x + measureText(paint, text, start, end), bottom);

            paint.setColor(backgroundColor);
            canvas.drawRect(rect, paint);
            // The paint is shared with the rest of the line, so its original color is restored
            // before the text is drawn over the band.
            paint.setColor(currentColor);
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The span's width is the text width rounded to whole pixels, so the text around it is
            // laid out as if it had no span.
            return Math.round(measureText(paint, text, start, end));
        }
    }
}
