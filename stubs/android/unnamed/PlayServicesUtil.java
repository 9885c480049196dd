// Stand-in for Google Play services' availability check (GooglePlayServicesUtil): the services
// are always reported available (0).
package unnamed;

import android.content.Context;

public class PlayServicesUtil {

    public static int getAvailability(Context context) {
        return 0;
    }

    /** Missing (1), update required (2), disabled (3) and invalid (9) can be fixed by the user. */
    public static boolean isUserRecoverable(int resultCode) {
        return resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9;
    }
}
