package com.weldanix.bridge.main;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardLikeRequest;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.DialogHelper;
import unnamed.HttpResponse;

/**
 * Handles the server reply to a like request. On success it refreshes the row, if it is visible,
 * and forwards a like message built from the board.
 */
class BoardLikeCallback implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment fragment;
    private final int position;
    private final int boardSeq;

    BoardLikeCallback(CommunityBaseFragment fragment, int i, int i2) {
        this.fragment = fragment;
        this.position = i;
        this.boardSeq = i2;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> r) {
        // Any exception or non-200 status shows the error dialog and stops, so the board and the
        // outgoing message are skipped.
        if (e != null || r.getHeaders().code() != 200) {
            DialogHelper.showResponseError(fragment.getActivity(), false, e, r);
            return;
        }
        Board board = fragment.boardList.get(this.position);
        // A null holder means the row has no view to update. The UI step is skipped, but the
        // message below is still sent.
        CommunityBaseFragment.ViewHolder holder = fragment.getBoardChildViewHolder(this.position);
        if (holder != null) {
            // View changes are posted to the UI thread rather than made directly in the callback.
            fragment.getActivity().runOnUiThread(new BoardLikeUiRunnable(this, board, holder));
        }
        BoardLikeRequest request = new BoardLikeRequest();
        request.setCategorySeq(board.getCategorySeq());
        request.setBoardSeq(this.boardSeq);
        request.setParentUserSeq(board.getUserSeq());
        request.setMsgType("24");
        MasterServer.getInstance().boardLike(request);
    }
}
