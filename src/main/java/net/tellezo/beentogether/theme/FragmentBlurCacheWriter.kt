/*
 * Does the same blur-and-cache job as BlurCacheWriter, but driven by a Fragment: its activity
 * supplies the Context and the Glide request is bound to the fragment. subscribe fails at once
 * when the fragment has no activity. Otherwise it reads objectId/back.dat, blurs it with the
 * date's blurRadius and writes a JPEG at quality 80 to objectId/back_blur.dat, closing the realm
 * on each exit. Unlike BlurCacheWriter, a missing or empty back.dat ends in onError rather than
 * onComplete.
 */
package net.tellezo.beentogether.theme

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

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

// Writes a blurred copy of back.dat to back_blur.dat using the fragment's activity
internal class FragmentBlurCacheWriter(
    private val fragment: Fragment,
        private val objectId: String
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        // Checked before opening a realm, so this early error has nothing to close.
        if (fragment.activity == null) {
            e.onError(Throwable("activity is null"))
            return
        }
        val activity = fragment.activity
        val realm = RealmHelper.getRealm(activity)
        try {
            val date = SpecialDateRealm.getDateById(activity, objectId)
            if (date == null) {
                e.onError(Throwable("Date is null"))
                realm.close()
                return
            }
            var f = CacheFiles.getTempFile(activity, objectId + File.separator + "back.dat", false)
            if (f != null && f.exists() && f.length() > 0) {
                if (DisplayUtils.mWidth == 0) {
                    DisplayUtils.create(activity)
                }
                val blurR = date.blurRadius
                val options = RequestOptions()
                        .signature(MediaStoreSignature("image/jpeg", f.lastModified(), 1))
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .transform(BlurTransformation(blurR.toInt()))
                // Glide.with(fragment) ties the request to the fragment's lifecycle; get() blocks,
                // so subscribe must run on a background thread as saveBlurBackground arranges.
                val bitmap = Glide.with(fragment)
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
                    f = CacheFiles.getTempFile(activity, objectId + File.separator + "back_blur.dat", true)
                    // Only the file from this second lookup is written; use closes the buffered
                    // stream even when compress throws.
                    f = CacheFiles.getTempFile(activity, objectId + File.separator + "back_blur.dat", false)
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

                // A throwing onComplete is reported through onError.
                try {
                    e.onComplete()
                } catch (e1: Exception) {
                    e.onError(e1)
                }
            } else {
                realm.close()
                // The caller's listener still runs, since FragmentErrorConsumer invokes the same
                // callback as the success path.
                e.onError(Throwable("Background image is missing"))
            }
        } catch (e1: Exception) {
            e.onError(e1)
            realm.close()
            return
        } catch (e: Throwable) {
            realm.close()
            throw e
        }
    }
}
