/*
 * Registers decoders that let Glide decode images into KbdGifDrawable from both ByteBuffer and
 * InputStream sources. The @GlideModule annotation lets Glide's annotation processor find this
 * module.
 */
package net.tellezo.beentogether.keyboard.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;

@GlideModule
public class KeyboardAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Glide.with(..).as(KbdGifDrawable.class) decodes GIFs into the keyboard's own drawable.
        KbdGifDrawable.Decoder decoder = new KbdGifDrawable.Decoder(registry.getImageHeaderParsers(), glide.getBitmapPool(), glide.getArrayPool());
        // append adds this decoder after any already registered for the same source and resource
        // pair, so those are tried first.
        registry.append(ByteBuffer.class, KbdGifDrawable.class, decoder);
        // The stream decoder is built on the ByteBuffer decoder above, so both sources go through
        // the same decoding.
        registry.append(InputStream.class, KbdGifDrawable.class, new KbdGifDrawable.StreamDecoder(registry.getImageHeaderParsers(), decoder, glide.getArrayPool()));
    }
}
