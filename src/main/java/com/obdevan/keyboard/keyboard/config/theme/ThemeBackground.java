/*
 * Holds one keyboard background as a drawable, plus an optional source bitmap and color, built
 * from a drawable, a color, a bitmap or a path string. The path constructor resolves drawable
 * references, color references and hex strings at once. Other paths load through Glide, whose
 * listeners assign drawable later, or a white ColorDrawable on failure, so getDrawable can return
 * null until that load finishes. getBlurDrawable and getCenterColor compute their values from the
 * current bitmap or drawable and cache them. release recycles both bitmaps and nulls the drawable
 * fields.
 */
package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.theme.ThemeManager;
import com.obdevan.keyboard.util.gif.glide.BigBitmapTransformation;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawableTransformation;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

public class ThemeBackground {

	/**
	 * Size limits handed to BigBitmapTransformation for both the GIF and the bitmap Glide loads in
	 * the path constructor.
	 */
	public static final int MAX_WIDTH = 400, MAX_HEIGHT = 400;

	private Bitmap bitmap, blurBitmap;
	/**
	 * centerColor holds a real value only once centerColorCached is true.
	 */
	private int color, centerColor = 0;
	private PhotoCropData cropData = null;
	/**
	 * blurDrawable is built lazily by getBlurDrawable and kept until release.
	 */
	private Drawable blurDrawable = null, drawable;
	/**
	 * Set only for .gif paths, and kept so clearGlideTask can clear that request.
	 */
	private FutureTarget<KbdGifDrawable> gifTask;
	private boolean centerColorCached = false;

	public ThemeBackground(Drawable d) {
		this(null, d);
	}

	public ThemeBackground(int color) {
		this(null, new ColorDrawable(color));
		this.color = color;
	}

	public ThemeBackground(Context context, Bitmap bitmap) {
		// The bitmap is kept beside its drawable so getBlurDrawable can blur it directly.
		this(bitmap, new BitmapDrawable(context.getResources(), bitmap));
	}

	public ThemeBackground(Bitmap bitmap, Drawable d) {
		this.bitmap = bitmap;
		drawable = d;
		if (d != null) {
			// Only a ColorDrawable sets color; any other drawable leaves it at 0.
			if (d instanceof ColorDrawable) {
				color = ((ColorDrawable) d).getColor();
			}
		}
	}

	public ThemeBackground(Context context, String path) {
		ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
		try {
			// A null path throws here; the catch at the end swallows it, leaving drawable null and
			// color 0.
			path = path.trim();
			if (path.startsWith("@drawable/")) {
				drawable = resourceLoader.getDrawable(path.substring("@drawable/".length()));
			} else if (path.startsWith("@color/")) {
				int color = ThemeManager.parseColor(context, path);
				drawable = new ColorDrawable(color);
			} else if (path.startsWith("#")) {
				// A malformed hex string makes Color.parseColor throw; it is caught below, and
				// drawable stays null.
				int color = Color.parseColor(path);
				drawable = new ColorDrawable(color);
			} else if (path.endsWith(".gif")) {
				gifTask = Glide.with(context).as(KbdGifDrawable.class)
						.load(path)
						.transform(KbdGifDrawable.class, new KbdGifDrawableTransformation(new BigBitmapTransformation(MAX_WIDTH, MAX_HEIGHT)))
						.listener(new RequestListener<KbdGifDrawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object o, Target<KbdGifDrawable> target, boolean b) {
								if (e != null) e.printStackTrace();
								// color is set too, so getColor and getCenterColor agree with the
								// white fallback.
								color = Color.WHITE;
								drawable = new ColorDrawable(color);
								return false;
							}

							@Override
							public boolean onResourceReady(KbdGifDrawable kbdGifDrawable, Object o, Target<KbdGifDrawable> target, DataSource dataSource, boolean b) {
								drawable = kbdGifDrawable;
								return false;
							}
						}).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).submit();

				// Off the main thread, wait for the GIF to finish loading
				if (Looper.myLooper() != Looper.getMainLooper()) {
					// The blocking get lets a background-thread caller see drawable set before the
					// constructor returns; on the main thread the listener sets it later.
					gifTask.get();
				}
			} else {
				// This request is not stored, so clearGlideTask cannot clear it, and drawable
				// stays null until a listener runs.
				Glide.with(context).asBitmap().load(path)
						.transform(new BigBitmapTransformation(MAX_WIDTH, MAX_HEIGHT)).
						listener(new RequestListener<Bitmap>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
								color = Color.WHITE;
								drawable = new ColorDrawable(color);
								if (e != null) e.printStackTrace();
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
								try {
									// The bitmap field is not set on this path, so getBlurDrawable
									// takes its BitmapDrawable branch.
									drawable = new BitmapDrawable(context.getResources(), bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return false;
							}
						}).diskCacheStrategy(DiskCacheStrategy.RESOURCE).submit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearGlideTask(Context context){
		try {
			if (gifTask != null){
				Glide.with(context).clear(gifTask);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the middle pixel, e.g. (200, 150) for a 400x300 bitmap; a null or recycled bitmap
	 * throws, and the result is 0.
	 */
	private int centerPixel(Bitmap bitmap) {
		try {
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		} catch (Exception e) {
		}
		return 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * On API levels up to JELLY_BEAN and on O_MR1 this returns the field without computing a blur,
	 * so it is null there.
	 */
	public Drawable getBlurDrawable(Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
			return blurDrawable;

		Bitmap blurInputBitmap = null;
		try {
			// The bitmap field takes priority over drawable, and a ColorDrawable gets no blur, so
			// the result stays null.
			if (blurDrawable == null) {
				if (bitmap != null) {
					blurBitmap = ViewUtils.blur(context, bitmap, 20);
					blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
				} else if (drawable != null) {
					if (!(drawable instanceof ColorDrawable)) {
						if (drawable instanceof BitmapDrawable) {
							Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
							blurBitmap = ViewUtils.blur(context, bitmap, 20);
							blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
						} else if (drawable instanceof PictureDrawable) {
							PictureDrawable pictureDrawable = ((PictureDrawable) drawable);
							// A zero intrinsic size makes createBitmap throw; the catch logs it
							// and returns null.
							blurInputBitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(blurInputBitmap);
							canvas.drawPicture(pictureDrawable.getPicture());
							blurBitmap = ViewUtils.blur(context, blurInputBitmap, 20);
							blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
						} else {
							int width = drawable.getIntrinsicWidth();
							// Drawables without an intrinsic size report -1, so each side is
							// clamped to 1 and the blur source is 1x1.
							if (width <= 0) width = 1;
							int height = drawable.getIntrinsicHeight();
							if (height <= 0) height = 1;

							blurInputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(blurInputBitmap);
							drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
							// The crop brightness and saturation filter goes on before drawing, so
							// the blur shows it; the filter stays on drawable afterwards.
							if (cropData != null)
								drawable.setColorFilter(ViewUtils.getColorMatrixColorFilter(cropData.getBright(), cropData.isSaturation()));
							drawable.draw(canvas);
							blurBitmap = ViewUtils.blur(context, blurInputBitmap, 20);
							blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		} finally {
			// Only the temporary render target is recycled; blurBitmap backs blurDrawable and is
			// kept.
			if (blurInputBitmap != null) blurInputBitmap.recycle();
		}
		return blurDrawable;
	}

	/**
	 * Computed once: if this runs before an async Glide load sets drawable, the fallback color (0
	 * for path backgrounds) is cached and stays.
	 */
	public int getCenterColor() {
		if (!centerColorCached) {
			if (drawable != null) {
				if (drawable instanceof ColorDrawable) {
					centerColor = ((ColorDrawable) drawable).getColor();
				} else if (drawable instanceof BitmapDrawable) {
					centerColor = centerPixel(((BitmapDrawable) drawable).getBitmap());
				} else {
					// Other drawables are rendered at 50x50, and the pixel at (25, 25) is sampled.
					Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, 50, 50);
					drawable.draw(canvas);
					centerColor = centerPixel(bitmap);
					bitmap.recycle();
				}
			} else {
				centerColor = color;
			}
			centerColorCached = true;
		}
		return centerColor;
	}

	public int getColor() {
		return color;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public PhotoCropData getPhotoCropData() {
		return cropData;
	}

	/**
	 * The cached centerColor and color keep their values after release.
	 */
	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		drawable = null;
		if (blurBitmap != null) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (cropData != null) {
			cropData = null;
		}
		blurDrawable = null;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Affects the blur only if set before the first getBlurDrawable call, since the blur is
	 * cached.
	 */
	public void setPhotoCropData(PhotoCropData cropData) {
		this.cropData = cropData;
	}
}
