/*
 * Community board page of the home screen. It binds the board list and comment input into fields
 * from CommunityBaseFragment and takes the profile user from HomeActivity as searchUser. The first
 * onCreateView of an instance loads the board list. The send button, pull-to-refresh, a scroll
 * listener that merges queued boards and a layout listener that shows or hides the comment input
 * drive the rest.
 */
package com.weldanix.bridge.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.main.CommunityBaseFragment;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.widget.IButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeCommunityFragment extends CommunityBaseFragment{

	private Logger logger = LoggerFactory.getLogger(HomeCommunityFragment.class);
	/**
	 * 0 means the bottom view has not been measured yet; afterwards it holds the threshold used by
	 * onGlobalLayout.
	 */
	int bottomViewTop = 0;
	/**
	 * Survives view recreation within the same fragment instance, so the pager re-creating the
	 * view does not reload the list.
	 */
	private boolean hasInit = false;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home_community, container, false);

		commentInputView = (LinearLayout) view.findViewById(R.id.commentInputView);
		bottomTabView = (LinearLayout) view.findViewById(R.id.bottomTabView);
		bottomView = (FrameLayout) view.findViewById(R.id.bottomView);
		commentHintView = (LinearLayout) view.findViewById(R.id.commentHintView);
		commentContentText = (TextView) view.findViewById(R.id.commentContentText);
		commentAgeText = (TextView) view.findViewById(R.id.commentAgeText);
		commentNameText = (TextView) view.findViewById(R.id.commentNameText);
		commentProfileImage = (ImageView) view.findViewById(R.id.commentProfileImage);
		commentGenderImage = (ImageView) view.findViewById(R.id.commentGenderImage);
		sendButton  = (IButton) view.findViewById(R.id.sendButton);
		messageText = (EditText) view.findViewById(R.id.messageText);
		boardListView = (PullToRefreshListView) view.findViewById(R.id.boardListView);
	
		sendButton.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored and the field is left unchanged.
				if (messageText.getText().toString().trim().length() > 0) {
					// With writeBoard set the text goes out as a comment on it; otherwise it is
					// sent as a reply.
					if (writeBoard != null)
						httpBoardComment();
					else
						httpBoardCommentReply();

					messageText.setText("");
					
					if(getActivity().getCurrentFocus() != null ){
						InputMethodManager immhide = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						immhide.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}});
		boardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the list and reloads from the beginning, with isPullDown
				// marking this load as a refresh.
				isPullDown = true;
				boardList.clear();
				httpBoardList(null,null,null,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
		});
		bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				if(bottomViewTop == 0){
					// Example: first layout at top 1500 gives threshold 1300; a later top of 900
					// shows the comment input, while a top of 1400 hides it again.
					bottomViewTop = bottomView.getTop() - 200;
				}else if(bottomViewTop > bottomView.getTop()){
					commentInputView.setVisibility(View.VISIBLE);
					commentHintView.setVisibility(View.VISIBLE);
				}else{
					commentInputView.setVisibility(View.GONE);
					commentHintView.setVisibility(View.GONE);
				}
			}});
		boardListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// isBoardScrolled is true once the first visible list position is past 1.
				if(boardListView.getRefreshableView().getFirstVisiblePosition() > 1 ){
					isBoardScrolled = true;
				}else{
					isBoardScrolled = false;
				}
				
				 // Boards queued in addedBoardList are prepended only when the list is back at its
				 // top rows, then the queue is emptied.
				 if (1 >= firstVisibleItem) {
					if (needReload) {
						needReload = false;
						boardList.addAll(0, addedBoardList);
						addedBoardList.clear();
						boardListAdapter.notifyDataSetChanged();
					}
				}
			}});
		boardListView.setAdapter(boardListAdapter);
		
		if(!hasInit){
			boardList.clear();
			httpBoardList(null,null,null,0);
			hasInit = true;
		}
		return view;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The adapter exists before onCreateView attaches it, and it wraps the shared boardList
		// that the refresh and scroll handlers modify.
		boardListAdapter = new BoardListAdapter(false, boardList);
        logger.debug("CommunityFragment onCreate====>");
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The pager is built only after httpProfile has set user, so the profile is present when
		// this page attaches.
		searchUser = ((HomeActivity)getActivity()).user;
	}	
	
	@Override
	public void onDetach() {
		super.onDetach();
		logger.debug("CommunityFragment onDetach====>");
		// Detaching removes this fragment from the server session's listeners.
		MasterServer.getInstance().getSession().unregisterListener(this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("CommunityFragment onDestroy====>");
	}	
}
