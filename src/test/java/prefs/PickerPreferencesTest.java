package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The picker's settings outlive the object that wrote them, in the picker's own preferences file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerPreferencesTest {
    @Test
    public void settingsAreKeptInThePickersPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        PickerPreferences first = new PickerPreferences(app);
        assertNull(first.getFolderName());
        assertFalse(first.isDebuggable());

        first.setFolderName("BeenTogether");
        first.setDebuggable(true);

        PickerPreferences again = new PickerPreferences(app);
        assertEquals("BeenTogether", again.getFolderName());
        assertTrue(again.isDebuggable());
        assertEquals("BeenTogether", app.getSharedPreferences("com.kbeanie.multipicker.preferences", 0).getString("folder_name", null));
    }
}
