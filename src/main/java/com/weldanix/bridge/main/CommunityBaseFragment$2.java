package com.weldanix.bridge.main;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.server.masterdata.BoardListResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.DialogHelper;

/**
 * Callback for loading a page of boards.
 */
class CommunityBaseFragment$2 implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment this$0;

    CommunityBaseFragment$2(CommunityBaseFragment communityBaseFragment) {
        this.this$0 = communityBaseFragment;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> res) {
        if (e == null && res.getHeaders().getResponseCode() == 200) {
            this$0.boardListView.k();
            BoardListResponse boardListResponse = new Gson().fromJson(res.getBody(), BoardListResponse.class);
            // A null list changes nothing, and existMore keeps its old value.
            if (boardListResponse.getBoardList() != null) {
                // A pull-down prepends the page. Paging appends it.
                if (this$0.isPullDown) {
                    this$0.boardList.addAll(0, boardListResponse.getBoardList());
                } else {
                    this$0.boardList.addAll(boardListResponse.getBoardList());
                }
                // A full page means more may follow. For example, 20 items sets existMore to true
                // and 19 sets it to false.
                if (boardListResponse.getBoardList().size() >= 20) {
                    this$0.existMore = true;
                } else {
                    this$0.existMore = false;
                }
                // When one board is requested (boardSeq not 0), the first result is expanded and
                // handed to the parent activity.
                if (this$0.boardSeq != 0 && boardListResponse.getBoardList().size() > 0) {
                    ((Board) boardListResponse.getBoardList().get(0)).setMoreViewClicked(true);
                    this$0.parentActivity.loadBoard((Board) boardListResponse.getBoardList().get(0));
                }
                this$0.boardListAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        DialogHelper.showResponseError(this$0.getActivity(), false, e, res);
    }
}
