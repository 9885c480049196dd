/*
 * Exercises a user's home page against the backend as the signed-in user. It covers liking,
 * following, blocking and reporting another user, and the guestbook with its posts, comments,
 * deletes and resets. Other users and their posts are created directly over HTTP; HomeActivity is
 * then opened on a user sequence, and the test waits for its first pager page, the guestbook
 * fragment. Confirmation popups are answered through answerPop, and menu items are fired straight
 * on the popup's listener. pause spaces repeated taps past the buttons' tap guard, and the backend
 * is queried wherever the screen cannot show the result.
 */
package com.weldanix.bridge.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.SignedInTest;
import com.weldanix.bridge.WriteCommunityActivity;
import com.weldanix.bridge.model.User;


import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSession;

@Config(qualifiers = "h1200dp")
public class HomeTest extends SignedInTest {

    private HomeActivity open(int userSeq) throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent().putExtra("userSeq", userSeq));
        // The guestbook fragment is page 0 of the view pager and is added asynchronously, so the
        // page is usable only once both the fragment and its view exist.
        waitUntil(() -> guest(home) != null && guest(home).getView() != null);
        return home;
    }

    private static UserboardFragment guest(HomeActivity home) {
        // This is FragmentPagerAdapter's tag for page 0 of the viewpager, and the lookup returns
        // null until that page is created.
        return (UserboardFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void menu(HomeActivity home, int itemId) {
        home.findViewById(R.id.popMenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup menu's listener directly with the item looked up by id, so that item's
        // handler runs as if it had been tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static void send(UserboardFragment g, String text) {
        g.messageText.setText(text);
        // Waits out the send button's tap guard, so consecutive sends are all taken.
        pause();
        g.getView().findViewById(R.id.sendButton).performClick();
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersPageIsLikedOnceAndABlockedUserGetsThePopup() throws Exception {
        int bora = signup("Bora", 1, "b").getUser().getUserSeq();
        User me = signIn("Mina", 0);
        final HomeActivity home = open(bora);
        awaitShown(home, "Bora", "Memo", "1/1");
        home.findViewById(R.id.likeButton).performClick();
        // The first like sets hasLiked; the second tap is refused with a toast, and the backend
        // still counts one like.
        waitUntil(() -> home.user.getHasLiked() == 1);
        home.findViewById(R.id.likeButton).performClick();
        assertTrue(toast(home.getString(R.string.result_hasliked)));
        assertTrue(post("user/homepage", me.getAccessToken(), "targetUserSeq=" + bora).contains("\"likedCount\":1"));

        // On the viewer's own page the like and follow buttons are hidden and the Memo label is
        // not shown.
        HomeActivity mine = open(me.getUserSeq());
        assertEquals(View.GONE, mine.findViewById(R.id.likeButton).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.followButton).getVisibility());
        assertFalse(visibleTexts(mine).contains("Memo"));
        // A block date one hour (3600000 ms) ahead makes the signed-in user blocked, so going to
        // another page first raises the popup with the blocked-account message.
        AppSession.getInstance().getUser().setBlockDate(System.currentTimeMillis() + 3600000L);
        mine.goHomeActivity(bora, null);
        assertTrue(answerPop(mine, true).startsWith(mine.getString(R.string.error_account_blocked)));
    }

    @Test
    public void followUnfollowBlockReleaseAndReport() throws Exception {
        int bora = signup("Bora", 1, "b").getUser().getUserSeq();
        signIn("Mina", 0);
        final HomeActivity home = open(bora);
        home.findViewById(R.id.followButton).performClick();
        // Following raises the follower count to 1 and shows the toast, and pause lets the next
        // tap through.
        waitUntil(() -> "1".equals(text(home, R.id.followerCountText)) && toast("You are following Bora."));
        pause();
        home.findViewById(R.id.followButton).performClick();
        waitUntil(() -> "0".equals(text(home, R.id.followerCountText)));

        menu(home, R.id.block);
        assertEquals(home.getString(R.string.confirm_block_user), answerPop(home, true));
        waitUntil(() -> toast("Bora is blocked."));
        pause();
        // While the user is blocked, the follow button asks to release the block instead of
        // following.
        home.findViewById(R.id.followButton).performClick();
        assertEquals(home.getString(R.string.confirm_release_user), answerPop(home, true));
        waitUntil(() -> toast("Bora is no longer blocked."));
        menu(home, R.id.report);
        answerPop(home, true);
        waitUntil(() -> toast("The user has been reported."));
    }

    @Test
    public void guestbookPostsCommentsAndDeletes() throws Exception {
        String bora = signup("Bora", 1, "b").getUser().getAccessToken();
        User me = signIn("Mina", 0);
        post("userBoard", bora, "toUserSeq=" + me.getUserSeq() + "&content=Hi+Mina");
        // User sequence 1 is the first user created, the other user, so the signed-in user writes
        // on that user's guestbook.
        final HomeActivity home = open(1);
        final UserboardFragment g = guest(home);
        // A whitespace-only message posts nothing, so the list holds only the next message.
        send(g, "   ");
        send(g, "First visit");
        waitUntil(() -> g.userboardList.size() == 1);
        // After the comment button, the input shows the writer's own name, and the next send
        // becomes a comment on that row.
        inRow(g.getView(), "First visit", R.id.commentButton).performClick();
        assertEquals("Mina", ((TextView) g.getView().findViewById(R.id.commentNameText)).getText().toString());
        send(g, "and a comment");
        waitUntil(() -> g.userboardList.get(0).getCommentList().size() == 1);
        // Deleting the comment, and then the post, each need the popup answered OK.
        inRow(g.getView(), "and a comment", R.id.deleteButton).performClick();
        answerPop(home, true);
        waitUntil(() -> !visibleTexts(home).contains("and a comment"));
        inRow(g.getView(), "First visit", R.id.deleteButton).performClick();
        answerPop(home, true);
        waitUntil(() -> g.userboardList.isEmpty());
        home.onWriteUserboardButton(null);
        final WriteCommunityActivity write = next(home, WriteCommunityActivity.class);
        ((TextView) write.findViewById(R.id.contentText)).setText("Too short");
        // A text this short is refused with the minimum-length toast, and the screen stays open.
        write.onOkButton(null);
        assertTrue(toast(write.getString(R.string.required_content_min)));
        ((TextView) write.findViewById(R.id.contentText)).setText("Written on the write screen");
        write.onOkButton(null);
        waitUntil(() -> write.isFinishing());
        // The backend's list for that guestbook confirms the post made from the write screen.
        assertTrue(post("userBoard/list", me.getAccessToken(), "toUserSeq=1").contains("Written on the write screen"));

        // On my own page I may delete Bora's post, and reset the guestbook and the visit count.
        final HomeActivity mine = open(me.getUserSeq());
        final UserboardFragment m = guest(mine);
        // On one's own page the delete button shows even on another user's post.
        assertEquals(View.VISIBLE, inRow(m.getView(), "Hi Mina", R.id.deleteButton).getVisibility());
        // Resetting visits sets the count text to 0/0, and resetting the guestbook empties both
        // the list and the posts on the backend.
        menu(mine, R.id.resetVisit);
        answerPop(mine, true);
        waitUntil(() -> "0/0".equals(text(mine, R.id.visitCountText)));
        menu(mine, R.id.resetGuest);
        answerPop(mine, true);
        waitUntil(() -> m.userboardList.isEmpty());
        assertFalse(post("userBoard/list", me.getAccessToken(), "toUserSeq=" + me.getUserSeq()).contains("Hi Mina"));
    }

    @Test
    public void othersPostsCannotBeDeletedAndABlockedWriterGetsTheError() throws Exception {
        String bora = signup("Bora", 1, "b").getUser().getAccessToken();
        String cara = signup("Cara", 1, "c").getUser().getAccessToken();
        User me = signIn("Mina", 0);
        post("userBoard", cara, "toUserSeq=1&content=From+Cara");
        // The other user cuts the signed-in user, so the signed-in user's writes to that guestbook
        // fail.
        post("user/cut", bora, "targetUserSeq=" + me.getUserSeq());
        final HomeActivity home = open(1);
        final UserboardFragment g = guest(home);
        // Another user's post on another user's page keeps its delete button invisible.
        assertEquals(View.INVISIBLE, inRow(g.getView(), "From Cara", R.id.deleteButton).getVisibility());
        send(g, "Let me in");
        waitUntil(() -> dialogOf(home) != null);
        // The error dialog's message ends with the HTTP status, and the list keeps only the
        // existing post.
        assertTrue(shadowOf(dialogOf(home)).getMessage().toString().endsWith("(HTTP 403)"));
        assertEquals(1, g.userboardList.size());
        home.onWriteUserboardButton(null);
        final WriteCommunityActivity write = next(home, WriteCommunityActivity.class);
        ((TextView) write.findViewById(R.id.contentText)).setText("Let me in, from the write screen");
        write.onOkButton(null);
        // The write screen shows an error dialog too, instead of finishing.
        waitUntil(() -> dialogOf(write) != null);
        assertFalse(write.isFinishing());   // the typed post stays
    }

    @Test
    public void communityTabListsThatUsersPosts() throws Exception {
        String bora = signup("Bora", 1, "b").getUser().getAccessToken();
        String me = signIn("Mina", 0).getAccessToken();
        // Both users post in category 2, and only the page owner's post may appear on that page's
        // community tab.
        post("board/write", bora, "categorySeq=2&content=Bora+writes+a+post");
        post("board/write", me, "categorySeq=2&content=Mina+writes+a+post");
        start(HomeActivity.class, new Intent().putExtra("userSeq", 1)).onCommunityTabButton(null);   // before the profile: nothing
        final HomeActivity home = open(1);
        // Once the profile has loaded, the community tab lists that user's posts.
        home.onCommunityTabButton(null);
        awaitShown(home, "Bora writes a post");
        assertFalse(visibleTexts(home).contains("Mina writes a post"));
    }
}
