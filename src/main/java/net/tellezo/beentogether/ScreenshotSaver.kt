/*
 * On subscription, writes the bitmap as JPEG at quality 90 to bt_screenshot.jpg in a BeenTogether
 * folder on external storage, recycles it, then emits true and completes; failures go to onError.
 */
package net.tellezo.beentogether

import android.graphics.Bitmap
import android.os.Environment
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ScreenshotSaver(private val source: Bitmap) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(subscriber: ObservableEmitter<Boolean>) {
        try {
            val path: File = Environment.getExternalStorageDirectory()
            val dir = File(path.absolutePath, "BeenTogether")
            // If the folder still cannot be created, opening the stream below throws and the error
            // goes to onError.
            dir.mkdirs()
            val file = File(dir, "bt_screenshot.jpg")
            val out = FileOutputStream(file)
            val saved = out.use { source.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (!saved) throw IOException("Could not write screenshot")
            if (!source.isRecycled) source.recycle()
            subscriber.onNext(true)
            subscriber.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            subscriber.onError(e)
        }
    }

}
