/*
 * Handles an error from the start sequence by printing it, reporting it to Firebase Crashlytics,
 * then opening SlideMenuActivity and finishing the start activity. A failure to report is
 * swallowed, so the navigation still happens.
 */
package net.tellezo.beentogether;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class StartErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    final StartActivity activity;

    StartErrorHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        e.printStackTrace();
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch(Exception firebaseCrashException) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, SlideMenuActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
