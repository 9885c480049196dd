/*
 * Reads the install's id from AppPreferences, creating and storing a random UUID the first time,
 * and returns it parsed as a UUID.
 */
package unnamed;

import java.util.UUID;

import android.content.Context;

/**
 * A random id made on first use and kept in the preferences, so every request of this install
 * (udid login, signup) sends the same one.
 */
public class UdidProvider {

    private static final String KEY = "UDID";

    private final Context context;

    public UdidProvider(Context context) {
        this.context = context;
    }

    public UUID getUdid() {
        // Locking on the class makes read, create and store one step, so two callers on first use
        // can't store two different ids.
        synchronized (UdidProvider.class) {
            String udid = AppPreferences.getString(context, KEY);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                AppPreferences.putString(context, KEY, udid);
            }
            return UUID.fromString(udid);
        }
    }
}
