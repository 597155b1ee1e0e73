/*
 * Flashlight activity built on camera2. onCreate secures the camera permission, on Marshmallow and
 * later through a dialog followed by a permission request, and then startFlash takes a wake lock
 * and opens camera 0. DeviceCallback builds a preview request with torch mode on a small offscreen
 * surface, and SessionCallback starts it repeating, which lights the torch. Tapping the button
 * switches the torch off and closes the activity, and onDestroy releases the session, device,
 * surfaces and wake lock.
 */
package com.welrilio.sap.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welrilio.sap.launcher.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Sap_act_flash extends Activity {

    private static int sdkVersion = Build.VERSION.SDK_INT;

    private static CameraManager cameraManager;
    /**
     * Static, like powerManager, so one lock is shared by all instances; releaseCamera frees it
     * when the activity is destroyed.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Set in DeviceCallback.onOpened; null until the camera opens and again after releaseCamera.
     */
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Preview request whose FLASH_MODE the button changes; a change only takes effect once the
     * request is sent again through setRepeatingRequest.
     */
    private CaptureRequest.Builder requestBuilder;

    private static PowerManager powerManager;
    private ImageButton flashButton;
    /**
     * Starts false while the torch is lit; the first tap turns the torch off, sets this to true
     * and finishes the activity.
     */
    private boolean flashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_act_flash);

        // Before Marshmallow the permission is granted at install, so the flash starts at once.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String title = "권한설정";
                String message = "서비스를 이용하시려면 다음 버튼 클릭후 카메라 권한을 허용해 주세요."
                        + "(플래쉬 작동시에만 사용됩니다.)";
                String button1String = "다음";
                // The dialog cannot be cancelled, so its single button is the only way forward,
                // and either branch requests the camera permission with request code 2, which
                // onRequestPermissionsResult matches.
                AlertDialog.Builder ad = new AlertDialog.Builder(Sap_act_flash.this);
                ad.setTitle(title);
                ad.setCancelable(false);
                ad.setMessage(message);
                ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[] {Manifest.permission.CAMERA},
                                    2);
                        } else {
                            requestPermissions(new String[] {Manifest.permission.CAMERA},
                                    2);
                        }
                    }
                });
                ad.show();
            } else {
                startFlash();
            }
        } else {
            startFlash();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // A grant starts the flash. A denial or an empty result, as from an interrupted request,
        // opens this app's system settings page and closes the activity.
        switch (requestCode) {
            case 2:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFlash();
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Acquires the wake lock before opening the camera, so releaseCamera must still run to free it
     * when no camera opens. openCamera passes a null handler, so its callbacks arrive later on
     * this main thread, after the listener below is attached and flashButton is set.
     */
    public void startFlash() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cpu start");
        wakeLock.acquire();
        try {
            openCamera();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        flashButton = (ImageButton) findViewById(R.id.flash_onoff);
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If the camera never opened or the session is not configured yet, for example on
                // a device without flash, a tap just closes the activity.
                if (requestBuilder == null || captureSession == null) {
                    finish();
                    return;
                }
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.res_sap_btn_power_on);
                    requestBuilder.set(CaptureRequest.FLASH_MODE,
                            CameraMetadata.FLASH_MODE_TORCH);
                    flashOn = false;
                } else {
                    flashButton.setImageResource(R.drawable.res_sap_btn_power_off);
                    requestBuilder.set(CaptureRequest.FLASH_MODE,
                            CameraMetadata.FLASH_MODE_OFF);
                    flashOn = true;
                    // finish only schedules the end of the activity, so the flash-off request
                    // below is still sent before onDestroy closes the session.
                    finish();
                }
                try {
                    captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses camera id 0 and opens it only when that camera reports a flash; otherwise nothing
     * opens, and a button tap ends the activity.
     */
    private void openCamera() throws CameraAccessException {
        cameraManager = (CameraManager) getBaseContext().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics("0");
        boolean flashAvailable = cameraCharacteristics
                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

        if (flashAvailable) {
            cameraManager.openCamera("0", new DeviceCallback(), null);
        }
    }

    // Picks the smallest output size the camera supports for a SurfaceTexture.
    private static Size chooseOutputSize(String cameraId) throws CameraAccessException {

        Size[] outputSizes = cameraManager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                .getOutputSizes(SurfaceTexture.class);
        // An empty or missing size list throws IllegalStateException instead of returning null.
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException("Camera " + cameraId + "doesn't support any outputSize.");
        }

        // A candidate replaces the current choice only if it is no larger in both width and
        // height. With 1920x1080, 640x480, 1280x720 the choice moves to 640x480 and stays there,
        // because 1280x720 is wider.
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }

    /**
     * Receives the result of openCamera. On success it builds the torch request and a capture
     * session; on disconnect or error it closes the activity, whose onDestroy then releases the
     * camera.
     */
    class DeviceCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            try {
                // A preview template with auto-exposure on plus FLASH_MODE_TORCH keeps the flash
                // lit for as long as the request repeats.
                requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                List<Surface> list = new ArrayList<Surface>();
                // A capture session needs at least one output surface; this offscreen texture,
                // sized by chooseOutputSize, is the target, and its frames are never displayed.
                surfaceTexture = new SurfaceTexture(1);
                Size size = chooseOutputSize(cameraDevice.getId());
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                surface = new Surface(surfaceTexture);
                list.add(surface);
                requestBuilder.addTarget(surface);

                // Session callbacks run on the main looper, the same thread as the button
                // listener, so captureSession is never written and read at the same time.
                camera.createCaptureSession(list, new SessionCallback(), new Handler(Looper.getMainLooper()));
                flashButton.setImageResource(R.drawable.res_sap_btn_power_on);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            finish();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // Any device error, including the camera being in use elsewhere, shows a short toast
            // and ends the activity.
            Toast.makeText(getBaseContext(), "이미 사용중입니다.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    class SessionCallback extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            finish();
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // captureSession becomes non-null only here, which lets the button act, and the
            // repeating request is what turns the torch on.
            captureSession = session;
            try {
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Closes the session before the device and the device before its surface, then frees the
     * texture and finally the wake lock; each is nulled, so a second call does nothing.
     */
    private void releaseCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

}
