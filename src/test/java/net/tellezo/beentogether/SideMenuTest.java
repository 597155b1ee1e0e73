package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.RunningIme;

import java.util.Collections;
import java.util.GregorianCalendar;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.guide.KeyboardGuideActivity;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The side menu (MenuListFragment) of the main screen, opened from the action bar as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends MainScreenBase {
    @Test
    public void theKeyboardItemShowsTheGuideUntilTheKeyboardRunsThenItsMenu() throws Exception {
        new RunningIme(); // the keyboard's part of the process starts fresh
        start(r -> { });
        menu(1);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(KeyboardGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(KeyboardGuideActivity.class, guide).setup().get();
        page.findViewById(R.id.open_btn).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keyboardGuideShown", false));
        assertTrue(page.isFinishing());
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(context, InstallActivityV2.class), install.getComponent());
        assertEquals(Intent.ACTION_VIEW, install.getAction());

        // the user turned the keyboard on and chose it
        String ime = new ComponentName(context, ImeCommon.class).flattenToShortString();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ime);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
        shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(context.getPackageName(), ImeCommon.class.getName(), "", null)));
        menu(1);
        pick(R.string.keyboard_setting);
        assertEquals(context.getPackageName() + ".keyboard.KeyboardSettingActivity",
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        menu(1);
        pick(R.string.keyboard_select); // the system's input-method picker: Robolectric shows nothing
    }

    @Test
    public void anAddedAnniversaryIsListedAndSelectingItShowsIt() throws Exception {
        start(r -> { });
        openMenu();
        main.findViewById(R.id.add_anniBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.anni_title_edit)).setText("First trip");
        ((DatePicker) dialog.findViewById(R.id.anni_date)).updateDate(2021, 4, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchScreen.settle();
        SpecialDateRealm added = RealmHelper.getDateList(realm).get(1);
        assertEquals("First trip", added.getTopMessage());
        assertEquals(new GregorianCalendar(2021, 4, 5).getTime(), added.getStartDate());

        RecyclerView list = main.findViewById(R.id.anniversary_list);
        list.getChildAt(1).performClick();
        LaunchScreen.settle();
        assertEquals(added.getObjectId(), main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments().getString("objectId"));
        assertEquals("First trip", text(R.id.been_txt));
    }

    @Test
    public void draggingAnAnniversaryUpStoresTheNewOrderBelowTheHighlightedOne() throws Exception {
        start(r -> {
            date(r).setTopMessage("A");
            for (String title : new String[] {"B", "C"}) {
                SpecialDateRealm date = SpecialDateRealm.initSpecialDate(context, r);
                date.setTopMessage(title);
                date.setStartDate(new GregorianCalendar(2020, 0, 1).getTime());
            }
        });
        openMenu();
        RecyclerView list = main.findViewById(R.id.anniversary_list);
        View from = list.getChildAt(2);
        float x = from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f, top = y - from.getTop() + 1, step = from.getHeight() / 4f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        // up to the top of the list: the highlighted first row is of another view type and stays
        for (float to = y - step; to >= top; to -= step) touch(list, MotionEvent.ACTION_MOVE, x, to);
        touch(list, MotionEvent.ACTION_UP, x, top);
        LaunchScreen.settle();
        StringBuilder order = new StringBuilder();
        for (SpecialDateRealm date : RealmHelper.getDateList(realm)) order.append(date.getTopMessage()).append(date.getNotiOrder());
        assertEquals("A0C1B2", order.toString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
