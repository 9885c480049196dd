/*
 * Checks MainActivity's lobby against the test backend. It covers the list of waiting users and
 * its gender tabs, the answer to server pings, leaving through back and the exit popup, and the
 * update prompt that opens the store. It also covers warnings after reports, the guard that stops
 * a blocked user, and the dialog that appears once the lobby connection is lost. Other accounts
 * join as socket Peers, and popups are answered through LobbyBase's result round trip.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.weldanix.R;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.profile.SettingProfileActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class LobbyTest extends LobbyBase {

    @Test
    public void lobbyListsWaitingUsersAnswersPingsAndBackLeaves() throws Exception {
        // Gender 0 and 1 decide the tabs below: the male tab lists only Olek, the female tab lists
        // Mina and Jana.
        LoginResponse olek = user("Olek", 0), jana = user("Jana", 1);
        login("Mina", 1);
        // try-with-resources closes each Peer's socket even when an assertion fails.
        try (Peer o = lobbyPeer(olek)) {
            final MainActivity main = startMain();
            // Olek, already in the lobby, gets a "10" message naming Mina once MainActivity joins.
            assertEquals("Mina", name(receive(o, "10"), "user"));
            // the push token went out with user/device and is kept once the backend took it
            waitUntil(() -> main.getRegistrationId(main).startsWith("gcm-"));
            main.onRightButton(null);
            final ListView list = (ListView) main.rightMenu.findViewById(R.id.rightMenuList);
            // Users are listed in the order they joined: Olek before Mina.
            waitUntil(() -> names(list.getAdapter()).equals(Arrays.asList("Olek", "Mina")));
            try (Peer j = lobbyPeer(jana)) {
                // Jana joining over her socket adds a third entry to the open list.
                waitUntil(() -> list.getAdapter().getCount() == 3);
                main.onMaleWaitingTabButton(null);
                assertEquals(Arrays.asList("Olek"), names(list.getAdapter()));
                main.onFemaleWaitingTabButton(null);
                assertEquals(Arrays.asList("Mina", "Jana"), names(list.getAdapter()));
                // The backend counts pongs per user; any pong from Mina shows the app answers the
                // server's pings.
                waitUntil(() -> backend.pongs(me.getUser().getUserSeq()) > 0);

                main.onBackPressed();   // closes the right menu first
                assertFalse(main.rightMenu.isMenuShowing());
                main.onBackPressed();
                // The second back press opens the exit confirmation with request code 265.
                PopConfirmActivity pop = popup(main, 265);
                assertTrue(visibleTexts(pop).contains(main.getString(R.string.confirm_exit)));
                ok(main, pop);
                // Confirming the exit sends Olek an "11" message naming Mina before the activity
                // finishes.
                assertEquals("Mina", name(receive(o, "11"), "user"));
                waitUntil(() -> main.isFinishing());
            }
        }
    }

    @Test
    public void updatePromptOpensTheStore() throws Exception {
        // Raising versionCode in the login settings is what makes MainActivity show the update
        // popup, request code 320.
        login("Mina", 1).getSetting().setVersionCode(2);
        MainActivity main = startMain();
        PopConfirmActivity update = popup(main, 320);
        assertTrue(visibleTexts(update).contains(main.getString(R.string.ask_update)));
        // OK on the popup starts a VIEW intent for the store page of the package.
        update.onOkButton(null);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.weldanix.bridge", store.getDataString());
    }

    @Test
    public void warnedUserIsSentToTheProfile() throws Exception {
        int mina = login("Mina", 1).getUser().getUserSeq();
        // Three reports of type 0, each from a different account, are enough for the warning
        // popup, request code 323.
        for (String name : new String[]{"Ann", "Bob", "Cid"}) {
            post("user/report", user(name, 0).getUser().getAccessToken(), "targetUserSeq=" + mina + "&reportType=0");
        }
        MainActivity main = startMain();
        PopConfirmActivity warning = popup(main, 323);
        assertTrue(visibleTexts(warning).contains(main.getString(R.string.error_warned)));
        ok(main, warning);
        // Confirming the warning opens the profile settings screen.
        assertEquals(SettingProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedUserIsStoppedByTheGuard() throws Exception {
        // The block lasts until one day from now, since 86400000 ms is 24 hours.
        backend.block(login("Mina", 1).getUser().getUserSeq(), 2, System.currentTimeMillis() + 86400000L);
        MainActivity main = startMain();
        PopConfirmActivity pop = popup(main, 324);
        // The popup text starts with the blocked message, a new line and "~ ", followed by the
        // rest of the text.
        assertTrue(visibleTexts(pop).stream().anyMatch(t -> t.startsWith(main.getString(R.string.error_account_blocked) + "\n~ ")));
        // Creating a room while blocked brings the same popup back instead of going on.
        main.onCreateRoomButton(null);
        popup(main, 324);
    }

    @Test
    public void lostLobbyRetriesThenOffersReconnect() throws Exception {
        login("Mina", 1);
        MainActivity main = startMain();
        // Once the backend stops, the app retries the lobby connection before it gives up and
        // shows a dialog.
        backend.stop();
        // At most 200 rounds, each advancing one virtual second of main-looper time and sleeping
        // 50 ms of real time so background threads can run their attempts.
        for (int i = 0; i < 200 && dialogOf(main) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        AlertDialog dialog = dialogOf(main);
        assertEquals(main.getString(R.string.error_default_message), shadowOf(dialog).getMessage());
        // The negative button finishes MainActivity; idle runs the work that button posted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
