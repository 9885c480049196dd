package com.weldanix.bridge.main;

import android.os.Build;
import android.view.View;

/**
 * Click listener holding only the adapter. It captures no post, position or view.
 */
class CommunityBaseFragment$BoardListAdapter$20 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;

    CommunityBaseFragment$BoardListAdapter$20(CommunityBaseFragment.BoardListAdapter adapter) {
        this.this$1 = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int sdkInt = Build.VERSION.SDK_INT;
    }
}
