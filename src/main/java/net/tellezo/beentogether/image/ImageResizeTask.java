/*
 * Makes a resized JPEG copy of an image file in the background and reports it to a listener.
 * doInBackground takes a source path and a destination name, decodes the source with subsampling
 * and rotates it by its EXIF orientation. It then scales the image with a matrix from
 * ImageLibrary, trims any extra height and writes it to a temp file from CacheFiles. Unless the
 * task was cancelled, onPostExecute hands the listener that file, or null if decoding or writing
 * failed.
 */
package net.tellezo.beentogether.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.ImageLibrary;
import net.tellezo.beentogether.Media;

public class ImageResizeTask extends AsyncTask<String, Void, File> {
	private int width = 0;
	private int height = 0;
	private ImageResizeResultListener mListener = null;
	private Context mContext;
	
	/**
	 * Receives the output file, which may be null, along with the requested width and height.
	 */
	public interface ImageResizeResultListener {
		public void onResized(File file, int width, int height);
	}

	public ImageResizeTask(final Context context, final int width, final int height, final ImageResizeResultListener listener) {
		this.width		= width;
		this.height		= height;
		mContext		= context;
		mListener		= listener;
	}

	@Override	
	protected File doInBackground(final String... params) {
		File tempFile 					= null;
		String selectedMediaFile 		= params[0];
		String dest						= params[1];
		final ExifInterface exifObj 	= (ExifInterface) Media.getExif(selectedMediaFile);
		BitmapFactory.Options options 	= new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedMediaFile, options);
		int degrees 	= ImageLibrary.getExifOrientation(exifObj);
		// At 90 or 270 degrees the stored pixels are sideways, so the target is swapped when
		// choosing the sample size; a 1080x1920 target is checked as 1920x1080.
		if (degrees == 90 || degrees == 270) {
			options.inSampleSize = ImageLibrary.calculateInSampleSize(options, height, width);
		}
		else {
			options.inSampleSize = ImageLibrary.calculateInSampleSize(options, width, height);
		}
		//Set decode to false
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap resultBitmap = BitmapFactory.decodeFile(selectedMediaFile, options);

		File file = null;
		if (resultBitmap != null) {
			//Rotate the bitmap to match the EXIF orientation
			Bitmap tempBitmap = null;
			if (degrees == 90 || degrees == 270) {
				tempBitmap = ImageLibrary.convert_ColorBitmap_Normal(resultBitmap, 0, 0, resultBitmap.getHeight(), resultBitmap.getWidth(), degrees);
			}
			else {
				tempBitmap = ImageLibrary.convert_ColorBitmap_Normal(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), degrees);
			}
			// If rotation returns null the unrotated bitmap is kept; otherwise the source is
			// recycled to free its memory.
			if (tempBitmap != null) {
				resultBitmap.recycle();
				resultBitmap = tempBitmap;
			}

			Matrix matrix = ImageLibrary.getScaleMatrix(resultBitmap.getWidth(), resultBitmap.getHeight(), width, height);
			options.inTempStorage = null;
			Bitmap scaled_image = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
			resultBitmap.recycle();

			// After scaling, any height beyond the target is cut from the bottom, keeping the top
			// rows; the width is not trimmed.
			if (scaled_image.getHeight() > height) {
				Bitmap tempImage = Bitmap.createBitmap(scaled_image, 0, 0, scaled_image.getWidth(), height);
				scaled_image.recycle();
				scaled_image = tempImage;
			}

			tempFile 	= CacheFiles.Companion.getTempFile(mContext, dest, true);
			file 		= new File(tempFile.getAbsolutePath());
			try {
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				try {
					// Writes at JPEG quality 80; the stream is closed even if compression throws,
					// and any exception here sets the result to null.
					scaled_image.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
				scaled_image.recycle();
				System.runFinalization(); 
				Runtime.getRuntime().gc();
			}
			catch (Exception e) {
				file = null;
			}
		}
		return file;
	}

	@Override
	protected void onPostExecute(final File result) {
		// A cancelled task reports nothing to the listener.
		if(!isCancelled() && mListener!=null){
			mListener.onResized(result, width, height);
		}
	}
}
