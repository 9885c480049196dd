package com.weldanix.bridge.main;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.server.masterdata.BCommentWriteResponse;
import com.weldanix.bridge.server.masterdata.BWriteResponse;
import com.weldanix.bridge.server.masterdata.BoardBlockResponse;
import com.weldanix.bridge.server.masterdata.BoardLikeResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

import unnamed.AppSession;

/**
 * Applies one pushed server message to the loaded boards, choosing the branch by getMsgType. It
 * changes the adapter and row views, so it has to run on the UI thread.
 */
class CommunityBaseFragment$1 implements Runnable {
    final CommunityBaseFragment this$0;
    private final ResponseRoot val$object;

    CommunityBaseFragment$1(CommunityBaseFragment communityBaseFragment, ResponseRoot responseRoot) {
        this.this$0 = communityBaseFragment;
        this.val$object = responseRoot;
    }

    @Override
    public void run() {
        int i;
        // "20": a new comment on a board
        if ("20".equals(this.val$object.getMsgType())) {
            BCommentWriteResponse response = (BCommentWriteResponse) this.val$object;
            // The unread count and recent alarm go up only if addRecent is set, the comment is on
            // the current user's post (parentUserSeq), and someone else wrote it. A user's own
            // comments never alarm themselves.
            if (this$0.addRecent && AppSession.getInstance().isCurrentUser(response.getBoardComment().getParentUserSeq()) && !AppSession.getInstance().isCurrentUser(response.getBoardComment().getUser().getUserSeq())) {
                AppSession.getInstance().getUserInfo().setUnreadComment(AppSession.getInstance().getUserInfo().getUnreadComment() + 1);
                this$0.parentActivity.addRecentAlarm(null);
            }
            BoardComment comment = response.getBoardComment();
            // The flag is set on the pushed instance itself, which is the same object added to the
            // comment list below.
            comment.setNew(true);
            // Boards are matched by boardSeq, and only the first match is updated. If no loaded
            // board matches, the message is dropped.
            for (i = 0; i < this$0.boardList.size(); i++) {
                Board board = this$0.boardList.get(i);
                if (board.getBoardSeq().intValue() == comment.getBoardSeq().intValue()) {
                    // A comment whose boardCommentSeq is already listed ends the run here, so the
                    // same comment is never added or counted twice.
                    for (int j = 0; j < board.getCommentList().size(); j++) {
                        if (((BoardComment) board.getCommentList().get(j)).getBoardCommentSeq().intValue() == comment.getBoardCommentSeq().intValue()) {
                            return;
                        }
                    }
                    board.getCommentList().add(comment);
                    // The count rises by one for each accepted push, for example 4 to 5.
                    board.setCommentCount(Integer.valueOf(board.getCommentCount().intValue() + 1));
                    // The holder is null when the row has no bound view. The model still changes,
                    // but nothing is redrawn here.
                    CommunityBaseFragment.ViewHolder v = this$0.getBoardChildViewHolder(i);
                    if (v != null) {
                        // A full redraw is needed when the board is expanded, or when this is its
                        // first comment (the list went from 0 to 1 entry). Otherwise only the
                        // labels change and the more icon shakes.
                        if (board.isMoreViewClicked() || board.getCommentList().size() == 1) {
                            this$0.boardListAdapter.notifyDataSetChanged();
                        } else {
                            v.commentText.setText(String.format(this$0.getString(R.string.button_community_comment), new Object[]{board.getCommentCount()}));
                            v.moreText.setText(String.format(this$0.getString(R.string.button_community_comment_view), new Object[]{board.getCommentCount()}));
                            v.moreImage.startAnimation(AnimationUtils.loadAnimation(this$0.getActivity(), R.anim.shake));
                        }
                    }
                    return;
                }
            }
        // "23": a reply to a comment
        } else if ("23".equals(this.val$object.getMsgType())) {
            BCommentWriteResponse response = (BCommentWriteResponse) this.val$object;
            if (this$0.addRecent && AppSession.getInstance().isCurrentUser(response.getBoardComment().getParentUserSeq()) && !AppSession.getInstance().isCurrentUser(response.getBoardComment().getUser().getUserSeq())) {
                AppSession.getInstance().getUserInfo().setUnreadComment(AppSession.getInstance().getUserInfo().getUnreadComment() + 1);
                this$0.parentActivity.addRecentAlarm(null);
            }
            BoardComment comment = response.getBoardComment();
            comment.setNew(true);
            for (i = 0; i < this$0.boardList.size(); i++) {
                Board board = this$0.boardList.get(i);
                if (board.getBoardSeq().intValue() == comment.getBoardSeq().intValue()) {
                    // A reply is attached to the listed comment whose boardCommentSeq equals the
                    // reply's own. No duplicate check is made, so a repeated push adds the reply
                    // and counts it again.
                    for (int j = 0; j < board.getCommentList().size(); j++) {
                        BoardComment parent = (BoardComment) board.getCommentList().get(j);
                        if (parent.getBoardCommentSeq().intValue() == comment.getBoardCommentSeq().intValue()) {
                            parent.getCommentReplyList().add(comment);
                            // The board's comment count includes replies as well as top-level
                            // comments.
                            board.setCommentCount(Integer.valueOf(board.getCommentCount().intValue() + 1));
                            CommunityBaseFragment.ViewHolder v = this$0.getBoardChildViewHolder(i);
                            if (v != null) {
                                // Only expanded boards show replies, so only they get a full
                                // redraw. Collapsed rows just update the counters.
                                if (board.isMoreViewClicked()) {
                                    this$0.boardListAdapter.notifyDataSetChanged();
                                } else {
                                    v.commentText.setText(String.format(this$0.getString(R.string.button_community_comment), new Object[]{board.getCommentCount()}));
                                    v.moreText.setText(String.format(this$0.getString(R.string.button_community_comment_view), new Object[]{board.getCommentCount()}));
                                    v.moreImage.startAnimation(AnimationUtils.loadAnimation(this$0.getActivity(), R.anim.shake));
                                }
                            }
                            return;
                        }
                    }
                    // The board was found but the parent comment wasn't, so the reply is dropped.
                    return;
                }
            }
        // "18": a new board post
        } else if ("18".equals(this.val$object.getMsgType())) {
            Board board = ((BWriteResponse) this.val$object).getBoard();
            // New posts are inserted live only in order type 0 and when no single board is open
            // (boardSeq 0).
            if (this$0.boardOrderType.intValue() == 0 && this$0.boardSeq == 0) {
                // A post already in the list is ignored, so it never appears twice.
                for (i = 0; i < this$0.boardList.size(); i++) {
                    if (this$0.boardList.get(i).getBoardSeq().intValue() == board.getBoardSeq().intValue()) {
                        return;
                    }
                }
                board.setNew(true);
                // The user's own post always goes on top, and the list jumps to it.
                if (board.getUser().getUserSeq().intValue() == AppSession.getInstance().getUserInfo().getUserSeq().intValue()) {
                    this$0.boardList.add(0, board);
                    this$0.boardListAdapter.notifyDataSetChanged();
                    ((ListView) this$0.boardListView.getRefreshableView()).setSelection(0);
                } else if (this$0.searchUser == null || board.getUser().getUserSeq().intValue() == this$0.searchUser.getUserSeq().intValue()) {
                    // While the user is scrolled down, others' posts wait in addedBoardList with
                    // needReload set, so the visible list doesn't shift. With a user filter, only
                    // that user's posts are taken.
                    if (this$0.isBoardScrolled) {
                        this$0.addedBoardList.add(0, board);
                        this$0.needReload = true;
                        Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
                        inAnimation.setInterpolator(new DecelerateInterpolator());
                        inAnimation.setDuration(1000);
                        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                        outAnimation.setInterpolator(new AccelerateInterpolator());
                        outAnimation.setStartOffset(3000);
                        outAnimation.setDuration(1000);
                        AnimationSet set = new AnimationSet(false);
                        set.addAnimation(inAnimation);
                        set.addAnimation(outAnimation);
                    } else {
                        // At the top of the list, the post is inserted directly.
                        this$0.boardList.add(0, board);
                        this$0.boardListAdapter.notifyDataSetChanged();
                    }
                }
            }
        // "27": a board was scraped
        } else if ("27".equals(this.val$object.getMsgType())) {
            BoardLikeResponse response = (BoardLikeResponse) this.val$object;
            for (i = 0; i < this$0.boardList.size(); i++) {
                Board board = this$0.boardList.get(i);
                // A null boardSeq on either side never matches.
                if (!(response.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != response.getBoardSeq().intValue())) {
                    // The current user's own scrap is skipped here because $11$1 already counted
                    // it locally. Counting it again would double it.
                    if (!AppSession.getInstance().isCurrentUser(response.getUserSeq())) {
                        board.setScraped(true);
                        board.setScrapCount(Integer.valueOf(board.getScrapCount().intValue() + 1));
                        CommunityBaseFragment.ViewHolder v = this$0.getBoardChildViewHolder(i);
                        if (v != null) {
                            v.scrapText.setText(String.format(this$0.getString(R.string.button_community_scrap), new Object[]{board.getScrapCount()}));
                            v.scrapImage.startAnimation(AnimationUtils.loadAnimation(this$0.getActivity(), R.anim.shake));
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        // "24": a board was liked
        } else if ("24".equals(this.val$object.getMsgType())) {
            BoardLikeResponse response = (BoardLikeResponse) this.val$object;
            if (this$0.addRecent) {
                AppSession.getInstance().isCurrentUser(response.getParentUserSeq());
            }
            for (i = 0; i < this$0.boardList.size(); i++) {
                Board board = this$0.boardList.get(i);
                // The current user's own like is skipped here because $3$1 already counted it
                // locally.
                if (!(response.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != response.getBoardSeq().intValue() || AppSession.getInstance().isCurrentUser(response.getUserSeq()))) {
                    board.setLiked(true);
                    board.setLikedCount(Integer.valueOf(board.getLikedCount().intValue() + 1));
                    CommunityBaseFragment.ViewHolder v = this$0.getBoardChildViewHolder(i);
                    if (v != null) {
                        v.likeText.setText(String.format(this$0.getString(R.string.button_community_like), new Object[]{board.getLikedCount()}));
                        v.likeImage.startAnimation(AnimationUtils.loadAnimation(this$0.getActivity(), R.anim.shake));
                        return;
                    }
                    return;
                }
            }
        // "25": a board, comment or reply was blocked
        } else if ("25".equals(this.val$object.getMsgType())) {
            this$0.logger.debug("===333===jjjjjjj====");
            BoardBlockResponse blockResponse = (BoardBlockResponse) this.val$object;
            // Board type 0 is a board, 1 a comment and 2 a reply, the same codes $12 and $13 send.
            if (blockResponse.getBoardType().intValue() == 0) {
                for (i = 0; i < this$0.boardList.size(); i++) {
                    Board board = this$0.boardList.get(i);
                    if (!(blockResponse.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != blockResponse.getBoardSeq().intValue())) {
                        // 10 is the same value the local block handlers $12$1 and $13$1 set, so a
                        // pushed block and a local block leave the model in the same state.
                        board.setReportCount(10);
                        // The redraw happens only when the row has a bound view. Otherwise just
                        // the model changes.
                        if (this$0.getBoardChildViewHolder(i) != null) {
                            this$0.boardListAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                return;
            } else if (blockResponse.getBoardType().intValue() == 1) {
                for (i = 0; i < this$0.boardList.size(); i++) {
                    Board board = this$0.boardList.get(i);
                    if (board.getBoardSeq().intValue() == blockResponse.getBoardSeq().intValue()) {
                        // The comment list is searched for the pushed boardCommentSeq. The board
                        // is redrawn whether or not a comment was found.
                        for (int j = 0; j < board.getCommentList().size(); j++) {
                            BoardComment comment = (BoardComment) board.getCommentList().get(j);
                            if (comment.getBoardCommentSeq().intValue() == blockResponse.getBoardCommentSeq().intValue()) {
                                comment.setReportCount(10);
                                break;
                            }
                        }
                        if (this$0.getBoardChildViewHolder(i) != null) {
                            this$0.boardListAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                return;
            } else if (blockResponse.getBoardType().intValue() == 2) {
                for (i = 0; i < this$0.boardList.size(); i++) {
                    Board board = this$0.boardList.get(i);
                    if (board.getBoardSeq().intValue() == blockResponse.getBoardSeq().intValue()) {
                        for (int j = 0; j < board.getCommentList().size(); j++) {
                            BoardComment comment = (BoardComment) board.getCommentList().get(j);
                            if (comment.getBoardCommentSeq().intValue() == blockResponse.getBoardCommentSeq().intValue()) {
                                for (int k = 0; k < comment.getCommentReplyList().size(); k++) {
                                    BoardComment commentReply = (BoardComment) comment.getCommentReplyList().get(k);
                                    // A reply is matched by boardCommentReplySeq, but only within
                                    // the comment given by boardCommentSeq.
                                    if (commentReply.getBoardCommentReplySeq().intValue() == blockResponse.getBoardCommentReplySeq().intValue()) {
                                        commentReply.setReportCount(10);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        if (this$0.getBoardChildViewHolder(i) != null) {
                            this$0.boardListAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }
    }
}
