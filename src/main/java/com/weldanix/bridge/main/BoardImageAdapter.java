package com.weldanix.bridge.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardFile;

import unnamed.AppConfig;
import unnamed.HttpRequestFactory;

/**
 * Lists the board's attached files as images, one per entry in getFileList().
 */
class BoardImageAdapter extends BaseAdapter {
    final CommunityBaseFragment.BoardListAdapter adapter;
    private final Board board;

    BoardImageAdapter(CommunityBaseFragment.BoardListAdapter boardListAdapter, Board board) {
        this.adapter = boardListAdapter;
        this.board = board;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, not the BoardFile.
        return position;
    }

    @Override
    public int getCount() {
        return this.board.getFileList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is created on every call and convertView is not reused, so each bind
        // starts a new load.
        ImageView image = new ImageView(this.adapter.fragment.getActivity().getApplicationContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is the file base URL followed directly by the file name.
        HttpRequestFactory.with(image).load(AppConfig.getFileBaseUrl() + ((BoardFile) this.board.getFileList().get(position)).getFileName());
        return image;
    }
}
