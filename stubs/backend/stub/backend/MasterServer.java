// Stands in for the app's backend: the master (lobby) socket server, read by the app's
// server/MasterSessionHandler.
package stub.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.backend.Backend.obj;

/**
 * 00 authorize, 10 join / 11 exit a category lobby, 12-15 one-to-one chat request / deny / stop /
 * accept, 16 room events, 18 20 23 24 25 27 board relays, 28 room block, 99 ping.
 */
final class MasterServer extends SocketServer {
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-master-ping");
        t.setDaemon(true);
        return t;
    });

    MasterServer(Backend b, int pingSeconds) throws IOException {
        super(b, "master");
        pinger.scheduleAtFixedRate(() -> {
            synchronized (b) {
                for (Conn c : new ArrayList<>(conns)) if (c.user != null) c.send("99", new JsonObject());
            }
        }, pingSeconds, pingSeconds, TimeUnit.SECONDS);
    }

    @Override
    void onMessage(Conn c, String type, JsonObject m) {
        if (type.equals("00")) {
            Backend.U u = b.byToken.get(str(m, "accessToken"));
            if (u == null) {
                c.send("00", obj("result", "02"));
                return;
            }
            c.user = u;
            c.categorySeq = num(m, "categorySeq", b.masterCategorySeq);
            c.send("00", obj("user", b.userJson(u, u), "waitingUserList", lobby(c.categorySeq, u),
                    "userBlock", b.userBlock(u)));
            return;
        }
        if (c.user == null) return;
        int cat = num(m, "categorySeq", c.categorySeq);
        switch (type) {
            case "10":
                c.categorySeq = cat;
                c.joined = true;
                toCategory(cat, "10", obj("user", lobbyUser(c)));
                break;
            case "11":
                if (!c.joined) break;
                toCategory(c.categorySeq, "11", obj("user", lobbyUser(c)));
                c.joined = false;
                break;
            case "12": {   // chat request: to the target and back to the requester
                Backend.U to = b.users.get(userSeq(m, "toUser"));
                if (to == null) break;
                JsonObject r = obj("fromUser", lobbyUser(c), "toUser", b.userJson(to, null), "message", str(m, "message"));
                toUser(to.seq, "12", r);
                c.send("12", r);
                break;
            }
            case "13": {   // deny: to the requester (fromUser)
                Backend.U from = b.users.get(userSeq(m, "fromUser"));
                if (from != null) toUser(from.seq, "13", obj("fromUser", b.userJson(from, null), "toUser", lobbyUser(c)));
                break;
            }
            case "14": {   // the requester withdraws: to the target (toUser)
                Backend.U to = b.users.get(userSeq(m, "toUser"));
                if (to != null) toUser(to.seq, "14", obj("toUser", b.userJson(to, null), "fromUser", lobbyUser(c)));
                break;
            }
            case "15": {   // accept: the room goes to the requester and the acceptor
                Backend.U from = b.users.get(userSeq(m, "fromUser"));
                Backend.Room room = b.rooms.get(m.has("room") && m.get("room").isJsonObject()
                        ? num(m.getAsJsonObject("room"), "roomSeq", -1) : -1);
                if (from == null || room == null) break;
                JsonObject r = obj("room", b.roomJson(room), "fromUser", b.userJson(from, null), "toUser", lobbyUser(c));
                toUser(from.seq, "15", r);
                c.send("15", r);
                break;
            }
            case "18":
                toCategory(cat, "18", obj("board", m.get("board"), "categorySeq", cat));
                break;
            case "20":
            case "23":
                toCategory(cat, type, obj("boardComment", m.get("boardComment"), "categorySeq", cat));
                break;
            case "24":
            case "27":
                toCategory(cat, type, obj("boardSeq", m.get("boardSeq"), "userSeq", c.user.seq,
                        "parentUserSeq", m.get("parentUserSeq"), "categorySeq", cat));
                break;
            case "25":
                toCategory(cat, "25", obj("boardSeq", m.get("boardSeq"), "boardCommentSeq", m.get("boardCommentSeq"),
                        "boardCommentReplySeq", m.get("boardCommentReplySeq"), "boardType", m.get("boardType"),
                        "categorySeq", cat));
                break;
            case "28":
                toCategory(cat, "28", obj("roomSeq", m.get("roomSeq")));
                break;
            case "99":
                c.user.pongs++;
                break;
            default:   // unknown types
        }
    }

    @Override
    void onClose(Conn c) {
        if (c.joined) {
            c.joined = false;
            toCategory(c.categorySeq, "11", obj("user", lobbyUser(c)));
        }
    }

    /** Room created (0), deleted (3) or its counts changed (1): "16" to the room's category lobby. */
    void roomEvent(Backend.Room room, int eventType) {
        JsonObject r = b.roomJson(room);
        r.addProperty("eventType", eventType);
        JsonArray list = new JsonArray();
        list.add(r);
        toCategory(room.categorySeq, "16", obj("eventList", list));
    }

    /** The users in a category lobby, each once, except one. */
    JsonArray lobby(int categorySeq, Backend.U except) {
        JsonArray out = new JsonArray();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (Conn o : conns)
            if (o.joined && o.categorySeq == categorySeq && o.user != except && seen.add(o.user.seq)) out.add(lobbyUser(o));
        return out;
    }

    private JsonObject lobbyUser(Conn c) {
        JsonObject u = b.userJson(c.user, null);
        u.addProperty("channelId", c.id);
        return u;
    }

    private void toCategory(int categorySeq, String type, JsonObject body) {
        for (Conn o : new ArrayList<>(conns)) if (o.joined && o.categorySeq == categorySeq) o.send(type, body);
    }

    private void toUser(int userSeq, String type, JsonObject body) {
        for (Conn o : new ArrayList<>(conns)) if (o.user != null && o.user.seq == userSeq) o.send(type, body);
    }

    @Override
    void close() {
        pinger.shutdownNow();
        super.close();
    }
}
