package com.nordenor.android.sdk.install.localization;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void theLocalesStringsOrTheDefaultOnesWhenItHasNone() {
        Locale.setDefault(Locale.KOREA);
        assertEquals("다운로드가 끝나면 앱이 설치됩니다.", new LocalizedStrings().getString("download_description"));
        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("The app is installed when the download completes.", new LocalizedStrings().getString("download_description"));
    }
}
