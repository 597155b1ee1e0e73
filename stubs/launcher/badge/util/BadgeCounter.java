// Stand-in for launcher.badge.util.BadgeCounter (a launcher badge library no registry serves): clears the
// app icon's badge through ShortcutBadger, which the app uses for the badge elsewhere.
package launcher.badge.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeCounter {
    public static void removeCount(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
