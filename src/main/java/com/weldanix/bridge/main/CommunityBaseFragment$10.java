package com.weldanix.bridge.main;

import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.response.BoardCommentWriteResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardCommentWriteRequest;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;

/**
 * Runs after the server stores a reply, then relays it to other clients as message type "23".
 */
class CommunityBaseFragment$10 implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment this$0;

    CommunityBaseFragment$10(CommunityBaseFragment communityBaseFragment) {
        this.this$0 = communityBaseFragment;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> res) {
        BoardCommentWriteResponse commentResponse = new Gson().fromJson(res.getBody(), BoardCommentWriteResponse.class);
        BoardCommentWriteRequest request = new BoardCommentWriteRequest();
        // parentUserSeq is the author of the comment replied to. Receivers of "23" compare it with
        // the current user to raise the unread alarm.
        commentResponse.getBoardComment().setParentUserSeq(this$0.writeBoardComment.getUser().getUserSeq());
        request.setBoardComment(commentResponse.getBoardComment());
        request.setCategorySeq(MainActivity.childCategory.getCategorySeq());
        request.setMsgType("23");
        MasterServer.getInstance().boardCommentWrite(request);
        for (int i = 0; i < this$0.boardList.size(); i++) {
            if (this$0.boardList.get(i).getBoardSeq().intValue() == commentResponse.getBoardComment().getBoardSeq().intValue()) {
                // The board is marked expanded, so in $1 the incoming reply triggers a full
                // redraw.
                this$0.boardList.get(i).setMoreViewClicked(true);
                return;
            }
        }
    }
}
