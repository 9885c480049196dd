package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardFile;

import unnamed.AppConfig;
import unnamed.FileUtils;
import unnamed.HttpRequestFactory;

/**
 * Handles a tap on a board attachment.
 */
class BoardFileClickListener implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter adapter;
    private final BoardFile boardFile;
    private final CommunityBaseFragment.ViewHolder holder;
    private final Board board;

    BoardFileClickListener(CommunityBaseFragment.BoardListAdapter boardListAdapter, BoardFile boardFile, CommunityBaseFragment.ViewHolder viewHolder, Board board) {
        this.adapter = boardListAdapter;
        this.boardFile = boardFile;
        this.holder = viewHolder;
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        // GIF files are reloaded in place into the row's content image. Any other type opens the
        // image viewer.
        if ("gif".equalsIgnoreCase(FileUtils.getFileExtension(this.boardFile.getFileName()))) {
            // The content image is cleared first, so the previous image is not shown while the GIF
            // loads.
            this.holder.contentImage.setImageDrawable(null);
            HttpRequestFactory.with(this.holder.contentImage).load(AppConfig.getFileBaseUrl() + this.boardFile.getFileName());
            return;
        }
        ((RootActivity) this.adapter.fragment.getActivity()).goImageViewActivity(AppConfig.getFileBaseUrl() + this.board.getFilename(), this.board);
    }
}
