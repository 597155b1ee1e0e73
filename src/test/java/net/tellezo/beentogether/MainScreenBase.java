package net.tellezo.beentogether;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.realm.Realm;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Not a test: opens the main screen (SlideMenuActivity) from the app's start with an anniversary. */
public abstract class MainScreenBase {
    protected Context context;
    protected Realm realm;
    protected SlideMenuActivity main;
    protected ActivityController<SlideMenuActivity> controller;

    /** The first launch makes the default anniversary, which edit changes as the settings would; the next opens the main screen. */
    protected void start(Realm.Transaction edit) throws Exception {
        context = RuntimeEnvironment.getApplication();
        LaunchScreen.startProviders(context);
        launch();
        realm = RealmHelper.getRealm(context);
        realm.executeTransaction(edit);
        controller = Robolectric.buildActivity(SlideMenuActivity.class, launch()).setup();
        main = controller.get();
        LaunchScreen.settle();
    }

    private Intent launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        LaunchScreen.settle();
        return shadowOf(start).getNextStartedActivity();
    }

    /** Opens the side menu with the action bar's menu button. */
    protected void openMenu() throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        LaunchScreen.settle();
    }

    /** Taps the side menu's fixed item at position. */
    protected void menu(int position) throws Exception {
        openMenu();
        shadowOf((ListView) main.findViewById(R.id.menu_list)).performItemClick(position);
        LaunchScreen.settle();
    }

    /** Clicks the item of the context menu that is shown. */
    protected void pick(int title) throws Exception {
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(context.getString(title))) {
                shadowOf(menu).clickOnItem(i);
                LaunchScreen.settle();
                return;
            }
        }
        fail("no " + context.getString(title));
    }

    protected static SpecialDateRealm date(Realm realm) {
        return realm.where(SpecialDateRealm.class).findFirst();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        if (realm != null) realm.close();
    }
}
