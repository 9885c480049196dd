/*
 * Every GCM broadcast shares one static wake lock. onReceive takes the lock and then starts
 * GcmIntentService with the same intent, and completeWakefulIntent gives the lock back. Both paths
 * lock on the class, so creating, acquiring and releasing the lock never interleave.
 */
package com.weldanix.bridge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Hands a GCM message to GcmIntentService and keeps the device awake with a partial wake lock
 * until the service calls completeWakefulIntent (or 60 s pass).
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Created on the first broadcast and never cleared, so later broadcasts reuse it. A
     * completeWakefulIntent call before any broadcast finds it null and does nothing.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (GcmBroadcastReceiver.class) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bridge:gcm");
                // Not reference counted, so overlapping broadcasts share one hold, one release
                // frees it even if another service run is still working, and each acquire sets a
                // fresh 60 s timeout.
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire(60 * 1000);
        }
        // The intent is retargeted in place, so the service receives the original extras. The lock
        // is already held here, so the device stays awake between receive and service start.
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }

    public static void completeWakefulIntent(Intent intent) {
        synchronized (GcmBroadcastReceiver.class) {
            // Releases only while the lock is still held, for example not after the 60 s timeout
            // has already ended it.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }
}
