/*
 * Shared helpers for lobby tests that sign in as one user and play the other users through HTTP
 * calls and raw socket Peers. login records the signed-in account in me, startMain brings up
 * MainActivity, and lobbyPeer or chatPeer connect other accounts to the master or room socket with
 * the same handshake: a "00" message with the token, then a "10" message, each acknowledged in
 * turn. receive reads a socket on a worker thread while the main looper keeps running, so the app
 * can send what the peer waits for. popup, ok and returned imitate the result round trip between
 * MainActivity and its confirm popups.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Adapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Tests that start in MainActivity signed in as `me`, with other users as HTTP callers and Peers. */
public abstract class LobbyBase extends AppTest {
    /**
     * Assigned by the login override, so any subclass that signs in through login can read the
     * account here.
     */
    protected LoginResponse me;
    /**
     * Kept so subclasses can move MainActivity through later lifecycle steps after startMain.
     */
    protected ActivityController<MainActivity> mainController;

    protected LoginResponse user(String name, int gender) throws Exception {
        // The udid is built from the name, so "Olek" signs up with "Olek-udid", and each distinct
        // name is a distinct device.
        return signup(name, gender, name + "-udid");
    }

    @Override
    protected LoginResponse login(String name, int gender) throws Exception {
        // The assignment both records the account in me and returns it to the caller.
        return me = super.login(name, gender);
    }

    /** MainActivity, once the master socket has connected and the pager exists. */
    protected MainActivity startMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        waitUntil(() -> main.registeredFragments.size() > 0);
        return main;
    }

    /** `user` joined to the lobby over the master socket. */
    protected Peer lobbyPeer(LoginResponse user) throws Exception {
        // The port comes from the given user's own settings, the master server that account was
        // told to use.
        Peer p = new Peer("127.0.0.1", user.getSetting().getMasterServer().getPort());
        // Each await takes the acknowledgement of the message before it, so "10" is only sent
        // after the token handshake succeeded.
        p.send("00", "{accessToken:'" + user.getUser().getAccessToken() + "'}");
        p.await("00");
        p.send("10", "{}");
        p.await("10");
        return p;
    }

    /** A room `owner` made over HTTP; its JSON. */
    protected JsonObject room(LoginResponse owner, String form) throws Exception {
        // The owner's master category is put in front of the caller's form fields, so a form "a=b"
        // with category 7 sends "categorySeq=7&a=b".
        String body = post("room", owner.getUser().getAccessToken(),
                "categorySeq=" + owner.getSetting().getMasterCategorySeq() + "&" + form);
        // Only the "room" object of the reply is returned; chatPeer reads its server port and
        // roomSeq.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("room");
    }

    /** `user` joined to the room over the chat socket. */
    protected Peer chatPeer(LoginResponse user, JsonObject room) throws Exception {
        Peer p = new Peer("127.0.0.1", room.getAsJsonObject("server").get("port").getAsInt());
        // roomSeq is inserted with the element's JSON text, so a number stays unquoted in the
        // message.
        p.send("00", "{accessToken:'" + user.getUser().getAccessToken() + "',roomSeq:" + room.get("roomSeq") + "}");
        p.await("00");
        p.send("10", "{}");
        p.await("10");
        return p;
    }

    /** The peer's next message of this type, read while the main looper runs (master pings keep await from timing out). */
    protected static JsonObject receive(final Peer peer, final String type) throws Exception {
        // await blocks the thread it runs on, so it gets its own thread while waitUntil keeps the
        // main looper turning.
        final FutureTask<JsonObject> read = new FutureTask<JsonObject>(() -> peer.await(type));
        new Thread(read).start();
        waitUntil(read::isDone);
        return read.get();
    }

    protected static String name(JsonObject message, String key) {
        // Reads the name of the user object under key, such as the "user" of a lobby "10" message.
        return message.getAsJsonObject(key).get("name").getAsString();
    }

    /** The confirm popup that `from` started, with this request code. */
    protected static PopConfirmActivity popup(Activity from, int requestCode) throws Exception {
        // getIntExtra falls back to 0, so a popup started with no request code fails the check
        // below for any non-zero code.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        PopConfirmActivity pop = next(from, PopConfirmActivity.class);
        assertEquals(requestCode, pop.getIntent().getIntExtra("requestCode", 0));
        return pop;
    }

    /** Presses OK on the popup and hands its result back to the activity that opened it. */
    protected static void ok(Activity from, Activity pop) {
        ((PopConfirmActivity) pop).onOkButton(null);
        returned(from, pop);
    }

    protected static void returned(Activity from, Activity started) {
        // Delivers the popup's result code and result data to the opener's onActivityResult,
        // together with the intent that started the popup.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    protected static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<String>();
        // Each item must be a Room or a User; any other item type makes the cast throw.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rooms are listed by room name and users by their name, in adapter order.
            names.add(item instanceof Room ? ((Room) item).getRoomName() : ((User) item).getName());
        }
        return names;
    }
}
