package com.weldanix.bridge.main;

import android.view.animation.AnimationUtils;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;

class CommunityBaseFragment$3$1 implements Runnable {
    final CommunityBaseFragment$3 this$1;
    private final Board val$board;
    private final CommunityBaseFragment.ViewHolder val$holder;

    CommunityBaseFragment$3$1(CommunityBaseFragment$3 communityBaseFragment$3, Board board, CommunityBaseFragment.ViewHolder viewHolder) {
        this.this$1 = communityBaseFragment$3;
        this.val$board = board;
        this.val$holder = viewHolder;
    }

    @Override
    public void run() {
        // This is the only increment for the user's own like, because $1 ignores pushed "24"
        // messages from the current user.
        this.val$board.setLikedCount(Integer.valueOf(this.val$board.getLikedCount().intValue() + 1));
        // The icon switches to the liked drawable before the shake animation starts.
        this.val$holder.likeImage.setImageDrawable(this.this$1.this$0.getResources().getDrawable(R.drawable.btn_like_s));
        this.val$board.setHasLiked(1);
        this.val$holder.likeText.setText(String.format(this.this$1.this$0.getString(R.string.button_community_like), new Object[]{this.val$board.getLikedCount()}));
        this.val$holder.likeImage.startAnimation(AnimationUtils.loadAnimation(this.this$1.this$0.getActivity(), R.anim.shake));
    }
}
