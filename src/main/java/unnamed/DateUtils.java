/*
 * Date helpers on epoch milliseconds: formatting in the device zone, a calendar-year age, and a
 * 24-hour recency test behind the new badge.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Times are epoch milliseconds; they are shown in the device's time zone.
 */
public class DateUtils {

    /** Accounts younger than this get the "new" badge. */
    private static final long RECENT_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatDateTime(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTimeLong(Long millis) {
        // Unboxes millis, so it needs a non-null value.
        return formatDateTime(millis.longValue());
    }

    public static String formatLocalDateTime(long millis) {
        return formatDateTime(millis);
    }

    /**
     * Server times are epoch based, which is the same instant everywhere; the local zone is
     * applied when the Date is formatted, so the value passes through unchanged.
     */
    public static long toLocalMillis(long millis) {
        return millis;
    }

    /** Age in full years this calendar year for someone born in birthYear. */
    public static int getAge(int birthYear) {
        // Uses only the year field of the device calendar.
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }

    public static boolean isWithinRecentHours(Long createdAt) {
        // Null counts as not recent. E.g. created 23 hours ago gives 82,800,000 ms, which is under
        // 86,400,000, so true; exactly 24 hours gives false.
        return createdAt != null && System.currentTimeMillis() - createdAt.longValue() < RECENT_MILLIS;
    }
}
