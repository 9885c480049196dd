/*
 * Static helpers shared by the screens: binding a user into a row, the block guard, sound and
 * vibration, version checks and cancelling notifications. Helpers without a Context take one from
 * BridgeApplication.getApplication, so they need the application to be running. The block guard
 * and hasNewVersion read AppSession, so they reflect whatever user and Setting were stored last
 * and return false while none is stored.
 */
package unnamed;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.BridgeApplication;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Setting;
import com.weldanix.bridge.model.User;

/**
 * Small helpers shared by the screens. Those without a Context use the running Application.
 */
public class AppUtils {

    /** Request code of the blocked-account popup; no screen acts on its result. */
    public static final int REQUEST_BLOCKED_POPUP = 324;

    /**
     * Fills the standard user row. Any view may be null. Without a photo (imgExist != 1) the
     * placeholder is shown; gender 0 is male, anything else female.
     */
    public static void bindUserView(User user, ImageView profileImage, ImageView genderImage, TextView ageText,
            TextView nameText, TextView descriptionText, Resources resources) {
        if (profileImage != null) {
            // Integer.valueOf(1).equals tolerates a null imgExist, which falls to the placeholder
            // instead of failing on unboxing.
            if (Integer.valueOf(1).equals(user.getImgExist())) {
                ImageLoader.getInstance().displayImage(user.getSmallProfileImage(), profileImage);
            } else {
                profileImage.setImageDrawable(resources.getDrawable(R.drawable.contents_photo_bg));
            }
        }
        if (genderImage != null) {
            // The same equals test makes a null gender count as not 0, so it gets the woman icon.
            genderImage.setImageDrawable(resources.getDrawable(
                    Integer.valueOf(0).equals(user.getGender()) ? R.drawable.icon_man : R.drawable.icon_woman));
        }
        if (ageText != null) {
            // String.valueOf makes sure setText receives text.
            ageText.setText(String.valueOf(user.getAge()));
        }
        if (nameText != null) {
            nameText.setText(user.getName());
        }
        if (descriptionText != null) {
            descriptionText.setText(user.getDescription());
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The block guard: while the session user's blockDate (epoch ms) lies in the future, shows a
     * popup with the end date and returns true, so the caller skips its navigation.
     */
    public static boolean showBlockedPopupIfNeeded(RootActivity activity, Resources resources) {
        User user = AppSession.getInstance().getUser();
        // Each case falls through to false: no user, no block date, or a block that ended at or
        // before now; a blockDate equal to the current millisecond already counts as over.
        if (user == null || user.getBlockDate() == null || user.getBlockDate().longValue() <= System.currentTimeMillis()) {
            return false;
        }
        // The message is the blocked-account text, a newline, and "~ " followed by the end time
        // from DateUtils.formatDateTime, shown with a single OK button under
        // REQUEST_BLOCKED_POPUP.
        activity.openPop(resources.getString(R.string.result_info),
                resources.getString(R.string.error_account_blocked) + "\n~ " + DateUtils.formatDateTime(user.getBlockDate().longValue()),
                resources.getString(R.string.button_ok), null, REQUEST_BLOCKED_POPUP, null, null, false);
        return true;
    }

    /** Plays the default notification sound. */
    public static void playAlarm() {
        Application app = BridgeApplication.getApplication();
        Ringtone ringtone = RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when no sound is available, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) BridgeApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    /** Whether the server setting announces a newer versionCode than the installed one. */
    public static boolean hasNewVersion() {
        Setting setting = AppSession.getInstance().getSetting();
        // A missing Setting means no update is announced; otherwise the announced versionCode must
        // be strictly greater, so an equal code is not new.
        return setting != null && setting.getVersionCode() > packageInfo().versionCode;
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Looks up this app's own package with flags 0; the checked NameNotFoundException is rethrown
     * unchecked so callers need no try block.
     */
    private static PackageInfo packageInfo() {
        Application app = BridgeApplication.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
