/*
 * Unpacks the keyboard's bundled data archive once per process and hands each entry to the data
 * set that owns it. inflateAllData creates the single instance and runs loadAllData. loadAllData
 * streams the zip raw resource, buffers each entry in full and dispatches it by file name to the
 * keyboard registry, the vowel conflict table, the emoji sets or the multi-emoji loaders. The
 * constructor computes an SDK-level suffix that selects which emoji database entry is read. After
 * every entry has been read, the search set is pruned against the emoji set.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.obdevan.keyboard.keyboard.data.EmoTextDataSet;
import com.obdevan.keyboard.keyboard.data.EmojiDataSet;
import com.obdevan.keyboard.keyboard.data.EmojiSearchSet;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.MultiEmojiV2;
import com.obdevan.keyboard.keyboard.data.SingleVowelConflictData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KeyboardDataLoader {

    private static KeyboardDataLoader instance = null;

    private Context context;

    public final String emoiVersionTag;
    /**
     * Ascending API-level thresholds used as buckets. getSdkLevelBucket relies on this sort order
     * and on index 1 being the lowest nonzero threshold.
     */
    private static final int[] sdkLevels = new int[] {
            0,
            23,
            24,
            25,
            26,
            27,
            28,
            29
    };

    /**
     * Maps the running SDK to the largest threshold that does not exceed it: SDK 22 gives 0, SDK
     * 26 gives 26, and SDK 34 gives 29.
     */
    private static int getSdkLevelBucket () {
        int currentSdkVersion = Build.VERSION.SDK_INT;
        if (currentSdkVersion < sdkLevels[1]) {
            return sdkLevels[0];
        } else if (currentSdkVersion >= sdkLevels[sdkLevels.length - 1]) {
            return sdkLevels[sdkLevels.length - 1];
        } else {
            for (int i=1; i < sdkLevels.length; i++) {
                if (sdkLevels[i] > currentSdkVersion) {
                    return sdkLevels[i - 1];
                }
            }
        }

        return 0;
    }

    private KeyboardDataLoader (Context context) {
        this.context = context.getApplicationContext();

        int sdkLevel = getSdkLevelBucket();
        // Suffix for the emoji database entry, such as "_26", so that on that level loadAllData
        // reads emoji_db_26.json.
        emoiVersionTag = "_" + sdkLevel;
    }

    public static KeyboardDataLoader inflateAllData (Context context) throws Exception {
        // The instance is assigned before loading. If loadAllData throws, this caller receives the
        // exception, but later calls return the same instance without trying to load again.
        if (instance == null) {
            instance = new KeyboardDataLoader(context.getApplicationContext());
            instance.loadAllData();
        }
        return instance;
    }

    private void loadAllData () throws Exception {

        InputStream inputStream = null;
        ZipInputStream zs = null;
        Exception caughtException = null;

        String emojiDbName = "emoji_db" + emoiVersionTag + ".json";

        Resources res = context.getResources();
        ResourceLoader loader = ResourceLoader.createInstance(context);

        try {
            int id = loader.raw.get("libkbd_kbd_data_v5");
            inputStream = res.openRawResource(id);

            zs = new ZipInputStream(inputStream);
            ZipEntry ze = null;
            while ((ze = zs.getNextEntry()) != null) {

                String filename = ze.getName();

                // Each entry is copied fully into memory in 1 KB chunks before dispatch, so every
                // loader receives a complete byte array.
                byte[] buffer = new byte[1024];

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int size = 0;
                while ((size = zs.read(buffer)) != -1) {
                    bos.write(buffer, 0, size);
                }

                zs.closeEntry();

                // Layout failures are logged per file, so one bad layout does not stop the rest.
                // Exceptions from the conflict and emoji database loaders below are not caught
                // here and end the whole loop.
                if (filename.startsWith("layout_") && filename.endsWith(".json")) {
                    KeyboardRegistry registry = KeyboardRegistry.getInstance(context);
                    try {
                        registry.loadOneKeyboard(filename, bos.toByteArray());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (filename.endsWith(".ttf")) {
                    // font files are skipped
                } else if (filename.equals("conflict_db.json")) {
                    SingleVowelConflictData.openDB(bos.toByteArray());

                } else if (filename.equals(emojiDbName)) {
                    EmojiDataSet.loadData(bos.toByteArray(), context);
                } else if (filename.equals("emoji_db_search_table.json")) {
                    EmojiSearchSet.loadData(bos.toByteArray(), context);
                } else if (filename.equals("libkbd_emomulti.json")) {
                    try {
                        EmojiDataSet.multiEmoji = MultiEmojiV2.loadFromStream(bos.toByteArray(), context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (filename.equals("libkbd_emotext.json")) {
                    try {
                        EmoTextDataSet.textEmoji = MultiEmojiV2.loadFromStream(bos.toByteArray(), context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Runs only after the loop finishes without an exception, by which point both the
            // search set and the emoji set have been filled from the archive.
            EmojiSearchSet.singletone.removeNotSupportedEmoji(EmojiDataSet.singletone);
        } catch (Exception e) {
            caughtException = e;
            e.printStackTrace();
        } finally {
            if (zs != null) {
                zs.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // The first failure is rethrown only after both streams are closed, so the caller sees the
        // error and the resource stream is still released.
        if (caughtException != null) {
            throw caughtException;
        }

    }

}
