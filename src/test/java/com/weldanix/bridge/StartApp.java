/*
 * Starts IntroActivity against the backend replacement, follows up to three screens it opens in
 * turn, and prints the last screen's class name with its visible texts.
 */
package com.weldanix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): launches IntroActivity against the backend replacement, follows
 * the screens it opens, and prints the one it reaches with its visible texts. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        for (int hops = 0; hops < 3; hops++) {
            final Activity from = screen;
            try {
                // waitUntil throws AssertionError when no new activity starts in time, and that
                // ends the walk at the current screen.
                waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                break;
            }
            Intent intent = shadowOf(from).getNextStartedActivity();
            // The next activity is built from the class named in the started intent's component,
            // using that same intent.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
