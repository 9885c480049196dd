/*
 * Drives the settings screen end to end against the test backend: refusing chat requests, setting
 * and clearing the PIN lock, showing the app version and resigning the account. The first test
 * runs the screens in the order a user would, starting from MainActivity, while a raw socket Peer
 * plays a second account. The second test builds the lock and resign screens directly, to cover a
 * mistyped PIN confirmation and a resign call that fails. Both tests keep the signed-in user in a
 * shared field and read its sequence number and token back when asserting.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.LoginResponse;
import com.weldanix.bridge.setting.AppVersionActivity;
import com.weldanix.bridge.setting.ConfigActivity;
import com.weldanix.bridge.setting.ResignActivity;
import com.weldanix.bridge.setting.SettingLockActivity;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;
import unnamed.AppSession;

public class ConfigTest extends SignedInTest {
    /**
     * Set by startMain or signIn and read later for the user's sequence number and access token,
     * so each test must sign in before using it.
     */
    private User me;

    /**
     * Signs in, builds MainActivity through its whole setup, then waits until the pager has
     * registered at least one fragment, the point at which the screen's buttons can be driven.
     */
    private MainActivity startMain() throws Exception {
        me = signIn("Mina", 1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.registeredFragments.size() > 0);
        return main;
    }

    /** Presses the PIN pad's keys and lets the screen take the fourth digit. */
    private static void typePin(Activity lock, String digits) {
        // split("") turns "1234" into the one-character keys "1", "2", "3", "4", which are handed
        // to press in order.
        press(lock, digits.split(""));
        // Advancing the main looper by 200 ms of virtual time runs the work the screen posts after
        // the last digit, so assertions on infoText or the stored PIN see its outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String lockPasswd() {
        // A null result means no PIN is stored; the tests rely on this after the lock is turned
        // off or a confirmation fails.
        return AppPreferences.getString(RuntimeEnvironment.getApplication(), "LOCK_PASSWD");
    }

    @Test
    public void configScreenSettingsTakeEffect() throws Exception {
        MainActivity main = startMain();
        // The click handler is called directly with a null view instead of finding and clicking
        // the button.
        main.onConfigButton(null);
        ConfigActivity config = next(main, ConfigActivity.class);

        // Chat requests off: another user's request is refused without asking.
        CheckBox chat = (CheckBox) config.findViewById(R.id.chatCheck);
        chat.performClick();
        // A second account on its own udid, so its requests come from a user other than the
        // signed-in one.
        LoginResponse other = signup("Jun", 0, "jun-udid");
        // Connects to the same master server port that the app's session setting names, where the
        // app's own socket is connected.
        final Peer peer = new Peer("127.0.0.1", AppSession.getInstance().getSetting().getMasterServer().getPort());
        // The token handshake must be acknowledged by the "00" reply before any other message is
        // sent on this socket.
        peer.send("00", "{accessToken:'" + other.getUser().getAccessToken() + "'}");
        peer.await("00");
        peer.send("12", "{toUser:{userSeq:" + me.getUserSeq() + "},message:'hi'}");
        // await blocks, so it runs on its own thread while waitUntil keeps the main looper
        // turning, which lets the app receive the "12" request and send its answer.
        FutureTask<JsonObject> deny = new FutureTask<>(() -> peer.await("13"));
        new Thread(deny).start();
        waitUntil(deny::isDone);
        // The "13" answer names the signed-in user in toUser, showing the app answered the request
        // with no prompt shown.
        assertEquals(me.getUserSeq(), (Integer) deny.get().getAsJsonObject("toUser").get("userSeq").getAsInt());
        peer.close();

        // Lock on: the check opens the PIN screen; the confirmed PIN is stored. Off removes it.
        CheckBox lockCheck = (CheckBox) config.findViewById(R.id.lockCheck);
        lockCheck.performClick();
        // Clicking the lock check starts the PIN screen instead of just toggling a stored flag.
        SettingLockActivity lock = next(config, SettingLockActivity.class);
        // The first entry sets the PIN and the second confirms it; a match finishes the screen and
        // stores the digits.
        typePin(lock, "1234");
        typePin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals("1234", lockPasswd());
        // A fresh ConfigActivity shows whether the check state is rebuilt on setup from the stored
        // PIN.
        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        lockCheck = (CheckBox) config.findViewById(R.id.lockCheck);
        assertTrue(lockCheck.isChecked());
        lockCheck.performClick();
        assertNull(lockPasswd());

        config.onAppVersionButton(null);
        AppVersionActivity version = next(config, AppVersionActivity.class);
        assertEquals("1.0", ((TextView) version.findViewById(R.id.versionText)).getText().toString());
        assertEquals(View.GONE, version.findViewById(R.id.updateButton).getVisibility());

        // Resign: the account is gone and the app is back on the login layout.
        config.onResignButton(null);
        final ResignActivity resign = next(config, ResignActivity.class);
        // The resign call finishes off the main thread, so the test waits until an activity has
        // been started before taking it.
        resign.onConfirmButton(null);
        waitUntil(() -> shadowOf(resign).peekNextStartedActivity() != null);
        IntroActivity login = next(resign, IntroActivity.class);
        assertTrue(visibleTexts(login).contains(login.getString(R.string.label_signup)));
        assertNull(AppPreferences.getString(login, "ACCESSTOKEN"));
        // The server now refuses the old token with a "sign in again" message, which proves the
        // account was removed on the backend and not only locally.
        assertTrue(post("v3/user/validate", me.getAccessToken(), "").contains("sign in again"));
    }

    @Test
    public void lockPinMustBeConfirmedAndResignFailureKeepsTheAccount() throws Exception {
        // No MainActivity here; the lock screen is built directly after signing in.
        me = signIn("Mina", 1);
        SettingLockActivity lock = Robolectric.buildActivity(SettingLockActivity.class).setup().get();
        typePin(lock, "1234");
        // After four digits the screen asks for confirmation rather than storing anything.
        assertEquals(lock.getString(R.string.passwd_sub_contirm_title), ((TextView) lock.findViewById(R.id.infoText)).getText());
        typePin(lock, "5678");
        // A confirmation that differs shows the failure text, keeps the screen open and stores no
        // PIN.
        assertEquals(lock.getString(R.string.passwd_failed), ((TextView) lock.findViewById(R.id.infoText)).getText());
        assertFalse(lock.isFinishing());
        assertNull(lockPasswd());
        // The delete key takes back the last digit: 1, 2, del, 3, 4, 5 is 1345.
        press(lock, "1", "2");
        lock.onDelButton(null);
        typePin(lock, "345");
        // The confirmation must repeat the corrected entry, 1345, for it to be stored.
        typePin(lock, "1345");
        assertEquals("1345", lockPasswd());

        // A failed resign leaves the token and the screen as they were.
        AppPreferences.putString(lock, "ACCESSTOKEN", "stale");
        final ResignActivity resign = Robolectric.buildActivity(ResignActivity.class).setup().get();
        resign.onConfirmButton(null);
        // A dialog reports the failure; the test waits for it because the call returns off the
        // main thread.
        waitUntil(() -> dialogOf(resign) != null);
        assertEquals("stale", AppPreferences.getString(resign, "ACCESSTOKEN"));
        assertNull(shadowOf(resign).getNextStartedActivity());
        // The real token still validates on the server, so the account survived.
        assertTrue(post("v3/user/validate", me.getAccessToken(), "").contains("userSeq"));
    }
}
