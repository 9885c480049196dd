/*
 * Tests of the memo inbox, the conversation screen and a user page's memo tab. A Peer stands in
 * for the other user on the memo socket. peer() logs that socket in for a token with user 2 as
 * partner, then sends each memo and waits for its reply so the server has stored them in order.
 * Tests then open the screens, act on them and check rows, counts and what the peer receives.
 * Conversations keep the peer open through try-with-resources, while inbox tests close it once the
 * memos are stored.
 */
package com.weldanix.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.home.HomeActivity;
import com.weldanix.bridge.model.Memo;
import com.weldanix.bridge.model.Server;
import com.weldanix.bridge.model.User;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppSession;

public class MemoTest extends SignedInTest {

    /** Another user on the memo socket, talking to Mina (user 2), having sent the given memos. */
    private static Peer peer(String token, String... memos) throws Exception {
        // Host and port come from the session's settings rather than a fixed address.
        Server s = AppSession.getInstance().getSetting().getMemoServer();
        Peer p = new Peer(s.getHost(), s.getPort());
        // The first message carries the token and targetUserSeq 2, and its reply is awaited before
        // any memo is sent.
        p.send("20", "{\"accessToken\":\"" + token + "\",\"targetUserSeq\":2}");
        p.await("20");
        for (String m : memos) {
            p.send("21", "{\"content\":\"" + m + "\",\"memoType\":0}");
            p.await("21");
        }
        return p;
    }

    /**
     * Set by signInWithBora; bora() and detail(bora) need it set first.
     */
    private User bora;

    /** Bora is user 1, Mina (signed in) user 2. */
    private User signInWithBora() throws Exception {
        bora = signup("Bora", 1, "b").getUser();
        return signIn("Mina", 0);
    }

    private Peer bora(String... memos) throws Exception {
        return peer(bora.getAccessToken(), memos);
    }

    private static MemoDetailActivity detail(User partner) {
        return start(MemoDetailActivity.class, new Intent().putExtra("user", partner));
    }

    private static String memoSent(Peer p, String type) throws Exception {
        return p.await(type).getAsJsonObject("memo").get("content").getAsString();
    }

    @Test
    public void inboxShowsUnreadAndOpensTheConversation() throws Exception {
        signInWithBora();
        // Both memos arrive unread, so Bora's row shows the latest text with a badge of 2.
        bora("Hello Mina", "Are you there").close();
        final MemoListActivity inbox = start(MemoListActivity.class, new Intent());
        final ListView list = inbox.listView.getRefreshableView();
        assertEquals("2", ((TextView) inRow(list, "Are you there", R.id.countBadgeText)).getText().toString());
        Memo pushed = new Memo();
        pushed.setUser(bora);
        pushed.setContent("Pushed one");
        AppSession.getInstance().getUser().setUnreadMemoCount(3);   // as the push service does first
        // The broadcast carries the memo as an extra; the inbox shows its text and the session's
        // count of 3.
        inbox.sendBroadcast(new Intent("BROADCAST_RECEIVE_MEMO").putExtra("memo", pushed));
        awaitShown(inbox, "Pushed one", "3");
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Opening the row resets the session's unread memo count to 0.
        assertEquals(0, AppSession.getInstance().getUser().getUnreadMemoCount());
        final MemoDetailActivity detail = next(inbox, MemoDetailActivity.class);
        awaitShown(detail, "Hello Mina", "Are you there");
        detail.onBackPressed();
    }

    @Test
    public void theLoadMoreRowOfAFullInboxOpensNothing() throws Exception {
        signInWithBora();
        bora("Hi").close();
        // Bora plus 19 fans make 20 conversations, one full page. Position 21 is past them, and
        // clicking it with no view starts nothing.
        for (int i = 0; i < 19; i++) {
            peer(signup("Fan" + i, 1, "f" + i).getUser().getAccessToken(), "Hi").close();
        }
        final MemoListActivity inbox = start(MemoListActivity.class, new Intent());
        waitUntil(() -> inbox.memoList.size() == 20);
        ListView list = inbox.listView.getRefreshableView();
        list.performItemClick(null, 21, 21);
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void deleteNeedsASelectionThenDeletesItAndAll() throws Exception {
        User me = signInWithBora();
        String cara = signup("Cara", 1, "c").getUser().getAccessToken();
        bora("From Bora").close();
        peer(cara, "From Cara").close();
        final MemoListActivity inbox = start(MemoListActivity.class, new Intent());
        inbox.findViewById(R.id.editButton).performClick();
        // With nothing selected, delete only raises required_select_delete_message.
        inbox.onDeleteButton(null);
        assertEquals(inbox.getString(R.string.required_select_delete_message), answerPop(inbox, true));
        // Marks Bora's conversation through its row's delete button before the real delete.
        inRow(inbox.listView, "From Bora", R.id.delButton).performClick();
        inbox.onDeleteButton(null);
        answerPop(inbox, true);
        waitUntil(() -> inbox.memoList.size() == 1 && !visibleTexts(inbox).contains("From Bora"));
        inbox.onDeleteAllButton(null);
        answerPop(inbox, true);
        waitUntil(() -> inbox.memoList.isEmpty());
        // Both memos start with "From", so the server's list must no longer contain either.
        assertFalse(post("memo/memoList", me.getAccessToken(), "").contains("From"));
    }

    @Test
    public void conversationOverTheMemoSocket() throws Exception {
        signInWithBora();
        try (Peer p = bora()) {
            final MemoDetailActivity detail = detail(bora);
            awaitOnline(detail);
            detail.memoText.setText("h");
            // Typing alone already reaches the peer as a "23" message.
            p.await("23");
            detail.memoText.setText("hello Bora");
            detail.findViewById(R.id.sendButton).performClick();
            assertEquals("hello Bora", memoSent(p, "21"));
            // After sending, the input is empty and the text is in the chat.
            waitUntil(() -> detail.memoText.length() == 0 && visibleTexts(detail).contains("hello Bora"));

            p.send("21", "{\"content\":\"hi Mina\",\"memoType\":0}");
            awaitShown(detail, "hi Mina");
            // The app answers the peer's memo with a "22" carrying its memoSeq. That memo is index
            // 1 in the chat list, after Mina's own at 0.
            assertEquals(detail.getChatList().get(1).getMemoSeq().intValue(), p.await("22").get("memoSeq").getAsInt());

            File png = new File(detail.getCacheDir(), "pic.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            detail.onImageButton(null);
            // Item 1 of the image dialog starts a picker for a result; receiveResult hands it the
            // 4 by 4 PNG.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
            shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Idles the main looper until the progress bar is visible, the sign the upload began.
            while (detail.progressBar.getVisibility() != View.VISIBLE) {   // the upload has started
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            detail.requestMemoList(detail.getChatList().get(0).getMemoSeq());   // scrolled up meanwhile
            // After the reload the list holds both text memos plus the image entry, of type "17",
            // at index 2, so the upload outlived the reload.
            waitUntil(() -> detail.getChatList().size() == 3 && "17".equals(detail.getChatList().get(2).getType()));
            // The peer receives the upload as a "25" message whose memoType is "1".
            assertEquals("1", p.await("25").getAsJsonObject("memo").get("memoType").getAsString());
        }
    }

    @Test
    public void memoTabOfAUsersPage() throws Exception {
        signInWithBora();
        try (Peer p = bora("Visit my page")) {
            final HomeActivity home = start(HomeActivity.class, new Intent().putExtra("userSeq", 1));
            // The tab needs the page's user loaded first.
            waitUntil(() -> home.user != null);
            home.onMemoTabButton(null);
            awaitShown(home, "Visit my page");
            awaitOnline(home);
            home.memoText.setText("I did");
            p.await("23");
            ((android.view.View) home.memoText.getParent()).findViewById(R.id.sendButton).performClick();
            assertEquals("I did", memoSent(p, "21"));
            waitUntil(() -> visibleTexts(home).contains("I did") && home.memoText.length() == 0);
        }
    }

    @Test
    public void blankTextCannotBeSentAndARefusedMemoShowsThePopup() throws Exception {
        User me = signInWithBora();
        // Bora cuts Mina, so Mina's memo is refused.
        post("user/cut", bora.getAccessToken(), "targetUserSeq=" + me.getUserSeq());
        try (Peer p = bora()) {
            final MemoDetailActivity detail = detail(bora);
            awaitOnline(detail);
            detail.memoText.setText("   ");
            // Whitespace-only text keeps send disabled.
            assertFalse(detail.sendButton.isEnabled());
            detail.memoText.setText("hi");
            assertTrue(detail.sendButton.isEnabled());
            detail.sendButton.performClick();
            // The refusal opens a popup activity for a result, and answerPop returns its message.
            waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
            assertEquals("This user does not accept your memos.", answerPop(detail, true));
            assertEquals(0, detail.memoText.length());
        }
    }

    @Test
    public void olderPagesLoadFromTheTopAndTheReadMarkHidesTheUnreadCount() throws Exception {
        signInWithBora();
        // 25 memos, m1 to m25: more than the 20 of the first page, leaving 5 to load from the top.
        String[] memos = new String[25];
        for (int i = 0; i < 25; i++) {
            memos[i] = "m" + (i + 1);
        }
        try (Peer p = bora(memos)) {
            final MemoDetailActivity detail = detail(bora);
            waitUntil(() -> detail.getChatList().size() >= 20);
            awaitOnline(detail);
            ListView list = detail.chatFragment.chatListView;
            list.setSelection(0);   // the user scrolls to the top, down a bit and up again
            pause();
            list.setSelection(19);
            pause();
            list.setSelection(0);
            waitUntil(() -> detail.getChatList().size() == 25);
            // After the older page merges in, the list is oldest first, m1 at 0 and m25 at 24.
            assertEquals("m1", detail.getChatList().get(0).getContent());
            assertEquals("m25", detail.getChatList().get(24).getContent());

            detail.memoText.setText("read me");
            detail.sendButton.performClick();
            int seq = p.await("21").getAsJsonObject("memo").get("memoSeq").getAsInt();
            // The new memo shows with an unread mark of 1.
            awaitShown(detail, "read me", "1");
            // The peer marks that memo read by its memoSeq, and the 1 disappears.
            p.send("22", "{\"memoSeq\":" + seq + "}");
            waitUntil(() -> !visibleTexts(detail).contains("1"));
        }
    }

    @Test
    public void aRefusedMemoLoginOffersReconnectOrEnd() throws Exception {
        signInWithBora();
        // The expired token makes the memo login fail, which brings up the dialog.
        AppSession.getInstance().getUser().setAccessToken("expired");
        final MemoDetailActivity detail = detail(bora);
        waitUntil(() -> dialogOf(detail) != null);
        dialogOf(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> detail.isFinishing());
    }

}
