package com.weldanix.bridge.main;

import android.content.DialogInterface;
import android.view.View;

import com.weldanix.bridge.model.BoardComment;

/**
 * OK handler of the reply-delete confirmation. It carries all three indexes (post, comment, reply)
 * and the reply's view to the fragment's delete call.
 */
class CommunityBaseFragment$BoardListAdapter$18$1 implements DialogInterface.OnClickListener {
    final CommunityBaseFragment$BoardListAdapter$18 this$2;
    private final BoardComment val$commentReply;
    private final View val$commentReplyView;
    private final CommunityBaseFragment.ViewHolder val$holder;
    private final int val$position;
    private final int val$commentPosition;
    private final int val$commentReplyPosition;

    CommunityBaseFragment$BoardListAdapter$18$1(CommunityBaseFragment$BoardListAdapter$18 listener, CommunityBaseFragment.ViewHolder viewHolder, View view, int position, int commentPosition, int commentReplyPosition, BoardComment boardComment) {
        this.this$2 = listener;
        this.val$holder = viewHolder;
        this.val$commentReplyView = view;
        this.val$position = position;
        this.val$commentPosition = commentPosition;
        this.val$commentReplyPosition = commentReplyPosition;
        this.val$commentReply = boardComment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The holder is flagged before the request is sent. It stays set even if the request later
        // fails.
        this.val$holder.needInflate = true;
        // The key sent is getBoardCommentReplySeq, not the parent comment's seq. The positions
        // come unchanged from bind time.
        this.this$2.this$1.this$0.httpBoardCommentReplyDelete(this.val$commentReplyView, this.val$position, this.val$commentPosition, this.val$commentReplyPosition, this.val$commentReply.getBoardCommentReplySeq());
    }
}
