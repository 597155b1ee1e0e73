/*
 * Produces a blurred JPEG of a date's cached background inside an RxJava Completable. subscribe
 * looks up the date by objectId, reads objectId/back.dat, decodes it through Glide with a blur
 * whose radius comes from the date, and writes the result to objectId/back_blur.dat. The realm
 * opened at the start is closed on every exit path before or while the emitter is signalled. A
 * missing or empty back.dat completes without writing anything.
 */
package net.tellezo.beentogether.theme

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import jp.wasabeef.glide.transformations.BlurTransformation

import net.tellezo.beentogether.CacheFiles
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm

// Writes a blurred copy of back.dat to back_blur.dat
internal class BlurCacheWriter(
    private val context: Context,
    private val objectId: String
) : CompletableOnSubscribe {
    /**
     * Glide's submit().get() blocks until decoding finishes, so this must run off the main thread;
     * ThemeLayouter subscribes it on Schedulers.newThread().
     */
    override fun subscribe(e: CompletableEmitter) {
        val realm = RealmHelper.getRealm(context)
        try {
            val date = SpecialDateRealm.getDateById(context, objectId)
            if (date == null) {
                e.onError(Throwable("Date is null"))
                realm.close()
                return
            }
            var f = CacheFiles.getTempFile(context, objectId + File.separator + "back.dat", false)
            if (f != null && f.exists() && f.length() > 0) {
                if (DisplayUtils.mWidth == 0) {
                    DisplayUtils.create(context)
                }
                val blurR = date.blurRadius
                // The signature adds the file's modification time to Glide's cache key, so a
                // replaced back.dat is decoded again instead of served from cache; ARGB_8888 keeps
                // full colour for the blur.
                val options = RequestOptions()
                        .signature(MediaStoreSignature("image/jpeg", f.lastModified(), 1))
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .transform(BlurTransformation(blurR.toInt()))
                // The target size is DisplayUtils.mWidth by mHeight, filled in just above by
                // create when mWidth is still 0.
                val bitmap = Glide.with(context)
                        .asBitmap()
                        .load(f)
                        .apply(options)
                        .submit(DisplayUtils.mWidth, DisplayUtils.mHeight)
                        .get()
                if (bitmap == null) {
                    realm.close()
                    try {
                        e.onError(Throwable("Image is null"))
                    } catch (e1: Exception) {
                        e.onError(e1)
                    }
                    return
                }
                try {
                    f = CacheFiles.getTempFile(context, objectId + File.separator + "back_blur.dat", true)
                    // The stream goes to the file from this second lookup; use closes it, flushing
                    // the buffer, even if compress throws.
                    f = CacheFiles.getTempFile(context, objectId + File.separator + "back_blur.dat", false)
                    if (f != null) {
                        val os = BufferedOutputStream(FileOutputStream(f))
                        os.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                    }
                    realm.close()
                } catch (e1: Exception) {
                    e.onError(e1)
                    realm.close()
                    return
                }

                // If onComplete throws, the failure is routed to onError instead of escaping
                // subscribe.
                try {
                    e.onComplete()
                } catch (e1: Exception) {
                    e.onError(e1)
                }
            } else {
                realm.close()
                e.onComplete()
            }
        } catch (e1: Exception) {
            e.onError(e1)
            realm.close()
            return
        } catch (e1: Throwable) {
            realm.close()
            throw e1
        }
    }
}
