/*
 * RxJava completion action that opens SlideMenuActivity from the given start activity and then
 * finishes that activity, removing it from the back stack.
 */
package net.tellezo.beentogether;

import android.content.Intent;

import io.reactivex.functions.Action;

class StartNavigationAction implements Action {
    final StartActivity activity;

    StartNavigationAction(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        Intent intent = new Intent(activity, SlideMenuActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
