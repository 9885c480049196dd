// Stands in for the app's backend: HTTP calls for the community board, the guest board and notices.
package stub.backend;

import java.util.*;

import com.google.gson.JsonArray;

import stub.backend.Backend.Alarm;
import stub.backend.Backend.Board;
import stub.backend.Backend.Comment;
import stub.backend.Backend.Guest;
import stub.backend.Backend.GuestComment;
import stub.backend.Backend.Notice;
import stub.backend.Backend.U;
import stub.backend.Http.Fail;

import static stub.backend.Backend.PAGE;
import static stub.backend.Backend.msg;
import static stub.backend.Backend.obj;

final class BoardApi {
    /** Distinct reports at which a board, comment or room is blocked (the app hides them at 3). */
    static final int REPORT_LIMIT = 3;

    private BoardApi() {
    }

    static void register(Http h, Backend b) {
        // ---- community board ----
        h.on("board/list", r -> {
            Integer alarmSeq = r.num("userAlarmSeq");
            if (alarmSeq != null)
                for (Alarm a : b.alarms) if (a.seq == alarmSeq && a.ownerSeq == r.me.seq) a.isRead = 1;
            JsonArray out = new JsonArray();
            Integer boardSeq = r.num("boardSeq");
            if (boardSeq != null) {
                Board one = b.boards.get(boardSeq);
                if (one != null) out.add(b.boardJson(one, r.me));
                return obj("boardList", out);
            }
            Integer cat = r.num("categorySeq"), searchUser = r.num("searchUserSeq"), minSeq = r.num("minSeq");
            int order = r.num("orderType", 0);
            boolean best = order == 2 || order == 5;
            long since = Backend.nowSec() - (order == 2 ? 86_400L : 7 * 86_400L);
            List<Board> list = new ArrayList<>();
            for (Board x : b.boards.values()) {
                if (cat != null && x.categorySeq != cat) continue;
                if (searchUser != null && x.userSeq != searchUser) continue;
                if (order == 1 && x.userSeq != r.me.seq) continue;
                if (order == 3 && !r.me.following.contains(x.userSeq)) continue;
                if ((order == 4 || r.num("isScrap", 0) == 1) && !x.scraps.contains(r.me.seq)) continue;
                if (best && x.createdAt < since) continue;
                list.add(x);
            }
            list.sort(best ? (x, y) -> y.likes.size() != x.likes.size() ? y.likes.size() - x.likes.size() : y.seq - x.seq
                    : (x, y) -> y.seq - x.seq);
            int from = 0;
            if (minSeq != null) {   // the page after the row with seq minSeq
                from = list.size();
                for (int i = 0; i < list.size(); i++)
                    if (best ? list.get(i).seq == minSeq : list.get(i).seq < minSeq) {
                        from = best ? i + 1 : i;
                        break;
                    }
            }
            for (Board x : list.subList(from, Math.min(list.size(), from + PAGE))) out.add(b.boardJson(x, r.me));
            return obj("boardList", out);
        });
        h.on("board/write", r -> {
            Board x = new Board();
            x.seq = b.next("board");
            x.categorySeq = r.need("categorySeq");
            x.userSeq = r.me.seq;
            x.content = r.str("content") == null ? "" : r.str("content");
            x.createdAt = Backend.nowSec();
            for (int i = 0; i < 3; i++) {
                byte[] img = r.files.get("image" + i);
                if (img == null) continue;
                String path = "board/" + x.seq + "/" + i + ".jpg";
                b.files.put(path, img);
                x.files.add(path);
            }
            if (x.content.trim().isEmpty() && x.files.isEmpty()) throw new Fail(400, "Write something first.");
            b.boards.put(x.seq, x);
            r.me.point += 3;
            return obj("board", b.boardJson(x, r.me));
        });
        h.on("board/like", r -> {
            Board x = board(b, r.need("boardSeq"));
            U author = b.users.get(x.userSeq);
            if (x.likes.add(r.me.seq)) {
                if (author != null) author.point += 5;
                b.alarm(x.userSeq, r.me, 0, 1, null, x.seq, null, null, null);
            } else {
                x.likes.remove(r.me.seq);
                if (author != null) author.point -= 5;
            }
            return null;
        });
        h.on("board/scrap", r -> {
            Board x = board(b, r.need("boardSeq"));
            if (!x.scraps.add(r.me.seq)) x.scraps.remove(r.me.seq);
            return null;
        });
        h.on("board/delete", r -> {
            Board x = board(b, r.need("boardSeq"));
            if (x.userSeq != r.me.seq) throw new Fail(403, "Not your post.");
            b.boards.remove(x.seq);
            for (Comment c : x.comments) {
                b.comments.remove(c.seq);
                for (Comment rep : c.replies) b.replies.remove(rep.seq);
            }
            for (String f : x.files) b.files.remove(f);
            return null;
        });
        h.on("board/comment", r -> {
            Board x = board(b, r.need("boardSeq"));
            Comment c = comment(b, r.me, x.seq, r.text("content"), x.userSeq);
            c.seq = b.next("comment");
            x.comments.add(c);
            b.comments.put(c.seq, c);
            b.alarm(x.userSeq, r.me, 1, 2, c.content, x.seq, c.seq, null, null);
            return obj("boardComment", b.commentJson(c));
        });
        h.on("board/commentReply", r -> {
            Comment parent = b.comments.get(r.need("boardCommentSeq"));
            if (parent == null) throw new Fail(404, "The comment is gone.");
            Comment c = comment(b, r.me, parent.boardSeq, r.text("content"), parent.userSeq);
            c.seq = b.next("reply");
            c.parent = parent;
            parent.replies.add(c);
            b.replies.put(c.seq, c);
            b.alarm(parent.userSeq, r.me, 1, 3, c.content, parent.boardSeq, parent.seq, c.seq, null);
            return obj("boardComment", b.commentJson(c));
        });
        h.on("board/comment/delete", r -> {
            Integer replySeq = r.num("boardCommentReplySeq");
            Comment c = replySeq != null ? b.replies.get(replySeq) : b.comments.get(r.need("boardCommentSeq"));
            if (c == null) throw new Fail(404, "The comment is gone.");
            if (c.userSeq != r.me.seq) throw new Fail(403, "Not your comment.");
            if (c.parent != null) {
                c.parent.replies.remove(c);
                b.replies.remove(c.seq);
            } else {
                Board x = b.boards.get(c.boardSeq);
                if (x != null) x.comments.remove(c);
                b.comments.remove(c.seq);
                for (Comment rep : c.replies) b.replies.remove(rep.seq);
            }
            return null;
        });
        h.on("board/report", r -> report(board(b, r.need("boardSeq")).reporters, r.me, "post"));
        h.on("board/comment/report", r -> {
            Comment c = b.comments.get(r.need("boardCommentSeq"));
            if (c == null) throw new Fail(404, "The comment is gone.");
            return report(c.reporters, r.me, "comment");
        });
        h.on("board/commentReply/report", r -> {
            Comment c = b.replies.get(r.need("boardCommentReplySeq"));
            if (c == null) throw new Fail(404, "The comment is gone.");
            return report(c.reporters, r.me, "comment");
        });

        // ---- guest board ("userBoard") ----
        h.on("userBoard/list", r -> {
            int to = b.user(r.need("toUserSeq")).seq;
            Integer minSeq = r.num("minSeq");
            List<Guest> list = new ArrayList<>(b.guests.values());
            Collections.reverse(list);
            JsonArray out = new JsonArray();
            for (Guest g : list)
                if (g.toUserSeq == to && (minSeq == null || g.seq < minSeq) && out.size() < PAGE) out.add(b.guestJson(g));
            return obj("userBoardList", out);
        });
        h.on("userBoard", r -> {
            U to = b.user(r.need("toUserSeq"));
            if (to.cut.contains(r.me.seq)) throw new Fail(403, to.name + " does not accept your posts.");
            Guest g = new Guest();
            g.seq = b.next("userBoard");
            g.toUserSeq = to.seq;
            g.fromUserSeq = r.me.seq;
            g.content = r.text("content");
            g.createdAt = System.currentTimeMillis();
            b.guests.put(g.seq, g);
            b.alarm(to.seq, r.me, 3, 5, g.content, null, null, null, g.seq);
            return obj("userBoard", b.guestJson(g));
        });
        h.on("userBoard/comment", r -> {
            Guest g = guest(b, r.need("userBoardSeq"));
            GuestComment c = new GuestComment();
            c.seq = b.next("userBoardComment");
            c.userBoardSeq = g.seq;
            c.userSeq = r.me.seq;
            c.content = r.text("content");
            c.createdAt = System.currentTimeMillis();
            g.comments.add(c);
            b.guestComments.put(c.seq, c);
            int target = r.num("targetUserSeq", g.fromUserSeq);
            b.alarm(target, r.me, 3, 5, c.content, null, null, null, g.seq);
            if (g.toUserSeq != target) b.alarm(g.toUserSeq, r.me, 3, 5, c.content, null, null, null, g.seq);
            return obj("userBoardComment", b.guestCommentJson(c));
        });
        h.on("userBoard/delete", r -> deleteGuest(b, guest(b, r.need("userBoardSeq")), r.me, false));
        h.on("userBoard/deleteByAdmin", r -> deleteGuest(b, guest(b, r.need("userBoardSeq")), r.me, true));
        h.on("userBoard/comment/delete", r -> deleteGuestComment(b, r.need("userBoardCommentSeq"), r.me, false));
        h.on("userBoard/comment/deleteByAdmin", r -> deleteGuestComment(b, r.need("userBoardCommentSeq"), r.me, true));
        h.on("userBoard/reset", r -> {
            for (Guest g : new ArrayList<>(b.guests.values()))
                if (g.toUserSeq == r.me.seq) deleteGuest(b, g, r.me, true);
            return msg("Your guest board is empty now.", 0);
        });

        // ---- notices ----
        h.on("notice/list", r -> {
            Integer minSeq = r.num("minSeq"), maxSeq = r.num("maxSeq");
            JsonArray out = new JsonArray();
            for (Notice n : b.notices)
                if ((minSeq == null || n.seq < minSeq) && (maxSeq == null || n.seq > maxSeq) && out.size() < PAGE)
                    out.add(b.noticeJson(n));
            return obj("noticeList", out);
        });
    }

    private static Board board(Backend b, int seq) {
        Board x = b.boards.get(seq);
        if (x == null) throw new Fail(404, "The post is gone.");
        return x;
    }

    private static Guest guest(Backend b, int seq) {
        Guest g = b.guests.get(seq);
        if (g == null) throw new Fail(404, "The post is gone.");
        return g;
    }

    private static Comment comment(Backend b, U me, int boardSeq, String content, int parentUserSeq) {
        Comment c = new Comment();
        c.boardSeq = boardSeq;
        c.userSeq = me.seq;
        c.parentUserSeq = parentUserSeq;
        c.content = content;
        c.createdAt = System.currentTimeMillis();
        me.point += 1;
        return c;
    }

    /** extra = 1 when this report makes the item reach the block limit. */
    static Object report(Set<Integer> reporters, U me, String what) {
        if (!reporters.add(me.seq)) return msg("You already reported this " + what + ".", 0);
        return msg("The " + what + " has been reported.", reporters.size() == REPORT_LIMIT ? 1 : 0);
    }

    /** byOwner: the guest board's owner deletes; otherwise only the author may. */
    private static Object deleteGuest(Backend b, Guest g, U me, boolean byOwner) {
        if ((byOwner ? g.toUserSeq : g.fromUserSeq) != me.seq) throw new Fail(403, "Not allowed.");
        b.guests.remove(g.seq);
        for (GuestComment c : g.comments) b.guestComments.remove(c.seq);
        return null;
    }

    private static Object deleteGuestComment(Backend b, int seq, U me, boolean byOwner) {
        GuestComment c = b.guestComments.get(seq);
        if (c == null) throw new Fail(404, "The comment is gone.");
        Guest g = b.guests.get(c.userBoardSeq);
        if ((byOwner ? (g == null ? -1 : g.toUserSeq) : c.userSeq) != me.seq) throw new Fail(403, "Not allowed.");
        if (g != null) g.comments.remove(c);
        b.guestComments.remove(seq);
        return null;
    }
}
