package net.tellezo.beentogether

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.io.IOException

/**
 * Helpers for locating the private image directory and the older cache folder, and for copying
 * files from the old location to the new one.
 */
class CacheFiles {
    companion object {
        /**
         * Get the location of the old external image cache, falling back to the app's cache directory.
         * @param context Activity or Application context.
         * @return the location of the cache or of its subfolder, or null if no cache folder was found.
         */
        private fun createCacheDir(context: Context, subfolder: String?): File? {
            // Falls back to the public external storage path, then to the app cache dir, only when
            // the storage helper yields no folder.
            var file = StorageHelper.getInstance().getExternalCacheFolder(context)
            if (file == null) {
                val bundle = Bundle()
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    bundle.putString("device", "cache")
                    val externalDir = Environment.getExternalStorageDirectory()
                    // Builds "<external storage>/Android/data/<package name>/images".
                    val path = (externalDir!!.absolutePath + "/Android/data/"
                            + context.packageName + "/images")
                    file = File(path)
                    FirebaseAnalytics.getInstance(context).logEvent("Using_cache", null)
                } else {
                    bundle.putString("device", "internal")
                    val externalDir = context.getCacheDir()
                    file = externalDir
                    FirebaseAnalytics.getInstance(context).logEvent("Using_internal", null)
                }
            }

            // Callers get null when no folder could be determined.
            if (file == null) return null

            // make sure it exists
            file!!.mkdirs()
            // A failure to create the marker is only logged; the folder is still returned.
            val noMedia = File(file, ".nomedia")
            if (!noMedia.exists()) {
                // hides this folder from the media scanner
                try {
                    noMedia.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            if (subfolder == null) {
                return file
            } else {
                // mkdir creates just one level; the parent already exists from mkdirs above.
                val returnFile = File(file, subfolder)
                if (!returnFile.exists()) {
                    returnFile.mkdir()
                }
                return returnFile
            }
        }

        /**
         * Get the location of the app's private image directory.
         * @param context Activity or Application context.
         * @return the location of the directory or of its subfolder.
         */
        fun getTempDir(context: Context, subfolder: String?): File {
            // grab the private images dir first, then make the hidden marker file
            val file = context.getDir("images", Context.MODE_PRIVATE)
            file.mkdirs()
            val noMedia = File(file, ".nomedia")
            if (!noMedia.exists()) {
                // hides this folder from the media scanner
                try {
                    noMedia.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (subfolder == null) {
                return file
            } else {
                val returnFile = File(file, subfolder)
                if (!returnFile.exists()) {
                    returnFile.mkdir()
                }
                return returnFile
            }
        }

        /**
         * Get the specified temp file desired, creating it if requested.
         */
        fun getTempFile(context: Context?, inname: String, shouldCreate: Boolean): File? {
            if (context == null) return null

            var name = inname
            var photo = getTempDir(context, null)
            // Only the first separator splits the name: "a/b/c.jpg" creates directory "a" and a
            // file named "b/c.jpg" inside it, so deeper levels are not created here.
            if (name.contains(File.separator)) {
                // we have subdirectories, create them
                val directories = name.substring(0, name.indexOf(File.separator))
                photo = File(photo, directories)
                photo!!.mkdirs()
                name = name.substring(name.indexOf(File.separator) + 1, name.length)
            }

            photo = File(photo, name)
            // If createNewFile throws, the error is only logged and the File is still returned, so
            // it may not exist.
            if (shouldCreate && photo != null && !photo.exists()) {
                try {
                    photo.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return photo
        }

        /**
         * Get the specified file in the old cache location, creating it if requested.
         */
        fun getOldTempFile(context: Context?, inname: String, shouldCreate: Boolean): File? {
            if (context == null) return null

            var name = inname
            var photo = createCacheDir(context, null)
            // Returns null when no cache folder could be found.
            if (photo != null) {
                if (name.contains(File.separator)) {
                    // we have subdirectories, create them
                    val directories = name.substring(0, name.indexOf(File.separator))
                    photo = File(photo, directories)
                    photo.mkdirs()
                    name = name.substring(name.indexOf(File.separator) + 1, name.length)
                }

                photo = File(photo, name)
                if (shouldCreate && !photo.exists()) {
                    try {
                        photo.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            return photo
        }

        /**
         * Recursively copies every file under the old cache into the private image dir, keeping
         * only the immediate parent folder name, e.g. "thumbs/a.jpg". The source files are left in
         * place.
         */
        fun migrateData(context: Context, starting: File?) {
            val rootFile = starting ?: createCacheDir(context, null)
            if (rootFile != null) {
                val files = rootFile.listFiles() ?: return
                for (f in files) {
                    if (f.isDirectory) {
                        migrateData(context, f)
                    } else if (f.exists()) {
                        val path: String
                        if (starting != null) {
                            // we came from a directory, save that location
                            path = starting.name + File.separator + f.name
                        } else {
                            path = f.name
                        }
                        val newFile = getTempFile(context, path, true)
                        if (newFile != null) {
                            try {
                                // A failed copy is logged and the loop moves on to the next file.
                                ImageUtils.copyFile(context, f.absolutePath, newFile.absolutePath)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            }
        }

        fun alertDialog(activity: Activity, message: String) {
            // Checked here and again in run(), since the activity may finish before the runnable
            // executes.
            if (activity.isFinishing) return
            activity.runOnUiThread(AlertRunnable(activity, message))
        }

        private class AlertRunnable internal constructor(internal val activity: Activity, internal val message: String?) : Runnable {

            override fun run() {
                if (activity.isFinishing) return
                AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }
}
