/*
 * Tests the community boards of MainActivity and the screens reached from them, with Mina as the
 * app's user and Olek as a second user acting through HTTP calls and a master-socket Peer. Posts,
 * comments, likes and scraps are made over HTTP with as(), and their socket relays are sent by the
 * peer. In the assertions "18" is a new post, "20" a comment, "23" a reply, "24" a like, "25" a
 * block after reports and "27" a scrap. Each test calls users() and writes at least one post
 * before enter(), whose wait needs a non-empty list.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldanix.R;
import com.weldanix.bridge.main.BestCommunityFragment;
import com.weldanix.bridge.main.BoardCommentReplyReportDialog;
import com.weldanix.bridge.main.BoardCommentReportDialog;
import com.weldanix.bridge.main.BoardReportDialog;
import com.weldanix.bridge.main.CommunityBaseFragment;
import com.weldanix.bridge.main.CommunityFragment;
import com.weldanix.bridge.main.ImageViewerDialog;
import com.weldanix.bridge.response.LoginResponse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

public class CommunityTest extends LobbyBase {
    /**
     * Set by users() and enter(), which a test must call in that order before using other, peer or
     * cat.
     */
    LoginResponse other;
    Peer peer;
    int cat;

    /** Mina (the app's user) and Olek (another user: HTTP calls and a master-socket Peer). */
    void users() throws Exception {
        login("Mina", 1);
        other = signup("Olek", 0, "olek-udid");
        // Every post the tests write goes to the master category from the app user's setting.
        cat = me.getSetting().getMasterCategorySeq();
    }

    /** MainActivity's community page, once its list has loaded; Olek is in the same lobby. */
    CommunityFragment enter() throws Exception {
        MainActivity main = startMain();
        peer = lobbyPeer(other);
        // Fragment 0 of MainActivity is the community page; fragment 1, used further down, is the
        // best list.
        CommunityFragment f = (CommunityFragment) main.registeredFragments.get(0);
        // Loading counts as done once the refresh has stopped and a board is listed; with no posts
        // at all this wait times out after 10 s.
        waitUntil(() -> !f.boardListView.isRefreshing() && f.boardList.size() > 0);
        return f;
    }

    JsonObject as(LoginResponse user, String path, String form) throws Exception {
        // Posts the form with that user's own token and parses the answer as a JSON object,
        // whatever its status.
        return JsonParser.parseString(post(path, user.getUser().getAccessToken(), form)).getAsJsonObject();
    }

    int write(LoginResponse user, String content) throws Exception {
        // The content is URL-encoded, so text with spaces or apostrophes arrives intact; the new
        // boardSeq is read from the answer's board.
        return as(user, "board/write", "categorySeq=" + cat + "&content=" + URLEncoder.encode(content, "UTF-8"))
                .getAsJsonObject("board").get("boardSeq").getAsInt();
    }

    int comment(LoginResponse user, int board, String content) throws Exception {
        // Unlike write, the content goes into the form exactly as given.
        return as(user, "board/comment", "boardSeq=" + board + "&content=" + content)
                .getAsJsonObject("boardComment").get("boardCommentSeq").getAsInt();
    }

    /** The bound row of a board, or null while it has none. */
    static CommunityBaseFragment.ViewHolder row(CommunityBaseFragment f, int boardSeq) {
        // Only rows laid out on screen carry a ViewHolder tag, so a board scrolled out of view
        // gives null, just like a missing one.
        ListView lv = f.boardListView.getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            Object tag = lv.getChildAt(i).getTag();
            if (tag instanceof CommunityBaseFragment.ViewHolder && ((CommunityBaseFragment.ViewHolder) tag).boardSeq == boardSeq) {
                return (CommunityBaseFragment.ViewHolder) tag;
            }
        }
        return null;
    }

    /** The comment or reply view showing this text in a row. */
    static CommunityBaseFragment.CommentViewHolder comment(CommunityBaseFragment.ViewHolder row, String text) {
        for (View v : row.commentList) {
            CommunityBaseFragment.CommentViewHolder c = (CommunityBaseFragment.CommentViewHolder) v.getTag();
            // A comment's text may sit in either contentText or mineContentText, so both are
            // compared; hidden comment views are skipped.
            if (v.getVisibility() == View.VISIBLE && (text.equals(c.contentText.getText().toString()) || text.equals(c.mineContentText.getText().toString()))) {
                return c;
            }
        }
        return null;
    }

    /** A tap; the app's buttons ignore a second tap within 500 ms. */
    static void tap(View v) {
        // Idling 600 ms of simulated time first puts the previous tap more than 500 ms behind;
        // performClick returns false when no click listener ran, which fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(v.performClick());
    }

    static void confirm() {
        // Clicks OK on the newest AlertDialog, then resets the record so a later confirm can't
        // find this one again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** A finger dragged down the list from its top and released. */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Touches at y 5, 40, 120, 400 and 400, 20 ms apart: a down, three moves and an up, a
        // 395-pixel drag at x 50.
        int[] ys = {5, 40, 120, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the first one's down time, t, so they form one gesture.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
    }

    @Test
    public void listFillsAndStaysLive() throws Exception {
        users();
        int board = write(other, "Hello from Olek");
        CommunityFragment f = enter();
        assertTrue(visibleTexts(f.getActivity()).contains("Hello from Olek"));
        // Olek comments and relays it on the master socket ("20"); Mina's loaded board takes it
        JsonObject relay = new JsonObject();
        // Olek's comment is made over HTTP, then its boardComment is relayed on the socket as "20"
        // for Mina's list to take in.
        relay.add("boardComment", as(other, "board/comment", "boardSeq=" + board + "&content=first").get("boardComment"));
        peer.send("20", relay.toString());
        waitUntil(() -> f.boardList.get(0).getCommentList().size() == 1);
        // The comment button's label is button_community_comment formatted with the new count, 1.
        assertEquals(String.format(f.getString(R.string.button_community_comment), 1), row(f, board).commentText.getText().toString());
        // a new post of Olek's ("18") goes on top
        JsonObject post = new JsonObject();
        post.add("board", as(other, "board/write", "categorySeq=" + cat + "&content=Second").getAsJsonObject("board"));
        // A relayed "18" puts Olek's new post at the top, so index 0 is "Second".
        peer.send("18", post.toString());
        waitUntil(() -> f.boardList.size() == 2);
        assertEquals("Second", f.boardList.get(0).getContent());
    }

    @Test
    public void tabsPagingAndPullToRefresh() throws Exception {
        users();
        int mine = write(me, "Mina's own post");
        int scrapped = write(other, "Olek 0");
        // With Mina's post and Olek 0 to Olek 20 there are 22 posts; the first page holds 20,
        // newest first.
        for (int i = 1; i <= 20; i++) {
            write(other, "Olek " + i);
        }
        // Mina scraps Olek 0, the only post the scrap tab should show.
        as(me, "board/scrap", "boardSeq=" + scrapped);
        CommunityFragment f = enter();
        assertEquals(20, f.boardList.size());
        // scrolling down to the "more" row loads the next page
        ListView lv = f.boardListView.getRefreshableView();
        // Thirty scrolls of 300 pixels reach the "more" row at the end, which loads the second
        // page.
        for (int i = 0; i < 30; i++) {
            lv.scrollListBy(300);
        }
        waitUntil(() -> f.boardList.size() == 22);
        // Page two holds the two oldest posts, so index 21 is Mina's, written before all of
        // Olek's.
        assertEquals(mine, f.boardList.get(21).getBoardSeq().intValue());
        // switching tabs while a list is loading cancels that request, which is no error
        f.getView().findViewById(R.id.mineTabButton).performClick();
        // Both tabs are clicked at once, with no idle between, so the mine request is still
        // loading when the scrap tab cancels it.
        f.getView().findViewById(R.id.scrapTabButton).performClick();
        waitUntil(() -> f.boardList.size() == 1);
        // A further second lets any late answer of the cancelled request come in; the list must
        // still be the scrap list and no error dialog shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(scrapped, f.boardList.get(0).getBoardSeq().intValue());
        assertNull(dialogOf(f.getActivity()));
        tap(f.getView().findViewById(R.id.mineTabButton));
        waitUntil(() -> f.boardList.size() == 1 && f.boardList.get(0).getBoardSeq() == mine);
        tap(f.getView().findViewById(R.id.followTabButton));
        // Mina follows no one yet, so the follow tab is empty.
        waitUntil(() -> f.boardList.isEmpty());
        as(me, "user/follow", "targetUserSeq=" + other.getUser().getUserSeq());
        // Once Mina follows Olek, pulling the list down refreshes it with his newest 20 posts,
        // "Olek 20" first.
        pullDown(f.boardListView);
        waitUntil(() -> f.boardList.size() == 20);
        assertEquals("Olek 20", f.boardList.get(0).getContent());
    }

    @Test
    public void bestListsRankByLikes() throws Exception {
        users();
        int a = write(other, "Post A");
        int b = write(other, "Post B");
        as(me, "board/like", "boardSeq=" + a);
        CommunityFragment all = enter();
        BestCommunityFragment best = (BestCommunityFragment) ((MainActivity) all.getActivity()).registeredFragments.get(1);
        waitUntil(() -> row(best, a) != null && row(best, b) != null);
        // Post A has Mina's like and B none, so A ranks 1 and B 2.
        assertEquals("1", row(best, a).rankingText.getText().toString());
        assertEquals("2", row(best, b).rankingText.getText().toString());
        // The best list hides a post's report button, which the community list shows for the same
        // post.
        assertEquals(View.GONE, row(best, b).reportButton.getVisibility());
        assertEquals(View.VISIBLE, row(all, b).reportButton.getVisibility());
        // Two rows in the adapter mean the best list adds no "more" row.
        assertEquals(2, best.boardListAdapter.getCount()); // no "more" row
        // Two likes for B against one for A put B first on the week tab.
        as(other, "board/like", "boardSeq=" + b);
        as(me, "board/like", "boardSeq=" + b);
        tap(best.getView().findViewById(R.id.weekTabButton));
        waitUntil(() -> best.boardList.size() == 2 && best.boardList.get(0).getBoardSeq() == b);
    }

    @Test
    public void detailShowsOnePostWithTheAlarmedComment() throws Exception {
        users();
        int board = write(me, "Mina asks something");
        write(me, "Another post");
        int c = comment(other, board, "An answer");
        CommunityFragment f = enter();
        MainActivity main = (MainActivity) f.getActivity();
        // Olek's comment on Mina's post gave her an alarm; its userAlarmSeq is passed with the
        // board and comment to open the detail screen.
        int alarm = as(me, "board/alarmList", "").getAsJsonArray("alarmList").get(0).getAsJsonObject().get("userAlarmSeq").getAsInt();
        main.goCommunityDetailActivity(board, c, 0, alarm);
        ActivityController<CommunityDetailActivity> first =
                Robolectric.buildActivity(CommunityDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CommunityDetailActivity detail = first.get();
        waitUntil(() -> "Mina".equals(detail.nameText.getText().toString()));
        CommunityFragment one = (CommunityFragment) detail.getSupportFragmentManager().findFragmentById(R.id.communityFragment);
        // Only the one post is listed, though Mina has written two.
        assertEquals(1, one.boardList.size());
        waitUntil(() -> row(one, board) != null && comment(row(one, board), "An answer") != null);
        // The comment the alarm points to is drawn with the chat_window_bg03 background, and
        // opening it left no unread comments.
        assertEquals(R.drawable.chat_window_bg03,
                shadowOf(comment(row(one, board), "An answer").contentText.getBackground()).getCreatedFromResId());
        assertEquals(0, as(me, "board/alarmList", "").getAsJsonObject("userAlarmCount").get("unreadComment").getAsInt());
        // back, and into the post again: the new screen still takes a pushed comment
        first.pause().stop().destroy();
        main.goCommunityDetailActivity(board, 0, 0, 0);
        CommunityFragment two = (CommunityFragment) next(main, CommunityDetailActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.communityFragment);
        waitUntil(() -> two.boardList.size() == 1);
        JsonObject relay = new JsonObject();
        relay.add("boardComment", as(other, "board/comment", "boardSeq=" + board + "&content=more").get("boardComment"));
        peer.send("20", relay.toString());
        // Two comments now: Olek's first answer and the relayed one.
        waitUntil(() -> two.boardList.get(0).getCommentList().size() == 2);
    }

    @Test
    public void likeScrapCommentAndReplyReachOthers() throws Exception {
        users();
        int board = write(other, "Olek's post");
        comment(other, board, "Olek comments");
        int gone = write(other, "Soon gone");
        CommunityFragment f = enter();
        // Olek's post sits at index 1 of boardList, below "Soon gone", which was written after it;
        // r is its row.
        CommunityBaseFragment.ViewHolder r = row(f, board);
        // Olek's own like and scrap, relayed: the counts rise, Mina's own like and scrap still go through
        String seqs = "categorySeq=" + cat + "&boardSeq=" + board;
        as(other, "board/like", seqs);
        as(other, "board/scrap", seqs);
        // Olek relays his like as "24" and his scrap as "27"; the scrap count then reaches 1.
        peer.send("24", "{boardSeq:" + board + "}");
        peer.send("27", "{boardSeq:" + board + "}");
        receive(peer, "27");
        waitUntil(() -> f.boardList.get(1).getScrapCount() == 1);
        tap(r.likeButton);
        // Mina's like sets hasLiked, goes to Olek as "24" with her userSeq, and lifts the label to
        // 2 together with Olek's.
        waitUntil(() -> f.boardList.get(1).getHasLiked() == 1);
        assertEquals(me.getUser().getUserSeq().intValue(), receive(peer, "24").get("userSeq").getAsInt());
        assertEquals(String.format(f.getString(R.string.button_community_like), 2), r.likeText.getText().toString());
        tap(r.likeButton);
        // A second like is refused in the app with the result_hasliked toast.
        assertEquals(f.getString(R.string.result_hasliked), ShadowToast.getTextOfLatestToast());
        tap(r.scrapButton);
        waitUntil(() -> f.boardList.get(1).getHasScraped() == 1);
        // Her scrap is relayed to Olek as "27" carrying the board's seq.
        assertEquals(board, receive(peer, "27").get("boardSeq").getAsInt());
        // a comment on the post: blank text is ignored
        View send = f.getView().findViewById(R.id.sendButton);
        // Tapping the post's text makes it the target of the message field.
        tap(r.contentText);
        f.messageText.setText("  ");
        tap(send);
        // A blank comment is not sent and stays in the field.
        assertEquals("  ", f.messageText.getText().toString());
        f.messageText.setText("Nice post");
        tap(send);
        waitUntil(() -> comment(row(f, board), "Nice post") != null);
        assertEquals("Nice post", receive(peer, "20").getAsJsonObject("boardComment").get("content").getAsString());
        // a reply to Olek's comment
        tap(comment(row(f, board), "Olek comments").contentText);
        f.messageText.setText("Thanks");
        tap(send);
        waitUntil(() -> comment(row(f, board), "Thanks") != null);
        assertEquals("Thanks", receive(peer, "23").getAsJsonObject("boardComment").get("content").getAsString());
        // Three are counted: Olek's comment, "Nice post" and the reply.
        assertEquals(3, f.boardList.get(1).getCommentCount().intValue());
        // liking a post deleted meanwhile shows the error
        as(other, "board/delete", "boardSeq=" + gone);
        // Olek deleted the post after the list loaded, so Mina's like ends in an error dialog.
        tap(row(f, gone).likeButton);
        waitUntil(() -> dialogOf(f.getActivity()) != null);
    }

    @Test
    public void deleteOwnReplyCommentAndPost() throws Exception {
        users();
        int board = write(me, "Delete me later");
        int c = comment(me, board, "my comment");
        as(me, "board/commentReply", "boardCommentSeq=" + c + "&content=my reply");
        CommunityFragment f = enter();
        // The more button shows the comments' replies, where "my reply" can then be found.
        tap(row(f, board).moreButton);
        waitUntil(() -> comment(row(f, board), "my reply") != null);
        tap(comment(row(f, board), "my reply").deleteButton);
        // Each delete asks first; confirm answers that dialog with OK.
        confirm();
        waitUntil(() -> f.boardList.get(0).getCommentList().get(0).getCommentReplyList().isEmpty());
        tap(comment(row(f, board), "my comment").deleteButton);
        confirm();
        waitUntil(() -> f.boardList.get(0).getCommentList().isEmpty());
        assertEquals(0, f.boardList.get(0).getCommentCount().intValue());
        tap(row(f, board).deleteButton);
        confirm();
        waitUntil(() -> f.boardList.isEmpty());
        // The backend's own list shows the post is gone there as well.
        assertEquals(0, as(me, "board/list", "categorySeq=" + cat).getAsJsonArray("boardList").size());
    }

    @Test
    public void reportsConfirmAndTheThirdBlocks() throws Exception {
        users();
        int board = write(other, "Rude post");
        int c = comment(other, board, "rude comment");
        as(other, "board/commentReply", "boardCommentSeq=" + c + "&content=rude reply");
        // Ann and Bob each report the post and the comment, leaving two reports on each and none
        // on the reply.
        for (String name : new String[] {"Ann", "Bob"}) {
            LoginResponse u = signup(name, 1, name + "-udid");
            as(u, "board/report", "boardSeq=" + board + "&reportType=1");
            as(u, "board/comment/report", "boardCommentSeq=" + c + "&reportType=1");
        }
        CommunityFragment f = enter();
        Activity main = f.getActivity();
        tap(row(f, board).moreButton);
        waitUntil(() -> comment(row(f, board), "rude reply") != null);
        tap(comment(row(f, board), "rude reply").reportButton);
        // The report dialogs are activities started from MainActivity; one report on the reply
        // only brings the reported toast.
        ok(main, next(main, BoardCommentReplyReportDialog.class));
        waitUntil(() -> "The comment has been reported.".equals(ShadowToast.getTextOfLatestToast()));
        tap(comment(row(f, board), "rude comment").reportButton);
        ok(main, next(main, BoardCommentReportDialog.class));
        // The third report on the comment blocks it: its reportCount becomes 10 and Olek's socket
        // gets "25" with boardType 1 and the comment's seq.
        waitUntil(() -> f.boardList.get(0).getCommentList().get(0).getReportCount() == 10);
        JsonObject block = receive(peer, "25");
        assertEquals(1, block.get("boardType").getAsInt());
        assertEquals(c, block.get("boardCommentSeq").getAsInt());
        tap(row(f, board).reportButton);
        ok(main, next(main, BoardReportDialog.class));
        waitUntil(() -> f.boardList.get(0).getReportCount() == 10);
        // The post's third report does the same with boardType 0, and its row then shows
        // error_admin_deleted as its text.
        assertEquals(0, receive(peer, "25").get("boardType").getAsInt());
        assertEquals(f.getString(R.string.error_admin_deleted), row(f, board).contentText.getText().toString());
    }

    /** WriteCommunityActivity opened from MainActivity's write button. */
    static WriteCommunityActivity writeScreen(Activity main) {
        ((MainActivity) main).onWriteCommunityButton(null);
        return next(main, WriteCommunityActivity.class);
    }

    /** Picks a 400x300 photo in the album that `w` opened. */
    static void pickPhoto(WriteCommunityActivity w, String name) throws Exception {
        // The album button starts an ACTION_GET_CONTENT pick for result, answered below with a
        // 400x300 PNG written to the cache dir.
        w.onAlbumButton(null);
        File png = new File(w.getCacheDir(), name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void writtenPostsReachAnotherClient() throws Exception {
        users();
        write(other, "Olek was here first");
        CommunityFragment f = enter();
        Activity main = f.getActivity();
        WriteCommunityActivity w = writeScreen(main);
        TextView content = w.findViewById(R.id.contentText);
        w.onOkButton(null);
        assertEquals(w.getString(R.string.required_content), ShadowToast.getTextOfLatestToast());
        content.setText("Too short");
        w.onOkButton(null);
        // An empty text gets required_content, and the nine characters of "Too short" get
        // required_content_min.
        assertEquals(w.getString(R.string.required_content_min), ShadowToast.getTextOfLatestToast());
        content.setText("Just words, no photo");
        // The real token is kept so it can be put back after the refused attempt.
        String token = AppPreferences.getString(w, "ACCESSTOKEN");
        AppPreferences.putString(w, "ACCESSTOKEN", "expired");   // refused: the screen stays with an error
        w.onOkButton(null);
        waitUntil(() -> dialogOf(w) != null);
        assertFalse(w.isFinishing());
        AppPreferences.putString(w, "ACCESSTOKEN", token);
        w.onOkButton(null);
        // With the token back the post goes through, the screen finishes and Olek receives it as
        // "18".
        waitUntil(w::isFinishing);
        assertEquals("Just words, no photo", receive(peer, "18").getAsJsonObject("board").get("content").getAsString());
        // with two photos: a gallery whose pictures open in the viewer
        WriteCommunityActivity w2 = writeScreen(main);
        pickPhoto(w2, "a.png");
        // Each picked photo fills the next upload slot, uploadImage0 then uploadImage1, once it
        // has loaded.
        waitUntil(() -> w2.findViewById(R.id.uploadImage0).getVisibility() == View.VISIBLE);
        pickPhoto(w2, "b.png");
        waitUntil(() -> w2.findViewById(R.id.uploadImage1).getVisibility() == View.VISIBLE);
        ((TextView) w2.findViewById(R.id.contentText)).setText("Two photos of mine");
        w2.onOkButton(null);
        waitUntil(w2::isFinishing);
        assertEquals(2, receive(peer, "18").getAsJsonObject("board").getAsJsonArray("fileList").size());
        // Three posts in Mina's list: Olek's, the text-only one, and on top the one with photos,
        // whose row must be laid out.
        waitUntil(() -> f.boardList.size() == 3 && row(f, f.boardList.get(0).getBoardSeq()) != null);
        assertEquals("Two photos of mine", f.boardList.get(0).getContent());
        Gallery gallery = row(f, f.boardList.get(0).getBoardSeq()).galleryList;
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Clicking the gallery's second picture opens ImageViewerDialog with the URLs of both
        // images.
        gallery.performItemClick(null, 1, 1);
        ImageViewerDialog viewer = next(main, ImageViewerDialog.class);
        assertEquals(2, viewer.getIntent().getStringArrayListExtra("imageUrlList").size());
    }
}
