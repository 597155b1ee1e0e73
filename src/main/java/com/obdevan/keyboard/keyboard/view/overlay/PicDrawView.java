/*
 * Freehand drawing canvas that paints touch gestures into an off-screen DrawBuffer and shows that
 * buffer in onDraw. A touch down saves the start point and records a marker; each move and the
 * final up draw a round-capped segment from the last point and record it with its own colour and
 * width. The recorded list lets unDo remove a whole gesture and lets the buffer be rebuilt after a
 * resize or after the view is attached again.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevan.keyboard.util.DrawBuffer;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;

public class PicDrawView extends View {
	float lastX, lastY;
	/**
	 * Weight index 0, 1 and 2 maps to a stroke width of 5, 10 and 15 pixels.
	 */
	private static final float[] STROKE_WIDTHS = new float[] { 5, 10, 15 };
	private DrawBuffer buffer;
	private int pencilWeight = 1;
	private int pencilColor = Color.BLACK;
	/**
	 * History in drawing order: a type 2 marker starts each gesture and is followed by its type 0
	 * segments.
	 */
	private ArrayList<Stroke> strokes = new ArrayList<>();

	public PicDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawSegment(float x, float y) {
		ensureBuffer();
		float strokeWidth = getStrokeWidth();
		Canvas canvas = buffer.getCanvas();
		Paint paint = buffer.getPaint();
		paint.setColor(pencilColor);
		paint.setStrokeWidth(strokeWidth);
		drawRoundLine(canvas, lastX, lastY, x, y, paint);
		// Coordinates are stored as ints, so a replay after undo or resize can shift a segment by
		// under a pixel, for example 10.7 becomes 10.
		strokes.add(new Stroke((int) lastX, (int) lastY, (int) x, (int) y, pencilColor, strokeWidth));
		lastX = x;
		lastY = y;
	}

	private void redraw() {
		// Repaints to white and then replays every recorded stroke in order with its stored colour
		// and width, so later pen changes do not affect earlier strokes.
		buffer.clear();
		buffer.getCanvas().drawColor(Color.WHITE);
		int size = strokes.size();
		if (size < 1)
			return;
		for (int i = size - 1; i >= 0; i--) {
			if (strokes.get(i).type == 1) {
				String imageUri = strokes.get(i).imageUri;
				break;
			}
		}
		Canvas canvas = buffer.getCanvas();
		Paint paint = buffer.getPaint();
		for (int i = 0; i < size; i++) {
			Stroke stroke = strokes.get(i);
			float weight = stroke.weight;
			paint.setColor(stroke.color);
			paint.setStrokeWidth(weight);
			drawRoundLine(canvas, stroke.x, stroke.y, stroke.x1, stroke.y1, paint);
		}

	}

	private float getStrokeWidth() {
		try {
			// An index outside 0 to 2 throws, and the catch falls back to the middle width of 10.
			return STROKE_WIDTHS[pencilWeight];
		} catch (Exception e) {
		}
		return STROKE_WIDTHS[1];
	}

	public Bitmap getImage() {
		try {
			// Returns null after an exception, for example when the buffer was released on detach
			// and is not yet recreated.
			return buffer.getBitmap();
		} catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	public int getPencilColor() {
		return pencilColor;
	}

	public int getPencilWeight() {
		return pencilWeight;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (buffer != null) {
			// Only the pixels are released; strokes are kept, so ensureBuffer rebuilds the picture
			// when the view draws or is touched again.
			buffer.release();
			buffer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ensureBuffer();
		buffer.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Makes sure the buffer exists at the current size before drawSegment writes to it.
		ensureBuffer();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			drawSegment(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			strokes.add(new Stroke());
			break;
		case MotionEvent.ACTION_UP:
			drawSegment(x, y);
			break;

		}

		invalidate();
		// Returning true claims the gesture so that the move and up events of the same touch reach
		// this view.
		return true;
	}

	public void setPencilColor(int color) {
		this.pencilColor = color;
	}

	public void setPencilWeight(int weight) {
		this.pencilWeight = weight;
	}

	public boolean unDo() {
		int size = strokes.size();
		if (size > 0) {
			// Removes entries from the end up to and including the latest marker, for example [M,
			// s, s, M, s] becomes [M, s, s]; returns false only when there is nothing to remove.
			for (int i = size - 1; i >= 0; i--) {
				Stroke stroke = strokes.get(i);
				strokes.remove(i);
				if (stroke.type == 2) {
					break;
				}
			}
			redraw();
			postInvalidate();
			return true;
		}
		return false;
	}

	private void ensureBuffer() {
		int w = getWidth();
		int h = getHeight();
		// The buffer is reused while its size matches the view; otherwise it is created, or
		// resized and cleared, and then the stroke history is replayed.
		if (buffer != null && buffer.width() == w && buffer.height() == h)
			return;
		if (buffer == null) {
			buffer = new DrawBuffer(w, h);
			Paint paint = buffer.getPaint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(getStrokeWidth());
			paint.setColor(pencilColor);
			buffer.clear();
			buffer.getCanvas().drawColor(Color.WHITE);
		} else {
			buffer.resize(w, h);
			buffer.clear();
			buffer.getCanvas().drawColor(Color.WHITE);
		}
		redraw();
	}

	private static void drawRoundLine(Canvas canvas, float sx, float sy, float dx, float dy, Paint p) {
		p.setDither(true);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(sx, sy, dx, dy, p);
	}

	/**
	 * Recorded history entry: type 0 is a line segment with colour and width, type 1 holds an
	 * image URI, and type 2 marks the start of a gesture for unDo.
	 */
	static class Stroke {
		public final int type;
		public int x, y, x1, y1;
		public int color;
		public float weight;
		public String imageUri;

		public Stroke() { 
			type = 2; 
			}

		public Stroke(String uri) {
			type = 1;
			imageUri = uri;
		}

		public Stroke(int x, int y, int x1, int y1, int color, float weight) {
			type = 0;
			this.x = x;
			this.y = y;
			this.x1 = x1;
			this.y1 = y1;
			this.color = color;
			this.weight = weight;
		}
	}
}
