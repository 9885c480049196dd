package com.weldanix.bridge.main;

import android.widget.Toast;

import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardBlockRequest;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.DialogHelper;

/**
 * Callback for blocking a comment or a reply.
 */
class CommunityBaseFragment$13 implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment this$0;
    private final BoardComment val$comment;
    private final boolean val$isCommentReply;

    CommunityBaseFragment$13(CommunityBaseFragment communityBaseFragment, BoardComment boardComment, boolean z) {
        this.this$0 = communityBaseFragment;
        this.val$comment = boardComment;
        this.val$isCommentReply = z;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> res) {
        if (e == null && res.getHeaders().getResponseCode() == 200) {
            DefaultResponse response = new Gson().fromJson(res.getBody(), DefaultResponse.class);
            // Only when extra is 1 is the item marked locally and broadcast. The toast is shown
            // either way.
            if (response.getExtra().intValue() == 1) {
                this$0.getActivity().runOnUiThread(new CommunityBaseFragment$13$1(this, this.val$comment));
                BoardBlockRequest blockRequest = new BoardBlockRequest();
                blockRequest.setCategorySeq(this.val$comment.getCategorySeq());
                blockRequest.setBoardSeq(this.val$comment.getBoardSeq());
                // A reply is sent as type 2 with its boardCommentReplySeq, and a comment as type 1
                // with its boardCommentSeq. $1 matches on exactly these fields for each type.
                if (this.val$isCommentReply) {
                    blockRequest.setBoardCommentReplySeq(this.val$comment.getBoardCommentReplySeq());
                    blockRequest.setBoardType(Integer.valueOf(2));
                } else {
                    blockRequest.setBoardCommentSeq(this.val$comment.getBoardCommentSeq());
                    blockRequest.setBoardType(Integer.valueOf(1));
                }
                // Message "25" is the block broadcast handled in $1.
                blockRequest.setMsgType("25");
                MasterServer.getInstance().boardBlock(blockRequest);
            }
            Toast.makeText(this$0.getActivity(), response.getResultMessage().getResultMessage(), 0).show();
            return;
        }
        this$0.logger.debug("===" + e);
        DialogHelper.showResponseError(this$0.getActivity(), false, e, res);
    }
}
