/*
 * Sets a PIN from the config screen and then checks that the app asks for it after being away. The
 * setting screen needs the same four digits twice; a mismatch vibrates, stores nothing and starts
 * the entry again. The lock time is measured through virtual main-looper time between pause and
 * resume: an absence shorter than TIMEOUT_LOCK starts no screen, while a full TIMEOUT_LOCK brings
 * up LockActivity. A wrong PIN there vibrates and keeps the app locked, and the right one closes
 * the screen.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.weldanix.R;
import com.weldanix.bridge.setting.ConfigActivity;
import com.weldanix.bridge.setting.SettingLockActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPreferences;

public class LockActivityTest extends AppTest {

    @Test
    public void pinSetTwiceThenAskedAfterTheAppWasAway() throws Exception {
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity config = controller.get();
        // The lock option is pressed by its label text, which starts SettingLockActivity.
        press(config, config.getString(R.string.label_lock));
        final SettingLockActivity setting = next(config, SettingLockActivity.class);
        Vibrator vibrator = (Vibrator) setting.getSystemService(Context.VIBRATOR_SERVICE);

        enter(setting, "1234", R.string.passwd_sub_contirm_title);
        // A mismatched confirmation vibrates and leaves no PIN stored.
        enter(setting, "1235", R.string.passwd_failed);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNull(AppPreferences.getString(setting, "LOCK_PASSWD"));
        // After a failure the screen starts over from the first entry, so "1234" again asks for
        // confirmation.
        enter(setting, "1234", R.string.passwd_sub_contirm_title);
        press(setting, "1", "2", "3", "4");
        waitUntil(setting::isFinishing);
        assertEquals("1234", AppPreferences.getString(setting, "LOCK_PASSWD"));

        // A short absence does not lock; one of TIMEOUT_LOCK does.
        controller.pause();
        // One second less than TIMEOUT_LOCK between pause and resume is short enough that no lock
        // screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BridgeApplication.TIMEOUT_LOCK - 1000));
        controller.resume();
        assertNull(shadowOf(config).getNextStartedActivity());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BridgeApplication.TIMEOUT_LOCK));
        controller.resume();
        // A pause of exactly TIMEOUT_LOCK is enough for resume to start LockActivity from the
        // config screen.
        final LockActivity lock = next(config, LockActivity.class);

        // The earlier vibration has ended by now, so the check after the wrong PIN shows a new
        // one.
        assertFalse(shadowOf(vibrator).isVibrating());
        enter(lock, "4321", R.string.passwd_not_match);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(lock.isFinishing());
        press(lock, "1", "2", "3", "4");
        waitUntil(lock::isFinishing);
    }

    /** Presses the four digits and waits for the screen's answer in infoText. */
    private static void enter(final Activity screen, String pin, int answer) throws Exception {
        // The answer's text is looked up first, and the wait ends once that text is visible
        // anywhere on the screen.
        final String text = screen.getString(answer);
        press(screen, pin.split(""));
        waitUntil(() -> visibleTexts(screen).contains(text));
    }
}
