/*
 * On subscription, encodes the source bitmap as JPEG at quality 80, decodes it back as RGB_565,
 * recycles the source, and emits the copy before completing; any exception goes to onError.
 */
package net.tellezo.beentogether

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.ByteArrayOutputStream

internal class BitmapCompressor<T>(private val source: Bitmap) : ObservableOnSubscribe<Bitmap> {

    override fun subscribe(subscriber: ObservableEmitter<Bitmap>) {
        try {
            val stream = ByteArrayOutputStream()
            source.compress(Bitmap.CompressFormat.JPEG, 80, stream)
            val byteArray = stream.toByteArray()

            val options = BitmapFactory.Options()
            // RGB_565 stores two bytes per pixel and drops alpha, halving memory against
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val compressed = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)

            if (!source.isRecycled) source.recycle()
            subscriber.onNext(compressed)
            subscriber.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            subscriber.onError(e)
        }
    }

}
