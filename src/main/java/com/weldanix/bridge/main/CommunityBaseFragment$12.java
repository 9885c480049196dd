package com.weldanix.bridge.main;

import android.widget.Toast;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardBlockRequest;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.DialogHelper;

/**
 * Callback for blocking a board.
 */
class CommunityBaseFragment$12 implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment this$0;
    private final Board val$board;

    CommunityBaseFragment$12(CommunityBaseFragment communityBaseFragment, Board board) {
        this.this$0 = communityBaseFragment;
        this.val$board = board;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> res) {
        if (e == null && res.getHeaders().getResponseCode() == 200) {
            DefaultResponse response = new Gson().fromJson(res.getBody(), DefaultResponse.class);
            // Only when extra is 1 is the board marked locally and a type-0 block broadcast as
            // "25". The result toast is shown in either case.
            if (response.getExtra().intValue() == 1) {
                this$0.getActivity().runOnUiThread(new CommunityBaseFragment$12$1(this, this.val$board));
                BoardBlockRequest blockRequest = new BoardBlockRequest();
                blockRequest.setCategorySeq(this.val$board.getCategorySeq());
                blockRequest.setBoardSeq(this.val$board.getBoardSeq());
                // Type 0 tells receivers in $1 to match by boardSeq alone.
                blockRequest.setBoardType(0);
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
