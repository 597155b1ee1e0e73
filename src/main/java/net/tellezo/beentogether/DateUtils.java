package net.tellezo.beentogether;

import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The text form in which dates are kept in preferences ("2019-03-24").
 */
public class DateUtils {

    public static DateFormat formatter() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * The date for the text, or today when the text is not a date.
     */
    public static Date stringToDate(String text) {
        try {
            return formatter().parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * The date kept under key, or today when there is none.
     */
    public static Calendar loadCalendar(SharedPreferences preferences, String key) {
        Calendar calendar = Calendar.getInstance();
        String text = preferences.getString(key, null);
        if (text != null) {
            calendar.setTime(stringToDate(text));
        }
        return calendar;
    }
}
