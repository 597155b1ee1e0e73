/*
 * Loads an image file into an ImageView on a background thread, subsampled toward a requested
 * size, and rounds its corners or blurs it when a radius is given. It uses the same placeholder
 * scheme as the resource loader: cancelPotentialWork cancels or keeps existing work, a transparent
 * AsyncDrawable points the view to the new task, and onPostExecute shows the result only if that
 * drawable still refers to this task. Here the placeholder is installed and the task started
 * together on the UI thread.
 */
package net.tellezo.beentogether.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import net.tellezo.beentogether.ImageLibrary;

@SuppressLint("NewApi")
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {	
	private String path = null;
	private int width = 0;
	private int height = 0;		
	private Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;
	/**
	 * Zero means a plain decode; a positive value makes doInBackground round the corners or blur
	 * the image.
	 */
	private float radius 			= 0;
	private boolean blur 			= false;
	/**
	 * Needed only for blurring; onPostExecute clears it so the finished task no longer holds the
	 * context.
	 */
	public Context mContext			= null;	
	private final WeakReference<ImageView> imageViewReference;		

	public BitmapWorkerTask(final ImageView imageView, final int width, final int height, final Bitmap.Config config, final float radius, final boolean blur) {
		imageViewReference 	= new WeakReference<ImageView>(imageView);
		this.width			= width;
		this.height			= height;
		this.radius			= radius;
		this.blur			= blur;
		preferredConfig		= config;
	}

	public static void loadBitmap(final Activity activity, final String path, final ImageView imageView, final int width, final int height) {
		loadBitmap(activity, path, imageView, width, height, Bitmap.Config.RGB_565, 0);
	}

	public static void loadBitmap(final Activity activity, final String path, final ImageView imageView, final int width, final int height, final float radius) {
		loadBitmap(activity,  path, imageView, width, height, Bitmap.Config.RGB_565, radius);
	}

	public static void loadBitmap(final Activity activity, final String path, final ImageView imageView, final int width, final int height, final Bitmap.Config config, final float radius) {

		if (cancelPotentialWork(path, imageView) && activity != null && !activity.isFinishing()) {
			System.runFinalization(); 
			Runtime.getRuntime().gc();

			// loadBitmap always passes blur as false, so its tasks round corners when radius is
			// positive; blurring happens only for tasks built directly with blur true and mContext
			// set.
			final BitmapWorkerTask task 		= new BitmapWorkerTask(imageView, width, height, config, radius, false);
			final AsyncDrawable asyncDrawable	= new AsyncDrawable(task);			
			activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(activity!=null && !activity.isFinishing()){
						// The old image is cleared first, and for rounded images the background is
						// made transparent, so neither shows behind the placeholder or the cut
						// corners.
						imageView.setImageDrawable(null);
						if(radius>0){
							imageView.setBackgroundColor(0x00000000);
						}
						imageView.setImageDrawable(asyncDrawable);

						try {
							// Above Jelly Bean the task runs on the shared thread pool so several
							// images can load at once, since plain execute runs tasks one at a
							// time on newer releases.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
							}
							else {
								task.execute(path);
							}
						}
						catch (Exception e) {
						}
					}
				}
			});			
		}
	}

	/**
	 * Applies the same rule as the resource loader but compares paths. A pending task with no path
	 * yet or a different path is cancelled and true is returned. A matching path returns false so
	 * the running load continues.
	 */
	public static boolean cancelPotentialWork(String path, ImageView imageView) {
		boolean result 				= true;
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.path;
			if (bitmapData == null || !bitmapData.equals(path)) {
				bitmapWorkerTask.cancel(true);
			}
			else {
				result = false;
			}
		}
		return result;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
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
	protected Bitmap doInBackground(String... params) {
		// The path is recorded only once background work begins, so until then cancelPotentialWork
		// sees null and cancels the task.
		path 			= params[0];
		Bitmap bitmap	= null;
		try{
			if(radius==0){
				bitmap 	= decodeSampledBitmapFromResource(path, width , height, preferredConfig);
			}
			else{				
				bitmap 	= decodeSampledBitmapFromResource(path, width , height, preferredConfig);
				// A failure while rounding or blurring is ignored and the plain decoded bitmap is
				// returned; a failure while decoding returns null.
				try{
					if(blur){
						bitmap = ImageLibrary.BlurImage(mContext, bitmap, radius);
					}
					else{
						bitmap = ImageLibrary.getRoundedCornerBitmap(bitmap, radius);
					}
				}catch(Exception e){}
			}
		}catch(Exception e){
			bitmap	= null;
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}
		mContext	= null;
		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView 	= imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// The bitmap is applied only when the view still points to this task, and on the main
			// thread.
			if (this == bitmapWorkerTask && imageView != null) {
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
	static class AsyncDrawable extends ColorDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(BitmapWorkerTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapDownloaderTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Performs the same two-pass bounds-then-decode read as the resource loader, but from a file
	 * path and with ImageLibrary.calculateInSampleSize.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight, final Bitmap.Config config) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = config;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageLibrary.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
