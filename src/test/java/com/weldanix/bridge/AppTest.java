/*
 * Base for the app's Robolectric tests. Before each test it starts a new Backend, points the app
 * at its base URL and clears the AppSession user, setting and pending action. After each test it
 * lets late main-looper work run, then stops both socket clients and the backend. Helpers sign
 * users up over HTTP the way the app does, log the app in by filling its session and stored token,
 * and drive the UI: waiting on the main looper, opening the next started activity, reading visible
 * texts, clicking buttons by label and finding an activity's dialog.
 */
package com.weldanix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldanix.bridge.model.Signup;
import com.weldanix.bridge.response.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import com.weldanix.bridge.server.ChatServer;
import com.weldanix.bridge.server.MasterServer;

import stub.backend.Backend;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;

/** Runs each test against a fresh backend replacement on 127.0.0.1, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start(0, 1);
        // The app is pointed at the backend through this property, so it must be set before any
        // screen or client of the test starts.
        System.setProperty("bridge.baseUrl", backend.baseUrl());
        // AppSession is a singleton that outlives a test, so whatever the previous test left in it
        // is cleared here.
        AppSession.getInstance().setUser(null);
        AppSession.getInstance().setSetting(null);
        AppSession.getInstance().setPendingAction(-1);
    }

    @After
    public void stopBackend() throws Exception {
        // A connect still under way (the screens connect from background tasks) lands in this test.
        for (int i = 0; i < 5; i++) {
            // Five rounds of a 20 ms sleep and a looper idle give such work about 100 ms to post
            // its callbacks and have them run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MasterServer.getInstance().stopClient();
        ChatServer.getInstance().stopClient();
        backend.stop();
    }

    /** Signs a user up with the backend the way the app does (encoded Signup JSON). */
    protected LoginResponse signup(String name, int gender, String udid) throws Exception {
        Signup signup = new Signup();
        signup.setName(name);
        signup.setGender(String.valueOf(gender));
        signup.setUdid(udid);
        // The Signup JSON goes through AppConfig.apiClient.encode and is then URL-encoded as the
        // form field signupData; no access token is sent.
        String body = "signupData=" + URLEncoder.encode(AppConfig.apiClient.encode(new Gson().toJson(signup)), "UTF-8");
        return new Gson().fromJson(post("user/signupNew", null, body), LoginResponse.class);
    }

    /** Signs up and logs the app in as processLogin does. */
    protected LoginResponse login(String name, int gender) throws Exception {
        // The udid comes from the name, so login("Mina", 1) signs up with "Mina-udid".
        LoginResponse r = signup(name, gender, name + "-udid");
        AppSession.getInstance().setSetting(r.getSetting());
        AppSession.getInstance().setUser(r.getUser());
        // Kept under "ACCESSTOKEN", the same key tests read and overwrite to make the app's
        // requests fail.
        AppPreferences.putString(RuntimeEnvironment.getApplication(), "ACCESSTOKEN", r.getUser().getAccessToken());
        return r;
    }

    /** A form POST to the backend; the answer's body. */
    protected String post(String path, String accessToken, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (accessToken != null) {
            c.setRequestProperty("accessToken", accessToken);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For a status of 400 or more the body is read from the error stream, since getInputStream
        // would throw; a 401 still hands its body back to the caller.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for up to 10 s; the
     *  simulated clock advances no faster than real time, so the app's own timeouts keep their length. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each pass idles 20 ms of simulated time and sleeps 20 ms of real time, so a condition
        // gets at most about 500 checks before the 10 s limit.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another class fails with both in the message, e.g. "expected
        // ChatActivity but got null".
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the new activity through create, start and resume, so its views exist and
        // it is on screen.
        return controller.setup().get();
    }

    /** The texts of the visible TextViews (buttons included) under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE hides its whole subtree, so none of its descendants' texts are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; Button extends TextView, so button labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the visible buttons with these labels, in turn, as the user would. */
    protected static void press(Activity screen, String... labels) {
        for (String label : labels) {
            // Labels are clicked in the order given; one with no matching button yields null here
            // and the test fails with a NullPointerException.
            button(screen.getWindow().getDecorView(), label).performClick();
        }
    }

    private static View button(View view, String label) {
        // Searches depth-first in child order and returns the first Button whose text equals the
        // label exactly; visibility isn't checked here.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog the activity shows, if any (others may still show dialogs of earlier screens). */
    protected static AlertDialog dialogOf(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity it was made for, so comparing the base context
            // by identity keeps only this activity's dialogs; the first one still showing is
            // returned.
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
