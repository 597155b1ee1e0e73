/*
 * Draws a theme's background behind the center table, but only after that table has a position in
 * the window. It polls that position every 500 ms. Once the table has a position, it calls
 * ThemeLayouter.setCenterBack with the activity, the theme JSON, the theme directory path, the
 * root view, 18 dp and 1.
 */
package net.tellezo.beentogether.lockscreen;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.theme.ThemeLayouter;

import org.json.JSONObject;

// Waits until the center table has been laid out before drawing its background
class CenterBackWaiter implements Runnable {
    final ThemeDecorator decorator;
    final JSONObject theme;

    CenterBackWaiter(ThemeDecorator decorator, JSONObject theme) {
        this.decorator = decorator;
        this.theme = theme;
    }

    @Override
    public void run() {
        RelativeLayout centerTable = decorator.rootView.findViewById(R.id.center_table);
        int[] location = new int[2];
        centerTable.getLocationInWindow(location);
        // A zero x or y is taken to mean layout has not placed the table yet. The runnable then
        // reposts itself on the activity's handler, so it keeps retrying until both coordinates
        // are nonzero.
        if (location[0] == 0 || location[1] == 0) {
            decorator.activity.handler.postDelayed(this, 500);
        } else {
            ThemeLayouter.INSTANCE.setCenterBack(decorator.activity, theme, decorator.file.getAbsolutePath(), (ViewGroup) decorator.rootView, DisplayUtils.dp2px(18), 1);
        }
    }
}
