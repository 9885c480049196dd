/*
 * Base for tests that run screens as an already signed-in user. login creates the session, start
 * builds activities by hand and records them, and an after-test hook closes the memo screens'
 * connections. The helpers answer confirmation popups by running them and handing their result
 * back. Other helpers find views by the text shown in a row and wait for texts or online state,
 * since the app's network calls finish asynchronously.
 */
package com.weldanix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopConfirmActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;


/** Tests that start inside the app with a signed-in user, as processLogin leaves it. */
public abstract class SignedInTest extends AppTest {

    /**
     * Returns the user part of the login response, whose access token and user sequence later
     * requests use.
     */
    protected User signIn(String name, int gender) throws Exception {
        return login(name, gender).getUser();
    }

    /**
     * This list is static, so every test shares it; it is emptied after each test, so the hook
     * closes only that test's activities.
     */
    private static final List<Activity> started = new ArrayList<Activity>();

    protected static <T extends Activity> T start(Class<T> type, Intent extras) {
        // setClassName changes the passed Intent itself so that it points at the given class in
        // the app package; setup creates, starts and resumes the activity before it is recorded.
        T a = Robolectric.buildActivity(type, extras.setClassName("com.weldanix", type.getName())).setup().get();
        started.add(a);
        return a;
    }

    /** Closes the memo sockets as leaving the screens would, so none calls back once the backend stops. */
    @After
    public void leaveMemoScreens() {
        for (Activity a : started) {
            if (a instanceof MemoDetailRootActivity) {
                ((MemoDetailRootActivity) a).disconnectConnection();
            }
        }
        started.clear();
    }

    /** Runs the PopConfirmActivity started last for result, presses OK or cancel, hands the result back; its text. */
    protected static String answerPop(Activity from, boolean ok) {
        // Takes the latest start-for-result from the caller, so the popup must be answered before
        // that activity starts anything else for result.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        PopConfirmActivity pop = start(PopConfirmActivity.class, intent);
        pop.findViewById(ok ? R.id.okButton : R.id.cancelButton).performClick();
        // The popup's own result code and data are delivered to the caller's onActivityResult
        // under the same intent, as the system would deliver them.
        shadowOf(from).receiveResult(intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        return ((TextView) pop.findViewById(R.id.contentText)).getText().toString();
    }

    /** The view with the given id in the row that shows the given text under root, once shown. */
    protected static View inRow(View root, String text, int id) throws Exception {
        waitUntil(() -> withText(root, text) != null);
        View v = withText(root, text);
        // findViewById searches a view and its descendants, so climbing up from the matched text
        // stops at the first ancestor that holds the id, normally the row.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    private static View withText(View v, String text) {
        // EditTexts are skipped so that typed input never counts as shown text, and the whole text
        // must equal the given one.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The search goes depth-first in child order, so when several rows show the same text, the
        // first match found wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void awaitShown(Activity a, String... texts) throws Exception {
        // Waits until every given text is among the activity's visible texts, in any order.
        waitUntil(() -> visibleTexts(a).containsAll(Arrays.asList(texts)));
    }

    /** Lets 600 ms pass on the main looper (the app's buttons ignore a second tap within 500 ms). */
    protected static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits until the memo screen shows its partner online, which also means its "20" login was answered. */
    protected static void awaitOnline(MemoDetailRootActivity a) throws Exception {
        waitUntil(() -> shadowOf(a.liveImage.getDrawable()).getCreatedFromResId() == R.drawable.user_on);
    }
}
