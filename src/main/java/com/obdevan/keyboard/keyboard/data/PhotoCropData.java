/*
 * Holds the settings for a photo keyboard background: crop and frame rectangles, sizes, timing,
 * image adjustments, and font and key styling. Rectangles are kept as four-float arrays in left,
 * top, right, bottom order and rebuilt into fresh RectF objects on each read. Key themes are
 * copied on both set and get, so callers never share them with the stored state. copy() duplicates
 * the whole object by parsing its toString() text with Gson.
 */
package com.obdevan.keyboard.keyboard.data;

import android.graphics.RectF;

import com.obdevan.keyboard.activity.view.colorpickerview.ColorEnvelope;
import com.obdevan.keyboard.keyboard.theme.KeyDescript;
import com.google.gson.Gson;

public class PhotoCropData extends AdItem {

	private float delay = 1.0f;
	private float rectF[] = null;
	private float frameRectF[] = null;
	private int originalSize[] = null;
	/**
	 * Defaults to {0,0}, while originalSize starts null, so only the keyboard size can be indexed
	 * before a setter runs.
	 */
	private int keyboardSize[] = new int[]{0,0};
	private int repeatCount = -1;
	private int alpha = 0;
	private int bright = -10;
	private boolean isSaturation = false;
	private int blur = 0;
	private int fontSize;
	private boolean isBrightKey = false;
	private boolean isEnableShadow = false;
	private ColorEnvelope fontColorEnvelope;
	private ColorEnvelope buttonColorEnvelope;
	private boolean isEnableButtonShadow = true;
	private KeyDescript normalKeyTheme;
	private KeyDescript funcKeyTheme;

	/**
	 * Depends on toString() yielding JSON that Gson can read back into PhotoCropData; the new
	 * object gets its own arrays.
	 */
	public PhotoCropData copy(){
		String string = this.toString();
		Gson gson = new Gson();
		PhotoCropData newCopy = gson.fromJson(string, PhotoCropData.class);

		return newCopy;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getBlur() {
		return blur;
	}

	public int getBright() {
		return bright;
	}

	public ColorEnvelope getButtonColorEnvelope() {
		return buttonColorEnvelope;
	}

	public float getDelay() {
		return delay;
	}

	public ColorEnvelope getFontColorEnvelope() {
		return fontColorEnvelope;
	}

	public int getFontSize() {
		return fontSize;
	}

	public RectF getFrameRectF() {
		try{
			// A stored array shorter than four floats throws inside the try, and the method then
			// returns null, as it does when no frame was set.
			if (frameRectF != null) {
				RectF rc = new RectF();
				rc.set(frameRectF[0], frameRectF[1], frameRectF[2], frameRectF[3]);
				return rc;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public KeyDescript getFuncKeyTheme() {
		// Returns a copy, so edits by the caller do not reach the stored theme.
		return funcKeyTheme != null ? funcKeyTheme.copy() : null;
	}

	/**
	 * 이미지 추출시 키보드 크기
	 */
	public int[] getKeyboardSize() {
		// Returns the stored array itself, so writing into it changes this object's keyboard size
		// directly.
		return keyboardSize;
	}

	public KeyDescript getNormalKeyTheme() {
		return normalKeyTheme != null ? normalKeyTheme.copy() : null;
	}

	public int[] getOriginalSize() {
		return originalSize;
	}

	public RectF getRectF() {
		try{
			if (rectF != null){
				RectF rc = new RectF();
				rc.set(rectF[0], rectF[1], rectF[2], rectF[3]);
				return rc;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 반복 횟수
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	public boolean isBrightKey() {
		return isBrightKey;
	}

	public boolean isEnableButtonShadow() {
		return isEnableButtonShadow;
	}

	public boolean isEnableShadow() {
		return isEnableShadow;
	}

	public boolean isSaturation() {
		return isSaturation;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setBlur(int blur) {
		this.blur = blur;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public void setBrightKey(boolean isBrightKey) {
		this.isBrightKey = isBrightKey;
	}

	public void setButtonColorEnvelope(ColorEnvelope buttonColorEnvelope) {
		this.buttonColorEnvelope = buttonColorEnvelope;
	}

	public void setDelay(float delay) {
		this.delay = delay;
	}

	public void setEnableButtonShadow(boolean isEnableButtonShadow) {
		this.isEnableButtonShadow = isEnableButtonShadow;
	}

	public void setEnableShadow(boolean isEnableShadow) {
		this.isEnableShadow = isEnableShadow;
	}

	public void setFontColorEnvelope(ColorEnvelope fontColorEnvelope) {
		this.fontColorEnvelope = fontColorEnvelope;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFrameRectF(RectF frameRectF) {
		// A null argument is ignored, so a frame once set cannot be cleared through this setter.
		if (frameRectF!=null)
			this.frameRectF = new float[]{frameRectF.left, frameRectF.top, frameRectF.right, frameRectF.bottom};
	}

	public void setFuncKeyTheme(KeyDescript funcKeyTheme) {
		if (funcKeyTheme!=null)
			this.funcKeyTheme = funcKeyTheme.copy();
	}

	/**
	 * @param keyboardSize 이미지 추출시 키보드 크기
	 */
	public void setKeyboardSize(int[] keyboardSize) {
		// Keeps the caller's array reference, so later writes to that array show through
		// getKeyboardSize().
		this.keyboardSize = keyboardSize;
	}

	public void setNormalKeyTheme(KeyDescript normalKeyTheme) {
		if (normalKeyTheme!=null)
			this.normalKeyTheme = normalKeyTheme.copy();
	}

	public void setOriginalSize(int[] originalSize) {
		this.originalSize = originalSize;
	}

	public void setRectF(RectF rectF) {
		if (rectF!=null)
			this.rectF = new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom};
	}

	/**
	 * 반복 횟수 입력
	 *
	 * @param repeatCount 반복 횟수
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setSaturation(boolean isSaturation) {
		this.isSaturation = isSaturation;
	}
}
