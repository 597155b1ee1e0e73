/*
 * Loads, orients, crops, rounds and blurs bitmaps, and copies image files. getPreviewImage is the
 * main path: it reads the bounds only, picks a sample size with calcSampleSize (swapping the
 * target sides when EXIF says 90 or 270 degrees), decodes, and redraws the pixels upright through
 * convert_ColorBitmap_Normal. It then clips the corners through getRoundedCornerBitmap. Several
 * methods recycle their input once a replacement exists, so callers must not reuse a bitmap passed
 * to getRoundedCornerBitmap with a nonzero radius, or to BlurImage when it succeeds. Failures are
 * reported through Flurry and become a null result instead of an exception.
 */
package net.tellezo.beentogether;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Division of Image Class .
 * 
 * 
 */
public class ImageLibrary {
	private static final String LCAT = "Imagelibrary";

	/**
	 * 썸네일 이미지 가져오기
	 * @param imgSrcPath
	 *  			이미지소스
	 * @param previewWidth
	 *  			preview가 보여지는 영역의 넓이
	 * @param previewHeight
	 *  			preview가 보여지는 영역의 세로길이
	 * @param cornerRadius
	 *  			라운드 처리를 할 때 라운드 값
	 */
	public static Bitmap getPreviewImage(String imgSrcPath, int previewWidth, int previewHeight, float cornerRadius){
		return getPreviewImage(imgSrcPath, previewWidth, previewHeight, cornerRadius, false);
	}

	/**
	 * is_argb888 selects ARGB_8888 decoding instead of RGB_565, which uses two bytes per pixel
	 * instead of four but has no alpha. Returns null when decoding yields nothing, memory runs out
	 * or any exception occurs.
	 */
	public static Bitmap getPreviewImage(String imgSrcPath, int previewWidth, int previewHeight, float cornerRadius, boolean is_argb888){
		Bitmap resultBitmap = null;
		try {
			// Asks the runtime to finalize and collect before the large decode, so memory held by
			// earlier bitmaps can be reclaimed first.
			System.runFinalization();
			Runtime.getRuntime().gc();
			ExifInterface exifObj = new ExifInterface(imgSrcPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass decodes only the header: outWidth and outHeight are filled and no
			// pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgSrcPath, options);
			// A zero preview side is replaced by the image's own size on that side, so that side's
			// ratio is 1 and the smaller-ratio rule in calcSampleSize leaves the decode unscaled.
			int previewImgWidth = previewWidth == 0 ? options.outWidth : previewWidth;
			int previewImgHeight = previewHeight == 0 ? options.outHeight : previewHeight;
			int rotationDegree = getExifOrientation(exifObj);
			// For a 90 or 270 degree image the stored pixels are sideways, so the requested height
			// is compared against the stored width and the requested width against the stored
			// height.
			if( rotationDegree == 90 || rotationDegree == 270 )
				options.inSampleSize = calcSampleSize( options, previewImgHeight, previewImgWidth, false );
			else
				options.inSampleSize = calcSampleSize( options, previewImgWidth, previewImgHeight, false );
			
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			if(is_argb888)
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			else
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			Bitmap tempBitmap = BitmapFactory.decodeFile(imgSrcPath, options);
			if (tempBitmap != null) {
				Bitmap immediateProcessorBitmap;
				// Quarter turns swap the canvas sides; e.g. a 400x300 decode rotated 90 degrees is
				// drawn onto a 300x400 bitmap.
				if (rotationDegree == 90 || rotationDegree == 270) {
					immediateProcessorBitmap = convert_ColorBitmap_Normal(tempBitmap,
							0, 0, tempBitmap.getHeight(), tempBitmap.getWidth(), rotationDegree);
				} else {
					immediateProcessorBitmap = convert_ColorBitmap_Normal(tempBitmap,
							0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), rotationDegree);
				}
			    // A null from the rotate step means the target bitmap could not be created; the
			    // unrotated decode is then kept and still rounded.
			    if (immediateProcessorBitmap != null) {
					tempBitmap.recycle();
			        tempBitmap = immediateProcessorBitmap;
			    }
				resultBitmap = getRoundedCornerBitmap(tempBitmap,cornerRadius);
				options.inTempStorage = null;
			}else{
				Flurry.onError("ImageLibrary.getPreview", "decode null", "ImageLibrary");
			}
		} catch (OutOfMemoryError ofmex) {
			Flurry.onError("ImageLibrary.getPreview", "memory", ofmex);
			Log.e(LCAT, "OutOfMemory Exception:" + ofmex);
		} catch (Exception ex) {
			Flurry.onError("ImageLibrary.getPreview", "other", ex);
			Log.e(LCAT, "Exception:" + ex);
		}
		return resultBitmap;
	}
	
	/**
	 * 이미지를 원하는 크기만큼 잘라내서 돌려돌려주는 갖는 함수
	 * 이미지의 원본에 따라서 회전 정보또한 갖고 있다.
	 * 
	 * @param gpuImageBitmap
	 *  			이미지소스
	 * @param offsetLeft
	 *  			이미지의 잘라내기를 시작하는 X좌표
	 * @param offsetTop
	 *  			이미지의 잘라내기를 시작하는 Y좌표
	 * @param width
	 *  			이미지의 최종넓이
	 * @param height
	 *  			이미지의 최종높이
	 * @param rotationDegree
	 *  			이미지의 회전 각도
	 */
	public static Bitmap convert_ColorBitmap_Normal(Bitmap gpuImageBitmap, int offsetLeft, int offsetTop, int width, int height, int rotationDegree) {
		// Returns null only when creating the target bitmap throws. The source bitmap is never
		// recycled here, so the caller must do it.
		Bitmap canvasBitmap = null;
		try {
			canvasBitmap = Bitmap.createBitmap(width, height, gpuImageBitmap.getConfig());
			
			Canvas screenCanvas = new Canvas(canvasBitmap);
			Paint paint = new Paint();
			Matrix matrix = new Matrix();
			// Each case moves the rotated source into the positive quadrant. For 90 degrees with a
			// 400x300 source, translating by the height 300 and rotating about (300,0) sends pixel
			// (x,y) to (300-y, x), so the top-left corner lands at the top-right of a 300x400
			// canvas. Any other angle, including 0, leaves the identity matrix.
			switch (rotationDegree) {
			case 90:
				matrix.postTranslate(gpuImageBitmap.getHeight(), 0);
				matrix.postRotate(rotationDegree, gpuImageBitmap.getHeight(), 0);
				break;
			case 180:
				matrix.postTranslate(-gpuImageBitmap.getWidth(), -gpuImageBitmap.getHeight());
				matrix.postRotate(rotationDegree, 0, 0);
				break;
			case 270:
				matrix.postTranslate(-gpuImageBitmap.getWidth(), 0);
				matrix.postRotate(rotationDegree, 0, 0);
				break;
			}
			// This step is applied last, in output coordinates, so the offsets crop relative to
			// the already rotated image.
			matrix.postTranslate(-offsetLeft, -offsetTop);
			screenCanvas.drawBitmap(gpuImageBitmap, matrix, paint);
		} catch (Throwable th) {
			Flurry.onError("ImageLibrary.convert", "other", th);
		}
		return canvasBitmap;
	}

	/**
	 * Scales both axes by the width ratio alone; e.g. clientToScreenWidth 1080 over onScreenWidth
	 * 360 gives 3x. A zero onScreenWidth makes the float factor infinite.
	 */
	public static Matrix getScaleMatrix(int onScreenWidth, int onScreenHeight,
			int clientToScreenWidth, int clientToScreenHeight) {
		float screenRatio = (float) clientToScreenWidth
				/ (float) onScreenWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(screenRatio, screenRatio);
		return matrix;
	}

	/**
	 * A missing tag defaults to 1, the normal orientation. A null exif object, the normal
	 * orientation and any flip or transpose value all give 0.
	 */
	public static int getExifOrientation(ExifInterface exifObj) {
		int rotation = 0;
		if (exifObj != null) {
			int orientation = exifObj
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		}
		return rotation;

	}

	/**
	 * Divides each side by its target, rounds, and keeps the smaller ratio, so neither side falls
	 * much below its target. For example, 4000x3000 toward 1000x1000 gives ratios 4 and 3, so the
	 * result is 3. When square is true the result is raised to a power of two, never below 2, so
	 * the same case returns 4.
	 */
	private static int calcSampleSize(BitmapFactory.Options opts, int reqWidth,
			int reqHeight, boolean square) {
		int sampleSize = 1;

		int width = opts.outWidth;
		int height = opts.outHeight;

		// 입력된 비트맵의 크기가 요청보다 크다면 샘플링 비율 계산
		if (height > reqHeight || width > reqWidth) {
			int aspectReqHeight = 0;
			aspectReqHeight = reqHeight;

			// 비율 계산
			int heightRatio = Math.round((float) height
					/ (float) aspectReqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			// 작은것을 기준으로 샘플링 비율 설정
			sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// square이면 2^n승으로 반환
		if (square) {
			int squareSize = 2;
			while (squareSize < sampleSize) {
				squareSize *= 2;
			}
			return squareSize;
		} else {
			return sampleSize;
		}
	}

	public static boolean copyFile(Context context, String srFile, String dtFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
            InputStream fis = null;
            if (srFile.startsWith("content://")){
            	Uri curi = Uri.parse(srFile);
            	ContentResolver cr = context.getContentResolver();
            	fis = cr.openInputStream(curi);
            } else {
            	fis = new FileInputStream(srFile);
            }
            
			if (fis == null)
				return false;

			bis = new BufferedInputStream(fis, 8096);
			bos = new BufferedOutputStream(new FileOutputStream(dtFile), 8096);
			int len;
			byte[] buf = new byte[8096];
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}

		} finally {
			if (bis != null){
				bis.close();
			}
			if (bos != null){
				bos.close();
			}
		}
		return true;
	}
	
	/**
	 * Doubles the factor while both halved sides stay above their targets, which keeps the result
	 * a power of two. For example, 4000x3000 toward 500x500: halves 2000x1500 pass at 1 and at 2
	 * (1000x750), but fail at 4 (375 is not above 500), so 4 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
        	
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
	}
	
	/**
	 * Paints a rounded rectangle and then draws the source with SRC_IN, so only pixels inside the
	 * shape survive and the corners become transparent in a new ARGB_8888 bitmap; the source is
	 * then recycled. A zero radius returns the same bitmap untouched.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		Bitmap output = null;
		
		if (pixels != 0 && pixels != 0.0) {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
	
		    final Paint paint =
		    new Paint();
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		    final RectF rectF = new RectF(rect);
		    final float roundPx = pixels;
	
		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    // The fill colour only acts as a mask, because SRC_IN keeps the source's colours
		    // wherever the mask is opaque.
		    paint.setColor(0xff424242);
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    final Rect src = rect;
		    final Rect dst = rect;
		    canvas.drawBitmap(bitmap, src, dst, paint);
		    bitmap.recycle();
		} else {
			output = bitmap;
		}
	    
	    return output;
	}
	
	/**
	 * Runs the RenderScript intrinsic blur into a new bitmap of the same size and config, and
	 * recycles the source on success. A null source or any exception gives null, and on exception
	 * the source is left unrecycled. The U8_4 element fits four-byte pixels such as ARGB_8888, and
	 * a radius the intrinsic rejects also ends in null.
	 */
	public static Bitmap BlurImage(final Context context, final Bitmap sourceBitmap, final float radius){

		Bitmap blurredBitmap;
		if(sourceBitmap == null){
			blurredBitmap = null;
		}else{

			RenderScript rs = null;
			Allocation input = null;
			Allocation output = null;
			ScriptIntrinsicBlur script = null;
			try{
				rs = RenderScript.create(context);

				input = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
				output = Allocation.createTyped(rs, input.getType());

				script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				script.setRadius(radius);
				script.setInput(input);
				script.forEach(output);

				blurredBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

				output.copyTo(blurredBitmap);
				sourceBitmap.recycle();
			} catch (Exception e) {
				blurredBitmap = null;
			} finally {
				// Runs whether or not the blur succeeded, releasing the allocations, the script
				// and the RenderScript context.
				if (input != null) input.destroy();
				if (output != null) output.destroy();
				if (script != null) script.destroy();
				if (rs != null) rs.destroy();
			}
		}
		return blurredBitmap;
	}
}
