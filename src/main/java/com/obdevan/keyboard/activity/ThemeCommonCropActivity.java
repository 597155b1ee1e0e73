package com.obdevan.keyboard.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obdevan.keyboard.activity.view.PhotoEditView;
import com.obdevan.keyboard.activity.view.colorpickerview.ColorEnvelope;
import com.obdevan.keyboard.activity.view.simplecropview.CropImageView;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.ThemeHistoryDB;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.theme.KeyDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.keyboard.theme.ThemeManager;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyContainer;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.gif.glide.BigBitmapTransformation;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;

/**
 * Common part of the photo and GIF crop screens: the picture under a crop frame shaped like the
 * keyboard, the PhotoEditView settings (opacity, brightness, blur or GIF speed and repeat, key
 * colors and shadows), Back / Finish and a progress bar. Finish crops (subclass), then
 * saveHistory applies the result as the keyboard theme and records it in the theme history.
 */
public abstract class ThemeCommonCropActivity extends BaseCompatActivity {
    public static final String EXTRA_PHOTO_URI = "EXTRA_PHOTO_URI";
    /** Longest side the picture is decoded at. */
    private static final int MAX_PHOTO_SIZE = 2048;

    protected ResourceLoader resourceLoader;
    protected Uri photoUri;
    protected CropImageView cropImageView;
    /** The framed part of the picture, in the picture's pixels; set when OK is pressed. */
    protected RectF cropSource;
    protected int cropWidth;
    protected int cropHeight;
    protected float cropScale = 1.0f;
    protected Theme currentTheme;
    protected KbdGifDrawable gifDrawable;

    private PhotoCropData photoCropData;
    private ProgressBar progressBar;
    private View loadingView;
    private View okButton;
    private View backButton;
    private PhotoEditView photoEditView;

    protected final Handler loadSuccessHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (gifDrawable == null) return;
            cropImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
            showLoading(false);
        }
    };

    protected final Handler loadFailHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("ThemeCommonCropActivity", "load failed : " + msg.getData().getString("EXTRA_GLIDE_EXCEPTION"));
            ToastHelper.makeText(ThemeCommonCropActivity.this, resourceLoader.getString("libkbd_not_found_theme_file"), Toast.LENGTH_SHORT);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceLoader = NR;
    }

    @Override
    protected void onDestroy() {
        loadSuccessHandler.removeCallbacksAndMessages(null);
        loadFailHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (photoEditView != null && photoEditView.isBackPressed()) return;
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void getIntentData() {
        String uri = getIntent().getStringExtra(EXTRA_PHOTO_URI);
        photoUri = uri == null ? null : Uri.parse(uri);
        if (photoUri == null) finish();
    }

    /** Starts from the settings used the last time this picture was applied, if any. */
    public void getHistory() {
        photoCropData = null;
        for (ThemeHistory h : ThemeHistoryDB.getInstance(this).getHistoryList()) {
            if (photoUri != null && photoUri.toString().equals(h.id) && h.descript != null && h.descript.photoCropData != null) {
                photoCropData = h.descript.photoCropData.copy();
                break;
            }
        }
        if (photoCropData == null) {
            photoCropData = new PhotoCropData();
            photoCropData.setAlpha(KeyboardConfig.getInstance(this).getKeyboardOpacity());
        }
    }

    /**
     * Layout "libkbd_activity_theme_crop": the crop view, the PhotoEditView (whose color pickers,
     * shadow switches and OK/Cancel buttons are in this same layout), Back and Finish buttons and
     * a loading overlay with a progress bar.
     */
    public void initView() {
        View root = NR.inflateLayout("libkbd_activity_theme_crop");
        setContentView(root);
        cropImageView = NR.findViewById(root, "cv_theme_crop");
        photoEditView = NR.findViewById(root, "pev_theme_crop");
        backButton = NR.findViewById(root, "btn_theme_crop_back");
        okButton = NR.findViewById(root, "btn_theme_crop_finish");
        loadingView = NR.findViewById(root, "rl_theme_crop_loading");
        progressBar = NR.findViewById(root, "pb_theme_crop_loading");
        progressBar.setMax(100);
        photoEditView.setActivityView(root);
    }

    /**
     * The crop frame takes the keyboard's size; the theme being shown is decoded separately so
     * the screen can release it.
     */
    public void getKeyboardView() {
        Point size = KeyboardBodyContainer.getNeedSizeOfKeyboard(this, -1);
        cropWidth = Math.max(1, size.x);
        cropHeight = Math.max(1, size.y);
        ThemeDescript td = KeyboardConfig.getInstance(this).getCurrentThemeInfo();
        if (td != null) currentTheme = ThemeManager.getInstace(this).decodeThemeDescript(td);
        cropImageView.post(this::onPostKeyboardView);
    }

    /** The frame takes the keyboard's shape; the edit panel starts at the settings in use. */
    public void setView() {
        cropImageView.setCustomRatio(cropWidth, cropHeight);
        PhotoCropData data = photoCropData;
        photoEditView.setGif(this instanceof ThemeGifCropActivity);
        photoEditView.setSeekBarValueForAlpha(data.getAlpha());
        photoEditView.setSeekBarValueForBright(data.getBright());
        photoEditView.setSaturation(data.isSaturation());
        photoEditView.setSeekBarValueForBlur(data.getBlur());
        photoEditView.setSeekBarValueForDelay(data.getDelay());
        photoEditView.setRepeatCount(data.getRepeatCount());
        photoEditView.setSelectedFontSize(data.getFontSize());
        photoEditView.setButtonShadow(data.isEnableButtonShadow());
        photoEditView.setFontShadow(data.isEnableShadow());
        photoEditView.setColor(data.getButtonColorEnvelope(), data.getFontColorEnvelope());
        applyPreviewFilter();
    }

    private void applyPreviewFilter() {
        cropImageView.setColorFilter(ViewUtils.getColorMatrixColorFilter(photoCropData.getBright(), photoCropData.isSaturation()));
        cropImageView.setBlur(photoCropData.getBlur());
    }

    /** Key colors chosen on the edit panel, kept as the theme's key descriptions. */
    private void setKeyColor(Integer bgColor, Integer textColor) {
        KeyDescript normal = photoCropData.getNormalKeyTheme();
        KeyDescript func = photoCropData.getFuncKeyTheme();
        if (normal == null) normal = new KeyDescript();
        if (func == null) func = new KeyDescript();
        if (bgColor != null) {
            normal.bgColorNormal = "#" + CropUtils.convertColorToStringHex(bgColor);
            func.bgColorNormal = normal.bgColorNormal;
        }
        if (textColor != null) {
            normal.textColor = "#" + CropUtils.convertColorToStringHex(textColor);
            func.textColor = normal.textColor;
            normal.longPressTextColor = "#" + CropUtils.convertColorToStringHex(ViewUtils.makeAlphaColor(textColor, 0.6f));
            func.longPressTextColor = normal.longPressTextColor;
        }
        photoCropData.setNormalKeyTheme(normal);
        photoCropData.setFuncKeyTheme(func);
    }

    public void onPostKeyboardView() {
        // A wide screen would give an oversized picture; 1080 pixels across is enough.
        cropScale = Math.min(1.0f, 1080f / cropWidth);
    }

    public void setListener() {
        okButton.setOnClickListener(v -> onClickFinish());
        backButton.setOnClickListener(v -> onBackPressed());
        photoEditView.setPhotoEditListener(new PhotoEditView.PhotoEditListener() {
            @Override
            public void onAlphaChanged(int alpha) {
                photoCropData.setAlpha(alpha);
            }

            @Override
            public void onBlurChanged(int blur) {
                photoCropData.setBlur(blur);
                applyPreviewFilter();
            }

            @Override
            public void onBrightChanged(int bright) {
                photoCropData.setBright(bright);
                applyPreviewFilter();
            }

            @Override
            public void onButtonColorChanged(ColorEnvelope colorEnvelope) {
                photoCropData.setButtonColorEnvelope(colorEnvelope);
                setKeyColor(colorEnvelope.getColor(), null);
            }

            @Override
            public void onButtonShadowChagned(boolean isShadow) {
                photoCropData.setEnableButtonShadow(isShadow);
            }

            @Override
            public void onFontColorChanged(ColorEnvelope colorEnvelope) {
                photoCropData.setFontColorEnvelope(colorEnvelope);
                setKeyColor(null, colorEnvelope.getColor());
            }

            @Override
            public void onFontShadowChanged(boolean isShadow) {
                photoCropData.setEnableShadow(isShadow);
            }

            @Override
            public void onFontSizeChanged(int fontSizeState) {
                photoCropData.setFontSize(fontSizeState);
            }

            @Override
            public void onHideMenu(boolean isOk) {
                okButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRepeatCountChanged(int repeatCount) {
                photoCropData.setRepeatCount(repeatCount);
                if (gifDrawable != null) gifDrawable.setLoopCount(repeatCount);
            }

            @Override
            public void onSaturationChanged(boolean isBlackAndWhite) {
                photoCropData.setSaturation(isBlackAndWhite);
                applyPreviewFilter();
            }

            @Override
            public void onShowMenu(String menu) {
                // A sub menu (color pickers) takes the bottom bar until it is closed.
                okButton.setVisibility(View.GONE);
            }

            @Override
            public void onSpeedChanaged(float delayValue) {
                photoCropData.setDelay(delayValue);
                if (gifDrawable != null) gifDrawable.setFrameDelay(delayValue);
            }
        });
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setProgress(0);
        okButton.setEnabled(!show);
    }

    public void updateLoading(double progress) {
        progressBar.setProgress((int) Math.round(progress * 100));
    }

    /** Still pictures are decoded here; the GIF screen loads its own drawable. */
    public void loadPhoto() {
        if (photoUri == null || this instanceof ThemeGifCropActivity) return;
        showLoading(true);
        Glide.with(this).asBitmap().load(photoUri)
                .transform(new BigBitmapTransformation(MAX_PHOTO_SIZE, MAX_PHOTO_SIZE))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        cropImageView.setImageBitmap(resource);
                        showLoading(false);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        loadFailHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /** Records where the frame is; the subclass then crops and saves. */
    public void onClickFinish() {
        cropSource = cropImageView.getActualCropRect();
        Drawable shown = cropImageView.getDrawable();
        if (shown != null) photoCropData.setOriginalSize(new int[]{shown.getIntrinsicWidth(), shown.getIntrinsicHeight()});
        photoCropData.setKeyboardSize(new int[]{cropWidth, cropHeight});
        if (gifDrawable != null) photoCropData.setRectF(cropSource);
    }

    public PhotoCropData getPhotoCropData() {
        return photoCropData;
    }

    /**
     * On success the picture becomes the keyboard theme (1003 for a GIF, 1002 for a photo) and is
     * added to the theme history, and the screen closes with RESULT_OK.
     */
    public void saveHistory(PhotoCropData cropData, Uri imagePath, String gifPath, boolean success) {
        if (!success || imagePath == null) {
            onCanceled();
            return;
        }
        int type = gifPath != null ? 1003 : 1002;
        ThemeDescript td = ThemeManager.getInstace(this).getEmptyImageThemeDescript(type, 0, imagePath, cropData.isBrightKey(),
                cropData.getNormalKeyTheme(), cropData.getFuncKeyTheme(), cropData);
        KeyboardConfig config = KeyboardConfig.getInstance(this);
        config.setKeyboardOpacity(cropData.getAlpha());
        config.setCurrentThemeInfo(td);
        ThemeHistory history = ThemeHistory.createPhotoThemeHistory(td, photoUri.toString(), gifPath != null ? gifPath : imagePath.getPath(), cropData.getBright());
        ThemeHistoryDB.getInstance(this).addHistory(history);
        showLoading(false);
        setResult(RESULT_OK);
        finish();
    }

    public void onCanceled() {
        runOnUiThread(() -> {
            showLoading(false);
            if (gifDrawable != null) {
                cropImageView.setDrawCallback(cropImageView);
                gifDrawable.start();
            }
            ToastHelper.makeText(this, resourceLoader.getString("libkbd_theme_apply_failed"), Toast.LENGTH_SHORT);
        });
    }
}
