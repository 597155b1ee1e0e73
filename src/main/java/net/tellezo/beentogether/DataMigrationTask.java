/*
 * Runs the cache data migration as an RxJava Completable source, then sets the
 * "keyMigrateInternalStorage" preference to false. The emitter completes on success and receives
 * any thrown exception through onError.
 */
package net.tellezo.beentogether;

import android.content.SharedPreferences;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

class DataMigrationTask implements CompletableOnSubscribe {
    final StartActivity activity;
    final SharedPreferences pref;

    DataMigrationTask(StartActivity activity, SharedPreferences pref) {
        this.activity = activity;
        this.pref = pref;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) throws Exception {
        try {
            CacheFiles.Companion.migrateData(activity, null);
            SharedPreferences.Editor editor = pref.edit();
            // The flag is written only after migrateData returns normally, so a failed migration
            // leaves it unchanged.
            editor.putBoolean("keyMigrateInternalStorage", false);
            editor.apply();
            emitter.onComplete();
        } catch(Exception e) {
            emitter.onError(e);
        }
    }
}
