package com.weldanix.bridge.main;

import android.view.animation.AnimationUtils;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;

class CommunityBaseFragment$11$1 implements Runnable {
    final CommunityBaseFragment$11 this$1;
    private final Board val$board;
    private final CommunityBaseFragment.ViewHolder val$holder;

    CommunityBaseFragment$11$1(CommunityBaseFragment$11 communityBaseFragment$11, Board board, CommunityBaseFragment.ViewHolder viewHolder) {
        this.this$1 = communityBaseFragment$11;
        this.val$board = board;
        this.val$holder = viewHolder;
    }

    @Override
    public void run() {
        // This is the only increment for the user's own scrap, because $1 ignores pushed "27"
        // messages from the current user.
        this.val$board.setScrapCount(Integer.valueOf(this.val$board.getScrapCount().intValue() + 1));
        this.val$board.setHasScraped(1);
        // The label is formatted from the count just raised, for example 3 becomes "4".
        this.val$holder.scrapText.setText(String.format(this.this$1.this$0.getString(R.string.button_community_scrap), new Object[]{this.val$board.getScrapCount()}));
        this.val$holder.scrapImage.startAnimation(AnimationUtils.loadAnimation(this.this$1.this$0.getActivity(), R.anim.shake));
    }
}
