/*
 * Tests one-to-one chat requests between the app's user Mina and a peer Olek on the master socket.
 * lobby() must run first: it fills the fields, starts MainActivity and waits for the app's "10" on
 * the peer. As the assertions show, "12" carries a request, "13" a refusal, "14" a cancel and "15"
 * an acceptance with its room. Each side's popup is a PopReqeustActivity, started from whichever
 * screen is then on top.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldanix.R;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.pop.PopReqeustActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

public class ChatRequestTest extends LobbyBase {
    LoginResponse olek;
    Peer o;
    MainActivity main;
    int mina;

    /** Mina in the lobby with the app, Olek there as a peer. */
    void lobby() throws Exception {
        olek = user("Olek", 0);
        // Mina's userSeq is what the peer's messages use to address her.
        mina = login("Mina", 1).getUser().getUserSeq();
        o = lobbyPeer(olek);
        main = startMain();
        // Takes the app's "10" off the peer, so the app is known to be in the lobby before any
        // request is sent.
        receive(o, "10");
    }

    /** Mina asks Olek with the waiting list's chat button; her waiting popup. */
    PopReqeustActivity ask(String message) throws Exception {
        main.onRightButton(null);
        ListView list = (ListView) main.rightMenu.findViewById(R.id.rightMenuList);
        // getView builds row 0 afresh from the adapter, Olek being the only waiting user, and its
        // chat button is clicked without any layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chatButton).performClick();
        PopConfirmActivity pop = popup(main, 293);
        ((EditText) pop.findViewById(R.id.extraText)).setText(message);
        ok(main, pop);
        return started(main);
    }

    /** Olek asks Mina; her incoming-request popup. */
    PopReqeustActivity asked() throws Exception {
        // Olek's request names Mina as toUser; the app answers by starting her incoming-request
        // popup.
        o.send("12", "{toUser:{userSeq:" + mina + "},message:'Chat?'}");
        return started(main);
    }

    static PopReqeustActivity started(Activity from) throws Exception {
        // peek leaves the intent in place, so next can still take it and check its class.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, PopReqeustActivity.class);
    }

    static String text(Activity pop, int id) {
        return ((TextView) pop.findViewById(id)).getText().toString();
    }

    @Test
    public void requestFromTheWaitingListAcceptedOpensTheRoom() throws Exception {
        lobby();
        PopReqeustActivity waiting = ask("Hello");
        assertEquals(waiting.getString(R.string.chat_request_waiting, "Olek"), text(waiting, R.id.titleText));
        assertEquals("Hello", receive(o, "12").get("message").getAsString());

        JsonObject room = room(olek, "roomName=Private&maxCount=2");
        // Olek accepts by naming Mina as fromUser and giving the room; the waiting popup reacts by
        // starting ChatActivity.
        o.send("15", "{fromUser:{userSeq:" + mina + "},room:{roomSeq:" + room.get("roomSeq") + "}}");
        waitUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        ChatActivity chat = next(waiting, ChatActivity.class);
        waitUntil(() -> chat.userList.size() == 1);   // joined before Olek comes in
        try (Peer inRoom = chatPeer(olek, room)) {
            waitUntil(() -> chat.userList.size() == 2);
        }
    }

    @Test
    public void acceptingMakesATwoPersonRoomForBoth() throws Exception {
        lobby();
        PopReqeustActivity request = asked();
        assertEquals(request.getString(R.string.chat_request, "Olek"), text(request, R.id.titleText));
        assertEquals("Chat?", text(request, R.id.contentText));
        // OK on an incoming request accepts it: the app sends "15" with a new room of maxCount 2,
        // titled from chat_private_title with the asker's name first.
        request.onOkButton(null);
        JsonObject room = receive(o, "15").getAsJsonObject("room");
        assertEquals(2, room.get("maxCount").getAsInt());
        assertEquals(request.getString(R.string.chat_private_title, "Olek", "Mina"), room.get("roomName").getAsString());
        waitUntil(() -> shadowOf(request).peekNextStartedActivity() != null);
        ChatActivity chat = next(request, ChatActivity.class);
        waitUntil(() -> chat.userList.size() == 1);
        try (Peer inRoom = chatPeer(olek, room)) {
            waitUntil(() -> chat.userList.size() == 2);
        }
    }

    @Test
    public void cancelDenyCountdownAndAutomaticDeny() throws Exception {
        lobby();
        ask("One").onOkButton(null);   // the sender's only button cancels
        assertEquals("Mina", name(receive(o, "14"), "fromUser"));

        PopReqeustActivity denied = ask("Two");
        // Olek refuses, and the open waiting popup changes its title in place to chat_denyed.
        o.send("13", "{fromUser:{userSeq:" + mina + "}}");
        waitUntil(() -> text(denied, R.id.titleText).equals(denied.getString(R.string.chat_denyed, "Olek")));

        // Cancel on an incoming request refuses it, naming Mina as toUser in the "13" that Olek
        // receives.
        asked().onCancelButton(null);
        assertEquals("Mina", name(receive(o, "13"), "toUser"));

        PopReqeustActivity stopped = asked();
        o.send("14", "{toUser:{userSeq:" + mina + "}}");
        waitUntil(() -> text(stopped, R.id.titleText).equals(stopped.getString(R.string.chat_request_canceled, "Olek")));

        PopReqeustActivity late = asked();
        // After 10 s of simulated time the counter shows 20, or 19 when a tick lands on the
        // boundary; 21 s more, 31 in all, run it out to the timeout title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String left = text(late, R.id.countText);
        assertTrue(left, left.equals("20") || left.equals("19"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(late.getString(R.string.chat_request_timeout), text(late, R.id.titleText));
        late.onOkButton(null);
        // Closing the timed-out request with OK reports RESULT_CANCELED to the screen that started
        // it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(late).getResultCode());

        // With SETTING_CHAT at 0 the app refuses the next request on its own, sending "13" without
        // the user answering.
        AppPreferences.putInt(RuntimeEnvironment.getApplication(), "SETTING_CHAT", 0);
        o.send("12", "{toUser:{userSeq:" + mina + "},message:'Three'}");
        receive(o, "13");
    }
}
