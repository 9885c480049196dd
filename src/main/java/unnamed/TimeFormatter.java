/*
 * Turns a Date into its 24-hour time of day, such as 14:05, using the device's default locale.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of room rows: the time of day.
 */
public class TimeFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
