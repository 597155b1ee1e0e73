package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu's pages, opened from the menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends MainScreenBase {
    @Test
    public void theCalculatorGivesTheDateNDaysAfterTheStart() throws Exception {
        start(r -> date(r).setStartDate(new GregorianCalendar(2020, 0, 1).getTime()));
        menu(0);
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        assertEquals(format.format(new Date()), text(R.id.result_text));
        assertNotEquals(((TextView) main.findViewById(R.id.num_text)).getTypeface(), ((TextView) main.findViewById(R.id.result_text)).getTypeface());
        ((EditText) main.findViewById(R.id.num_text)).setText("100");
        assertEquals(format.format(new GregorianCalendar(2020, 3, 9).getTime()), text(R.id.result_text));
        main.findViewById(R.id.start_zero).performClick();
        assertEquals(format.format(new GregorianCalendar(2020, 3, 10).getTime()), text(R.id.result_text));
    }

    @Test
    public void thePhotobookPageUploadsAPickedFile() throws Exception {
        start(r -> { });
        // the remote config turns the photobook item on; the menu reads it when the screen is made again
        Task<Void> on = FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("photobook_menu", true));
        while (!on.isComplete()) LaunchScreen.settle();
        main = controller.recreate().get();
        menu(2);
        WebView web = main.findViewById(R.id.webView);
        assertEquals(PhotoBookFragment.PHOTOBOOK_EN_URL, shadowOf(web).getLastLoadedUrl());
        List<Uri> uploaded = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> uploaded.addAll(Arrays.asList(files)), null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Arrays.asList(photo), uploaded);
    }
}
