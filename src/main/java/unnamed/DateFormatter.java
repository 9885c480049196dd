/*
 * Formats a Date as month.day hours:minutes in the device's default zone and locale.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of alarm and board rows: the day and the time of day.
 */
public class DateFormatter {

    public static String format(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault()).format(date);
    }
}
