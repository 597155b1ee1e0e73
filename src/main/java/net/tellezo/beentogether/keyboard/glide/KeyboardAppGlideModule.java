package net.tellezo.beentogether.keyboard.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class KeyboardAppGlideModule extends AppGlideModule {
}
