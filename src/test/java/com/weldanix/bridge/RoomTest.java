/*
 * Drives the lobby's room list and room creation through MainActivity against backend peers. Rooms
 * are made over HTTP, peers hold chat and lobby sockets open, and each check waits for the list
 * adapter to reflect what the peers do. Each test logs in, starts MainActivity and opens the chat
 * tab through roomTab. It then acts on list rows, the join popup or the create screen, and hands
 * each popup's result back before expecting the next screen. A room stays listed only while a chat
 * peer holds it, so leaving a peer's try block is how a test removes a room.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldanix.R;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.pop.PopJoinRoomActivity;
import com.weldanix.bridge.pop.PopSelectNumberActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoomTest extends LobbyBase {

    /** The room list of MainActivity's chat tab, once it shows this many rooms. */
    static ListView roomTab(MainActivity main, int rooms) throws Exception {
        main.onChatTabButton(null);
        // The chat tab's fragment is registered at index 2 and its view appears asynchronously, so
        // the lookup waits for both before it searches for the list.
        waitUntil(() -> main.registeredFragments.get(2) != null && main.registeredFragments.get(2).getView() != null);
        ListView list = (ListView) main.registeredFragments.get(2).getView().findViewById(R.id.roomListView);
        // This waits for an exact count, so a list that settles on more or fewer rooms fails the
        // wait and is not returned.
        waitUntil(() -> list.getAdapter().getCount() == rooms);
        return list;
    }

    @Test
    public void joinPrivateRoomWithItsPassword() throws Exception {
        LoginResponse olek = user("Olek", 0);
        JsonObject tea = room(olek, "roomName=Tea&maxCount=4&isPrivate=1&passwd=1234");
        // The owner's chat peer keeps the private room listed, and a second user's lobby peer
        // receives what the app sends to the lobby.
        try (Peer o = chatPeer(olek, tea); Peer j = lobbyPeer(user("Jana", 1))) {
            login("Mina", 1);
            MainActivity main = startMain();
            // Waits until the lobby peer receives a "10" message from the app, so the lobby
            // session is up before the list is read.
            receive(j, "10");
            ListView list = roomTab(main, 1);
            // Tapping a private room opens PopJoinRoomActivity, which lists the room's current
            // members before any password is checked.
            list.performItemClick(null, 0, 0);
            PopJoinRoomActivity join = next(main, PopJoinRoomActivity.class);
            ListView users = (ListView) join.findViewById(R.id.listView);
            waitUntil(() -> names(users.getAdapter()).equals(Arrays.asList("Olek")));
            EditText passwd = (EditText) join.findViewById(R.id.passwdText);
            // A wrong password keeps the popup open and only shows the failure toast.
            passwd.setText("12");
            join.onOkButton(null);
            assertEquals(main.getString(R.string.chat_passwd_fail), ShadowToast.getTextOfLatestToast());
            // The right password with spaces around it passes, so the typed password is compared
            // after trimming.
            passwd.setText(" 1234 ");
            join.onOkButton(null);
            // The popup's result goes back to MainActivity, which then starts ChatActivity for the
            // room.
            returned(main, join);
            ChatActivity chat = next(main, ChatActivity.class);
            // The room's existing peer is told the joiner's name, which shows that the join
            // reached the chat server.
            assertEquals("Mina", name(receive(o, "10"), "user"));
            assertEquals("Tea", chat.titleText.getText().toString());

            // back in the lobby from the chat, the room list hears room events again
            mainController.pause().resume();
            // After the resume, the lobby peer receives the app's message again.
            receive(j, "10");
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // the list was fetched again
            // A room created while the list is showing appears live, and it disappears once its
            // only peer closes at the end of the try block.
            try (Peer l = chatPeer(olek, room(olek, "roomName=Later&maxCount=3"))) {
                waitUntil(() -> names(list.getAdapter()).contains("Later"));
            }
            waitUntil(() -> !names(list.getAdapter()).contains("Later"));
        }
    }

    @Test
    public void tabsSearchLiveEventsAndReports() throws Exception {
        LoginResponse olek = user("Olek", 0), jana = user("Jana", 1);
        // There are four rooms: one filled to its limit of 2 by two peers, one with maxCount 0,
        // one with a single member out of 5, and one that nobody joins, which never shows in the
        // list.
        JsonObject full = room(olek, "roomName=Full&maxCount=2"), open = room(olek, "roomName=Open&maxCount=0");
        JsonObject spare = room(olek, "roomName=Spare&maxCount=5");
        room(olek, "roomName=Nobody&maxCount=5");
        // Two separate users report the spare room beforehand, so the single report sent from the
        // app below is its third.
        for (String name : new String[]{"Ann", "Bob"}) {
            post("room/report", user(name, 0).getUser().getAccessToken(), "roomSeq=" + spare.get("roomSeq") + "&reportType=0");
        }
        try (Peer a = chatPeer(olek, full); Peer b = chatPeer(jana, full); Peer c = chatPeer(olek, open);
                Peer d = chatPeer(jana, spare)) {
            login("Mina", 1);
            MainActivity main = startMain();
            ListView list = roomTab(main, 3);
            // Rooms are listed newest first, and the room without a chat peer is absent.
            assertEquals(Arrays.asList("Spare", "Open", "Full"), names(list.getAdapter()));
            View tab = main.registeredFragments.get(2).getView();
            // The empty-seats tab drops the room whose two members fill its limit of 2.
            tab.findViewById(R.id.emptyRoomTabButton).performClick();
            waitUntil(() -> names(list.getAdapter()).equals(Arrays.asList("Spare", "Open")));   // unlimited has seats
            tab.findViewById(R.id.allRoomTabButton).performClick();
            TextView search = (TextView) tab.findViewById(R.id.searchText);
            // Search matches a part of the name, so "pe" finds only Open.
            search.setText("pe");
            waitUntil(() -> names(list.getAdapter()).equals(Arrays.asList("Open")));
            // No room matches "sp", although Spare begins with "Sp", so the match is
            // case-sensitive.
            search.setText("sp");
            waitUntil(() -> list.getAdapter().getCount() == 0);
            search.setText("");
            // A new room shows at the top while its peer is open, and after the peer closes the
            // list drops back to the three rooms.
            try (Peer e = chatPeer(olek, room(olek, "roomName=Live&maxCount=3"))) {
                waitUntil(() -> names(list.getAdapter()).equals(Arrays.asList("Live", "Spare", "Open", "Full")));
            }
            waitUntil(() -> list.getAdapter().getCount() == 3);

            // Row 0 is the spare room again, so reporting it here is its third report.
            list.performItemClick(null, 0, 0);
            PopJoinRoomActivity join = next(main, PopJoinRoomActivity.class);
            join.onReportButton(null);
            waitUntil(() -> join.isFinishing());
            // the third report blocks the room: "28" went out and came back through the lobby
            waitUntil(() -> ((Room) list.getAdapter().getItem(0)).getReportCount() == 10);
            // A fresh row built from the adapter shows the lock icon that the blocked room now
            // carries.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.lockView).getVisibility());
            // A blocked room refuses entry with a toast and starts no activity.
            list.performItemClick(null, 0, 0);
            assertEquals(main.getString(R.string.error_cantin_room), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void createRoomNeedsANameThenOpensItsChat() throws Exception {
        login("Mina", 1);
        MainActivity main = startMain();
        // An empty room name is refused with a toast, and the create screen starts nothing.
        main.onCreateRoomButton(null);
        CreateRoomActivity create = next(main, CreateRoomActivity.class);
        EditText name = (EditText) create.findViewById(R.id.roomNameText);
        shadowOf(create).setCurrentFocus(name);   // Robolectric tracks no focus of its own here
        create.onOkButton(null);
        assertEquals(main.getString(R.string.required_roomname), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        create.onMaxCountButton(null);
        PopSelectNumberActivity number = next(create, PopSelectNumberActivity.class);
        ListView counts = (ListView) number.findViewById(R.id.listView);
        // The last entry of the number popup is the unlimited choice, which later shows up as
        // maxCount 0 on the room.
        counts.performItemClick(null, counts.getAdapter().getCount() - 1, 0);
        returned(create, number);
        assertEquals(main.getString(R.string.unlimit), ((TextView) create.findViewById(R.id.countButton)).getText().toString());

        name.setText("Night");
        ((EditText) create.findViewById(R.id.passwdText)).setText(" 77 ");
        create.onOkButton(null);
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        ChatActivity chat = next(create, ChatActivity.class);
        Room room = chat.room;
        assertEquals(Arrays.asList("Night", "77", 1, 0), Arrays.asList(room.getRoomName(), room.getPasswd(), room.getIsPrivate(), room.getMaxCount()));
        // The new chat lists only its creator, and the create screen finishes itself.
        waitUntil(() -> chat.userList.size() == 1);
        assertTrue(create.isFinishing());
    }
}
