/*
 * Decodes a drawable resource into an ImageView on a background thread, subsampled to roughly a
 * requested size. loadBitmap asks cancelPotentialWork whether the view is already loading the same
 * resource. If it is not, loadBitmap puts a transparent AsyncDrawable holding a weak reference to
 * a new task on the view and starts the task. When decoding ends, onPostExecute sets the bitmap
 * only if the view's current drawable still points to this task, so a view reused for another
 * resource does not receive an older result.
 */
package net.tellezo.beentogether.image;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapResourceWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
	/**
	 * Resource id being decoded; it stays 0 until doInBackground runs, and cancelPotentialWork
	 * treats 0 as unknown and cancels that task.
	 */
	private int data = 0;
	private int width = 0;
	private int height = 0;
	private Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;
	/**
	 * Weak, so a pending task does not keep a discarded view in memory.
	 */
	private final WeakReference<ImageView> imageViewReference;
	Resources resources;

	public BitmapResourceWorkerTask(Resources res, final ImageView imageView, final int width, final int height, final Bitmap.Config config) {
		imageViewReference 	= new WeakReference<ImageView>(imageView);
		this.width			= width;
		this.height			= height;
		preferredConfig		= config;
		resources			= res;
	}

	public static void loadBitmap(final Activity activity, final int res, final ImageView imageView, final int width, final int height) {
		loadBitmap(activity, res, imageView, width, height, Bitmap.Config.RGB_565);
	}

	public static void loadBitmap(final Activity activity, final int res, final ImageView imageView, final int width, final int height, Bitmap.Config config) {
		// Nothing new starts when the same resource is already loading into this view or when the
		// activity is null or finishing.
		if (cancelPotentialWork(res, imageView) && activity != null && !activity.isFinishing()) {
			System.runFinalization(); 
			Runtime.getRuntime().gc();
			final BitmapResourceWorkerTask task = new BitmapResourceWorkerTask(activity.getResources(), imageView, width, height, config);
			// The placeholder is the only link from the view to its task; cancelPotentialWork and
			// onPostExecute both reach the task through it.
			final AsyncDrawable asyncDrawable	= new AsyncDrawable(task);
			activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					imageView.setImageDrawable(asyncDrawable);
				}
			});
			task.execute(res);
		}
	}

	/**
	 * Returns true when a new load should start: there is no pending task, or the pending task's
	 * id is 0 or different, in which case that task is cancelled. Returns false when the pending
	 * task already has the same id.
	 */
	public static boolean cancelPotentialWork(int res, ImageView imageView) {
		boolean result = true;
		final BitmapResourceWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final int bitmapData = bitmapWorkerTask.data;
			if (bitmapData == 0 || bitmapData != res) {
				bitmapWorkerTask.cancel(true);
			}
			else {
				result = false;
			}
		}
		return result;
	}

	private static BitmapResourceWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}


	@Override
	protected Bitmap doInBackground(Integer... params) {
		data 				= params[0];
		return decodeSampledBitmapFromResource(resources, data , width, height, preferredConfig);		
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Discards the result of a cancelled task so it cannot replace a newer image.
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView 	= imageViewReference.get();
			final BitmapResourceWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// The identity check confirms that the view still points to this task and not to a
			// later load.
			if (this == bitmapWorkerTask && imageView != null) {
				// Views may only be changed on the main thread, so the bitmap is set directly
				// there and posted to the main looper otherwise.
				if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
					imageView.setImageBitmap(bitmap);					
				}
				else{
					final Bitmap fBitmap = bitmap;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(fBitmap);			            
						}
					});					
				}
			}
		}
	}
	/**
	 * Transparent placeholder that holds its task only weakly, so a finished task can be
	 * collected.
	 */
	static class AsyncDrawable extends ColorDrawable {
		private final WeakReference<BitmapResourceWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(BitmapResourceWorkerTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapWorkerTaskReference = new WeakReference<BitmapResourceWorkerTask>(bitmapDownloaderTask);
		}

		public BitmapResourceWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
	/**
	 * The first pass, with inJustDecodeBounds, fills only outWidth and outHeight; these choose the
	 * sample size for the second pass, which does the real decode.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int id, int reqWidth, int reqHeight, final Bitmap.Config config) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = config;
		BitmapFactory.decodeResource(res, id, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * Returns the largest power of two that keeps both dimensions above the request. Example:
	 * 2000x1500 requested at 400x300 gives halves of 1000x750. At size 1, 1000>400 and 750>300, so
	 * it becomes 2. At 2, 500>400 and 375>300, so it becomes 4. At 4, 250>400 fails, so 4 is
	 * returned and the image decodes at 500x375. An image no larger than the request gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height 	= options.outHeight;
		final int width 	= options.outWidth;
		int inSampleSize 	= 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight 	= height / 2;
			final int halfWidth 	= width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
