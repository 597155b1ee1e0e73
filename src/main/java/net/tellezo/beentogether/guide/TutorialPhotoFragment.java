/*
 * Lets the user set a photo for each of two person slots. Tapping a circular image records the
 * slot, then offers camera or gallery (or opens the gallery directly), asking first for any
 * missing permissions. The multipicker returns the image through onActivityResult to
 * onImagesChosen. From there resizeImage scales and re-encodes it on a worker thread, and
 * cropImage either sends it through UCrop or copies it into the slot's default/personN.dat cache
 * file. A successful crop reloads that file into the matching view. currentSavingPhoto and
 * mediaPath carry state across these asynchronous steps and across recreation.
 */
package net.tellezo.beentogether.guide;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.yalantis.ucrop.UCrop;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.ResourceIds;

/**
 * Acts as the multipicker callback for both the camera picker and the gallery picker, so
 * onImagesChosen and onError serve either source.
 */
public final class TutorialPhotoFragment extends Fragment implements ImagePickerCallback {
    /**
     * Created in onCreateView, on the main thread. onImagesChosen posts through it so picker
     * results are handled where dialogs and views may be touched. getHandler throws if it is read
     * before onCreateView sets it.
     */
    public Handler handler;
    /**
     * File path returned by the camera picker's pickImage. It is saved in onSaveInstanceState so
     * that a camera picker rebuilt in onActivityResult after recreation can be reinitialized with
     * it.
     */
    private String mediaPath;
    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    /**
     * Shared busy indicator. It is shown before a picker launches and dismissed on picker error,
     * on chosen images, on any non-OK activity result and on denied permissions.
     */
    private ProgressDialog progressDialog;
    /**
     * Menu item ids for the camera and gallery choices, added in onCreateContextMenu and compared
     * in onContextItemSelected.
     */
    private final int takePhotoItemId = 1;
    private final int chooseLibraryItemId = 2;
    /**
     * Request codes for the permission prompts. cropDoneRequest is passed to onActivityResult by
     * the copy path of cropImage and is neither 4222 nor 3111.
     */
    private final int storagePermissionRequest = 1;
    private final int cameraPermissionRequest = 2;
    private final int cropDoneRequest = 3;
    /**
     * Slot whose photo is being replaced: person1Slot or person2Slot once an image view is tapped,
     * -1 before that. Each later step reads it to pick the temp file name and the target view, and
     * it is saved across recreation.
     */
    private int currentSavingPhoto = -1;
    private final int person1Slot = 1;
    private final int person2Slot = 2;
    /**
     * Per-id view cache used by _$_findCachedViewById and emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    /**
     * Finishes a photo for the current slot. With override the image goes through the UCrop
     * screen, whose result arrives in onActivityResult under UCrop.REQUEST_CROP. Without it, the
     * file is copied to the slot's cache file on a new thread, and completion is reported by
     * calling onActivityResult with cropDoneRequest and result 0.
     */
    private final void cropImage(final Uri uri, final int width, final int height, boolean override) {
        // The divisor search starts at the smaller side, the largest value that can divide both
        // sides.
        int cropSize = width > height ? height : width;

        // largest common divisor of width and height, used to reduce the aspect ratio
        int i = cropSize;
        // Counts down to the first value that divides both sides. For 1080 by 720 it stops at 360,
        // giving an aspect ratio of 3:2; for two equal sides it stops at the side itself, giving
        // 1:1. Sides that share no factor end at 1.
        while (i >= 1) {
            if (width % i == 0 && height % i == 0) {
                break;
            }

            i--;
        }

        cropSize = i;
        // Both branches write to the same per-slot file name, so the crop output or the copy
        // replaces whatever photo the slot held before.
        if (override) {
            File tmpFile;
            if (this.currentSavingPhoto == this.person1Slot) {
                tmpFile = CacheFiles.Companion.getTempFile(getActivity(), "default" + File.separator + "person1.dat", true);
            } else {
                // With no slot selected (still -1), the crop is not started at all.
                if (this.currentSavingPhoto != this.person2Slot) {
                    return;
                }
                tmpFile = CacheFiles.Companion.getTempFile(getActivity(), "default" + File.separator + "person2.dat", true);
            }

            // UCrop reads the resized JPEG and writes its cropped result to the slot's
            // default/personN.dat file, which onActivityResult later loads into the view.
            UCrop uc = UCrop.of(uri, Uri.fromFile(tmpFile));
            float divisor = (float) cropSize;
            // The reduced ratio fixes the shape of the crop frame, and the output is limited to
            // the screen size reported by DisplayUtils.
            uc = uc.withAspectRatio((float) width / divisor, (float) height / divisor)
                    .withMaxResultSize(DisplayUtils.getWidth(getActivity()), DisplayUtils.getHeight(getActivity()));
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            // Starting the crop through the fragment routes the crop result back to this
            // fragment's onActivityResult.
            uc.start(activity, this);
        } else {
            // Runs the copy on a new thread and handles the outcome on the main thread.
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public final void subscribe(CompletableEmitter subscriber) {
                    Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");

                    try {
                        // The uri comes from Uri.fromFile in resizeImage, so its path can be
                        // opened directly as a file.
                        FileInputStream iis = new FileInputStream(uri.getPath());
                        File tmpFile;
                        if (currentSavingPhoto == person1Slot) {
                            tmpFile = CacheFiles.Companion.getTempFile(getActivity(), "default" + File.separator + "person1.dat", true);
                        } else if (currentSavingPhoto == person2Slot) {
                            tmpFile = CacheFiles.Companion.getTempFile(getActivity(), "default" + File.separator + "person2.dat", true);
                        } else {
                            // With no slot selected, the method reports an error below, so the
                            // error dialog appears.
                            tmpFile = null;
                        }

                        if (tmpFile != null) {
                            FileOutputStream oos = new FileOutputStream(tmpFile);
                            // Copies in 1 KB chunks for as long as the stream reports bytes
                            // available, writing only positive read counts.
                            while (iis.available() > 0) {
                                byte[] buffer = new byte[1024];
                                int count = iis.read(buffer);
                                if (count > 0) {
                                    oos.write(buffer, 0, count);
                                }
                            }

                            iis.close();
                            oos.close();
                            // Both streams are closed before completion is signalled.
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public final void run() {
                    // Reuses onActivityResult as the completion hook. cropDoneRequest with result
                    // 0 reaches only its non-OK branch.
                    onActivityResult(cropDoneRequest, 0, null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable e) {
                    try {
                        // Reporting is wrapped so that a failure inside Crashlytics cannot stop
                        // the error dialog below from showing.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    // The bracketed tag marks the copy step, while resizeImage uses [1] and
                    // onImagesChosen uses [22], so a reported message shows which step failed.
                    builder.setMessage(getString(R.string.image_error) + " [3]\n" + e.getMessage());
                    builder.setPositiveButton(getString(R.string.ok), null);
                    builder.show();
                }
            });
        }
    }

    /**
     * Scales the picked image down on a new thread, saves it as a JPEG in temp<slot>.jpg, then
     * hands that file to cropImage on the main thread. A progress dialog created here covers the
     * work and is dismissed on both success and failure. override selects the larger screen-based
     * decode size and the UCrop path in cropImage; without it the target is a 100dp square and the
     * file is copied without cropping.
     */
    private final void resizeImage(final String path, final boolean override) {
        final Ref.IntRef width = new Ref.IntRef();
        // The target starts at 80% of the screen. Ref.IntRef lets the callbacks below read and
        // change these sizes.
        width.element = (int) (DisplayUtils.getWidth(getActivity()) * 0.8);
        final Ref.IntRef height = new Ref.IntRef();
        height.element = (int) (DisplayUtils.getHeight(getActivity()) * 0.8);

        // cap the longer side at 1800px, keeping the aspect ratio
        if (width.element > 1800 || height.element > 1800) {
            // Scale factor that brings the longer side down to 1800. A 1500x3000 screen gives
            // 1200x2400 at 80%, the factor is 0.75, and the target becomes 900x1800.
            float imageSize = 1800.0F / Math.max(width.element, height.element);
            width.element = (int) (width.element * imageSize);
            height.element = (int) (height.element * imageSize);
        }

        // Without override, the screen-based size is replaced by a 100dp square.
        if (!override) {
            width.element = DisplayUtils.dp2px(100.0F);
            height.element = DisplayUtils.dp2px(100.0F);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // This dialog is local to the call and separate from the fragment's progressDialog.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.image_processing);
        dialog.show();
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public final void subscribe(ObservableEmitter<File> subscriber) {
                Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");

                try {
                    // The signature includes the file's last-modified time, so Glide treats a
                    // rewritten file at the same path as a new image instead of reusing a cached
                    // result.
                    RequestOptions mRequestOptions = new RequestOptions()
                            .signature(new MediaStoreSignature("image/jpeg", (new File(path)).lastModified(), 1));
                    Intrinsics.checkExpressionValueIsNotNull(mRequestOptions, "RequestOptions().signatu…on.ORIENTATION_PORTRAIT))");
                    // submit returns a future. The get call below blocks this worker thread until
                    // Glide has decoded the bitmap for the requested size.
                    FutureTarget<Bitmap> target = Glide.with(TutorialPhotoFragment.this).asBitmap().load(path)
                            .apply(mRequestOptions).submit(width.element, height.element);
                    Intrinsics.checkExpressionValueIsNotNull(target, "Glide.with(this@Tutorial…   .submit(width, height)");

                    Bitmap bitmap = TransformationUtils.rotateImage(target.get(), TransformationUtils.getExifOrientationDegrees(ExifInterface.ORIENTATION_NORMAL));
                    // One temp file per slot, overwritten each time that slot is edited.
                    File tmpFile = CacheFiles.Companion.getTempFile(TutorialPhotoFragment.this.getActivity(),
                            "temp" + currentSavingPhoto + ".jpg", true);
                    if (tmpFile == null) {
                        Intrinsics.throwNpe();
                    }

                    File file = new File(tmpFile.getAbsolutePath());
                    try {
                        file.createNewFile();
                        OutputStream fOut = new FileOutputStream(file);
                        try {
                            // Writes the image as a JPEG at quality 80. The stream is closed even
                            // if compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        } finally {
                            fOut.close();
                        }
                        // Emits the single file and then completes; the Consumer below receives it
                        // on the main thread.
                        subscriber.onNext(file);
                        subscriber.onComplete();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    } finally {
                        // The target is cleared only after the bitmap has been written, because
                        // clearing hands the bitmap back to Glide for reuse.
                        Glide.with(TutorialPhotoFragment.this).clear(target);
                    }
                } catch (InterruptedException e) {
                    subscriber.onError(e);
                } catch (ExecutionException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public final void accept(File file) {
                // If the fragment was detached while the work ran, the result is dropped.
                if (TutorialPhotoFragment.this.getActivity() == null) {
                    return;
                }

                // The sides passed on are reset to an equal 100dp, so cropImage always computes a
                // 1:1 crop ratio here, whatever size override chose for the decode.
                width.element = DisplayUtils.dp2px(100.0F);
                height.element = DisplayUtils.dp2px(100.0F);
                Uri uri = Uri.fromFile(file);
                dialog.dismiss();
                Intrinsics.checkExpressionValueIsNotNull(uri, "uri");
                TutorialPhotoFragment.this.cropImage(uri, width.element, height.element, override);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The dialog may already be gone, so it is dismissed only while it is showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getString(R.string.image_error) + " [1]\n" + e.getMessage());
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.show();
            }
        });
    }

    /**
     * Opens the gallery picker when write-storage permission is held. Otherwise it asks for write
     * and read storage under storagePermissionRequest, and onRequestPermissionsResult starts the
     * picker once both are granted. The picked image returns through onActivityResult under 3111.
     */
    private final void startImagePicker() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            this.requestPermissions(permissions, this.storagePermissionRequest);
        } else {
            // A fresh picker is built each time so that it carries this fragment as its callback.
            this.imagePicker = new ImagePicker(this);
            ImagePicker picker = this.imagePicker;
            if (picker == null) {
                Intrinsics.throwNpe();
            }

            picker.setCacheLocation(300);
            picker = this.imagePicker;
            if (picker == null) {
                Intrinsics.throwNpe();
            }

            picker.setImagePickerCallback(this);
            picker = this.imagePicker;
            if (picker == null) {
                Intrinsics.throwNpe();
            }

            picker.shouldGenerateThumbnails(false);

            try {
                ProgressDialog dialog = this.progressDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                }

                // Shown before launching; onImagesChosen, onError or a non-OK activity result
                // dismisses it.
                dialog.show();
                picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.pickImage();
            } catch (IllegalArgumentException illArg) {
                illArg.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Throws an uninitialized-property exception, rather than returning null, if called before
     * onCreateView sets the handler.
     */
    public final Handler getHandler() {
        Handler handler = this.handler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
        }

        return handler;
    }

    public final void setHandler(Handler handler) {
        Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (state != null) {
            if (state.containsKey("media_path")) {
                this.mediaPath = state.getString("media_path");
            }

            if (state.containsKey("cur_saving_photo")) {
                this.currentSavingPhoto = state.getInt("cur_saving_photo");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detached fragment ignores every result.
        if (this.getActivity() == null) {
            return;
        }

        // Any other result, including a cancelled crop or the completion call from cropImage,
        // only dismisses the progress dialog.
        if (resultCode == Activity.RESULT_OK) {
            // result from the camera
            if (requestCode == 4222) {
                // The camera picker is missing when the fragment was recreated while the camera
                // app ran. It is rebuilt and reinitialized with the saved mediaPath so that submit
                // can find the captured file.
                if (this.cameraPicker == null) {
                    this.cameraPicker = new CameraImagePicker(this);
                    CameraImagePicker picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.shouldGenerateThumbnails(false);
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.reinitialize(this.mediaPath);
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setImagePickerCallback(this);
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setCacheLocation(300);
                }

                CameraImagePicker picker = this.cameraPicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                // submit hands the intent to the picker, which later calls onImagesChosen or
                // onError.
                picker.submit(data);
            } else if (requestCode == 3111) {
                // result from the gallery picker
                if (this.imagePicker == null) {
                    // Same rebuild for the gallery picker, which needs no saved path.
                    this.imagePicker = new ImagePicker(this);
                    ImagePicker picker = this.imagePicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.shouldGenerateThumbnails(false);
                    picker = this.imagePicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setCacheLocation(300);
                    picker = this.imagePicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setImagePickerCallback(this);
                }

                ImagePicker picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.submit(data);
            }
        } else {
            ProgressDialog dialog = this.progressDialog;
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
            }

            dialog.dismiss();
        }

        // result of the crop screen
        if (requestCode == UCrop.REQUEST_CROP) {
            // Checked apart from the block above, so a crop result also passes through those
            // branches. Its code matches neither picker code, so there it only dismisses the
            // dialog when the result is not OK.
            if (resultCode == Activity.RESULT_OK) {
                // Any slot other than person1Slot, including -1, maps to person2.dat and the
                // person2 view.
                String fileName = this.currentSavingPhoto != this.person1Slot ? "person2.dat" : "person1.dat";
                File tmpFile = CacheFiles.Companion.getTempFile(this.getActivity(), "default" + File.separator + fileName, true);
                if (tmpFile == null) {
                    // A null file means there is nothing to show, so the method returns without
                    // calling super.
                    return;
                }

                CircleImageView imageView;
                if (this.currentSavingPhoto == this.person1Slot) {
                    imageView = (CircleImageView) this._$_findCachedViewById(ResourceIds.person1_img);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "person1_img");
                } else {
                    imageView = (CircleImageView) this._$_findCachedViewById(ResourceIds.person2_img);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "person2_img");
                }

                // Keying the request on the file's modification time makes Glide reload the
                // freshly cropped file instead of a cached image of the old one.
                RequestOptions options = new RequestOptions().signature(new MediaStoreSignature("image/jpeg", tmpFile.lastModified(), 1));
                Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions().signatu…on.ORIENTATION_PORTRAIT))");
                Glide.with(this).load(tmpFile).apply(options).into(imageView);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        int id = item.getItemId();
        if (id == this.takePhotoItemId) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            String[] permissions;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                this.requestPermissions(permissions, this.cameraPermissionRequest);
                return true;
            } else {
                activity = this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    this.requestPermissions(permissions, this.cameraPermissionRequest);
                    return true;
                } else {
                    this.cameraPicker = new CameraImagePicker(this);
                    CameraImagePicker picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setCacheLocation(300);
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.setImagePickerCallback(this);
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.shouldGenerateThumbnails(false);

                    try {
                        ProgressDialog dialog = this.progressDialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                        }

                        dialog.show();
                        picker = this.cameraPicker;
                        if (picker == null) {
                            Intrinsics.throwNpe();
                        }

                        // pickImage returns the path the camera will write to. Keeping it lets a
                        // rebuilt picker find the photo after recreation.
                        this.mediaPath = picker.pickImage();
                    } catch (IllegalArgumentException illArg) {
                        illArg.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }
        } else if (id == this.chooseLibraryItemId) {
            this.startImagePicker();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        MainFragment.Companion companion = MainFragment.Companion;
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        if (companion.isAvailable(activity, intent)) {
            menu.add(0, this.takePhotoItemId, 0, R.string.take_photo);
            menu.add(0, this.chooseLibraryItemId, 0, R.string.choose_library);
            super.onCreateContextMenu(menu, view, menuInfo);
        } else {
            this.startImagePicker();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.tutorial_photo_settings, container, false);
        this.progressDialog = new ProgressDialog(this.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        this.handler = new Handler();
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone, so the cached references are dropped; the next lookup searches the
        // new view tree.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onError(String error) {
        ProgressDialog dialog = this.progressDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
        }

        dialog.dismiss();
    }

    @Override
    public void onImagesChosen(final List<? extends ChosenImage> images) {
        Handler handler = this.handler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
        }

        handler.post(new Runnable() {

            public final void invoke() {
                ProgressDialog dialog = progressDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                }

                dialog.dismiss();
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                    // A null or empty list, or a finishing activity, is ignored once the dialog
                    // has been dismissed.
                    if (!activity.isFinishing() && images != null && !images.isEmpty()) {
                        ChosenImage chosenImage = images.get(0);
                        if (chosenImage.getOriginalPath() == null) {
                            FragmentActivity dialogActivity = getActivity();
                            if (dialogActivity == null) {
                                Intrinsics.throwNpe();
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setMessage(TutorialPhotoFragment.this.getString(R.string.image_error) + " [22]");
                            builder.setPositiveButton(TutorialPhotoFragment.this.getString(R.string.ok), null);
                            builder.show();
                        } else {
                            String originalPath = chosenImage.getOriginalPath();
                            Intrinsics.checkExpressionValueIsNotNull(originalPath, "chosenImage.originalPath");
                            TutorialPhotoFragment.this.resizeImage(originalPath, true);
                        }
                    }

                }
            }

            @Override
            public void run() {
                invoke();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == this.storagePermissionRequest) {
            // Write and read storage, in the order requested by startImagePicker, must both be
            // granted.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                this.imagePicker = new ImagePicker(this);
                ImagePicker picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.setImagePickerCallback(this);
                picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.setCacheLocation(300);
                picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.shouldGenerateThumbnails(false);

                try {
                    ProgressDialog dialog = this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.show();
                    picker = this.imagePicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    picker.pickImage();
                } catch (Exception e) {
                    // A failed launch also dismisses the dialog so that it does not stay on
                    // screen.
                    e.printStackTrace();
                    ProgressDialog dialog = this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.dismiss();
                }
            } else {
                ProgressDialog dialog = this.progressDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                }

                dialog.dismiss();
            }
        } else if (requestCode == this.cameraPermissionRequest) {
            // Camera, write and read storage, in the order requested by onContextItemSelected,
            // must all be granted.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                this.cameraPicker = new CameraImagePicker(this);
                CameraImagePicker picker = this.cameraPicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.setCacheLocation(300);
                picker = this.cameraPicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.setImagePickerCallback(this);
                picker = this.cameraPicker;
                if (picker == null) {
                    Intrinsics.throwNpe();
                }

                picker.shouldGenerateThumbnails(false);

                try {
                    ProgressDialog dialog = this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.show();
                    picker = this.cameraPicker;
                    if (picker == null) {
                        Intrinsics.throwNpe();
                    }

                    // Keeps the capture path for recreation, as in the menu path.
                    this.mediaPath = picker.pickImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialog dialog = this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.dismiss();
                }
            } else {
                ProgressDialog dialog = this.progressDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                }

                dialog.dismiss();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mediaPath is stored only when set, so onActivityCreated checks the key before reading
        // it. The slot is stored in every case, -1 included.
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        String path = this.mediaPath;
        if (path != null) {
            outState.putString("media_path", path);
        }

        outState.putInt("cur_saving_photo", this.currentSavingPhoto);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((CircleImageView) this._$_findCachedViewById(ResourceIds.person1_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TutorialPhotoFragment.this.currentSavingPhoto = person1Slot;
                // Registering just around openContextMenu makes a single tap open the menu, and
                // unregistering afterwards keeps a long press from opening it too.
                TutorialPhotoFragment.this.registerForContextMenu(v);
                TutorialPhotoFragment.this.getActivity().openContextMenu(v);
                TutorialPhotoFragment.this.unregisterForContextMenu(v);
            }
        });
        ((CircleImageView) this._$_findCachedViewById(ResourceIds.person2_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TutorialPhotoFragment.this.currentSavingPhoto = person2Slot;
                TutorialPhotoFragment.this.registerForContextMenu(v);
                TutorialPhotoFragment.this.getActivity().openContextMenu(v);
                TutorialPhotoFragment.this.unregisterForContextMenu(v);
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Looks each id up in the current view tree once and caches it, returning null when there is
     * no view yet. A null lookup is stored, but because get then returns null, the lookup is
     * retried on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cached = (View) this._$_findViewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this._$_findViewCache.put(id, cached);
        }

        return cached;
    }
}
