package com.obdevan.keyboard.util.gif.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Animated GIF drawable of the keyboard: all frames are decoded up front (and may be transformed
 * by {@link KbdGifDrawableTransformation}), so copies made from its constant state share them.
 * The loop count and a frame-delay multiplier can be changed per copy.
 */
public class KbdGifDrawable extends Drawable implements Animatable {

    static class FrameState extends ConstantState {
        final List<Bitmap> frames;
        final int[] delays;
        final int gifLoopCount;

        FrameState(List<Bitmap> frames, int[] delays, int gifLoopCount) {
            this.frames = frames;
            this.delays = delays;
            this.gifLoopCount = gifLoopCount;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new KbdGifDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }

    private final FrameState state;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private int frameIndex;
    private int loopIndex;
    /** As in Glide's GifDrawable: -1 forever, 0 as the GIF says, n > 0 that many loops. */
    private int loopCount = 0;
    private float frameDelay = 1.0f;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (frameIndex + 1 >= state.frames.size()) {
                loopIndex++;
                int loops = loopCount == 0 ? state.gifLoopCount : loopCount;
                if (loops > 0 && loopIndex >= loops) {
                    running = false;
                    return;
                }
                frameIndex = 0;
            } else {
                frameIndex++;
            }
            invalidateSelf();
            scheduleNext();
        }
    };

    public KbdGifDrawable(List<Bitmap> frames, int[] delays, int loopCount) {
        this(new FrameState(frames, delays, loopCount));
    }

    KbdGifDrawable(FrameState state) {
        this.state = state;
    }

    public int getFrameCount() {
        return state.frames.size();
    }

    public Bitmap getFrame(int index) {
        return state.frames.get(index);
    }

    public List<Bitmap> getFrames() {
        return state.frames;
    }

    public int[] getDelays() {
        return state.delays;
    }

    int getGifLoopCount() {
        return state.gifLoopCount;
    }

    /** Delay of the first frame in milliseconds, with the frame-delay multiplier applied. */
    public int getFrameDelay() {
        return Math.round(state.delays[0] * frameDelay);
    }

    /** Multiplies every frame's delay: 2 plays at half speed. */
    public void setFrameDelay(float frameDelay) {
        this.frameDelay = frameDelay > 0 ? frameDelay : 1.0f;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void startFromFirstFrame() {
        stop();
        frameIndex = 0;
        loopIndex = 0;
        invalidateSelf();
        start();
    }

    @Override
    public void start() {
        if (running || state.frames.size() < 2) return;
        running = true;
        scheduleNext();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void scheduleNext() {
        int delay = Math.max(10, Math.round(state.delays[frameIndex] * frameDelay));
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + delay);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Bitmap frame = state.frames.get(frameIndex);
        if (frame.isRecycled()) return;
        srcRect.set(0, 0, frame.getWidth(), frame.getHeight());
        canvas.drawBitmap(frame, srcRect, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return state.frames.get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.frames.get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @NonNull
    @Override
    public Drawable mutate() {
        return this;
    }

    /** Glide resource: each get() is a fresh copy sharing the decoded frames. */
    public static class KbdGifResource implements Resource<KbdGifDrawable> {
        private final KbdGifDrawable drawable;

        public KbdGifResource(KbdGifDrawable drawable) {
            this.drawable = drawable;
        }

        @NonNull
        @Override
        public Class<KbdGifDrawable> getResourceClass() {
            return KbdGifDrawable.class;
        }

        @NonNull
        @Override
        public KbdGifDrawable get() {
            return (KbdGifDrawable) drawable.state.newDrawable();
        }

        @Override
        public int getSize() {
            int size = 0;
            for (Bitmap b : drawable.state.frames) size += b.getAllocationByteCount();
            return size;
        }

        @Override
        public void recycle() {
        }
    }

    /** Decodes every frame of a GIF with Glide's GIF decoder. */
    public static class Decoder implements ResourceDecoder<ByteBuffer, KbdGifDrawable> {
        private final List<ImageHeaderParser> parsers;
        private final GifBitmapProvider provider;
        private final ArrayPool arrayPool;

        public Decoder(List<ImageHeaderParser> parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
            this.parsers = parsers;
            this.arrayPool = arrayPool;
            this.provider = new GifBitmapProvider(bitmapPool, arrayPool);
        }

        @Override
        public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
            return ImageHeaderParserUtils.getType(parsers, source) == ImageHeaderParser.ImageType.GIF;
        }

        @Override
        public Resource<KbdGifDrawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
            GifHeader header = new GifHeaderParser().setData(source).parseHeader();
            if (header.getNumFrames() <= 0 || header.getStatus() != GifDecoder.STATUS_OK) return null;
            StandardGifDecoder decoder = new StandardGifDecoder(provider, header, source, 1);
            decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
            int count = decoder.getFrameCount();
            List<Bitmap> frames = new ArrayList<>(count);
            int[] delays = new int[count];
            for (int i = 0; i < count; i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) return null;
                frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
                provider.release(frame);
                delays[i] = decoder.getDelay(i);
            }
            int loops = decoder.getNetscapeLoopCount();
            decoder.clear();
            return new KbdGifResource(new KbdGifDrawable(frames, delays, loops < 0 ? 1 : loops));
        }
    }

    /** Reads the stream into memory and hands it to {@link Decoder}. */
    public static class StreamDecoder implements ResourceDecoder<InputStream, KbdGifDrawable> {
        private final List<ImageHeaderParser> parsers;
        private final Decoder decoder;
        private final ArrayPool arrayPool;

        public StreamDecoder(List<ImageHeaderParser> parsers, Decoder decoder, ArrayPool arrayPool) {
            this.parsers = parsers;
            this.decoder = decoder;
            this.arrayPool = arrayPool;
        }

        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
            return ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
        }

        @Override
        public Resource<KbdGifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = source.read(buf)) != -1) bytes.write(buf, 0, n);
            return decoder.decode(ByteBuffer.wrap(bytes.toByteArray()), width, height, options);
        }
    }
}
