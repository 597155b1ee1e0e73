/*
 * Crops an animated GIF chosen for a keyboard theme and saves the result as a new GIF file. Once
 * the keyboard view is ready, Glide loads the photo as an animated drawable through a 400 by 400
 * transformation and reports the outcome through handler messages. Finishing the crop runs three
 * asynchronous stages in a chain: a converter, an editor that crops each frame with the current
 * crop data, and an encoder that writes those frames to a thumbnail path. The history is saved
 * after the encoder succeeds. A failure at any stage calls onCanceled, and Back or destruction
 * cancel whichever stages exist.
 */
package com.obdevan.keyboard.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdevan.keyboard.activity.view.simplecropview.util.CropUtils;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.gif.ConvertGifDrawableToGif;
import com.obdevan.keyboard.util.gif.EditBitmapFromGifDrawable;
import com.obdevan.keyboard.util.gif.encoder.EncodingListener;
import com.obdevan.keyboard.util.gif.encoder.MeiGifEncoder;
import com.obdevan.keyboard.util.gif.encoder.error.MeiSDKException;
import com.obdevan.keyboard.util.gif.glide.BigBitmapTransformation;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawableTransformation;
import com.obdevan.keyboard.util.gif.listener.ConvertListener;
import com.obdevan.keyboard.util.gif.listener.EditBitmapListener;

import java.io.File;
import java.util.List;

public class ThemeGifCropActivity extends ThemeCommonCropActivity {
    private static final String TAG = ThemeGifCropActivity.class.getSimpleName();
    /**
     * These fields hold the pipeline stages once they are created. Each stays null until
     * convertToGif reaches it, which is why cancelConversion checks each one separately.
     */
    private ConvertGifDrawableToGif gifConverter;
    private EditBitmapFromGifDrawable bitmapEditor;
    private MeiGifEncoder gifEncoder;

    private void convertToGif() {
        try {
            // Without a loaded drawable the user gets a not-found toast and no stage starts.
            if (gifDrawable == null) {
                ToastHelper.makeText(this, resourceLoader.getString("libkbd_not_found_theme_file"), Toast.LENGTH_SHORT);
                return;
            }

            // The draw callback is cleared and the animation is stopped before frames are read.
            // The loading indicator is then shown for the whole chain.
            cropImageView.setDrawCallback(null);
            gifDrawable.stop();
            showLoading(true);

            gifConverter = new ConvertGifDrawableToGif(gifDrawable, new ConvertListener() {
                @Override
                public void onConvertFinished(final boolean convertSuccess, final Uri imagePath, String saveGifPath) {
                    // Frame cropping starts whatever convertSuccess is; that flag and imagePath
                    // are only passed on to saveHistory at the end.
                    try {
                        // The editor receives the crop data as it stands at this moment, together
                        // with the drawable, the crop source and the crop view.
                        bitmapEditor = new EditBitmapFromGifDrawable(gifDrawable, cropSource, cropImageView, getPhotoCropData(), new EditBitmapListener() {
                            @Override
                            public void onFinished(boolean success, List<Bitmap> resultBitmaps) {
                                try {
                                    if (success) {
                                        // The output thumbnail path is keyed by the current time
                                        // in milliseconds, cast to int.
                                        String gifPath = DesignThemeManager.getPhotoThemeThumbGifFilePath((int) System.currentTimeMillis());
                                        File gifFile = new File(gifPath);
                                        gifEncoder = new MeiGifEncoder();
                                        // Colour level 7 and quality 10 are fixed encoder
                                        // settings. The frame delay is copied from the source
                                        // drawable, so the output keeps the source's frame timing.
                                        gifEncoder.setColorLevel(7);
                                        gifEncoder.setQuality(10);
                                        gifEncoder.setDelay(gifDrawable.getFrameDelay());
                                        gifEncoder.encodeByBitmaps(resultBitmaps, gifFile.getPath(), new EncodingListener() {
                                            @Override
                                            public void onError(MeiSDKException e) {
                                                e.printStackTrace();
                                                // An encoding error ends the flow through
                                                // onCanceled, like every other failure in the chain.
                                                onCanceled();
                                            }

                                            @Override
                                            public void onProgress(double v) {
                                                super.onProgress(v);
                                                // Encoder progress v is mapped onto the upper half
                                                // of the bar: v = 0 gives 0.5, v = 0.4 gives 0.7 and
                                                // v = 1 gives 1.0. The editor's own updates are
                                                // passed through unchanged.
                                                double progress = 0.5 + (v / 2);
                                                updateLoading(progress);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    // Crop data is read again here, so saveHistory gets
                                                    // the crop as it stands when encoding succeeds.
                                                    PhotoCropData photoCropData = getPhotoCropData();
                                                    saveHistory(photoCropData, imagePath, gifPath, convertSuccess);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    onCanceled();
                                                }
                                            }
                                        });
                                    } else {
                                        // A failed frame crop skips encoding entirely.
                                        onCanceled();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onCanceled();
                                }
                            }

                            @Override
                            public void onUpdate(double progress) {
                                updateLoading(progress);
                            }
                        });

                        // The editor runs asynchronously, and its listener above continues the
                        // chain.
                        bitmapEditor.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onCanceled();
                    }
                }

                @Override
                public void onConvertUpdate(int percent) {
                }
            });

            // The converter, editor and encoder are kept in fields so that Back and onDestroy can
            // cancel them.
            gifConverter.execute();

        } catch (Exception e) {
            e.printStackTrace();
            onCanceled();
        }
    }

    /** Cancels the conversion, the frame cropping and the encoding, whichever have started. */
    private void cancelConversion() {
        // Each stage is checked separately because a cancel can arrive after only some stages
        // exist. For example, Back pressed during conversion finds the editor and encoder still
        // null.
        if (gifConverter != null) {
            gifConverter.cancel(true);
        }
        if (bitmapEditor != null) {
            bitmapEditor.cancel();
        }
        if (gifEncoder != null) {
            gifEncoder.cancel();
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    public void initView() {
        super.initView();
    }

    @Override
    public void onBackPressed() {
        // 모든 작업을 캔슬함
        cancelConversion();

        // The parent's back handling runs only after cancellation has been requested.
        super.onBackPressed();
    }

    @Override
    public void onClickFinish() {
        // The parent's finish handling runs first. The GIF chain then starts only when external
        // storage is reported available; otherwise nothing is saved here.
        super.onClickFinish();
        if (CropUtils.isAvailableExternalMemory(this)) {
            convertToGif();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setup steps follow the same order as the still-photo crop screen: intent data and
        // history, views, keyboard view, view setup, loading hidden, photo load, and listeners
        // last.
        super.getIntentData();
        super.getHistory();
        initView();
        super.getKeyboardView();
        setView();
        super.showLoading(false);
        super.loadPhoto();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Pending conversion, cropping and encoding are cancelled before the theme is released.
        cancelConversion();

        Theme theme = currentTheme;
        if (theme != null) {
            theme.release();
        }

        // The framework teardown runs last, after the stages are cancelled and the current theme
        // is released.
        super.onDestroy();
    }

    @Override
    public void onPostKeyboardView() {
        // Loading begins only after the parent has handled the keyboard view being ready.
        super.onPostKeyboardView();

        try {
            // The request skips the memory cache, allows automatic disk caching, and is submitted
            // without a view target. The result therefore reaches the screen only through the
            // listener and the two handlers.
            Glide.with(this)
                .as(KbdGifDrawable.class)
                .load(photoUri)
                .transform(KbdGifDrawable.class, new KbdGifDrawableTransformation(new BigBitmapTransformation(400, 400)))
                .listener(new RequestListener<KbdGifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<KbdGifDrawable> target, boolean isFirstResource) {
                        // A null exception sends nothing. Otherwise its message travels in the
                        // bundle under EXTRA_GLIDE_EXCEPTION to the load-fail handler.
                        if (e != null) {
                            try {
                                Message m = new Message();
                                Bundle b = new Bundle();
                                b.putString("EXTRA_GLIDE_EXCEPTION", e.getMessage());
                                m.setData(b);
                                loadFailHandler.sendMessage(m);

                                e.printStackTrace();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                        // Returning false leaves Glide's normal failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(KbdGifDrawable resource, Object model, Target<KbdGifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            // The loaded drawable becomes the source for later cropping and
                            // conversion, and an empty message tells the success handler to
                            // continue.
                            gifDrawable = resource;
                            loadSuccessHandler.sendEmptyMessage(0);
                        }
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .submit();
        } catch (Exception e) {
            // Errors while building the request are only logged; the load-fail handler is not
            // signalled on this path.
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void setView() {
        super.setView();
    }
}
