package com.obdevan.keyboard.util.gif.encoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obdevan.keyboard.util.gif.encoder.error.MeiSDKException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Writes frames as an endlessly looping GIF89a file. Each frame gets its own palette of
 * 2^colorLevel colors, taken from the most frequent colors of the frame (sampling every
 * quality-th pixel), and is LZW-compressed.
 */
public class MeiGifEncoder {
    private int colorLevel = 8;
    private int quality = 10;
    private int delay = 100;
    private volatile boolean cancelled;

    /** Bits per palette index, 1..8. */
    public void setColorLevel(int colorLevel) {
        this.colorLevel = Math.max(1, Math.min(8, colorLevel));
    }

    /** Pixel sampling step used to build the palette; 1 reads every pixel. */
    public void setQuality(int quality) {
        this.quality = Math.max(1, quality);
    }

    /** Delay of every frame, in milliseconds. */
    public void setDelay(int delayMs) {
        this.delay = Math.max(0, delayMs);
    }

    /** Drops the result of encodeByBitmaps: onSuccess and onError are not called after this. */
    public void cancel() {
        cancelled = true;
    }

    /** Encodes on a worker thread; the listener is called on the main thread. */
    public void encodeByBitmaps(final List<Bitmap> bitmaps, final String path, final EncodingListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
                    encode(bitmaps, out, handler, listener);
                    handler.post(() -> {
                        if (!cancelled) listener.onSuccess();
                    });
                } catch (final Exception e) {
                    handler.post(() -> {
                        if (!cancelled) listener.onError(new MeiSDKException("GIF encoding failed: " + path, e));
                    });
                }
            }
        }.start();
    }

    public void encode(List<Bitmap> bitmaps, OutputStream out, Handler handler, final EncodingListener listener) throws IOException {
        if (bitmaps == null || bitmaps.isEmpty()) throw new IOException("no frames");
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(out, width);
        writeShort(out, height);
        out.write(new byte[]{0, 0, 0});
        // NETSCAPE2.0 application extension: loop forever
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{3, 1, 0, 0, 0});
        for (int f = 0; f < bitmaps.size(); f++) {
            writeFrame(out, bitmaps.get(f), width, height);
            if (listener != null && handler != null) {
                final double progress = (f + 1) / (double) bitmaps.size();
                handler.post(() -> listener.onProgress(progress));
            }
        }
        out.write(0x3B);
    }

    private void writeFrame(OutputStream out, Bitmap bitmap, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] palette = buildPalette(pixels);
        byte[] indexed = mapToPalette(pixels, palette);

        // graphic control extension: no disposal, delay in 1/100 s
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(out, Math.round(delay / 10f));
        out.write(new byte[]{0, 0});
        // image descriptor with a local color table of 2^colorLevel entries
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x80 | (colorLevel - 1));
        int tableSize = 1 << colorLevel;
        for (int i = 0; i < tableSize; i++) {
            int c = i < palette.length ? palette[i] : 0;
            out.write((c >> 16) & 0xFF);
            out.write((c >> 8) & 0xFF);
            out.write(c & 0xFF);
        }
        writeLzw(out, indexed, Math.max(2, colorLevel));
    }

    /** The most frequent colors, counted on 5 bits per channel. */
    private int[] buildPalette(int[] pixels) {
        int[] counts = new int[1 << 15];
        for (int i = 0; i < pixels.length; i += quality) {
            counts[bucket(pixels[i])]++;
        }
        int size = 1 << colorLevel;
        int[] palette = new int[size];
        int n = 0;
        boolean[] taken = new boolean[counts.length];
        for (; n < size; n++) {
            int best = -1;
            for (int b = 0; b < counts.length; b++) {
                if (!taken[b] && counts[b] > 0 && (best < 0 || counts[b] > counts[best])) best = b;
            }
            if (best < 0) break;
            taken[best] = true;
            palette[n] = ((best >> 10) & 0x1F) << 19 | ((best >> 5) & 0x1F) << 11 | (best & 0x1F) << 3;
        }
        if (n == 0) return new int[]{0};
        int[] out = new int[n];
        System.arraycopy(palette, 0, out, 0, n);
        return out;
    }

    private static int bucket(int argb) {
        return ((argb >> 19) & 0x1F) << 10 | ((argb >> 11) & 0x1F) << 5 | ((argb >> 3) & 0x1F);
    }

    private static byte[] mapToPalette(int[] pixels, int[] palette) {
        byte[] out = new byte[pixels.length];
        HashMap<Integer, Integer> cache = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            int key = pixels[i] & 0xFFFFFF;
            Integer idx = cache.get(key);
            if (idx == null) {
                idx = nearest(key, palette);
                cache.put(key, idx);
            }
            out[i] = (byte) (int) idx;
        }
        return out;
    }

    private static int nearest(int rgb, int[] palette) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int best = 0, bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = r - ((palette[i] >> 16) & 0xFF), dg = g - ((palette[i] >> 8) & 0xFF), db = b - (palette[i] & 0xFF);
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    /** LZW-compresses the indices into GIF data sub-blocks. */
    private static void writeLzw(OutputStream out, byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BitWriter bits = new BitWriter();
        int clear = 1 << minCodeSize;
        int eoi = clear + 1;
        HashMap<Integer, Integer> dict = new HashMap<>();
        int next = clear + 2;
        int codeSize = minCodeSize + 1;
        bits.write(clear, codeSize);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            int key = (prefix << 8) | k;
            Integer code = dict.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, codeSize);
            if (next > (1 << codeSize) - 1 && codeSize < 12) codeSize++;
            if (next < 4096) {
                dict.put(key, next++);
            } else {
                bits.write(clear, codeSize);
                dict.clear();
                next = clear + 2;
                codeSize = minCodeSize + 1;
            }
            prefix = k;
        }
        bits.write(prefix, codeSize);
        if (next > (1 << codeSize) - 1 && codeSize < 12) codeSize++;
        bits.write(eoi, codeSize);
        byte[] data = bits.toByteArray();
        for (int off = 0; off < data.length; off += 255) {
            int len = Math.min(255, data.length - off);
            out.write(len);
            out.write(data, off, len);
        }
        out.write(0);
    }

    private static class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int acc;
        private int count;

        void write(int code, int size) {
            acc |= code << count;
            count += size;
            while (count >= 8) {
                bytes.write(acc & 0xFF);
                acc >>>= 8;
                count -= 8;
            }
        }

        byte[] toByteArray() {
            if (count > 0) bytes.write(acc & 0xFF);
            acc = 0;
            count = 0;
            return bytes.toByteArray();
        }
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
