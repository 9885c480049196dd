/*
 * Sets itself as the process-wide shared instance, configures image caching and HTTP logging at
 * startup, and tracks whether an activity is visible. Each call to activityPaused schedules two
 * delayed checks on a static Handler. After TIMEOUT_LOCK, if no activity is visible and a
 * four-character lock password is stored, locked becomes true. After TIMEOUT, if still not
 * visible, the chat and master clients are stopped and timeouted becomes true. In the shown code,
 * both flags are cleared only through their setters.
 */
package com.weldanix.bridge;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.weldanix.bridge.server.ChatServer;
import com.weldanix.bridge.server.MasterServer;

import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import com.koushikdutta.ion.Ion;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderOptions;

public class BridgeApplication extends Application {
    private static Logger logger = LoggerFactory.getLogger(BridgeApplication.class);
    /**
     * Values are milliseconds: 5 * 60 * 1000 = 300000, five minutes; TIMEOUT_LOCK is 5000, five
     * seconds.
     */
    public static int TIMEOUT = 5 * 60 * 1000;
    public static int TIMEOUT_LOCK = 5 * 1000;

    private static BridgeApplication sharedApplication;
    private static boolean activityVisible;
    private static Handler handler = new Handler();

    public BridgeApplication() {
        // Android creates the Application once per process, so getApplication returns this
        // instance once it is constructed.
        sharedApplication = this;
    }

    public static BridgeApplication getApplication() {
        return sharedApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .build();

        ImageLoaderConfig config = new ImageLoaderConfig.Builder(this.getApplicationContext())
                .setOptions(options)
                .build();

        ImageLoader.getInstance().init(config);

        Ion.getDefault(this.getApplicationContext()).configure().setLogging(
                "Bridge Http",
                Log.DEBUG);

        // Activity tracking is registered only when AppConfig.isChina is true.
        if (AppConfig.isChina) {
            logger.debug("==IS_CHINA==" + AppConfig.isChina);
            ActivityTracker.setDebugMode(false);
            ActivityTracker.register(this);
        }

    }

    static boolean timeouted = false;
    static boolean locked = false;

    private static Runnable checkHomeRunnable = new Runnable() {
        @Override
        public void run() {
            // If an activity resumed before this runs, visibility is true and the clients stay
            // connected.
            if (!BridgeApplication.isActivityVisible()) {
                ChatServer.getInstance().stopClient();
                MasterServer.getInstance().stopClient();

                timeouted = true;
            }
        }
    };

    private static Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {

            if (!BridgeApplication.isActivityVisible()) {
                String passwd = AppPreferences.getString(getApplication(), "LOCK_PASSWD");

                // A null password or one of any other length leaves locked unchanged.
                if (passwd != null && passwd.length() == 4)
                    locked = true;
            }
        }
    };


    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Pending checks stay queued, but they find the activity visible and do nothing.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;

        // Removing pending callbacks first makes repeated pauses restart both countdowns instead
        // of stacking them; a pause at 0s and again at 3s moves the lock check to 8s.
        handler.removeCallbacks(checkHomeRunnable);
        handler.removeCallbacks(lockRunnable);
        handler.postDelayed(checkHomeRunnable, TIMEOUT);
        handler.postDelayed(lockRunnable, TIMEOUT_LOCK);
    }

    public static boolean isTimeouted() {
        return timeouted;
    }

    public static void setTimeouted(boolean timeouted) {
        BridgeApplication.timeouted = timeouted;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean locked) {
        BridgeApplication.locked = locked;
    }
}
