/*
 * Tests of push handling. gcm() replays what a push delivers: the broadcast to the receiver, then
 * the IntentService it starts, run until it stops itself. Each test then checks badges, toasts,
 * popups, or the posted notification and the intents it leads to. Whether a push gives a badge or
 * a notification, or nothing, depends on whether an activity is in front, the alarm settings and
 * whether a user is signed in. signIn() must run first, since it sets mine, junSeq and jun for the
 * payloads.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.home.HomeActivity;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.setting.ConfigAlarmActivity;
import com.weldanix.bridge.setting.ConfigAlarmStyleActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityTracker;
import unnamed.AppSession;

public class PushTest extends SignedInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private int mine;
    private int junSeq;
    private String jun;

    /** Me signed in, and Jun, who sends the pushes. */
    private void signIn() throws Exception {
        mine = signIn("Mina", 1).getUserSeq();
        junSeq = signup("Jun", 0, "jun-udid").getUser().getUserSeq();
        // The sender as a JSON user with unquoted keys and single quotes.
        jun = "{userSeq:" + junSeq + ",name:'Jun',gender:0,age:20,imgExist:0}";
    }

    /** What the push service delivers: the GCM broadcast, then the IntentService it starts. */
    private void gcm(String pushType, String data) throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.weldanix")
                .putExtra("pushType", pushType).putExtra("data", data));
        // Idling delivers the broadcast, so the receiver has started the service before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), start.getComponent().getClassName());
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, start);
        // startCommand runs with flags 0 and startId 1, and the wait covers the service's
        // background work.
        service.create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        Field lock = GcmBroadcastReceiver.class.getDeclaredField("wakeLock");   // released, whatever the push did
        // The field is private and static, so reflection reads it with a null receiver.
        lock.setAccessible(true);
        assertFalse(pushType, ((PowerManager.WakeLock) lock.get(null)).isHeld());
    }

    private String comment(String content) {
        // Carries board 11, comment 12 and reply 13, which the notification tests expect back as
        // extras.
        return "{boardSeq:11,boardCommentSeq:12,boardCommentReplySeq:13,content:'" + content + "',user:" + jun + "}";
    }

    private Notification notification() {
        // Every push here is read from notification id 0.
        return shadowOf(notifications).getNotification(0);
    }

    private String shown(String key) {
        return notification().extras.getString(key);
    }

    @Test
    public void pushesWhileInFrontRaiseBadgesAndTheInvitePopup() throws Exception {
        signIn();
        // MainActivity is resumed, so pushes change badges and toasts instead of posting
        // notifications.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView top = (TextView) main.findViewById(R.id.recentAlarmCountText);
        gcm("like", jun);
        gcm("push_follow", jun);
        gcm("userboard", "{content:'hi',fromUser:" + jun + "}");
        // Like, follow and guestbook each add one to the top badge, making 3.
        assertEquals("3", top.getText().toString());
        gcm("push_message", "{memoSeq:5,content:'hello',user:" + jun + "}");
        // The memo push raises the left menu's badge instead.
        assertEquals("1", ((TextView) main.findViewById(R.id.leftAlarmCountText)).getText().toString());
        gcm("comment", comment("nice post"));
        // A comment in front shows a custom toast holding its text.
        assertEquals("nice post", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.contentText)).getText());
        assertEquals(0, shadowOf(notifications).size());

        gcm("push_invite", "{room:{roomSeq:3,roomName:'Lounge'},content:'join us',user:" + jun + "}");
        // The invite starts a confirm popup for a result; accepting it makes MainActivity open
        // ChatActivity for room 3.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(313, ask.getIntExtra("requestCode", 0));
        PopConfirmActivity pop = Robolectric.buildActivity(PopConfirmActivity.class, ask).setup().get();
        assertTrue(((TextView) pop.findViewById(R.id.contentText)).getText().toString().contains("Lounge"));
        pop.findViewById(R.id.okButton).performClick();
        shadowOf(main).receiveResult(ask, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, ((Room) chat.getSerializableExtra("room")).getRoomSeq().intValue());
    }

    @Test
    public void notificationsOpenTheirScreensThroughIntro() throws Exception {
        signIn();
        // Columns: push type, payload, expected target, extra name and the value expected in it.
        Object[][] cases = {
                {"push_message", "{memoSeq:5,content:'hello',user:" + jun + "}", MemoDetailActivity.class, "lastUnreadMessageSeq", 5},
                {"comment", comment("nice"), CommunityDetailActivity.class, "boardCommentSeq", 12},
                {"comment_reply", comment("nice"), CommunityDetailActivity.class, "boardCommentReplySeq", 13},
                {"push_follow", jun, HomeActivity.class, "userSeq", junSeq},
                {"userboard", "{content:'hi',fromUser:" + jun + "}", HomeActivity.class, "userSeq", mine}};
        for (Object[] c : cases) {
            // Marks the app as in the background before each case, so a notification is posted.
            BridgeApplication.activityPaused();
            gcm((String) c[0], (String) c[1]);
            Intent open = shadowOf(notification().contentIntent).getSavedIntent();
            assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
            final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, open).setup().get();
            waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
            // IntroActivity starts MainActivity, which starts the target from the forwarded
            // extras.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
            Intent target = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(c[0].toString(), ((Class<?>) c[2]).getName(), target.getComponent().getClassName());
            assertEquals(c[0].toString(), c[4], target.getIntExtra((String) c[3], -1));
            // Tears MainActivity down so the next case starts without it.
            main.pause().stop().destroy();
        }

        // With the app's task running, the trampoline leaves the target to MainActivity's resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // A running task whose top is MainActivity makes the notification target
        // GoCommunityDetailActivity instead of IntroActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        gcm("comment", comment("nice"));
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(GoCommunityDetailActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(GoCommunityDetailActivity.class, open).setup();
        main.resume();
        Intent target = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(11, target.getIntExtra("boardSeq", -1));
        // A plain comment carries reply 0 even though the payload holds 13.
        assertEquals(0, target.getIntExtra("boardCommentReplySeq", -1));
    }

    @Test
    public void alarmSettingsDecideWhetherAndHowAPushShows() throws Exception {
        signIn();
        // The settings screens, left in the background so no activity is visible.
        ConfigAlarmStyleActivity style = Robolectric.buildActivity(ConfigAlarmStyleActivity.class).setup().pause().get();
        ConfigAlarmActivity alarm = Robolectric.buildActivity(ConfigAlarmActivity.class).setup().pause().get();
        RadioGroup styles = (RadioGroup) style.findViewById(R.id.styleGroup);
        // Style 1 shows the sender as title and the generic push_comment text, not the content.
        styles.getChildAt(1).performClick();
        gcm("comment", comment("secret"));
        assertEquals("Jun", shown(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.push_comment), shown(Notification.EXTRA_TEXT));
        // Style 2 shows the app name as title and the generic text.
        styles.getChildAt(2).performClick();
        gcm("like", jun);
        assertEquals(app.getString(R.string.app_name), shown(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.push_like), shown(Notification.EXTRA_TEXT));
        // The like counted once in the session while still notifying.
        assertEquals(1, AppSession.getInstance().getUser().getUnreadLike());

        // Alarms off: the push changes nothing.
        notifications.cancelAll();
        // Clicking alarmCheck turns alarms off: no notification and no count change follow.
        alarm.findViewById(R.id.alarmCheck).performClick();
        gcm("like", jun);
        assertNull(notification());
        assertEquals(1, AppSession.getInstance().getUser().getUnreadLike());

        // Alarms on again but nobody signed in: dropped as well.
        alarm.findViewById(R.id.alarmCheck).performClick();
        AppSession.getInstance().setUser(null);
        gcm("like", jun);
        assertNull(notification());
    }

    @Test
    public void jpushMessagesGoThroughMyReceiver() throws Exception {
        signIn();
        BridgeApplication.activityPaused();
        // The broadcast uses ActivityTracker's action and extras instead of the GCM ones, and
        // still yields a notification showing the comment text "re".
        app.sendBroadcast(new Intent(ActivityTracker.ACTION_MESSAGE_RECEIVED).addCategory("com.weldanix")
                .putExtra(ActivityTracker.EXTRA_PUSH_TYPE, "comment_reply").putExtra(ActivityTracker.EXTRA_MESSAGE, comment("re")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("re", shown(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        // The opening intent carries goIntentType 3 and the payload's reply seq 13.
        assertEquals(3, open.getIntExtra("goIntentType", -1));
        assertEquals(13, open.getIntExtra("boardCommentReplySeq", -1));
    }
}
