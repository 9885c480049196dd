// Stands in for the app's backend: HTTP calls for chat rooms, chat uploads and invitations.
package stub.backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;

import stub.backend.Backend.Room;
import stub.backend.Http.Fail;

import static stub.backend.Backend.obj;

final class RoomApi {
    private RoomApi() {
    }

    static void register(Http h, Backend b) {
        h.on("room", r -> {
            Room room = new Room();
            room.seq = b.next("room");
            room.name = r.text("roomName");
            room.maxCount = Math.max(0, r.num("maxCount", 0));
            room.categorySeq = r.need("categorySeq");
            room.isPrivate = r.num("isPrivate", 0) == 1 ? 1 : 0;
            room.passwd = room.isPrivate == 1 ? r.text("passwd").trim() : null;
            room.ownerSeq = r.me.seq;
            room.createdAt = Backend.nowSec();
            b.rooms.put(room.seq, room);
            b.master.roomEvent(room, 0);
            return obj("room", b.roomJson(room));
        });
        h.on("room/list", r -> {
            Integer cat = r.num("categorySeq");
            List<Room> list = new ArrayList<>(b.rooms.values());
            JsonArray out = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--)
                if (cat == null || list.get(i).categorySeq == cat) out.add(b.roomJson(list.get(i)));
            return obj("roomList", out);
        });
        h.on("room/userList", r -> {
            Room room = room(b, r.need("roomSeq"));
            JsonArray out = new JsonArray();
            for (Conn c : room.members) out.add(b.chat.memberJson(c));
            return obj("userList", out);
        });
        h.on("room/waitingUserList", r -> obj("userList", b.master.lobby(r.need("categorySeq"), null)));
        h.on("room/report", r -> BoardApi.report(room(b, r.need("roomSeq")).reporters, r.me, "room"));
        h.on("chat/uploadFile", r -> {
            Room room = room(b, r.need("roomSeq"));
            byte[] img = r.files.get("userFile");
            if (img == null || img.length == 0) throw new Fail(400, "No file.");
            String path = "chat/" + room.seq + "/" + b.next("chatFile") + ".jpg";
            b.files.put(path, img);
            return obj("fileUrl", b.baseUrl() + path);
        });
        h.on("chat/invite", r -> {
            Room room = room(b, r.need("roomSeq"));
            int target = b.user(r.need("targetUserSeq")).seq;
            b.invites.add(new String[]{String.valueOf(room.seq), String.valueOf(target),
                    r.str("content") == null ? "" : r.str("content"), String.valueOf(r.me.seq)});
            return null;
        });
    }

    private static Room room(Backend b, int seq) {
        Room room = b.rooms.get(seq);
        if (room == null) throw new Fail(404, "The room is closed.");
        return room;
    }
}
