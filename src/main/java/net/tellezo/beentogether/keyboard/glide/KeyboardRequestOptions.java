/*
 * A typed copy of Glide's RequestOptions for the keyboard module. Static factories start a new
 * options object with one setting. Instance overrides repeat each base setter only so that it
 * returns KeyboardRequestOptions, letting chains keep the subclass type. Each override delegates
 * to RequestOptions and casts the result. The cast holds because the base setters return this
 * object or a clone of it, and a clone keeps the runtime class. Factories that take no argument
 * build their options once, mark them autoClone, and keep them in static fields for reuse.
 */
package net.tellezo.beentogether.keyboard.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class KeyboardRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each cache is filled on the first call of its factory and returned afterwards. autoClone
     * locks the shared object, so chaining a setter onto it yields a modified copy and leaves the
     * cached value untouched.
     */
    private static KeyboardRequestOptions fitCenterCache;
    private static KeyboardRequestOptions centerInsideCache;
    private static KeyboardRequestOptions centerCropCache;
    private static KeyboardRequestOptions circleCropCache;
    private static KeyboardRequestOptions noTransformationCache;
    private static KeyboardRequestOptions noAnimationCache;

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // Not cached: the transformation varies, so each call builds a fresh object.
        return new KeyboardRequestOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions centerCropTransform() {
        if (centerCropCache == null) {
            // Chaining onto the cached value, as in centerCropTransform().override(10), returns a
            // copy. Later calls still see plain center crop.
            centerCropCache = new KeyboardRequestOptions().centerCrop().autoClone();
        }
        return centerCropCache;
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions centerInsideTransform() {
        if (centerInsideCache == null) {
            // Built and cached the same way as centerCropTransform.
            centerInsideCache = new KeyboardRequestOptions().centerInside().autoClone();
        }
        return centerInsideCache;
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions circleCropTransform() {
        if (circleCropCache == null) {
            // Built and cached the same way as centerCropTransform.
            circleCropCache = new KeyboardRequestOptions().circleCrop().autoClone();
        }
        return circleCropCache;
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
        // Sets the resource class the request must produce; decodeTypeOf(Bitmap.class) yields a
        // bitmap.
        return new KeyboardRequestOptions().decode(clazz);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new KeyboardRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new KeyboardRequestOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat compressFormat) {
        return new KeyboardRequestOptions().encodeFormat(compressFormat);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
        // Quality uses the 0 to 100 scale of Bitmap.compress.
        return new KeyboardRequestOptions().encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions errorOf(@Nullable Drawable errorDrawable) {
        // A null drawable is allowed and passed on as given.
        return new KeyboardRequestOptions().error(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions fitCenterTransform() {
        if (fitCenterCache == null) {
            // Cached like the other no-argument factories, so repeated calls return the same
            // locked object.
            fitCenterCache = new KeyboardRequestOptions().fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions formatOf(@NonNull DecodeFormat format) {
        return new KeyboardRequestOptions().format(format);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        // The frame time is in microseconds, so 2000000 asks for the frame at two seconds.
        return new KeyboardRequestOptions().frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions noAnimation() {
        if (noAnimationCache == null) {
            // The cached options have animations turned off. Setters chained onto them produce a
            // copy.
            noAnimationCache = new KeyboardRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationCache;
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions noTransformation() {
        if (noTransformationCache == null) {
            // Caches options whose transformations are cleared.
            noTransformationCache = new KeyboardRequestOptions().dontTransform().autoClone();
        }
        return noTransformationCache;
    }

    @NonNull
    @CheckResult
    public static <T> KeyboardRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        // The generic signature makes the value's type match the option's type parameter.
        return new KeyboardRequestOptions().set(option, value);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions overrideOf(int width, int height) {
        // Width and height are target sizes in pixels and replace the size measured from the
        // target.
        return new KeyboardRequestOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions placeholderOf(@Nullable Drawable placeholderDrawable) {
        return new KeyboardRequestOptions().placeholder(placeholderDrawable);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions priorityOf(@NonNull Priority priority) {
        return new KeyboardRequestOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions signatureOf(@NonNull Key signature) {
        return new KeyboardRequestOptions().signature(signature);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions sizeMultiplierOf(float sizeMultiplier) {
        // The instance method below marks the range as 0.0 to 1.0. 0.5 halves both target
        // dimensions.
        return new KeyboardRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new KeyboardRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions timeoutOf(@IntRange(from = 0) int timeout) {
        // The timeout is passed to the base timeout setter unchanged.
        return new KeyboardRequestOptions().timeout(timeout);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions errorOf(@DrawableRes int errorId) {
        // Resource-id overloads mirror the Drawable versions above and differ only in their
        // parameter type.
        return new KeyboardRequestOptions().error(errorId);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions overrideOf(@IntRange(from = 0) int size) {
        // One size sets both dimensions, so overrideOf(100) matches overrideOf(100, 100).
        return new KeyboardRequestOptions().override(size);
    }

    @NonNull
    @CheckResult
    public static KeyboardRequestOptions placeholderOf(@DrawableRes int placeholderId) {
        return new KeyboardRequestOptions().placeholder(placeholderId);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Merges the fields set on other into this object. GlideRequests uses this to turn plain
        // RequestOptions into this type.
        return (KeyboardRequestOptions) super.apply(other);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions autoClone() {
        // Locks the options and makes later setters work on a clone instead of failing. The static
        // caches rely on this.
        return (KeyboardRequestOptions) super.autoClone();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions centerCrop() {
        return (KeyboardRequestOptions) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions centerInside() {
        return (KeyboardRequestOptions) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions circleCrop() {
        return (KeyboardRequestOptions) super.circleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions decode(@NonNull Class<?> clazz) {
        return (KeyboardRequestOptions) super.decode(clazz);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions disallowHardwareConfig() {
        // Rules out hardware bitmaps, whose pixels cannot be read or drawn in software.
        return (KeyboardRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (KeyboardRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions dontAnimate() {
        return (KeyboardRequestOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions dontTransform() {
        // Removes any transformation set earlier, including those from centerCrop or fitCenter.
        return (KeyboardRequestOptions) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (KeyboardRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (KeyboardRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (KeyboardRequestOptions) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions fitCenter() {
        return (KeyboardRequestOptions) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions format(@NonNull DecodeFormat format) {
        return (KeyboardRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (KeyboardRequestOptions) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions lock() {
        // After lock, setters throw unless autoClone is enabled. autoClone itself calls this.
        return (KeyboardRequestOptions) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, the load is served only from caches and fails instead of fetching the source.
        return (KeyboardRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions optionalCenterCrop() {
        // Optional variants skip resource types the transformation cannot handle instead of
        // failing the load.
        return (KeyboardRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions optionalCenterInside() {
        return (KeyboardRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions optionalCircleCrop() {
        return (KeyboardRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions optionalFitCenter() {
        return (KeyboardRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions priority(@NonNull Priority priority) {
        return (KeyboardRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> KeyboardRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Replaces any earlier value stored for the same option key.
        return (KeyboardRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions signature(@NonNull Key key) {
        // The signature becomes part of the cache key, so a new signature bypasses earlier cached
        // results.
        return (KeyboardRequestOptions) super.signature(key);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (KeyboardRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions skipMemoryCache(boolean skip) {
        return (KeyboardRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions theme(@Nullable Resources.Theme theme) {
        // The theme applies when resource drawables are loaded. null is accepted.
        return (KeyboardRequestOptions) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (KeyboardRequestOptions) super.timeout(timeout);
    }

    @NonNull
    @Override
    @CheckResult
    @Deprecated
    @SafeVarargs
    public final KeyboardRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Must be final because @SafeVarargs is only allowed on methods that cannot be overridden.
        // It is deprecated in the base.
        return (KeyboardRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions useAnimationPool(boolean flag) {
        return (KeyboardRequestOptions) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (KeyboardRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    public KeyboardRequestOptions clone() {
        // Object.clone keeps the runtime class, so the cast holds. The copy comes back unlocked
        // and without autoClone.
        return (KeyboardRequestOptions) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions error(@Nullable Drawable drawable) {
        return (KeyboardRequestOptions) super.error(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions fallback(@Nullable Drawable drawable) {
        // A fallback is shown when the model is null, while error is shown when a load fails.
        return (KeyboardRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // Applied where the resource can be handled as a Bitmap. Other resource types are left as
        // they are.
        return (KeyboardRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions override(int width, int height) {
        // A fixed size replaces the size measured from the target view.
        return (KeyboardRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions placeholder(@Nullable Drawable drawable) {
        // The placeholder is shown while the load is in progress. null is allowed.
        return (KeyboardRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions error(@DrawableRes int id) {
        return (KeyboardRequestOptions) super.error(id);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions fallback(@DrawableRes int id) {
        return (KeyboardRequestOptions) super.fallback(id);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> KeyboardRequestOptions optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (KeyboardRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions override(int size) {
        return (KeyboardRequestOptions) super.override(size);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions placeholder(@DrawableRes int id) {
        return (KeyboardRequestOptions) super.placeholder(id);
    }

    @NonNull
    @Override
    @CheckResult
    public KeyboardRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces earlier transformations. Unlike optionalTransform, an unsupported resource type
        // makes the load fail.
        return (KeyboardRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    @SafeVarargs
    public final KeyboardRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // The transformations are applied in the given order, so center crop followed by circle
        // crop rounds the cropped image.
        return (KeyboardRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> KeyboardRequestOptions transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        // Sets a transformation for one resource class, such as GifDrawable, alongside the Bitmap
        // transformations.
        return (KeyboardRequestOptions) super.transform(clazz, transformation);
    }
}
