/*
 * An Rx source that re-encodes one bitmap as JPEG at quality 80 and decodes it back as RGB_565. It
 * emits that copy and then completes, and a null bitmap or any exception goes to onError instead.
 */
package net.tellezo.beentogether

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import rx.Observable
import rx.Subscriber

internal class ThumbnailMaker(private val shot: Bitmap?) : Observable.OnSubscribe<Bitmap> {
    override fun call(o: Subscriber<in Bitmap>) {
        reencode(o)
    }

    fun reencode(subscriber: Subscriber<in Bitmap>) {
        try {
            val baos = ByteArrayOutputStream()
            shot!!.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            val imageInByte = baos.toByteArray()
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val shotBig = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.size, options)
            // The source bitmap is recycled once its copy exists, so callers must not use it after
            // subscribing.
            if (!shot.isRecycled) {
                shot.recycle()
            }
            subscriber.onNext(shotBig)
            subscriber.onCompleted()
        } catch (e: Exception) {
            e.printStackTrace()
            subscriber.onError(e)
        }

    }
}
