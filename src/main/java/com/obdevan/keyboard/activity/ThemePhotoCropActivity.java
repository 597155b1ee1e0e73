/*
 * Crops a still photo for a keyboard background and saves it to a newly created image path.
 * Finishing the crop checks external storage and crops at the current scale and size. The bitmap
 * is written as PNG when the source header reads as PNG, and as JPEG otherwise, and the outcome is
 * then recorded in the history.
 */
package com.obdevan.keyboard.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevan.keyboard.activity.view.simplecropview.util.CropUtils;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ThemePhotoCropActivity extends ThemeCommonCropActivity {
	private void saveCroppedPhoto() {
		// success turns false only when cropping yields no bitmap. saved becomes true only if the
		// write block completes, so a crop exception and a write exception both pass false to
		// saveHistory.
		boolean success = true;
		Bitmap resultBitmap = null;

		showLoading(true);
		Uri imagePath = KeyboardStyleConfig.createKbdBgImageSavePathUri();
		try {
			resultBitmap = cropImageView.getCroppedBitmap(cropScale, cropWidth, cropHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean saved = false;
		if (resultBitmap == null) {
			success = false;
		}

		try {
			if (!TextUtils.isEmpty(imagePath.getPath())) {
				if (resultBitmap != null) {
					FileOutputStream fos = new FileOutputStream(imagePath.getPath());
					try {
						if (isPngImage()) {
							// Both formats use quality 100; PNG is lossless and ignores the value.
							resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} else {
							resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						}
						fos.flush();
					} finally {
						fos.close();
					}
					// The bitmap is recycled once written and must not be used after this point.
					resultBitmap.recycle();
				}
			}
			saved = success;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// History is saved in every case, with a null GIF path. The saved flag tells it whether
		// the file was written.
		saveHistory(getPhotoCropData(), imagePath, null, saved);
	}

	private boolean isPngImage() {
		boolean isPng = false;
		try {
			String path = FileUtils.getRealPath(this, photoUri);
			if (!TextUtils.isEmpty(path)) {
				// A signature id of 1 from the file header is treated as PNG. Any other id, an
				// empty path or an error gives false, and the image is then written as JPEG.
				if (CropUtils.getSignatureIdFromHeader(new FileInputStream(new File(path))) == 1) {
					isPng = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPng;
	}

	@Override
	@SuppressLint("CutPasteId")
	public void initView() {
		super.initView();
	}

	@Override
	public void onClickFinish() {
		super.onClickFinish();
		if (CropUtils.isAvailableExternalMemory(this)) {
			saveCroppedPhoto();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
	public void setListener() {
		super.setListener();
	}

	@Override
	public void setView() {
		super.setView();

	}
}
