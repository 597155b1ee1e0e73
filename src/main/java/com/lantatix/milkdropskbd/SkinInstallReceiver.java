/*
 * Handles a theme-changed broadcast that carries the path of a skin zip. It checks that the path
 * names an existing regular file, builds a theme description from the zip, saves it to the
 * keyboard options, and broadcasts a background change with its type. Other actions are ignored,
 * and failures are only logged.
 */
package com.lantatix.milkdropskbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantatix.ddaykbd.config.KeyboardOptions;
import com.lantatix.libkeyboard.InputMethodUtils;
import com.lantatix.libkeyboard.theme.ThemeDescript;

import java.io.File;

/**
 * 스킨설치 BroadCast 리시버
 *
 */
public class SkinInstallReceiver extends BroadcastReceiver {

    public static final String THEME_CHANGED_ACTION = "com.brainpub.keyboard.ACTION_THEME_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (THEME_CHANGED_ACTION.equals(intent.getAction())) {

            //스킨 Zip 파일의 경로를 담고 있음.
            String sourcePath = intent.getStringExtra("skinPath");

            //파일이 존재하는지 파악
            boolean isExist = false;
            // A missing extra gives a null path, and new File(null) throws. The catch then leaves
            // isExist false, which leads to the not-found log.
            try{
                File zipFile = new File(sourcePath);
                isExist = zipFile.exists() && !zipFile.isDirectory();
            }catch (Exception e){
                e.printStackTrace();
            }

            if(isExist){
                // ThemeDescript 생성
                ThemeDescript intentDesc = ThemeDescript.fromBrainPubZipFile(context, sourcePath);
                if(intentDesc == null){
                    Log.e("SkinInstallReceiver", "Can't unzip theme file");
                }else {

                    // The theme is saved before broadcasting, so the stored theme already matches
                    // when the change notice goes out.
                    KeyboardOptions.getInstance(context).saveThemeDescript(intentDesc);
                    InputMethodUtils.broadcastBackgroundChanged(context, intentDesc.type);

                }
            }else{
                Log.e("SkinInstallReceiver", "Can't find theme file");
            }


        }
    }

}
