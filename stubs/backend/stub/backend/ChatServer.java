// Stands in for the app's backend: the chat room socket server (one room per connection).
package stub.backend;

import java.io.IOException;
import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.backend.Backend.obj;

/**
 * 00 authorize (failures: 02 not signed in, 03 room full, 04 no room, 05 banned, 06 already removed
 * from BAN_LIMIT rooms), 10 join, 11 exit, 12 message, 13 remove (owner kicks), 14 owner changed,
 * 15 room settings, 16 user info changed, 17 file; each broadcast to the whole room, the sender included.
 */
final class ChatServer extends SocketServer {
    static final int BAN_LIMIT = 3;

    ChatServer(Backend b) throws IOException {
        super(b, "chat");
    }

    @Override
    void onMessage(Conn c, String type, JsonObject m) {
        if (type.equals("00")) {
            Backend.U u = b.byToken.get(str(m, "accessToken"));
            Backend.Room room = b.rooms.get(num(m, "roomSeq", -1));
            Conn same = null;
            if (room != null) for (Conn o : room.members) if (u != null && o.user.seq == u.seq) same = o;
            String fail = u == null ? "02" : room == null ? "04" : room.banned.contains(u.seq) ? "05"
                    : u.removed >= BAN_LIMIT ? "06"
                    : same == null && room.maxCount > 0 && room.members.size() >= room.maxCount ? "03" : null;
            if (fail != null) {
                c.send("00", obj("result", fail));
                return;
            }
            if (same != null) {   // the same user reconnecting: the old connection gives way
                room.members.remove(same);
                same.room = null;
                same.close();
            }
            c.user = u;
            c.room = room;
            JsonArray list = new JsonArray();
            for (Conn o : room.members) list.add(memberJson(o));
            c.send("00", obj("userList", list));
            return;
        }
        Backend.Room room = c.room;
        if (c.user == null || room == null) return;
        switch (type) {
            case "10":
                if (room.members.contains(c)) break;
                room.members.add(c);
                toRoom(room, "10", obj("user", memberJson(c), "room", b.roomJson(room)));
                b.master.roomEvent(room, 1);
                break;
            case "11":
                if (room.members.contains(c)) leave(c);
                break;
            case "12":
                toRoom(room, "12", obj("user", memberJson(c), "msg", str(m, "msg")));
                break;
            case "13": {
                if (room.ownerSeq != c.user.seq) break;
                int seq = num(m, "userSeq", -1);
                Conn target = null;
                for (Conn o : room.members) if (o.user.seq == seq && o != c) target = o;
                if (target == null) break;
                room.banned.add(seq);
                target.user.removed++;
                toRoom(room, "13", obj("user", memberJson(target)));
                room.members.remove(target);
                target.room = null;
                b.master.roomEvent(room, 1);
                break;
            }
            case "15": {
                if (room.ownerSeq != c.user.seq || !m.has("room") || !m.get("room").isJsonObject()) break;
                JsonObject s = m.getAsJsonObject("room");
                if (str(s, "roomName") != null && !str(s, "roomName").trim().isEmpty()) room.name = str(s, "roomName");
                room.maxCount = Math.max(0, num(s, "maxCount", room.maxCount));
                room.isPrivate = num(s, "isPrivate", room.isPrivate) == 1 ? 1 : 0;
                room.passwd = room.isPrivate == 1 ? str(s, "passwd") : null;
                toRoom(room, "15", obj("room", b.roomJson(room)));
                b.master.roomEvent(room, 1);
                break;
            }
            case "17":
                toRoom(room, "17", obj("user", memberJson(c), "fileUrl", str(m, "fileUrl")));
                break;
            default:
        }
    }

    @Override
    void onClose(Conn c) {
        if (c.room != null && c.room.members.contains(c)) leave(c);
    }

    /** Exit: "11" to all (the leaver too), a new owner ("14") if the owner left, the room closes when empty. */
    private void leave(Conn c) {
        Backend.Room room = c.room;
        toRoom(room, "11", obj("user", memberJson(c)));
        room.members.remove(c);
        c.room = null;
        if (room.members.isEmpty()) {
            b.rooms.remove(room.seq);
            b.master.roomEvent(room, 3);
            return;
        }
        if (room.ownerSeq == c.user.seq) {
            room.ownerSeq = room.members.get(0).user.seq;
            toRoom(room, "14", obj("user", memberJson(room.members.get(0))));
        }
        b.master.roomEvent(room, 1);
    }

    /** Profile edits: "16" with the new name, gender and modifiedAt to every room the user is in. */
    void userChanged(Backend.U u) {
        for (Backend.Room room : b.rooms.values())
            for (Conn o : new ArrayList<>(room.members))
                if (o.user == u) toRoom(room, "16", obj("user", memberJson(o)));
    }

    JsonObject memberJson(Conn c) {
        JsonObject u = b.userJson(c.user, null);
        u.addProperty("channelId", c.id);
        u.addProperty("isOwner", c.room != null && c.room.ownerSeq == c.user.seq ? 1 : 0);
        return u;
    }

    private void toRoom(Backend.Room room, String type, JsonObject body) {
        for (Conn o : new ArrayList<>(room.members)) o.send(type, body);
    }
}
