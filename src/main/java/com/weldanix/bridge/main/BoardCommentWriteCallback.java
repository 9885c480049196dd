package com.weldanix.bridge.main;

import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.response.BoardCommentWriteResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardCommentWriteRequest;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;

/**
 * After a comment is written, it forwards it to the master server and expands its board's row.
 */
class BoardCommentWriteCallback implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment fragment;

    BoardCommentWriteCallback(CommunityBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> r) {
        BoardCommentWriteResponse boardCommentWriteResponse = new Gson().fromJson(r.getResult(), BoardCommentWriteResponse.class);
        BoardCommentWriteRequest request = new BoardCommentWriteRequest();
        // The parent user is taken from writeBoard's author, so writeBoard must be set when this
        // reply arrives.
        boardCommentWriteResponse.getBoardComment().setParentUserSeq(fragment.writeBoard.getUser().getUserSeq());
        request.setBoardComment(boardCommentWriteResponse.getBoardComment());
        // The category comes from MainActivity.childCategory, not from the board the comment
        // belongs to.
        request.setCategorySeq(MainActivity.childCategory.getCategorySeq());
        request.setMsgType("20");
        MasterServer.getInstance().boardCommentWrite(request);
        // This is a linear scan by boardSeq. Only the first match is expanded, and if nothing
        // matches the list is left as it is.
        for (int i = 0; i < fragment.boardList.size(); i++) {
            if (fragment.boardList.get(i).getBoardSeq().intValue() == boardCommentWriteResponse.getBoardComment().getBoardSeq().intValue()) {
                fragment.boardList.get(i).setMoreViewClicked(true);
                return;
            }
        }
    }
}
