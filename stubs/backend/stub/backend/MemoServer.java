// Stands in for the app's backend: the memo (direct message) socket server, read by the app's
// server/MemoSessionHandler. One connection per (user, partner) pair.
package stub.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.backend.Backend.obj;

/** 20 login (partner's online state), 21 / 25 text / image memo, 22 read, 23 typing, 24 partner left. */
final class MemoServer extends SocketServer {
    MemoServer(Backend b) throws IOException {
        super(b, "memo");
    }

    @Override
    void onMessage(Conn c, String type, JsonObject m) {
        if (type.equals("20")) {
            Backend.U u = b.byToken.get(str(m, "accessToken"));
            if (u == null) {
                c.send("20", obj("result", "02"));
                return;
            }
            c.user = u;
            c.target = num(m, "targetUserSeq", -1);
            JsonArray live = new JsonArray();
            if (!partners(c).isEmpty()) live.add(c.target);
            c.send("20", obj("liveUserList", live));
            return;
        }
        if (c.user == null) return;
        switch (type) {
            case "21":
            case "25": {
                Backend.Memo memo;
                Backend.U to = b.users.get(c.target);
                if (to == null || to.cut.contains(c.user.seq)) {
                    c.send(type, obj("errorMsg", "This user does not accept your memos."));
                    break;
                }
                if (type.equals("21")) {
                    String text = str(m, "content");
                    if (text == null || text.trim().isEmpty()) break;
                    memo = store(c.user, c.target, text, "0");
                } else {   // the image memo was stored by memo/uploadFile
                    memo = b.memos.get(num(m, "memoSeq", -1));
                    if (memo == null || memo.from != c.user.seq) break;
                }
                JsonObject r = obj("memo", b.memoJson(memo, c.user));
                c.send(type, r);
                for (Conn p : partners(c)) p.send(type, r);
                break;
            }
            case "22": {   // the partner's memos up to memoSeq are read
                int upTo = num(m, "memoSeq", -1);
                for (Backend.Memo memo : b.memos.values())
                    if (memo.from == c.target && memo.to == c.user.seq && memo.seq <= upTo) memo.read = true;
                for (Conn p : partners(c)) p.send("22", obj("memoSeq", upTo));
                break;
            }
            case "23":
                for (Conn p : partners(c)) p.send("23", new JsonObject());
                break;
            default:
        }
    }

    @Override
    void onClose(Conn c) {
        if (c.user != null) for (Conn p : partners(c)) p.send("24", obj("userSeq", c.user.seq));
    }

    /** The partner's connections that are open on the conversation with c's user. */
    private List<Conn> partners(Conn c) {
        List<Conn> out = new ArrayList<>();
        for (Conn o : conns) if (o.user != null && o.user.seq == c.target && o.target == c.user.seq) out.add(o);
        return out;
    }

    Backend.Memo store(Backend.U from, int to, String content, String type) {
        Backend.Memo memo = new Backend.Memo();
        memo.seq = b.next("memo");
        memo.from = from.seq;
        memo.to = to;
        memo.content = content;
        memo.type = type;
        memo.createdAt = System.currentTimeMillis();
        b.memos.put(memo.seq, memo);
        return memo;
    }
}
