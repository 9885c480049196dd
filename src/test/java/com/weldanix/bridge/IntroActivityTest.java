package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent again = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());
        IntroActivity login = Robolectric.buildActivity(IntroActivity.class, again).setup().get();
        assertTrue(visibleTexts(login).contains(login.getString(R.string.label_signup)));
    }

    @Test
    public void knownDeviceReachesMainActivity() throws Exception {
        String udid = new UdidProvider(RuntimeEnvironment.getApplication()).getUdid().toString();
        signup("Mina", 1, udid);
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        MainActivity main = next(intro, MainActivity.class);
        assertEquals("Mina", AppSession.getInstance().getUser().getName());
        assertNotNull(AppPreferences.getString(main, "ACCESSTOKEN"));
    }
}
