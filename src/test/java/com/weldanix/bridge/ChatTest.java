/*
 * Tests ChatActivity against the backend, with other users joined through chatPeer or lobbyPeer
 * sockets. In the assertions "10" is a join, "11" a leave, "12" a text, "13" a removal, "15" a
 * room change and "17" an image; each shows up both as a row of the chat list and as a message the
 * peers receive. The tests cover sending, the member tabs, leaving, the popups for removal and
 * refused entry, the timeout while paused, and the owner's rename, removal and invitation.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanix.R;
import com.weldanix.bridge.model.Chat;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends LobbyBase {

    /**
     * The room JSON becomes a Room through Gson and goes into the intent; the controller is
     * returned so a test can pause and resume the activity later.
     */
    static ActivityController<ChatActivity> open(JsonObject room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("room", new Gson().fromJson(room, Room.class));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The chat, once the app has joined the room. */
    ChatActivity joined(JsonObject room) throws Exception {
        final ChatActivity chat = open(room).get();
        // Joining shows as a "10" row carrying the app user's name.
        waitUntil(() -> rows(chat).contains("10 " + me.getUser().getName()));
        return chat;
    }

    /** The chat rows as "type name [content]", each drawn once by the chat list's adapter. */
    static List<String> rows(ChatActivity chat) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < chat.chatList.size(); i++) {
            // The returned view is discarded: the call only makes the adapter bind each row once.
            chat.chatFragment.chatListAdapter.getView(i, null, chat.chatFragment.chatListView);
            Chat c = chat.chatList.get(i);
            // A row reads e.g. "12 Olek yo"; a join has no content and reads "10 Mina", with no
            // trailing space.
            rows.add(c.getType() + " " + c.getUser().getName() + (c.getContent() == null ? "" : " " + c.getContent()));
        }
        return rows;
    }

    @Test
    public void chatSendsTextAndImagesListsMembersAndLeaves() throws Exception {
        LoginResponse olek = user("Olek", 0);
        JsonObject tea = room(olek, "roomName=Tea&maxCount=0");
        // Jana only sits in the lobby, so she shows on the waiting tab and never among the room's
        // members.
        try (Peer o = chatPeer(olek, tea); Peer j = lobbyPeer(user("Jana", 1))) {
            login("Mina", 1);
            ChatActivity chat = joined(tea);
            // Takes the app's own join off Olek's socket, so the next "12" Olek reads is the chat
            // text.
            receive(o, "10");
            EditText text = (EditText) chat.findViewById(R.id.messageText);
            text.setText("   ");
            chat.onMemoSendButton(null);
            // The text is sent trimmed, as "hi".
            text.setText("  hi  ");
            chat.onMemoSendButton(null);
            assertEquals("hi", receive(o, "12").get("msg").getAsString());   // the blank one was not sent
            o.send("12", "{msg:'yo'}");
            waitUntil(() -> rows(chat).containsAll(Arrays.asList("12 Mina hi", "12 Olek yo")));

            File png = File.createTempFile("photo", ".png");
            // A 4x4 RGB PNG in a temp file is what the picker below returns.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            chat.onImageButton(null);
            // The second item of the image dialog starts a pick for result; its intent is answered
            // with the PNG's file URI.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // After the upload the app sends "17" with the file's URL, and its own row shows that
            // URL as content.
            String url = receive(o, "17").get("fileUrl").getAsString();
            assertTrue(rows(chat).contains("17 Mina " + url));

            chat.onRightButton(null);
            ListView members = (ListView) chat.rightMenu.findViewById(R.id.rightListView);
            // Olek is listed before Mina; the male tab keeps only Olek, who signed up with gender
            // 0.
            assertEquals(Arrays.asList("Olek", "Mina"), names(members.getAdapter()));
            chat.onMaleTabButton(null);
            assertEquals(Arrays.asList("Olek"), names(members.getAdapter()));
            chat.onAllTabButton(null);
            chat.onWaitingTabButton(null);
            // The waiting tab stays empty until its list arrives, and then holds Jana from the
            // lobby.
            assertEquals(Arrays.asList(), names(members.getAdapter()));   // the waiting list, while it loads
            waitUntil(() -> names(members.getAdapter()).equals(Arrays.asList("Jana")));
            chat.rightMenu.showContent();

            chat.onBackPressed();
            // Back asks first: the confirm popup with request code 279 must be answered with OK
            // before the app sends "11" and finishes.
            PopConfirmActivity pop = popup(chat, 279);
            assertTrue(visibleTexts(pop).contains(chat.getString(R.string.confirm_exit_chat)));
            ok(chat, pop);
            assertEquals("Mina", name(receive(o, "11"), "user"));
            waitUntil(() -> chat.isFinishing());
        }
    }

    @Test
    public void removedUserLeavesAndRefusalsShowTheirPopups() throws Exception {
        LoginResponse olek = user("Olek", 0), jana = user("Jana", 1);
        int mina = login("Mina", 1).getUser().getUserSeq();
        JsonObject a = room(olek, "roomName=A&maxCount=0");
        try (Peer o = chatPeer(olek, a)) {
            ChatActivity chat = joined(a);
            // Olek removes Mina by her userSeq; the app shows chat_remove_me and closes once OK is
            // pressed.
            o.send("13", "{userSeq:" + mina + "}");
            refused(chat, R.string.chat_remove_me, 280, true);
            // Reopening the room she was removed from is refused as banned.
            refused(open(a).get(), R.string.error_banned, 265, true);
        }
        JsonObject full = room(olek, "roomName=Full&maxCount=2");
        try (Peer f1 = chatPeer(olek, full); Peer f2 = chatPeer(jana, full)) {
            // Both places of the maxCount 2 room are taken, so entry is refused as full.
            refused(open(full).get(), R.string.error_room_maximum, 265, true);
        }
        JsonObject gone = room(olek, "roomName=Gone&maxCount=0");
        // A roomSeq of 99 names no room on the fresh backend.
        gone.addProperty("roomSeq", 99);
        refused(open(gone).get(), R.string.error_room_not_exist, 265, true);
        for (String name : new String[]{"B", "C"}) {   // removed from a third room: the ban limit
            JsonObject r = room(olek, "roomName=" + name + "&maxCount=0");
            // Mina's own socket joins and Olek removes her, so with A, B and C she has been
            // removed from three rooms.
            try (Peer owner = chatPeer(olek, r); Peer self = chatPeer(me, r)) {
                owner.send("13", "{userSeq:" + mina + "}");
                receive(owner, "13");
            }
        }
        // The ban-limit popup comes with request code 261 and, unlike the others, leaves the chat
        // open after OK.
        refused(open(room(olek, "roomName=D&maxCount=0")).get(), R.string.error_ban_limit, 261, false);
    }

    /** The chat shows this popup; after OK it has closed unless `leaves` is false. */
    static void refused(ChatActivity chat, int message, int requestCode, boolean leaves) throws Exception {
        PopConfirmActivity pop = popup(chat, requestCode);
        assertTrue(visibleTexts(pop).contains(chat.getString(message)));
        ok(chat, pop);
        // isFinishing must equal leaves: true for the popups that close the chat, false for the
        // one that keeps it.
        assertEquals(leaves, chat.isFinishing());
    }

    @Test
    public void backgroundTimeoutLeavesTheChat() throws Exception {
        LoginResponse olek = user("Olek", 0);
        JsonObject tea = room(olek, "roomName=Tea&maxCount=0");
        login("Mina", 1);
        try (Peer o = chatPeer(olek, tea)) {
            ActivityController<ChatActivity> controller = open(tea);
            ChatActivity chat = controller.get();
            waitUntil(() -> rows(chat).contains("10 Mina"));
            controller.pause();
            // Five paused minutes of simulated time make the app leave the room, sending "11" for
            // Mina; the timeout popup waits until the activity resumes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            assertEquals("Mina", name(receive(o, "11"), "user"));
            controller.resume();
            refused(chat, R.string.timeout_chat, 322, true);
        }
    }

    @Test
    public void ownerRenamesRemovesAndInvites() throws Exception {
        LoginResponse olek = user("Olek", 0), jana = user("Jana", 1);
        login("Mina", 1);
        // Mina creates the room herself, so she is its owner and gets the setting button.
        JsonObject tea = room(me, "roomName=Tea&maxCount=0");
        ChatActivity chat = joined(tea);
        try (Peer o = chatPeer(olek, tea); Peer j = lobbyPeer(jana)) {
            waitUntil(() -> chat.userList.size() == 2);
            assertEquals(View.VISIBLE, chat.settingButton.getVisibility());

            chat.onSettingButton(null);
            CreateRoomActivity edit = next(chat, CreateRoomActivity.class);
            EditText name = (EditText) edit.findViewById(R.id.roomNameText);
            name.setText("Tea time");
            // The name field is given focus, as it would have while the user types, before OK is
            // pressed.
            shadowOf(edit).setCurrentFocus(name);
            edit.onOkButton(null);
            returned(chat, edit);
            // The rename reaches Olek as a "15" carrying the room with its new name, and the
            // chat's title follows.
            assertEquals("Tea time", receive(o, "15").getAsJsonObject("room").get("roomName").getAsString());
            waitUntil(() -> chat.titleText.getText().toString().equals("Tea time"));

            chat.onRightButton(null);
            ListView members = (ListView) chat.rightMenu.findViewById(R.id.rightListView);
            assertEquals(Arrays.asList("Mina", "Olek"), names(members.getAdapter()));
            // Row 1 is Olek, the owner Mina being listed first; his remove button asks with popup
            // 311 before "13" is sent.
            members.getAdapter().getView(1, null, members).findViewById(R.id.removeButton).performClick();
            ok(chat, popup(chat, 311));
            assertEquals("Olek", name(receive(o, "13"), "user"));
            waitUntil(() -> names(members.getAdapter()).equals(Arrays.asList("Mina")));

            chat.onWaitingTabButton(null);
            waitUntil(() -> names(members.getAdapter()).equals(Arrays.asList("Jana")));
            // Inviting from the waiting tab asks for a message in popup 312; the backend records
            // it for Jana and the app toasts chat_invited.
            members.getAdapter().getView(0, null, members).findViewById(R.id.chatButton).performClick();
            PopConfirmActivity invite = popup(chat, 312);
            ((EditText) invite.findViewById(R.id.extraText)).setText("Come hear the band");
            ok(chat, invite);
            waitUntil(() -> chat.getString(R.string.chat_invited, "Jana").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Come hear the band", backend.lastInvite(jana.getUser().getUserSeq()));
        }
    }
}
