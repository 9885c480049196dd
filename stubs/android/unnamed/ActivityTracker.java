// Stand-in for a JPush-style push-service SDK wrapper (the push SDK is not rebuilt). It is used
// only when AppConfig.enabled is true. The constants name the broadcast actions and extras the
// push receiver (MyReceiver) dispatches on; the push token is derived from the install id.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class ActivityTracker {

    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICH_PUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_PUSH_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_RICH_PUSH = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTED = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debug;
    private static Application application;

    /** The SDK's debug-log switch. */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void register(Application app) {
        application = app;
    }

    /** The SDK counts sessions from these; the stand-in keeps no statistics. */
    public static void activityResumed(Activity activity) {
    }

    public static void activityPaused(Activity activity) {
    }

    public static String getPushToken(Context context) {
        return "push-" + new UdidProvider(context).getUdid();
    }
}
