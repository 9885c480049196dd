/*
 * Checks where IntroActivity sends the app on launch, depending on the stored access token, the
 * device udid and whether the backend answers. An unknown device restarts IntroActivity with a new
 * intent that shows the login layout. A known udid or an accepted token leads to MainActivity
 * signed in as that account. A refused token falls back to the udid and stores that account's
 * token. A backend that answers 404 ends in an error dialog that closes the app. Each test waits
 * for the first started activity because the checks run off the main thread.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldanix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.UdidProvider;

public class IntroActivityTest extends AppTest {

    @Test
    public void unknownDeviceReachesTheLoginLayout() throws Exception {
        // With no token stored and no account for this device, the app starts IntroActivity again
        // rather than going straight to the login layout.
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent again = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());
        // Building the relaunched activity with the intent it was started with is what brings up
        // the login layout, found by its visible signup label.
        IntroActivity login = Robolectric.buildActivity(IntroActivity.class, again).setup().get();
        assertTrue(visibleTexts(login).contains(login.getString(R.string.label_signup)));
    }

    @Test
    public void knownDeviceReachesMainActivity() throws Exception {
        // The same UdidProvider the app uses gives the id here, so signing up with it registers
        // this emulated device.
        String udid = new UdidProvider(RuntimeEnvironment.getApplication()).getUdid().toString();
        signup("Mina", 1, udid);
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        MainActivity main = next(intro, MainActivity.class);
        assertEquals("Mina", AppSession.getInstance().getUser().getName());
        assertNotNull(AppPreferences.getString(main, "ACCESSTOKEN"));
    }

    @Test
    public void storedTokenSignsInAsItsUser() throws Exception {
        // This account is tied to a different udid, so only the stored token can pick it.
        String token = signup("Jun", 0, "another-device").getUser().getAccessToken();
        AppPreferences.putString(RuntimeEnvironment.getApplication(), "ACCESSTOKEN", token);
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        next(intro, MainActivity.class);
        assertEquals("Jun", AppSession.getInstance().getUser().getName());
    }

    @Test
    public void refusedTokenFallsBackToTheDevice() throws Exception {
        String udid = new UdidProvider(RuntimeEnvironment.getApplication()).getUdid().toString();
        String token = signup("Mina", 1, udid).getUser().getAccessToken();
        // A token the backend refuses; the app must not stop there but try the device's udid next.
        AppPreferences.putString(RuntimeEnvironment.getApplication(), "ACCESSTOKEN", "stale");
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        MainActivity main = next(intro, MainActivity.class);
        assertEquals("Mina", AppSession.getInstance().getUser().getName());
        // The stale value was replaced by the token of the account found through the udid.
        assertEquals(token, AppPreferences.getString(main, "ACCESSTOKEN"));
    }

    @Test
    public void failedDeviceCheckShowsAnErrorThatClosesTheApp() throws Exception {
        // Every backend call now goes to a path that answers 404, so both the token check and the
        // udid check fail.
        System.setProperty("bridge.baseUrl", backend.baseUrl() + "gone/"); // every call answers 404
        // A stored token makes the token check run before the udid check, which gives the ordering
        // the wait below depends on.
        AppPreferences.putString(RuntimeEnvironment.getApplication(), "ACCESSTOKEN", "any");
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The token check's progress dialog comes first; the error follows the udid check.
        waitUntil(() -> dialogOf(intro) != null && !(dialogOf(intro) instanceof ProgressDialog));
        AlertDialog error = dialogOf(intro);
        // The message is the default error text followed by a new line and the HTTP status in
        // brackets.
        assertEquals(intro.getString(R.string.error_default_message) + "\n(HTTP 404)", shadowOf(error).getMessage().toString());
        // The positive button finishes the activity without starting any other screen.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(intro::isFinishing);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
