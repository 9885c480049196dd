/*
 * Robolectric tests of the main screen's menus, each run against the test backend. Each test seeds
 * users and actions through the inherited signup, signIn and post helpers. It then starts
 * MainActivity, drives a panel or menu by clicks and checks the texts shown and the activity
 * started next. Server replies arrive asynchronously, so every check after a click goes through
 * waitUntil or awaitShown rather than asserting at once. panel() scopes id lookups to the alarm
 * panel, and tap() and tapAlarm() turn list-row clicks into the userSeq of the page opened.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldanix.R;
import com.weldanix.bridge.home.HomeActivity;
import com.weldanix.bridge.model.User;


import org.junit.Test;

import unnamed.AppPreferences;
import unnamed.AppSession;

/** The alarm panel, the ranking tab of the right menu, and the notices and friends of the left menu. */
public class MainMenuTest extends SignedInTest {

    /**
     * Uses one number as position, id and child index. On a pull-to-refresh list, position 1
     * opened the first row in these tests. On rightMenuList it opened the second: Mina ranks at
     * index 0, and tapping 1 opens user 3.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The alarm panel's views (the community tabs reuse some of its ids). */
    private static View panel(MainActivity main, int id) {
        return main.findViewById(R.id.recentAlarmView).findViewById(id);
    }

    /**
     * Returns the userSeq of the page the first alarm row opens. Like and follow alarms give 1,
     * the sender Bora, while the guestbook alarm gives 2, the owner Mina.
     */
    private static int tapAlarm(MainActivity main) {
        tap(((PullToRefreshListView) panel(main, R.id.alarmListView)).getRefreshableView(), 1);
        return next(main, HomeActivity.class).getUserSeq();
    }

    @Test
    public void alarmTabsOpenThePostTheProfileAndTheGuestbook() throws Exception {
        // Bora becomes user 1 and Mina user 2. Mina writes board 1, and Bora comments on it,
        // likes, follows and writes on Mina's guestbook, so every alarm tab has one entry.
        String bora = signup("Bora", 1, "b").getUser().getAccessToken();
        User me = signIn("Mina", 0);
        post("board/write", me.getAccessToken(), "categorySeq=2&content=My+first+post");
        post("board/comment", bora, "boardSeq=1&content=Nice+post&targetUserSeq=2");
        post("user/like", bora, "targetUserSeq=2");
        post("user/follow", bora, "targetUserSeq=2");
        post("userBoard", bora, "toUserSeq=2&content=Hello+guestbook");

        final MainActivity main = start(MainActivity.class, new Intent());
        waitUntil(() -> main.registeredFragments.size() > 0);   // the lobby socket is connected
        main.onRecentAlarmButton(null);
        // The badge is expected to read 4, one for each of Bora's actions.
        awaitShown(main, "Nice post", "4");
        tap(((PullToRefreshListView) panel(main, R.id.alarmListView)).getRefreshableView(), 1);
        // Opening the comment alarm clears the session's unread comment count before the detail
        // screen is even checked.
        assertEquals(0, AppSession.getInstance().getUser().getUnreadComment());
        final CommunityDetailActivity detail = next(main, CommunityDetailActivity.class);
        awaitShown(detail, "My first post", "Nice post");

        panel(main, R.id.likeTabButton).performClick();
        // Each tab loads its own list, so the wait for that tab's text keeps the tap off a stale
        // row.
        awaitShown(main, main.getString(R.string.push_like));
        assertEquals(1, tapAlarm(main));
        panel(main, R.id.followTabButton).performClick();
        awaitShown(main, main.getString(R.string.alarm_follow));
        // Leaving the like tab has stored a positive READ_LIKE_SEQ preference.
        assertTrue(AppPreferences.getInt(main, "READ_LIKE_SEQ") > 0);
        assertEquals(1, tapAlarm(main));
        panel(main, R.id.guestTabButton).performClick();
        awaitShown(main, "Hello guestbook");
        assertEquals(2, tapAlarm(main));
        // A second press closes the panel; once its rows are gone, the count of 4 must be gone
        // too.
        main.onRecentAlarmButton(null);
        waitUntil(() -> !visibleTexts(main).contains("Hello guestbook"));
        assertFalse(visibleTexts(main).contains("4"));
    }

    @Test
    public void rankingByGenderOpensTheUsersPage() throws Exception {
        // Bora (1) and Cara (2) are female, Dan (3) and Mina (4) male. Dan likes Bora and Mina,
        // which lifts each to the top of their gender.
        signup("Bora", 1, "b");
        signup("Cara", 1, "c");
        String dan = signup("Dan", 0, "d").getUser().getAccessToken();
        signIn("Mina", 0);
        post("user/like", dan, "targetUserSeq=1");
        post("user/like", dan, "targetUserSeq=4");

        final MainActivity main = start(MainActivity.class, new Intent());
        // The ranking tab lives in the right menu, so the menu is opened first.
        main.onRightButton(null);
        main.findViewById(R.id.rankingTabButton).performClick();
        awaitShown(main, "Bora", "Cara");
        assertEquals("Bora", main.rankingUserList.get(0).getUser().getName());
        // A quick switch cancels the earlier request: only the last gender's rows arrive.
        main.findViewById(R.id.femaleRankingTabButton).performClick();
        main.findViewById(R.id.maleRankingTabButton).performClick();
        awaitShown(main, "Mina", "Dan");
        // Exactly two rows proves no rows from the cancelled female request were appended.
        assertEquals(2, main.rankingUserList.size());
        assertEquals("Mina", main.rankingUserList.get(0).getUser().getName());
        tap((ListView) main.findViewById(R.id.rightMenuList), 1);
        assertEquals(3, next(main, HomeActivity.class).getUserSeq().intValue());
    }

    @Test
    public void noticesFromTheLeftMenuShowHtmlOrText() throws Exception {
        // The HTML notice is added next to a plain text one that starts with "Welcome to", shown
        // at row 2.
        backend.addNotice("House rules", "<p>Be <b>kind</b></p>", 1);
        signIn("Mina", 0);
        MainActivity main = start(MainActivity.class, new Intent());
        main.onNoticeListButton(null);
        final NoticeListActivity notices = next(main, NoticeListActivity.class);
        awaitShown(notices, "House rules", "Welcome");
        ListView list = notices.listView.getRefreshableView();
        // Row 1 is the HTML notice: the markup goes unchanged into the WebView and the text view
        // is hidden.
        tap(list, 1);
        NoticeViewActivity html = next(notices, NoticeViewActivity.class);
        assertEquals(View.GONE, html.findViewById(R.id.contentText).getVisibility());
        assertEquals("<p>Be <b>kind</b></p>", shadowOf((WebView) html.findViewById(R.id.contentWeb)).getLastLoadDataWithBaseURL().data);
        // Row 2 is the plain notice, with the visibility reversed.
        tap(list, 2);
        NoticeViewActivity text = next(notices, NoticeViewActivity.class);
        assertEquals(View.GONE, text.findViewById(R.id.contentWeb).getVisibility());
        assertTrue(((TextView) text.findViewById(R.id.contentText)).getText().toString().startsWith("Welcome to"));

        AppPreferences.putString(notices, "ACCESSTOKEN", "expired");   // a refresh that fails
        CommunityTest.pullDown(notices.listView);
        // Both must hold: the failure dialog is up and the refresh spinner has stopped.
        waitUntil(() -> dialogOf(notices) != null && !notices.listView.isRefreshing());
    }

    @Test
    public void theMoreRowsOfFullFriendAndAlarmPagesOpenNothing() throws Exception {
        signIn("Mina", 0);
        // Twenty follows fill one page. Position 0 is the header and 1 to 20 are followers, so 21
        // is the row after them.
        for (int i = 0; i < 20; i++) {
            post("user/follow", signup("Fan" + i, 1, "f" + i).getUser().getAccessToken(), "targetUserSeq=1");
        }
        final MainActivity main = start(MainActivity.class, new Intent());
        // Waits for the lobby socket before using the menus, as in the alarm test.
        waitUntil(() -> main.registeredFragments.size() > 0);
        main.onFriendListButton(null);
        final FriendListActivity friends = next(main, FriendListActivity.class);
        waitUntil(() -> friends.friendList.size() == 20);
        tap(friends.listView.getRefreshableView(), 21);
        assertNull(shadowOf(friends).getNextStartedActivity());

        main.onRecentAlarmButton(null);
        // The panel's views exist only after the open has laid them out.
        waitUntil(() -> panel(main, R.id.followTabButton) != null);
        panel(main, R.id.followTabButton).performClick();
        awaitShown(main, "Fan19");
        tap(((PullToRefreshListView) panel(main, R.id.alarmListView)).getRefreshableView(), 21);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void friendsByGenderAreFollowedUnfollowedAndReleasedAfterConfirming() throws Exception {
        // Bora 1, Cara 2, Dan 3, Mina 4. Mina follows Bora, Cara follows Mina and Mina cuts Dan,
        // giving one followed, one follower and one cut user.
        signup("Bora", 1, "b");
        String cara = signup("Cara", 1, "c").getUser().getAccessToken();
        signup("Dan", 0, "d");
        String me = signIn("Mina", 0).getAccessToken();
        post("user/follow", me, "targetUserSeq=1");
        post("user/follow", cara, "targetUserSeq=4");
        post("user/cut", me, "targetUserSeq=3");

        MainActivity main = start(MainActivity.class, new Intent());
        main.onFriendListButton(null);
        final FriendListActivity friends = next(main, FriendListActivity.class);
        awaitShown(friends, "Bora", "Cara", "Dan");
        friends.findViewById(R.id.femaleTabButton).performClick();
        // Female shows Bora and Cara; male shows only Dan, since Mina is not in her own list.
        waitUntil(() -> friends.friendList.size() == 2);
        friends.findViewById(R.id.maleTabButton).performClick();
        waitUntil(() -> friends.friendList.size() == 1 && friends.friendList.get(0).getGender() == 0);
        friends.findViewById(R.id.allTabButton).performClick();
        waitUntil(() -> friends.friendList.size() == 3);

        final ListView list = friends.listView.getRefreshableView();
        inRow(list, "Bora", R.id.followButton).performClick();
        // The first prompt is refused, so Bora stays followed. pause lets the dismissal settle
        // before the second click.
        answerPop(friends, false);
        pause();
        inRow(list, "Bora", R.id.followButton).performClick();
        // Bora is followed, so the prompt asks to unfollow, and after yes her button is hidden.
        assertEquals(friends.getString(R.string.confirm_unfollow), answerPop(friends, true));
        waitUntil(() -> inRow(list, "Bora", R.id.followButton).getVisibility() == View.GONE);
        inRow(list, "Cara", R.id.followButton).performClick();
        // Cara only follows Mina, so the prompt offers to follow, and afterwards the button shows
        // follow_s_icon.
        assertEquals(friends.getString(R.string.confirm_follow), answerPop(friends, true));
        waitUntil(() -> shadowOf(inRow(list, "Cara", R.id.followButton).getBackground()).getCreatedFromResId()
                == R.drawable.follow_s_icon);
        inRow(list, "Dan", R.id.followButton).performClick();
        // Dan is cut, so the prompt offers release, and the button hides afterwards.
        assertEquals(friends.getString(R.string.confirm_release_user), answerPop(friends, true));
        waitUntil(() -> inRow(list, "Dan", R.id.followButton).getVisibility() == View.GONE);
        // Row 2 is Cara, so user 2's page opens.
        tap(list, 2);
        assertEquals(2, next(friends, HomeActivity.class).getUserSeq().intValue());
    }
}
