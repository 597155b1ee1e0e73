/*
 * Loads the symbol list and the default recent symbols once from the libkbd_symbol raw resource
 * with Gson. Every caller gets the same instance, handed out under a class-wide lock.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SymbolList extends AdItem {
    public List<String> symbol;
    public List<String> defRecent;

    private static SymbolList singleton = null;
    private static boolean tryToLoad = false;

    public static SymbolList getInstance(Context context){
        synchronized (SymbolList.class) {
            // tryToLoad is set after the first attempt whether or not it succeeded, so a failed
            // load keeps returning null without retrying.
            if (singleton==null && !tryToLoad) {
                int rid = ResourceLoader.createInstance(context).raw.get("libkbd_symbol");
                InputStream stream = null;
                try {
                    stream = context.getResources().openRawResource(rid);

                    Gson gson = new Gson();
                    // The reader uses the platform default charset.
                    singleton = gson.fromJson(new InputStreamReader(stream), SymbolList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    LocaleUtil.closeStream(stream);
                    // 읽기를 시도한 이력이 있다면 다시 읽지 않습니다.
                    tryToLoad = true;
                }
            }
            return singleton;
        }
    }
}
