/*
 * Decorates the lock screen for a custom theme: the divider line, the center background, the
 * profile shadows and the text shadows. Each is driven by the activity's parsed theme JSON and by
 * the theme directory in file. It needs activity.theme to be non-null, and LockScreenActivity only
 * runs it in that case. The center background is handed to CenterBackWaiter, which reads this
 * object's root view, activity and file.
 */
package net.tellezo.beentogether.lockscreen;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.theme.ThemeLayouter;

class ThemeDecorator implements Runnable {

    final File file;

    final ImageView person1Img;
    final ImageView person2Img;
    final TextView person1Name;
    final TextView person2Name;
    final TextView dayText;
    final View rootView;
    final LockScreenActivity activity;

    ThemeDecorator(LockScreenActivity activity,
                   View rootView,
                   File file,
                   ImageView person1Img,
                   ImageView person2Img,
                   TextView person1Name,
                   TextView person2Name,
                   TextView dayText) {
        this.activity = activity;
        this.rootView = rootView;
        this.file = file;
        this.person1Img = person1Img;
        this.person2Img = person2Img;
        this.person1Name = person1Name;
        this.person2Name = person2Name;
        this.dayText = dayText;
    }

    @Override
    public void run() {
        // Skips all work if the slide has already finished the activity.
        if (activity.isFinishing()) {
            return;
        }
        ImageView lineImage = rootView.findViewById(R.id.line_img);
        RelativeLayout lineBase = rootView.findViewById(R.id.line_base);
        ThemeLayouter.INSTANCE.setLine(activity, activity.theme, file.getAbsolutePath(), lineImage, lineBase);

        // showCenterBack defaults to true. When on, drawing waits 500 ms and CenterBackWaiter then
        // retries until the center table has a position; when off, the table's background is
        // cleared.
        if (activity.theme.optBoolean("showCenterBack", true)) {
            CenterBackWaiter r = new CenterBackWaiter(this, activity.theme);
            activity.handler.postDelayed(r, 500);
        } else {
            rootView.findViewById(R.id.center_table).setBackgroundColor(Color.TRANSPARENT);
        }

        ImageView shadowLeft = (ImageView) rootView.findViewById(R.id.shadow_1);
        ImageView shadowRight = (ImageView) rootView.findViewById(R.id.shadow_2);
        // Shadows are placed relative to both profile images inside the root view, so the root
        // must be a ViewGroup.
        ThemeLayouter.INSTANCE.setProfileShadow(activity, activity.theme,
                file.getAbsolutePath(), shadowLeft, shadowRight, person1Img, person2Img, (ViewGroup) rootView);

        // showDayShadow defaults to true. Names get a darker shadow at alpha E0 than the day text
        // at alpha 80, and turning it off resets all three views to no shadow.
        if (activity.theme.optBoolean("showDayShadow", true)) {
            person1Name.setShadowLayer(1.4f, 1.3f, 1.3f, 0xE0000000);
            person2Name.setShadowLayer(1.4f, 1.3f, 1.3f, 0xE0000000);
            dayText.setShadowLayer(1.2f, 1.3f, 1.3f, 0x80000000);
        } else {
            person1Name.setShadowLayer(0, 0, 0, 0x00000000);
            person2Name.setShadowLayer(0, 0, 0, 0x00000000);
            dayText.setShadowLayer(0, 0, 0, 0x00000000);
        }
    }
}
