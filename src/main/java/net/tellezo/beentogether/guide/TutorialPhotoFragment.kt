/*
 * Lets the user set a photo for each of two people in a guide flow, and moves a ViewPager shared
 * with the activity. Tapping either image sets selectedPerson and opens a context menu whose items
 * start one of two pickers. Missing permissions are requested first, and the picker is then
 * started from onRequestPermissionsResult. Picker results are handed back to the picker objects in
 * onActivityResult, and the b_2 callback a(List) passes the first chosen image to prepareImage,
 * which scales it and writes a JPEG on a background thread. processImageUri then either copies
 * that file into the person's slot under "default" or starts a crop activity that writes to that
 * slot; the crop activity's OK result broadcasts GUIDE_END and shows the saved file.
 */
package net.tellezo.beentogether.guide

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.g_2
import com.bumptech.glide.load.resource.bitmap.q
import com.kbeanie.multipicker.api.a_2
import com.kbeanie.multipicker.api.c_2
import com.kbeanie.multipicker.api.a.b_2
import com.kbeanie.multipicker.api.entity.ChosenImage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.tutorial_photo_settings.*
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.FileCache
import net.tellezo.beentogether.MainFragment
import net.tellezo.beentogether.R
import rx.k
import rx.schedulers.Schedulers

class TutorialPhotoFragment : Fragment(), b_2 {

    /**
     * Which photo slot is being edited: person1Id, person2Id, or -1 before any tap. It chooses the
     * output file and the target ImageView, and it is saved as "cur_saving_photo".
     */
    var selectedPerson: Int = -1
    /**
     * Looked up in the hosting activity in onCreateView rather than in this fragment's layout; the
     * next button moves it two pages past pagePosition.
     */
    var pager: ViewPager? = null
        private set
    var pagePosition: Int = 0
    private var imagePicker: a_2? = null
    private var cameraPicker: c_2? = null
    /**
     * Holds the value returned when imagePicker starts. It is kept in saved state so the 4222
     * result branch can rebuild imagePicker with it after the fragment is recreated.
     */
    private var mediaPath: String? = null
    /**
     * Shown before a picker starts and dismissed by the b_2 callbacks, by a denied permission, by
     * a failed start after a grant, or by a non-OK activity result.
     */
    private lateinit var progressDialog: ProgressDialog
    private val person1Id: Int = 1
    private val person2Id: Int = 2

    private val takePhotoMenuId: Int = 1
    private val chooseLibraryMenuId: Int = 2

    /**
     * Permission request codes; cameraRequestCode and galleryRequestCode decide which picker
     * onRequestPermissionsResult starts once access is granted.
     */
    private val cameraRequestCode = 1
    private val galleryRequestCode = 2
    private val permissionRequestCode = 3
    /**
     * Used with startActivityForResult, so sharing the value 3 with permissionRequestCode does not
     * mix them up: permission results and activity results arrive through different callbacks.
     */
    private val cropRequestCode = 3

    /**
     * Created in onCreateView, so it posts to the looper of the thread that built the view; the
     * picker callback uses it to work with dialogs and views there.
     */
    lateinit var handler: Handler

    override fun onCreateView(
            inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater!!.inflate(R.layout.tutorial_photo_settings,
                container, false)
        pager = activity.findViewById<View>(R.id.pager) as ViewPager

        progressDialog = ProgressDialog(activity,
                ProgressDialog.THEME_HOLO_LIGHT)

        handler = Handler()

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        person1_img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                selectedPerson = person1Id
                // Registering only while the menu is opened means a tap opens the menu but a later
                // long press does not. selectedPerson is already set when onCreateContextMenu
                // runs.
                this@TutorialPhotoFragment.registerForContextMenu(it)
                activity.openContextMenu(it)
                this@TutorialPhotoFragment.unregisterForContextMenu(it)
            }
        })

        person2_img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                selectedPerson = person2Id
                this@TutorialPhotoFragment.registerForContextMenu(it)
                activity.openContextMenu(it)
                this@TutorialPhotoFragment.unregisterForContextMenu(it)
            }
        })


        next_txt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                // The request does not wait for an answer: the pager advances two pages at once.
                // No branch of onRequestPermissionsResult handles permissionRequestCode, so the
                // outcome is ignored.
                if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                            permissionRequestCode)
                }

                this@TutorialPhotoFragment.pager?.setCurrentItem(pagePosition+2,
                        true)
            }
        })
    }

    /**
     * Starts the picker held in cameraPicker when storage is writable. Otherwise it requests
     * storage access under cameraRequestCode, and onRequestPermissionsResult starts the picker
     * once both permissions are granted.
     */
    fun takePicture() {

        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                    cameraRequestCode)
        } else {

            cameraPicker = c_2(this)
            // onRequestPermissionsResult configures the picker with the same three calls, so keep
            // the two copies in step.
            cameraPicker!!.a(300)
            cameraPicker!!.a(this)
            cameraPicker!!.a(false)
            try {
                // The dialog stays up until a b_2 callback or a non-OK result dismisses it; the
                // catches here only print the error.
                progressDialog.show()
                cameraPicker!!.a()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu,
                                     view: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {

        // The capture intent only tests whether some activity can handle it. When none can, no
        // items are added and takePicture runs straight away.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (MainFragment.canHandleIntent(activity, intent)) {

            menu.add(0, takePhotoMenuId, 0, R.string.take_photo)
            menu.add(0, chooseLibraryMenuId, 0, R.string.choose_library)
            super.onCreateContextMenu(menu, view, menuInfo)
        } else {

            takePicture()
        }
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {

        // A null item counts as handled and never reaches the superclass.
        if (item == null) return true

        // The take-photo item drives imagePicker and stores its start value in mediaPath; the
        // choose-library item calls takePicture and so cameraPicker. Camera and storage access are
        // checked before imagePicker starts.
        if (item.itemId == takePhotoMenuId) {

            if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                        galleryRequestCode)
            } else {

                imagePicker = a_2(this)
                imagePicker!!.a(300)
                imagePicker!!.a(this)
                imagePicker!!.a(false)
                try {
                    progressDialog.show()
                    mediaPath = imagePicker!!.a()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return true
        } else if (item.itemId == chooseLibraryMenuId) {

            takePicture()
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {

        if (requestCode == cameraRequestCode) {

            // Indexes follow the order requested in takePicture: write storage at 0, read storage
            // at 1. The size check guards against the empty array delivered when the request is
            // interrupted.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                cameraPicker = c_2(this)
                cameraPicker!!.a(this)
                cameraPicker!!.a(300)
                cameraPicker!!.a(false)
                try {
                    progressDialog.show()
                    cameraPicker!!.a()
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dismiss()
                }
            } else {

                progressDialog.dismiss()
            }
        } else if (requestCode == galleryRequestCode) {

            // All three grants are required, matching the camera and storage permissions requested
            // under galleryRequestCode in onContextItemSelected.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                imagePicker = a_2(this)
                imagePicker!!.a(300)
                imagePicker!!.a(this)
                imagePicker!!.a(false)
                try {
                    progressDialog.show()
                    mediaPath = imagePicker!!.a()
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressDialog.dismiss()
                }
            } else {

                progressDialog.dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores what onSaveInstanceState wrote, so a result that arrives after the activity is
        // recreated still knows the slot and the picker path.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path")
            }
            if (savedInstanceState.containsKey("cur_saving_photo")) {
                selectedPerson = savedInstanceState.getInt("cur_saving_photo")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {

            if (mediaPath != null) {
                outState.putString("media_path", mediaPath)
            }
            // Written every time, including -1 when no slot has been chosen yet.
            outState.putInt("cur_saving_photo", selectedPerson)
        }
        super.onSaveInstanceState(outState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Results arriving while the fragment has no activity are dropped without calling super.
        if (activity != null) {

            if (resultCode == Activity.RESULT_OK) {

                when (requestCode) {
                    // Results with codes 4222 and 3111 go to imagePicker and cameraPicker. If the
                    // field is null after recreation, the picker is rebuilt first (imagePicker
                    // with the restored mediaPath) and then given the data.
                    4222 -> {

                        if (imagePicker == null) {

                            imagePicker = a_2(this)
                            imagePicker!!.a(false)
                            imagePicker!!.a(mediaPath)
                            imagePicker!!.a(this)
                        }
                        imagePicker!!.a(data)
                    }

                    3111 -> {

                        if (cameraPicker == null) {

                            cameraPicker = c_2(this)
                            cameraPicker!!.a(false)
                            cameraPicker!!.a(300)
                            cameraPicker!!.a(this)
                        }
                        cameraPicker!!.a(data)
                    }
                }
            } else {

                // Any non-OK result closes the progress dialog, including the RESULT_CANCELED that
                // processImageUri sends itself after copying.
                progressDialog.dismiss()
            }

            // With RESULT_OK this is reached only from the crop activity started by
            // processImageUri. The slot file is shown in the selected person's ImageView and
            // GUIDE_END is broadcast.
            if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
                val intent = Intent("net.tellezo.action.GUIDE_END")
                activity.sendBroadcast(intent)

                // Any value other than person1Id, including -1, maps to person 2's file name.
                var name = MainFragment.person1FileName
                if (selectedPerson != person1Id) {
                    name = MainFragment.person2FileName
                }

                // If FileCache returns no file, the method returns before super.onActivityResult
                // is called.
                val photoFile = FileCache.instance.getFile(activity, "default"
                        + File.separator + name, true) ?: return

                val prof: ImageView
                if (selectedPerson == person1Id) {
                    prof = person1_img
                } else {
                    prof = person2_img
                }

                g_2.a(this)
                        .a(photoFile)
                        .a(com.bumptech.glide.g.b_2("image/jpeg", photoFile.lastModified(), 1))
                        .d()
                        .a(prof)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Work goes through handler because it touches dialogs and views. Only the first chosen image
     * is used, and it goes to prepareImage with crop set to true.
     */
    override fun a(chosenImages: List<ChosenImage>?) {

       handler.post(object : Runnable{
           override fun run() {

               progressDialog.dismiss()
               // When the activity is finishing or nothing was chosen, the dialog is still
               // dismissed and nothing else happens.
               if (activity.isFinishing) {
                   return
               }else if (chosenImages == null || chosenImages.isEmpty()) {
                   return
               }
               val chosenImage = chosenImages[0]
               if (chosenImage.originalPath != null) {

                   prepareImage(chosenImage.originalPath, true)
               } else {

                   val dialog = AlertDialog.Builder(activity)
                   dialog.setIcon(android.R.drawable.ic_dialog_info)
                   // The bracketed number marks the failing step: [22] here, [1] in prepareImage
                   // and [3] in processImageUri.
                   dialog.setMessage(getString(R.string.image_error) + " [22]")
                   dialog.setPositiveButton(getString(R.string.ok), null)
                   dialog.show()
               }
           }
       })
    }

    /**
     * Only dismisses the progress dialog; the message is never shown.
     */
    override fun a(message: String?) {
          progressDialog.dismiss()
    }

    /**
     * Scales the file on a new thread and writes the JPEG to a temp file in FileCache. The file's
     * URI then goes to processImageUri on the scheduler from rx.a.b.a_2.a(). c and d hold the
     * target width and height and are changed by the callback below.
     */
    fun prepareImage(selectedMediaFile: String, crop: Boolean) {
        val c = Ref.IntRef()

        c.element = (DisplayUtils.screenWidth(activity) * 0.8).toInt()
        var d = Ref.IntRef()
        d.element = (DisplayUtils.screenHeight(activity) * 0.8).toInt()

        // For a 1440 by 2560 screen, 80% gives 1152 by 2048. Since 2048 exceeds 1800, dif is
        // 1800/2048 = 0.87890625 and the size becomes 1012 by 1800. This caps the longer side at
        // 1800 while keeping nearly the same ratio.
        if (c.element > 1800 || d.element > 1800) {

            val dif = 1800f / Math.max(c.element, d.element)
            c.element = (c.element * dif).toInt()
            d.element = (d.element * dif).toInt()
        }

        // Without crop, the bound is a fixed 100 dp square instead of the screen-based size.
        if (!crop) {

            c.element = DisplayUtils.dpToPx(100f)
            d.element = DisplayUtils.dpToPx(100f)
        }

        var options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(selectedMediaFile, options)

        // A second dialog, separate from progressDialog, covers the scaling and is dismissed in
        // both subscriber callbacks.
        val progress = ProgressDialog(activity)
        progress.setTitle(R.string.image_processing)
        progress.show()

        rx.e_2.a(rx.e_2.a_2<File> { subscriber ->

            try {

                val request = g_2.a(this)
                        .a(selectedMediaFile)
                        .j()

                val lastModified = File(selectedMediaFile).lastModified()

                var result = request.a(com.bumptech.glide.g.b_2("image/jpeg", lastModified, 1))
                        .c(c.element, d.element)
                        .get()

                result = q.a(result, q.a(1))

                // The name carries the slot number, e.g. temp1.jpg for person 1 and temp2.jpg for
                // person 2, so the two people never share a temp file.
                val f = FileCache.instance.getFile(activity, "temp"+selectedPerson+".jpg", true)
                val fileName = f!!.absolutePath
                val file = File(fileName)

                // save this and pass the file name to the next activity

                try {
                    file.createNewFile()
                    val ostream = FileOutputStream(file)
                    // Writes a JPEG at quality 80. use closes the stream even if compress throws,
                    // and the bitmap is recycled only after compress returns.
                    ostream.use { result.compress(Bitmap.CompressFormat.JPEG, 80, it) }

                    result.recycle()
                    // Emits the file and then completes; a failure while writing goes to the error
                    // callback instead.
                    subscriber.a(file)

                    subscriber.a()
                } catch (e: Exception) {
                    subscriber.a(e)
                }

            } catch (e: InterruptedException) {
                // InterruptedException and ExecutionException from the request go to the error
                // callback like write failures.
                subscriber.a(e)
            } catch (e: ExecutionException) {
                subscriber.a(e)
            }
        })
        .b(Schedulers.newThread())
        .a(rx.a.b.a_2.a())
        .a(object : rx.c.b_2<File> {
            override fun call(file: File?) {

                // The size is reset to 100 dp for both sides, so width, height and aspect passed
                // on are all equal and the crop ratio becomes 1:1.
                c.element = DisplayUtils.dpToPx(100f)
                d.element = DisplayUtils.dpToPx(100f)
                val uri = Uri.fromFile(file)
                progress.dismiss()
                processImageUri(uri,c.element,d.element,c.element,d.element, crop)

            }
        }, object : rx.c.b_2<Throwable>{
            override fun call(er: Throwable?) {
                if(progress.isShowing)
                    progress.dismiss()

                val dialog = AlertDialog.Builder(activity)
                dialog.setIcon(android.R.drawable.ic_dialog_info)
                dialog.setMessage(getString(R.string.image_error) +
                        " [1]\n" + er!!.message)
                dialog.setPositiveButton(getString(R.string.ok), null)
                dialog.show()
            }

        })
    }

    /**
     * When crop is false, copies the scaled file into the selected person's slot under "default".
     * Otherwise it starts a crop activity with the file as data and the slot file as output. width
     * and height go to the crop builder, and asW and asH set its aspect ratio.
     */
    private fun processImageUri(uri: Uri, width: Int, height: Int, asW: Int, asH: Int, crop: Boolean){
        // greatest common divisor of the aspect values
        var gcd2 = if(asW > asH) asH else asW
        var gcd = gcd2
        // Counts down from the smaller value to the first common divisor, which is the greatest.
        // For example, 1012 and 1800 give 4, so the ratio passed on is 253:450; equal values such
        // as 300 and 300 stop at once, giving 1:1. Both values must be at least 1.
        while (gcd>=1) {
            if(asW%gcd==0 && asH%gcd==0) {
                break;
            }
            gcd--
        }

        if (!crop) {

            val observable = rx.e_2.a(object : rx.e_2.a_2<Boolean>{
                override fun call(subscriber: k<in Boolean>?) {
                    try{
                        val inputStream = FileInputStream(uri.path)
                        var destFile: File? = null
                        // Only person1Id and person2Id have a slot; any other value emits an error
                        // with a null Throwable.
                        when (selectedPerson) {
                            person1Id -> destFile =
                                    FileCache.instance.getFile(activity, "default"
                                        +File.separator+MainFragment.person1FileName, true)

                            person2Id -> destFile =
                                    FileCache.instance.getFile(activity, "default"
                                        +File.separator+MainFragment.person2FileName, true)

                            else -> destFile = null
                        }

                        if(destFile != null) {
                            val outputStream: OutputStream = FileOutputStream(destFile)
                            // Copies in 1024-byte chunks while available() reports bytes left.
                            while (inputStream.available() > 0) {
                                val bytes = ByteArray(1024)
                                val read = inputStream.read(bytes)
                                if (read > 0) {
                                    outputStream.write(bytes, 0, read)
                                }
                            }
                            inputStream.close()
                            outputStream.close()

                            subscriber!!.a(true)
                            subscriber.a()
                        }else{
                            subscriber!!.a(null as Throwable?)
                        }
                    }catch (e: Exception){
                        subscriber!!.a(e)
                    }
                }

            }).b(Schedulers.newThread())
                .a(rx.a.b.a_2.a())

            observable.a(object : rx.c.b_2<Boolean>{
                override fun call(it: Boolean?) {
                    // Reuses the result handler with RESULT_CANCELED. That branch only dismisses
                    // progressDialog, so the copy path skips the GUIDE_END broadcast and the
                    // ImageView reload.
                    onActivityResult(cropRequestCode, Activity.RESULT_CANCELED,null)
                }
            }, object : rx.c.b_2<Throwable>{
                override fun call(e: Throwable?) {
                    val dialog = AlertDialog.Builder(activity)
                    dialog.setIcon(android.R.drawable.ic_dialog_info)
                    dialog.setMessage(getString(R.string.image_error) +
                            " [3]\n" + e?.message)
                    dialog.setPositiveButton(getString(R.string.ok), null)
                    dialog.show()
                }
            })
        } else {
            // output!! below requires selectedPerson to be person1Id or person2Id when cropping.
            val output: File? = when (selectedPerson) {
                person1Id -> FileCache.instance.getFile(activity, "default"
                        +File.separator+MainFragment.person1FileName, true)

                person2Id -> FileCache.instance.getFile(activity, "default"
                        +File.separator+MainFragment.person2FileName, true)

                else -> null
            }

            val widthGCD = asW/gcd
            val heightGCD = asH/gcd

            // The builder gets the reduced ratio (1:1 when called from prepareImage), the 100 dp
            // size and the slot file as output URI. Its OK result comes back under cropRequestCode
            // to onActivityResult.
            val builder = com.android.camera.b_2(widthGCD, heightGCD, width, height,
                    Uri.fromFile(output!!))

            val intent = builder.a(activity)
            intent.data = uri
            startActivityForResult(intent, cropRequestCode)
        }
    }


    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
