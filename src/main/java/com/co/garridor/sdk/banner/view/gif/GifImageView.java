package com.co.garridor.sdk.banner.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * An image view that plays GIF bytes, stretched to its size, in a loop until stopped.
 */
@SuppressWarnings("deprecation")
public class GifImageView extends ImageView {
	private Movie movie;
	private long startTime;

	public GifImageView(Context context) {
		super(context);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public boolean isAnimating() {
		return movie != null;
	}

	/**
	 * Bytes that are no GIF leave the view as it was.
	 */
	public void setBytes(byte[] bytes) {
		Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
		if (decoded == null || decoded.width() == 0 || decoded.height() == 0) return;
		movie = decoded;
		startTime = 0;
		invalidate();
	}

	public void stopAnimation() {
		movie = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) startTime = now;
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
