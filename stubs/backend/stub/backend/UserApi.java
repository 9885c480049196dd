// Stands in for the app's backend: HTTP calls for users, profiles, relations, ranks, alarms and memos.
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.backend.Backend.Alarm;
import stub.backend.Backend.Memo;
import stub.backend.Backend.U;
import stub.backend.Http.Fail;

import static stub.backend.Backend.PAGE;
import static stub.backend.Backend.msg;
import static stub.backend.Backend.obj;

final class UserApi {
    private UserApi() {
    }

    static void register(Http h, Backend b) {
        // ---- sign in / sign up / device ----
        h.on("v3/user/udid/validate", r -> {
            U u = b.byUdid.get(r.str("udid"));
            return obj("user", u == null ? null : b.userJson(u, u), "setting", b.setting());
        });
        h.on("v3/user/validate", r -> obj("user", b.userJson(r.me, r.me), "setting", b.setting()));
        h.on("user/signupNew", r -> {
            JsonObject s;
            try {
                s = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.text("signupData")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "Bad signupData.");
            }
            String name = str(s, "name");
            if (name == null || name.trim().isEmpty()) throw new Fail(400, "A nickname is required.");
            U u = new U();
            u.seq = b.next("user");
            u.name = name;
            u.email = str(s, "email");
            u.description = str(s, "description");
            u.gender = "1".equals(str(s, "gender")) ? 1 : 0;
            u.age = s.has("age") && !s.get("age").isJsonNull() ? s.get("age").getAsInt() : 18;
            u.udid = str(s, "udid");
            u.token = UUID.randomUUID().toString();
            u.createdAt = u.modifiedAt = System.currentTimeMillis();
            b.users.put(u.seq, u);
            b.byToken.put(u.token, u);
            if (u.udid != null) b.byUdid.put(u.udid, u);
            if (r.files.get("profileImg") != null) b.setPhoto(u, r.files.get("profileImg"));
            return obj("user", b.userJson(u, u), "setting", b.setting());
        });
        h.on("user/device", r -> {
            r.me.pushToken = r.str("pushToken");
            r.me.version = r.str("version");
            r.me.os = r.str("os");
            r.me.model = r.str("model");
            return null;
        });
        // The record stays in users so old posts and memos still show their author.
        h.on("user/resign", r -> {
            b.byToken.remove(r.me.token);
            if (r.me.udid != null) b.byUdid.remove(r.me.udid, r.me);
            return null;
        });

        // ---- own profile ----
        h.on("user/updateName", r -> profile(b, r.me, () -> r.me.name = r.text("name")));
        h.on("user/updateAge", r -> profile(b, r.me, () -> r.me.age = r.need("age")));
        h.on("user/updateGender", r -> profile(b, r.me, () -> r.me.gender = r.need("gender") == 0 ? 0 : 1));
        h.on("user/updateDescription", r -> profile(b, r.me, () -> r.me.description = r.str("description")));
        h.on("user/updatePhoto", r -> {
            byte[] img = r.files.get("profileImg");
            if (img == null || img.length == 0) throw new Fail(400, "No photo.");
            return profile(b, r.me, () -> b.setPhoto(r.me, img));
        });
        h.on("user/deletePhoto", r -> profile(b, r.me, () -> b.setPhoto(r.me, null)));

        // ---- home page, relations ----
        h.on("user/homepage", r -> {
            U t = b.user(r.need("targetUserSeq"));
            if (t != r.me) {
                if (!b.today(t)) {
                    t.visitDay = System.currentTimeMillis() / 86_400_000L;
                    t.todayVisitCount = 0;
                }
                t.visitCount++;
                t.todayVisitCount++;
            }
            return obj("user", b.userJson(t, r.me), "userboardList", new JsonArray());
        });
        h.on("user/like", r -> {
            U t = b.user(r.need("targetUserSeq"));
            if (t == r.me) throw new Fail(400, "You cannot like yourself.");
            if (t.likedBy.add(r.me.seq)) {
                t.point += 10;
                b.alarm(t.seq, r.me, 0, 4, null, null, null, null, null);
            }
            return null;
        });
        h.on("user/report", r -> {
            U t = b.user(r.need("targetUserSeq"));
            return msg(t.reportedBy.add(r.me.seq) ? "The user has been reported." : "You already reported this user.", 0);
        });
        h.on("user/cut", r -> {
            U t = b.user(r.need("targetUserSeq"));
            r.me.cut.add(t.seq);
            r.me.following.remove(t.seq);
            return msg(t.name + " is blocked.", 0);
        });
        h.on("user/release", r -> {
            U t = b.user(r.need("targetUserSeq"));
            r.me.cut.remove(t.seq);
            return msg(t.name + " is no longer blocked.", 0);
        });
        h.on("user/resetVisit", r -> {
            r.me.visitCount = 0;
            r.me.todayVisitCount = 0;
            return null;
        });
        h.on("user/follow", r -> {
            U t = b.user(r.need("targetUserSeq"));
            if (t == r.me) throw new Fail(400, "You cannot follow yourself.");
            if (r.me.following.add(t.seq)) b.alarm(t.seq, r.me, 2, 6, null, null, null, null, null);
            return msg("You are following " + t.name + ".", 0);
        });
        h.on("user/unfollow", r -> {
            U t = b.user(r.need("targetUserSeq"));
            r.me.following.remove(t.seq);
            return msg("You stopped following " + t.name + ".", 0);
        });
        h.on("user/friendList", r -> {
            int gender = r.num("gender", -1);
            Integer minSeq = r.num("minSeq");
            List<U> list = new ArrayList<>(b.users.values());
            list.sort((x, y) -> y.seq - x.seq);
            JsonArray out = new JsonArray();
            for (U u : list) {
                boolean related = r.me.following.contains(u.seq) || u.following.contains(r.me.seq) || r.me.cut.contains(u.seq);
                if (u != r.me && related && (gender == -1 || u.gender == gender) && (minSeq == null || u.seq < minSeq)
                        && out.size() < PAGE)
                    out.add(b.userJson(u, r.me));
            }
            return obj("userList", out);
        });
        h.on("user/ranks", r -> {
            int gender = r.num("gender", 0);
            List<U> list = new ArrayList<>();
            for (U u : b.users.values()) if (u.gender == gender) list.add(u);
            list.sort((x, y) -> y.point != x.point ? y.point - x.point : x.seq - y.seq);
            JsonArray out = new JsonArray();
            for (U u : list.subList(0, Math.min(list.size(), 100)))
                out.add(obj("user", b.userJson(u, r.me), "rank", b.rank(u), "point", u.point));
            return obj("userRankList", out);
        });

        // ---- alarms: user/alarms serves the like (0) and follow (2) tabs ----
        h.on("user/alarms", r -> alarms(b, r, r.num("alarmType", 0) == 2 ? 2 : 0));
        h.on("board/alarmList", r -> alarms(b, r, 1));
        h.on("userBoard/alarmList", r -> alarms(b, r, 3));

        // ---- memos ----
        h.on("memo/memoList", r -> {
            Integer minSeq = r.num("minSeq");
            Map<Integer, Memo> last = new HashMap<>();
            Map<Integer, Integer> unread = new HashMap<>();
            for (Memo m : b.memos.values()) {
                if (m.hiddenFor.contains(r.me.seq) || (m.from != r.me.seq && m.to != r.me.seq)) continue;
                int partner = m.from == r.me.seq ? m.to : m.from;
                last.put(partner, m);
                if (m.to == r.me.seq && !m.read) unread.merge(partner, 1, Integer::sum);
            }
            List<Memo> rows = new ArrayList<>(last.values());
            rows.sort((x, y) -> y.seq - x.seq);
            JsonArray out = new JsonArray();
            for (Memo m : rows) {
                int partner = m.from == r.me.seq ? m.to : m.from;
                if ((minSeq == null || m.seq < minSeq) && out.size() < PAGE && b.users.containsKey(partner)) {
                    JsonObject o = b.memoJson(m, b.users.get(partner));
                    o.addProperty("unreadCount", unread.getOrDefault(partner, 0));
                    out.add(o);
                }
            }
            return obj("memoList", out, "unreadMemoCount", b.unreadMemos(r.me));
        });
        h.on("memo/memoDetail", r -> {
            U t = b.user(r.need("targetUserSeq"));
            Integer minSeq = r.num("minSeq");
            List<Memo> talk = new ArrayList<>();
            int readMark = 0;
            for (Memo m : b.memos.values()) {
                boolean mine = m.from == r.me.seq && m.to == t.seq, theirs = m.from == t.seq && m.to == r.me.seq;
                if (mine && m.read) readMark = Math.max(readMark, m.seq);
                if (m.hiddenFor.contains(r.me.seq) || !(mine || theirs)) continue;
                if (theirs && minSeq == null) m.read = true;
                if (minSeq == null || m.seq < minSeq) talk.add(m);
            }
            JsonArray out = new JsonArray();
            for (Memo m : talk.subList(Math.max(0, talk.size() - PAGE), talk.size()))
                out.add(b.memoJson(m, b.users.get(m.from)));
            return obj("memoList", out, "memoSeq", readMark, "unreadMemoCount", b.unreadMemos(r.me));
        });
        h.on("memo/uploadFile", r -> {
            U t = b.user(r.need("targetUserSeq"));
            byte[] img = r.files.get("userFile");
            if (img == null || img.length == 0) throw new Fail(400, "No file.");
            if (t.cut.contains(r.me.seq)) throw new Fail(403, t.name + " does not accept your memos.");
            Memo m = b.memo.store(r.me, t.seq, null, "1");   // no text: the app builds the picture URL
            b.files.put(String.format("memo/%d/%d.png", m.seq / 1000, m.seq), img);
            return obj("memo", b.memoJson(m, r.me));
        });
        h.on("memo/delete", r -> {
            Set<Integer> partners = new HashSet<>();
            for (String s : r.text("targetUserSeqs").split(","))
                if (!s.trim().isEmpty()) partners.add(Integer.valueOf(s.trim()));
            for (Memo m : b.memos.values())
                if ((m.from == r.me.seq && partners.contains(m.to)) || (m.to == r.me.seq && partners.contains(m.from)))
                    m.hiddenFor.add(r.me.seq);
            return null;
        });
        h.on("memo/deleteAll", r -> {
            for (Memo m : b.memos.values()) if (m.from == r.me.seq || m.to == r.me.seq) m.hiddenFor.add(r.me.seq);
            return null;
        });
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** Applies a profile change, bumps modifiedAt and tells the rooms the user is in (chat "16"). */
    private static Object profile(Backend b, U me, Runnable change) {
        change.run();
        me.modifiedAt = System.currentTimeMillis();
        b.chat.userChanged(me);
        return null;
    }

    /** One alarm tab, newest first; listing the like, follow and guest tabs marks them read. */
    private static Object alarms(Backend b, Http.Req r, int tab) {
        Integer minSeq = r.num("minSeq");
        JsonArray out = new JsonArray();
        for (int i = b.alarms.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Alarm a = b.alarms.get(i);
            if (a.ownerSeq == r.me.seq && a.tab == tab && (minSeq == null || a.seq < minSeq) && b.users.containsKey(a.actorSeq))
                out.add(b.alarmJson(a));
        }
        if (tab != 1) for (Alarm a : b.alarms) if (a.ownerSeq == r.me.seq && a.tab == tab) a.isRead = 1;
        JsonObject count = obj("unreadComment", b.unreadAlarms(r.me, 1), "unreadFollow", b.unreadAlarms(r.me, 2),
                "unreadLike", b.unreadAlarms(r.me, 0), "unreadUserboard", b.unreadAlarms(r.me, 3));
        return obj("alarmList", out, "userAlarmCount", count);
    }
}
