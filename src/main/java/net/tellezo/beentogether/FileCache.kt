/*
 * Finds files under two roots: a private images folder and a cache folder taken from
 * StorageLocator or from a fallback location. getImageFile and getCacheFile split off an optional
 * one-level subfolder, build the path under their root and can create an empty file. Each lookup
 * of either root also adds a .nomedia marker. copyImages walks the cache folder and copies its
 * files into the images folder through getImageFile.
 */
package net.tellezo.beentogether

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.io.IOException

class FileCache {
    companion object Storage {

        /**
         * Returns null only when the context is null. Otherwise it returns the File even if
         * creating it failed, because the IOException is only printed.
         */
        fun getImageFile(context: Context?, inname: String, create: Boolean): File? {
            return if (context == null) null else {
                var folder = getImagesDir(context, null)
                var name = inname
                // Only the text before the first separator becomes a subfolder, created with
                // mkdirs. For example, "trip/a.jpg" gives the folder images/trip and the name
                // "a.jpg".
                if (inname.contains(File.separator)) {
                    var s = inname.substring(0, inname.indexOf(File.separator))

                    folder = File(folder,s)
                    folder!!.mkdirs()
                    name = inname.substring(inname.indexOf(File.separator) + 1, inname.length)
                }
                val result = File(folder, name)
                // With create set, an empty file is made only when none exists, so an existing
                // image is never truncated.
                if (create && !result.exists()) {
                    try {
                        result.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                result
            }
        }

        fun getImagesDir(context: Context, name: String?): File
        {
            var folder = context.getDir("images", Context.MODE_PRIVATE)
            folder!!.mkdirs()
            // The .nomedia marker keeps media scanners from indexing this folder. It is made again
            // if it was deleted, and a failure is only printed.
            val namedia = File(folder, ".nomedia")
            if (!namedia.exists()) {
                try {
                    namedia.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            // A non-null name gives that subfolder, created with mkdir if it is missing. A null
            // name gives the images root.
            if (name != null) {
                val r = File(folder, name)
                if (!r.exists()) {
                    r.mkdir()
                }
                folder = r
            }
            return folder
        }

        fun getCacheFile(context: Context?, inname: String, create: Boolean): File? {
            return if (context == null) null else {
                // A null cache root makes the whole lookup return null. This differs from
                // getImageFile, whose root is never null.
                var folder = getCacheDir(context, null) ?: return null
                var name = inname
                if (inname.contains(File.separator)) {
                    val s = inname.substring(0, inname.indexOf(File.separator))

                    folder = File(folder, s)
                    folder!!.mkdirs()
                    name = inname.substring(inname.indexOf(File.separator) + 1, inname.length)
                }
                val result = File(folder, name)
                if (create && !result.exists()) {
                    try {
                        result.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                result
            }
        }

        // Copies every cached file into the private images folder, keeping the name of its parent folder
        fun copyImages(context: Context, parentFile: File?) {
            // A null parentFile marks the top-level call, which scans the cache root. The
            // recursive calls pass each subfolder in turn.
            var folder = parentFile ?: getCacheDir(context, null)
            if (folder != null) {
                // listFiles gives null for a missing or unreadable folder, and that ends the copy
                // quietly.
                for (file: File in folder.listFiles() ?: return) {
                    if (file.isDirectory == true) {
                        copyImages(context,file)
                    } else {
                        if (file.exists() == true) {
                            // Only the name of the immediate parent is kept. For example,
                            // cache/a/b/x.jpg goes to images/b/x.jpg, and files at the root keep
                            // their bare name.
                            var path = if (parentFile != null) (parentFile!!.name + File.separator + file.name) else file.name
                            var cpFile = FileCache.getImageFile(context, path, true)
                            if (cpFile != null) {
                                try {
                                    // If one copy fails, the error is printed and the loop goes on
                                    // to the next file.
                                    BitmapUtils.copyFile(context, file.absolutePath, cpFile.absolutePath)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        fun getCacheDir(context: Context, name: String?): File? {
            // A fallback is used only when StorageLocator gives null, and the fallback is reported
            // as a "use_cache" analytics event.
            var folder: File? = StorageLocator.getInstance().getStorageDir(context)
            if (folder == null) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val evinfo = Bundle()
                // When external storage is mounted, the fallback is Android/data/<package>/images
                // on that storage, tagged "cache". Otherwise it is the internal cache dir, tagged
                // "internal".
                if (Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED) {
                    evinfo.putString("device","cache")
                    folder = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" +
                            context.packageName + "/images")
                } else {
                    evinfo.putString("device","internal")
                    folder = context.cacheDir
                }

                mFirebaseAnalytics.logEvent("use_cache", evinfo)
            }

            if (folder != null) {
                folder.mkdirs()
                val namedia = File(folder, ".nomedia")
                if (!namedia.exists()) {
                    try {
                        namedia.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }

                if (name != null) {
                    val r = File(folder, name)
                    if (!r.exists()) {
                        r.mkdir()
                    }
                    folder = r
                }
            }
            return folder
        }

        fun showMessage(activity: Activity, message: String) {
            // The method checks isFinishing again on the UI thread, because the activity may start
            // finishing before the posted block runs.
            if (activity.isFinishing) {
                return
            }
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(R.string.ok, null).show()
            }
        }
    }
}
