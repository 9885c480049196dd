package com.weldanix.bridge.main;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardLikeRequest;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.DialogHelper;

/**
 * Scrap callback. The position and boardSeq are the values captured when the request was sent.
 */
class CommunityBaseFragment$11 implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment this$0;
    private final int val$position;
    private final int val$boardSeq;

    CommunityBaseFragment$11(CommunityBaseFragment communityBaseFragment, int i, int i2) {
        this.this$0 = communityBaseFragment;
        this.val$position = i;
        this.val$boardSeq = i2;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> res) {
        if (e == null && res.getHeaders().getResponseCode() == 200) {
            // val$position indexes the current boardList, so the list must not have shifted since
            // the request.
            Board board = this$0.boardList.get(this.val$position);
            CommunityBaseFragment.ViewHolder holder = this$0.getBoardChildViewHolder(this.val$position);
            // The model and view changes are posted to the UI thread.
            this$0.getActivity().runOnUiThread(new CommunityBaseFragment$11$1(this, board, holder));
            BoardLikeRequest request = new BoardLikeRequest();
            request.setCategorySeq(board.getCategorySeq());
            request.setBoardSeq(this.val$boardSeq);
            // The post's author is sent as parentUserSeq so receivers can tell whose post was
            // scraped.
            request.setParentUserSeq(board.getUserSeq());
            // Message "27" is what $1 handles as a scrap by another user.
            request.setMsgType("27");
            MasterServer.getInstance().boardLike(request);
            return;
        }
        this$0.logger.debug("===" + e);
        DialogHelper.showResponseError(this$0.getActivity(), false, e, res);
    }
}
