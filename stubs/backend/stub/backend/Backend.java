// Stands in for the app's backend (its HTTP API and its master, chat and memo socket servers), which
// cannot be had. Plain JDK + Gson, in-memory data, for tests and local runs only.
package stub.backend;

import java.util.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One backend instance: HTTP API on httpPort plus the master, chat and memo socket servers on free
 * ports, all on 127.0.0.1. All data lives in this object; every request and socket message runs
 * under its monitor.
 */
public class Backend {
    static final String HOST = "127.0.0.1";
    static final int PAGE = 20;
    final Gson gson = new Gson();

    Http http;
    MasterServer master;
    ChatServer chat;
    MemoServer memo;

    // ---- data ----
    final Map<Integer, U> users = new LinkedHashMap<>();
    final Map<String, U> byToken = new HashMap<>();
    final Map<String, U> byUdid = new HashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Board> boards = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new HashMap<>();
    final Map<Integer, Comment> replies = new HashMap<>();
    final Map<Integer, Guest> guests = new LinkedHashMap<>();
    final Map<Integer, GuestComment> guestComments = new HashMap<>();
    final List<Alarm> alarms = new ArrayList<>();
    final Map<Integer, Memo> memos = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<String[]> invites = new ArrayList<>();
    /** Stored uploads, by URL path without the leading "/". */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    int masterCategorySeq;

    static final class U {
        int seq, gender, age, imgExist, point, visitCount, todayVisitCount;
        /** Set by block(); removed: rooms the user was removed from; pongs: master "99" answers. */
        int blockType, removed, pongs;
        long blockDate;
        String email, name, description, token, udid, pushToken, os, model, version;
        long createdAt, modifiedAt, visitDay;
        final Set<Integer> likedBy = new HashSet<>(), following = new HashSet<>(), cut = new HashSet<>(),
                reportedBy = new HashSet<>();
    }

    static final class Category {
        int seq, type;
        String name;
        final List<Category> children = new ArrayList<>();
    }

    static final class Room {
        int seq, categorySeq, maxCount, isPrivate, ownerSeq;
        String name, passwd;
        long createdAt;
        final Set<Integer> reporters = new HashSet<>(), banned = new HashSet<>();
        final List<Conn> members = new ArrayList<>();
    }

    static final class Board {
        int seq, categorySeq, userSeq;
        String content;
        long createdAt;
        final List<String> files = new ArrayList<>();
        final Set<Integer> likes = new HashSet<>(), scraps = new HashSet<>(), reporters = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    /** A board comment, or a reply to one (then parent is the comment). */
    static final class Comment {
        int seq, boardSeq, userSeq, parentUserSeq;
        Comment parent;
        String content;
        long createdAt;
        final Set<Integer> reporters = new HashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    static final class Guest {
        int seq, toUserSeq, fromUserSeq;
        String content;
        long createdAt;
        final List<GuestComment> comments = new ArrayList<>();
    }

    static final class GuestComment {
        int seq, userBoardSeq, userSeq;
        String content;
        long createdAt;
    }

    /** tab: 0 likes, 1 board comments, 2 follows, 3 guest board (the alarm screen's tabs). */
    static final class Alarm {
        int seq, ownerSeq, actorSeq, tab, alarmType, isRead;
        Integer boardSeq, boardCommentSeq, boardCommentReplySeq, userBoardSeq;
        String content;
        long createdAt;
    }

    static final class Memo {
        int seq, from, to;
        String type, content;
        boolean read;
        long createdAt;
        final Set<Integer> hiddenFor = new HashSet<>();
    }

    static final class Notice {
        int seq, isHtml;
        String title, content;
        long createdAt;
    }

    // ---- lifecycle ----

    public static Backend start(int httpPort) {
        return start(httpPort, 30);
    }

    /** pingSeconds: how often the master server sends its "99" ping. */
    public static Backend start(int httpPort, int pingSeconds) {
        Backend b = new Backend();
        try {
            b.master = new MasterServer(b, pingSeconds);
            b.chat = new ChatServer(b);
            b.memo = new MemoServer(b);
            b.http = new Http(b, httpPort);
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException("backend start failed", e);
        }
        b.seed();
        return b;
    }

    public int httpPort() {
        return http.port();
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop();
        for (SocketServer s : new SocketServer[]{master, chat, memo})
            if (s != null) s.close();
    }

    /** Args: [httpPort (8089)] [pingSeconds (30)]. Runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? Integer.parseInt(args[1]) : 30);
        System.out.println("backend on " + b.baseUrl() + " master " + b.master.port() + " chat " + b.chat.port()
                + " memo " + b.memo.port());
        Thread.currentThread().join();
    }

    private void seed() {
        Category parent = addCategoryNode(null, "Bridge", 0);
        masterCategorySeq = addCategoryNode(parent, "Lobby", 1).seq;
        addNotice("Welcome", "Welcome to the community. Be kind to each other.", 0);
    }

    // ---- test handle ----

    /** Adds a notice (newest first in notice/list); returns its noticeSeq. */
    public synchronized int addNotice(String title, String content, int isHtml) {
        Notice n = new Notice();
        n.seq = next("notice");
        n.title = title;
        n.content = content;
        n.isHtml = isHtml;
        n.createdAt = System.currentTimeMillis();
        notices.add(0, n);
        return n.seq;
    }

    /** Adds a child category under the first parent category; returns its categorySeq. */
    public synchronized int addCategory(String name) {
        return addCategoryNode(categories.get(0), name, 1).seq;
    }

    /** The content of the last chat/invite sent to this user, or null. */
    public synchronized String lastInvite(int targetUserSeq) {
        String found = null;
        for (String[] i : invites)
            if (Integer.parseInt(i[1]) == targetUserSeq) found = i[2];
        return found;
    }

    /** Blocks a user as an administrator would: blockType 2 or 3, until blockDate (epoch ms). */
    public synchronized void block(int userSeq, int blockType, long blockDate) {
        users.get(userSeq).blockType = blockType;
        users.get(userSeq).blockDate = blockDate;
    }

    /** How many "99" pongs the user has sent on the master socket. */
    public synchronized int pongs(int userSeq) {
        return users.get(userSeq).pongs;
    }

    // ---- helpers shared by the handlers ----

    private Category addCategoryNode(Category parent, String name, int type) {
        Category c = new Category();
        c.seq = next("category");
        c.name = name;
        c.type = type;
        (parent == null ? categories : parent.children).add(c);
        return c;
    }

    int next(String kind) {
        int n = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, n);
        return n;
    }

    static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    U user(int seq) {
        U u = users.get(seq);
        if (u == null) throw new Http.Fail(404, "No such user.");
        return u;
    }

    int followers(U u) {
        int n = 0;
        for (U o : users.values()) if (o.following.contains(u.seq)) n++;
        return n;
    }

    int rank(U u) {
        int r = 1;
        for (U o : users.values()) if (o.gender == u.gender && o.point > u.point) r++;
        return r;
    }

    int unreadMemos(U u) {
        int n = 0;
        for (Memo m : memos.values()) if (m.to == u.seq && !m.read && !m.hiddenFor.contains(u.seq)) n++;
        return n;
    }

    int unreadAlarms(U u, int tab) {
        int n = 0;
        for (Alarm a : alarms) if (a.ownerSeq == u.seq && a.tab == tab && a.isRead == 0) n++;
        return n;
    }

    void alarm(int ownerSeq, U actor, int tab, int alarmType, String content, Integer boardSeq, Integer commentSeq,
               Integer replySeq, Integer userBoardSeq) {
        if (ownerSeq == actor.seq || !users.containsKey(ownerSeq)) return;
        Alarm a = new Alarm();
        a.seq = next("alarm");
        a.ownerSeq = ownerSeq;
        a.actorSeq = actor.seq;
        a.tab = tab;
        a.alarmType = alarmType;
        a.content = content;
        a.boardSeq = boardSeq;
        a.boardCommentSeq = commentSeq;
        a.boardCommentReplySeq = replySeq;
        a.userBoardSeq = userBoardSeq;
        a.createdAt = nowSec();
        alarms.add(a);
    }

    String userImagePath(String size, int seq) {
        return "user/" + size + "/" + seq / 1000 + "/" + seq + ".png";
    }

    void setPhoto(U u, byte[] data) {
        for (String size : new String[]{"small", "medium", "large"}) {
            if (data == null) files.remove(userImagePath(size, u.seq));
            else files.put(userImagePath(size, u.seq), data);
        }
        u.imgExist = data == null ? 0 : 1;
        u.modifiedAt = System.currentTimeMillis();
    }

    // ---- JSON views (keys = the app's model field names) ----

    /** viewer null: no viewer-relative flags (they read 0). */
    JsonObject userJson(U u, U viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userSeq", u.seq);
        o.addProperty("email", u.email);
        o.addProperty("name", u.name);
        o.addProperty("description", u.description);
        o.addProperty("gender", u.gender);
        o.addProperty("age", u.age);
        o.addProperty("imgExist", u.imgExist);
        o.addProperty("createdAt", u.createdAt);
        o.addProperty("modifiedAt", u.modifiedAt);
        o.addProperty("isOwner", 0);
        o.addProperty("point", u.point);
        o.addProperty("rank", rank(u));
        o.addProperty("likedCount", u.likedBy.size());
        o.addProperty("visitCount", u.visitCount);
        o.addProperty("todayVisitCount", today(u) ? u.todayVisitCount : 0);
        o.addProperty("followers", followers(u));
        o.addProperty("followings", u.following.size());
        o.addProperty("friendCount", u.following.size());
        o.addProperty("hasLiked", viewer != null && u.likedBy.contains(viewer.seq) ? 1 : 0);
        o.addProperty("hasCut", viewer != null && viewer.cut.contains(u.seq) ? 1 : 0);
        o.addProperty("isFollowing", viewer != null && viewer.following.contains(u.seq) ? 1 : 0);
        o.addProperty("isFollower", viewer != null && u.following.contains(viewer.seq) ? 1 : 0);
        o.addProperty("chatBlocked", false);
        if (viewer == u) {
            o.addProperty("accessToken", u.token);
            o.addProperty("unreadMemoCount", unreadMemos(u));
            o.addProperty("unreadLike", unreadAlarms(u, 0));
            o.addProperty("unreadComment", unreadAlarms(u, 1));
            o.addProperty("unreadFollow", unreadAlarms(u, 2));
            o.addProperty("unreadUserboard", unreadAlarms(u, 3));
        }
        return o;
    }

    boolean today(U u) {
        return u.visitDay == System.currentTimeMillis() / 86_400_000L;
    }

    JsonObject userBlock(U u) {
        JsonObject o = new JsonObject();
        o.addProperty("blockType", u.blockType > 0 ? u.blockType : u.reportedBy.size() >= 3 ? 1 : 0);
        if (u.blockType > 0) o.addProperty("blockDate", u.blockDate);
        return o;
    }

    JsonObject server(int port) {
        JsonObject o = new JsonObject();
        o.addProperty("host", HOST);
        o.addProperty("port", port);
        return o;
    }

    JsonObject setting() {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", 1);
        o.addProperty("masterCategorySeq", masterCategorySeq);
        o.addProperty("androidAppVerStr", "1.0");
        o.addProperty("androidUserPictureUrl", baseUrl() + "user/");
        o.addProperty("androidMemoPictureUrl", baseUrl() + "memo/%d/%d.png");
        o.addProperty("openCategory", false);
        o.addProperty("chatSecret", false);
        o.add("masterServer", server(master.port()));
        o.add("memoServer", server(memo.port()));
        o.add("wordList", new JsonArray());
        JsonArray cats = new JsonArray();
        for (Category c : categories) cats.add(categoryJson(c));
        o.add("categoryList", cats);
        JsonArray std = new JsonArray();
        int[] points = {1000, 1000, 500, 200, 50};
        for (int i = 0; i < points.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("stdType", i);
            s.addProperty("point", points[i]);
            std.add(s);
        }
        o.add("rankStdList", std);
        if (!notices.isEmpty()) o.add("notice", noticeJson(notices.get(0)));
        return o;
    }

    JsonObject categoryJson(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("categorySeq", c.seq);
        o.addProperty("categoryName", c.name);
        o.addProperty("categoryType", c.type);
        int n = 0;
        for (Room r : rooms.values()) if (r.categorySeq == c.seq) n++;
        o.addProperty("roomCount", n);
        o.add("server", server(master.port()));
        JsonArray kids = new JsonArray();
        for (Category k : c.children) kids.add(categoryJson(k));
        o.add("childCategoryList", kids);
        return o;
    }

    JsonObject roomJson(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("roomSeq", r.seq);
        o.addProperty("roomName", r.name);
        o.addProperty("categorySeq", r.categorySeq);
        o.addProperty("maxCount", r.maxCount);
        int men = 0;
        for (Conn c : r.members) if (c.user.gender == 0) men++;
        o.addProperty("curCount", r.members.size());
        o.addProperty("manCount", men);
        o.addProperty("womanCount", r.members.size() - men);
        o.addProperty("isPrivate", r.isPrivate);
        o.addProperty("passwd", r.passwd);
        U owner = users.get(r.ownerSeq);
        o.addProperty("ownerName", owner == null ? null : owner.name);
        o.addProperty("reportCount", r.reporters.size());
        o.addProperty("createdAt", r.createdAt);
        o.add("server", server(chat.port()));
        return o;
    }

    JsonObject boardJson(Board b, U viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("boardSeq", b.seq);
        o.addProperty("categorySeq", b.categorySeq);
        o.addProperty("userSeq", b.userSeq);
        o.add("user", userJson(users.get(b.userSeq), viewer));
        o.addProperty("content", b.content);
        o.addProperty("createdAt", b.createdAt);
        o.addProperty("boardType", b.files.isEmpty() ? 0 : 1);   // 1: a photo post
        JsonArray fl = new JsonArray();
        for (String f : b.files) {
            JsonObject bf = new JsonObject();
            bf.addProperty("fileName", f);
            fl.add(bf);
        }
        o.add("fileList", fl);
        o.addProperty("likedCount", b.likes.size());
        o.addProperty("scrapCount", b.scraps.size());
        int count = 0;
        JsonArray cl = new JsonArray();
        for (Comment c : b.comments) {
            cl.add(commentJson(c));
            count += 1 + c.replies.size();
        }
        o.add("commentList", cl);
        o.addProperty("commentCount", count);
        o.addProperty("reportCount", b.reporters.size());
        o.addProperty("hasLiked", viewer != null && b.likes.contains(viewer.seq) ? 1 : 0);
        o.addProperty("hasScraped", viewer != null && b.scraps.contains(viewer.seq) ? 1 : 0);
        return o;
    }

    JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("boardCommentSeq", c.parent == null ? c.seq : c.parent.seq);
        if (c.parent != null) o.addProperty("boardCommentReplySeq", c.seq);
        o.addProperty("boardSeq", c.boardSeq);
        o.addProperty("userSeq", c.userSeq);
        o.addProperty("parentUserSeq", c.parentUserSeq);
        o.add("user", userJson(users.get(c.userSeq), null));
        Board b = boards.get(c.boardSeq);
        if (b != null) o.addProperty("categorySeq", b.categorySeq);
        o.addProperty("content", c.content);
        o.addProperty("createdAt", c.createdAt);
        o.addProperty("reportCount", c.reporters.size());
        JsonArray rl = new JsonArray();
        for (Comment r : c.replies) rl.add(commentJson(r));
        o.add("commentReplyList", rl);
        return o;
    }

    JsonObject guestJson(Guest g) {
        JsonObject o = new JsonObject();
        o.addProperty("userBoardSeq", g.seq);
        o.addProperty("content", g.content);
        o.addProperty("fromUserSeq", g.fromUserSeq);
        o.addProperty("toUserSeq", g.toUserSeq);
        o.add("fromUser", userJson(users.get(g.fromUserSeq), null));
        o.addProperty("createdAt", g.createdAt);
        o.addProperty("boardType", 0);
        JsonArray cl = new JsonArray();
        for (GuestComment c : g.comments) cl.add(guestCommentJson(c));
        o.add("commentList", cl);
        return o;
    }

    JsonObject guestCommentJson(GuestComment c) {
        JsonObject o = new JsonObject();
        o.addProperty("userBoardCommentSeq", c.seq);
        o.addProperty("userBoardSeq", c.userBoardSeq);
        o.addProperty("userSeq", c.userSeq);
        o.add("user", userJson(users.get(c.userSeq), null));
        o.addProperty("content", c.content);
        o.addProperty("createdAt", c.createdAt);
        return o;
    }

    JsonObject alarmJson(Alarm a) {
        JsonObject o = gson.toJsonTree(a).getAsJsonObject();
        o.remove("seq");
        o.remove("ownerSeq");
        o.remove("actorSeq");
        o.remove("tab");
        o.addProperty("userAlarmSeq", a.seq);
        o.addProperty("userSeq", a.ownerSeq);
        o.add("targetUser", userJson(users.get(a.actorSeq), null));
        o.add("fromUser", userJson(users.get(a.actorSeq), null));
        return o;
    }

    /** shown: the user the row is about (the sender in a conversation, the partner in the memo list). */
    JsonObject memoJson(Memo m, U shown) {
        JsonObject o = new JsonObject();
        o.addProperty("memoSeq", m.seq);
        o.addProperty("fromUserSeq", m.from);
        o.addProperty("toUserSeq", m.to);
        o.addProperty("memoType", m.type);
        o.addProperty("content", m.content);
        o.addProperty("message", m.content);
        o.add("user", userJson(shown, null));
        o.addProperty("createdAt", m.createdAt);
        return o;
    }

    JsonObject noticeJson(Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("noticeSeq", n.seq);
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        o.addProperty("isHtml", n.isHtml);
        o.addProperty("createdAt", n.createdAt);
        JsonObject op = new JsonObject();   // the operator, not an account
        op.addProperty("userSeq", 0);
        op.addProperty("name", "Operator");
        op.addProperty("gender", 0);
        op.addProperty("imgExist", 0);
        op.addProperty("point", 0);
        o.add("user", op);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    /** DefaultResponse {extra, resultMessage{resultMessage}}. */
    static JsonObject msg(String text, int extra) {
        return obj("extra", extra, "resultMessage", obj("resultMessage", text));
    }
}
