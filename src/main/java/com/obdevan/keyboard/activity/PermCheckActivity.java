/*
 * Asks the user for runtime permissions in one of three modes, chosen by the
 * PARAM_CHECK_PERMISSION_TYPE extra and kept in a static field. Type 0, the default, shows a
 * screen listing every permission that KeyboardEnvironment needs, with a button that requests
 * them. Types 1 and 2 target audio or storage alone: they finish at once if it is already granted,
 * or else go through requestMissingPermissions. That method either requests directly, shows a
 * custom alert, or shows an explanation dialog whose OK button makes the request. The system
 * answer reaches onRequestPermissionsResult, which sets RESULT_OK or RESULT_CANCELED, may toast on
 * denial and finishes without animation. The static checkAllPermission runs the same explanation
 * flow for another activity and shares the static permission array, dialog and type.
 */
package com.obdevan.keyboard.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

public class PermCheckActivity extends Activity {
    /**
     * Request code used for every permission request here. onRequestPermissionsResult handles only
     * this code.
     */
    public static final int REQ_PERMISSIONS = 1000;
    /**
     * Static, so showPermissionAlert's button can read it. onCreate sets it for each type before
     * any request.
     */
    private static String[] requestedPermissions;
    /**
     * Holds the custom alert while it is showing, so its button can dismiss it and clear the
     * reference.
     */
    private static AlertDialog permissionDialog;
    /**
     * Static, so every instance and the static helpers share it. onCreate sets it from the intent
     * (0 when absent) before requestMissingPermissions reads it. checkAllPermission resets it to
     * 0.
     */
    private static int permissionType = 0;
    private ResourceLoader resources;
    private Context context;

    /**
     * Sends no type extra, so the screen opens as type 0 and reports its result to the caller.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent permCheck = new Intent(activity, PermCheckActivity.class);
        activity.startActivityForResult(permCheck, requestCode);
    }

    /**
     * Type 1 checks only RECORD_AUDIO. NEW_TASK is added when the context is not an Activity,
     * which starting from a service requires.
     */
    public static void startActivityForVoiceRecord(Context context) {
        Intent intent = new Intent(context, PermCheckActivity.class);
        intent.putExtra("PARAM_CHECK_PERMISSION_TYPE", 1);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Type 2 checks only WRITE_EXTERNAL_STORAGE, with the same NEW_TASK rule as the voice entry
     * point.
     */
    public static void startActivityForStorage(Context context) {
        Intent intent = new Intent(context, PermCheckActivity.class);
        intent.putExtra("PARAM_CHECK_PERMISSION_TYPE", 2);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Type 0 blocks back. The DDay keyboard leaves with RESULT_BACK_PRESSED; others get a toast and
        // a log entry. Types 1 and 2 go back normally.
        if (permissionType == 0) {
            if (KeyboardPackage.getInstance(this).isDDayKeyboard()) {
                setResult(InstallBaseActivityV2.RESULT_BACK_PRESSED);
                finish();
            } else {
                ToastHelper.showCenterToast(this, resources.getString("libkbd_click_next_button"));
                FirebaseAnalyticsHelper.getInstance(this).writeLog(FirebaseAnalyticsHelper.CLICK_PERM_BACK);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, since a window feature
        // cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LocaleUtil.setDataDirectorySuffix(this);
        context = this;
        resources = ResourceLoader.createInstance(this);

        // Types 1 and 2 return from inside the switch, so the layout and the views below are set
        // up only for type 0.
        permissionType = getIntent().getIntExtra("PARAM_CHECK_PERMISSION_TYPE", 0);
        switch (permissionType) {
            case 1:
                int audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                if (audioPermission == PackageManager.PERMISSION_GRANTED) {
                    // 이미 권한이 있다면 먼저 finish()
                    finish();
                    return;
                } else {
                    // 권한요청
                    requestedPermissions = new String[1];
                    requestedPermissions[0] = Manifest.permission.RECORD_AUDIO;
                    // No layout is set on this path; the activity only hosts the dialogs and the
                    // system permission prompt.
                    requestMissingPermissions(this, requestedPermissions);
                    return;
                }
            case 2:
                int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                    // 이미 권한이 있다면 먼저 finish()
                    finish();
                    return;
                } else {
                    // 권한요청
                    requestedPermissions = new String[1];
                    requestedPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    requestMissingPermissions(this, requestedPermissions);
                    return;
                }
            case 0:
                // Type 0 asks for the whole list from KeyboardEnvironment, granted or not. The
                // button below passes that full array to the request.
                requestedPermissions = KeyboardEnvironment.getNeedPermission(context);
                setContentView(resources.layout.get("libkbd_activity_perm"));
                break;
        }

        TextView perm_content = (TextView) findViewById(resources.id.get("tv_content"));
        // The content string is a template filled with the app name and rendered as HTML.
        perm_content.setText(Html.fromHtml(String.format(resources.getString("libkbd_perm_content"), resources.getString("libkbd_app_name"))));
        findViewById(resources.id.get("bt_perm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this request comes back through onRequestPermissionsResult, which
                // finishes the screen.
                askPermissions(requestedPermissions);
                if (permissionType == 0) {
                    FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.CLICK_INSTALL_PERM);
                }
            }
        });

        LinearLayout ll_storage = (LinearLayout) findViewById(resources.id.get("ll_storage"));
        TextView tv_storage_title = (TextView) findViewById(resources.id.get("tv_storage_title"));

        LinearLayout ll_audio = (LinearLayout) findViewById(resources.id.get("ll_audio"));
        TextView tv_audio_title = (TextView) findViewById(resources.id.get("tv_audio_title"));

        // Own keyboards label each permission as mandatory and others label it as optional; the
        // same flag picks the texts of the explanation dialog.
        boolean isOwnKeyboard = KeyboardPackage.getInstance(context).isOwnKeyboard();
        // Both rows start hidden and are shown only for permissions in the list. For example, a
        // list holding only RECORD_AUDIO leaves the storage row hidden and shows the audio row.
        ll_storage.setVisibility(View.GONE);
        ll_audio.setVisibility(View.GONE);
        for (String requestedPermission : requestedPermissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(requestedPermission)) {
                if (isOwnKeyboard)
                    tv_storage_title.setText(resources.getString("libkbd_perm_storage_title") + " " + resources.getString("libkbd_perm_mandatory"));
                else
                    tv_storage_title.setText(resources.getString("libkbd_perm_storage_title") + " " + resources.getString("libkbd_perm_optional"));
                ll_storage.setVisibility(View.VISIBLE);
            } else if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(requestedPermission)) {
                if (isOwnKeyboard)
                    tv_audio_title.setText(resources.getString("libkbd_perm_audio_title") + " " + resources.getString("libkbd_perm_mandatory"));
                else
                    tv_audio_title.setText(resources.getString("libkbd_perm_audio_title") + " " + resources.getString("libkbd_perm_optional"));
                ll_audio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always uses REQ_PERMISSIONS so the answer is handled by onRequestPermissionsResult.
     */
    private void askPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSIONS: {
                boolean granted = permissions.length > 0;
                // Re-checks the live state of each permission rather than grantResults, so a
                // permission granted earlier also counts. An empty permissions array, as from an
                // interrupted request, leaves granted false and gives RESULT_CANCELED.
                for (String permission : permissions) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                // A result is set on every path before finishing, so a caller using
                // startActivityForResult always gets OK or CANCELED.
                if (granted) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);

                    // Choice of denial message: type 0 toasts unless the package is the DDay or
                    // BeenTogether keyboard, type 2 gets the storage text, and any other type gets
                    // the general text.
                    if (permissionType == 0) {
                        if (!(KeyboardPackage.getInstance(this).isDDayKeyboard() || KeyboardPackage.getInstance(this).isBeenTogetherKeyboard())) {
                            // The application context is used for the toast because this activity
                            // finishes right after.
                            ToastHelper.makeText(getApplicationContext(), String.format(resources.getString("libkbd_need_permission_not_agree"), resources.getmAppName()), Toast.LENGTH_LONG).show();
                        }

                    } else if (permissionType == 2) {
                        ToastHelper.makeText(getApplicationContext(), String.format(resources.getString("libkbd_perm_storage_denied"), resources.getmAppName()), Toast.LENGTH_LONG).show();
                    } else {
                        ToastHelper.makeText(getApplicationContext(), String.format(resources.getString("libkbd_perm_denied"), resources.getmAppName()), Toast.LENGTH_LONG).show();
                    }
                }
                // Finishes with no exit animation whether the permissions were granted or not.
                finishSilently();
                break;
            }
        }
    }

    /**
     * Builds a non-cancelable dialog from the permission alert layout, so it can be closed only by
     * its next button, which starts the permission request. Title and content are set only when
     * the view exists and the text is non-empty; otherwise the layout's own text stays.
     */
    private static void showPermissionAlert(final Activity activity, String title, int icon, String content) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setCancelable(false);

        ResourceLoader res = ResourceLoader.createInstance(activity);
        View view = res.inflateLayout("libkbd_permission_alert");
        TextView tvTitle = (TextView) view.findViewById(res.id.get("tv_title"));
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ImageView ivIcon = (ImageView) view.findViewById(res.id.get("iv_icon"));
        if (ivIcon != null) {
            // A bad icon id or a failed tint is logged, and the dialog is still shown.
            try {
                ivIcon.setImageResource(icon);
                ivIcon.setColorFilter(res.getThemeColor());
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        TextView tvContent = (TextView) view.findViewById(res.id.get("tv_content"));
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        view.findViewById(res.id.get("bt_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the static requestedPermissions array set by onCreate, not a list
                // passed to this method.
                ActivityCompat.requestPermissions(activity, requestedPermissions, REQ_PERMISSIONS);
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
            }
        });

        ad.setView(view);
        permissionDialog = ad.create();
        // The transparent window background lets only the inflated layout's own shape show.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();
    }

    /**
     * Audio variant: mic icon, audio title and text.
     */
    private static void showAudioPermissionAlert(final Activity activity) {
        ResourceLoader res = ResourceLoader.createInstance(activity);
        showPermissionAlert(activity, res.getString("libkbd_perm_audio_title"), res.drawable.get("libkbd_popup_mic"), res.getString("libkbd_permission_alert_audio"));
    }

    /**
     * Storage variant: gallery icon, storage title and text.
     */
    private static void showStoragePermissionAlert(final Activity activity) {
        ResourceLoader res = ResourceLoader.createInstance(activity);
        showPermissionAlert(activity, res.getString("libkbd_perm_storage_title"), res.drawable.get("libkbd_popup_gallery"), res.getString("libkbd_permission_alert_storage"));
    }

    /**
     * Keeps only the permissions not yet granted and does nothing when that list is empty. Any
     * exception while building or showing dialogs is caught and logged, so failures here never
     * reach the caller.
     */
    private static void requestMissingPermissions(final Activity activity, String[] permissions) {
        try {
            final ResourceLoader res = ResourceLoader.createInstance(activity);

            ArrayList<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }

            if (list.size() > 0) {
                // For a target SDK below 23 the missing permissions are requested straight away,
                // with no explanation dialog.
                if (KeyboardPackage.getTargetSdkVersion(activity) < 23) {
                    final String[] needToGrants = new String[list.size()];
                    list.toArray(needToGrants);
                    ActivityCompat.requestPermissions(activity,
                            needToGrants, REQ_PERMISSIONS);
                } else {
                    // The custom alert is used only for types 1 and 2 on the DDay or BeenTogether
                    // keyboard. Type 0, which checkAllPermission forces, always takes the
                    // explanation-dialog branch.
                    if (permissionType != 0 && (KeyboardPackage.getInstance(activity).isDDayKeyboard() || KeyboardPackage.getInstance(activity).isBeenTogetherKeyboard())) {
                        if (permissionType == 2) {
                            showStoragePermissionAlert(activity);
                        } else if (permissionType == 1) {
                            showAudioPermissionAlert(activity);
                        }

                    } else {
                        boolean isOwnKeyboard = KeyboardPackage.getInstance(activity).isOwnKeyboard();
                        StringBuilder detailPermission = new StringBuilder();
                        // The header always ends with two newlines, and so does each recognised
                        // permission. For example, storage plus audio gives header, blank line,
                        // storage text, blank line, audio text, blank line.
                        detailPermission.append(res.getString("libkbd_info_permission_detail_header")).append("\n\n");
                        for (final String permission : list) {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
                                if (isOwnKeyboard) {
                                    detailPermission.append(res.getString("libkbd_info_permission_detail_storage"));
                                } else {
                                    detailPermission.append(res.getString("libkbd_info_permission_detail_storage_optional"));
                                }
                                detailPermission.append("\n\n");
                            } else if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permission)) {
                                if (isOwnKeyboard) {
                                    detailPermission.append(res.getString("libkbd_info_permission_detail_audio"));
                                } else {
                                    detailPermission.append(res.getString("libkbd_info_permission_detail_audio_optional"));
                                }
                                detailPermission.append("\n\n");
                            }
                        }

                        String title = "";
                        if (isOwnKeyboard) {
                            title = res.getString("libkbd_info_permission_title");
                        } else {
                            title = res.getString("libkbd_info_permission_title_optional");
                        }
                        // Trims the final two newline characters. The header guarantees at least
                        // two, so the delete never goes below zero even when no permission was
                        // recognised.
                        detailPermission.delete(detailPermission.length() - 2, detailPermission.length());
                        android.app.AlertDialog permissionInfoDialog = new android.app.AlertDialog.Builder(activity)
                                .setTitle(String.format(title, res.getmAppName()))
                                .setMessage(detailPermission.toString())
                                .setPositiveButton(
                                        res.getString("libkbd_btn_ok"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The OK button requests only the missing
                                                // permissions collected above. The dialog cannot be
                                                // cancelled, so this button is the only way out of
                                                // it.
                                                final String[] needToGrants = new String[list.size()];
                                                list.toArray(needToGrants);
                                                ActivityCompat.requestPermissions(activity,
                                                        needToGrants, REQ_PERMISSIONS);
                                                dialog.dismiss();
                                                // This click is logged only when the host is
                                                // ThemeSelectActivityV2 and the package is the
                                                // PhoneKuki keyboard.
                                                if (activity instanceof ThemeSelectActivityV2
                                                        && KeyboardPackage.getInstance(activity).isPhoneKukiKeyboard()) {
                                                    FirebaseAnalyticsHelper.getInstance(activity).writeLog(FirebaseAnalyticsHelper.CLICK_INSTALL_PERM);
                                                }
                                            }
                                        })
                                .setCancelable(false)
                                .create();

                        permissionInfoDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Lets another activity run the type 0 flow without opening this screen. The permission answer
     * is delivered to that activity's onRequestPermissionsResult with REQ_PERMISSIONS.
     */
    public static void checkAllPermission(final Activity activity) {
        String[] needPermissions = KeyboardEnvironment.getNeedPermission(activity);
        // Reset to 0 so that requestMissingPermissions uses the explanation dialog rather than the
        // custom alert, whatever an earlier launch left in the static field.
        permissionType = 0;
        requestMissingPermissions(activity, needPermissions);
    }

    private void finishSilently() {
        // The guard keeps finish from running twice. overridePendingTransition must follow finish
        // to remove its exit animation.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
