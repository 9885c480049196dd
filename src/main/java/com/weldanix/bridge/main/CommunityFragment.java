/*
 * Runs a list-of-boards screen with four tabs, a pull-to-refresh list and a bottom bar that
 * switches between tab buttons and a comment input. A tab click sets boardOrderType and calls
 * setCommunityTab, which moves the selection indicator, empties boardList and requests the list
 * again through httpBoardList from CommunityBaseFragment. Most of the state (boardList,
 * addedBoardList, needReload, boardSeq, writeBoard, messageText, the adapter) is shared with that
 * base class. onCreate must run before onCreateView, because the adapter that onCreateView
 * attaches to the list is built in onCreate.
 */
package com.weldanix.bridge.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.widget.IButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunityFragment extends CommunityBaseFragment {
	
	private View view;
	
	/**
	 * Starts false and is set true at the end of setCommunityTab; onCreateView passes it into
	 * setCommunityTab.
	 */
	private boolean hasInit = false;
	
	/**
	 * Each tab button stores its own boardOrderType value (0, 1, 4 or 3) before reloading.
	 */
	private ImageButton communityTabButton;
	private ImageButton mineTabButton;
	private ImageButton scrapTabButton;
	private ImageButton followTabButton;	
	
	
	/**
	 * Selection indicators; setCommunityTab hides all four, then shows the one matching
	 * boardOrderType.
	 */
	private ImageView communitySelectImage;
	private ImageView mineSelectImage;
	private ImageView scrapSelectImage;
	private ImageView followSelectImage;
	
	private Logger logger = LoggerFactory.getLogger(CommunityFragment.class);
	
	/**
	 * 0 means no measurement yet; the first global layout stores bottomView's top, and later
	 * layouts compare against it.
	 */
	int bottomViewTop = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		logger.debug("CommunityFragment============11111111==============");		
		// attachToRoot is false because the fragment's host adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_community, container, false);
		
		communityTabButton = (ImageButton)view.findViewById(R.id.communityTabButton);
		mineTabButton = (ImageButton)view.findViewById(R.id.mineTabButton);
		scrapTabButton = (ImageButton)view.findViewById(R.id.scrapTabButton);
		followTabButton = (ImageButton)view.findViewById(R.id.followTabButton);
		
		// These fields are declared in the base class and bound here, so base-class methods can
		// use them after the view exists.
		commentInputView = (LinearLayout)view.findViewById(R.id.commentInputView); 
		bottomTabView = (LinearLayout)view.findViewById(R.id.bottomTabView);
		bottomView = (FrameLayout)view.findViewById(R.id.bottomView); 
		commentHintView = (LinearLayout)view.findViewById(R.id.commentHintView);
		
		commentContentText = (TextView)view.findViewById(R.id.commentContentText);
		commentAgeText = (TextView)view.findViewById(R.id.commentAgeText);
		commentNameText = (TextView)view.findViewById(R.id.commentNameText);
		
		commentProfileImage = (ImageView)view.findViewById(R.id.commentProfileImage);
		commentGenderImage = (ImageView)view.findViewById(R.id.commentGenderImage);
		
		sendButton = (IButton)view.findViewById(R.id.sendButton);
		
		logger.debug("CommunityFragment============2222222==============");
		
		// Empty or whitespace-only text does nothing; otherwise it posts a comment when writeBoard
		// is set and a reply when it is null, then clears the field and hides the keyboard.
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (messageText.getText().toString().trim().length() > 0) {
					if(writeBoard!=null){
						httpBoardComment();										
					}else{
						httpBoardCommentReply();									
					}
					
					messageText.setText("");				
					
					// hideSoftInputFromWindow needs a window token, which comes from the focused
					// view; with no focus there is nothing to hide.
					if(getActivity().getCurrentFocus() != null){
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);											
					}
				}
			}
		});		
		
		// setCommunityTab treats 0, 1 and 4 explicitly, and every other value (here 3) selects the
		// follow indicator.
		communityTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boardOrderType = 0;
				setCommunityTab(false);	
			}
		});	
		
		mineTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boardOrderType = 1;	
				setCommunityTab(false);	
			}
		});		
		
		scrapTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boardOrderType = 4;	
				setCommunityTab(false);	
			}
		});	
		
		followTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boardOrderType = 3;	
				setCommunityTab(false);	
			}
		});			
		
		logger.debug("CommunityFragment============333333==============");
		
		communitySelectImage = (ImageView)view.findViewById(R.id.communitySelectImage);
		mineSelectImage = (ImageView)view.findViewById(R.id.mineSelectImage);
		scrapSelectImage = (ImageView)view.findViewById(R.id.scrapSelectImage);
		followSelectImage = (ImageView)view.findViewById(R.id.followSelectImage);

		
		boardListView = (PullToRefreshListView) view.findViewById(R.id.boardListView);

		messageText = (EditText)view.findViewById(R.id.messageText);
		
		// Pulling down flags isPullDown and reloads the current tab from an empty list; pulling up
		// does nothing.
		boardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				isPullDown = true;
				boardList.clear();
				setCommunityTab(false);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
		
		boardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// isBoardScrolled is true once the first visible row index is past 1; for example,
				// index 2 gives true and index 1 gives false.
				if(boardListView.getRefreshableView().getFirstVisiblePosition() > 1){
					isBoardScrolled = true;
				}else{
					isBoardScrolled = false;
				}
				
				// Pending rows are merged only while the top of the list (index 0 or 1) is in
				// view, so rows inserted at the front do not shift a list the user has scrolled
				// down.
				if(1 >= firstVisibleItem){
					if(needReload){
						needReload = false;
						
						// Inserting at index 0 places the pending rows ahead of the existing ones
						// in their own order; clearing addedBoardList and needReload stops the
						// same rows from being added twice.
						boardList.addAll(0, addedBoardList);
				        addedBoardList.clear();

				        boardListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
			@Override
			public void onGlobalLayout() {            
				// the first layout records the bottom view's top; later layouts compare against it
				if(bottomViewTop == 0){
					bottomViewTop = bottomView.getTop();
				}else{
					// boardSeq 0 swaps the tab bar and input bar using INVISIBLE, which keeps
					// their space. Any other boardSeq keeps the tab bar GONE and shows input and
					// hint only while the bottom is raised. For example, a top recorded at 1800
					// that is now 1100 counts as raised.
					if(boardSeq == 0){
						if(bottomViewTop > bottomView.getTop()){
							commentInputView.setVisibility(View.VISIBLE);
							bottomTabView.setVisibility(View.INVISIBLE);
							commentHintView.setVisibility(View.VISIBLE);
						}else{
							commentInputView.setVisibility(View.INVISIBLE);
							bottomTabView.setVisibility(View.VISIBLE);
							commentHintView.setVisibility(View.GONE);					
						}						
					
					}else{
						if(bottomViewTop > bottomView.getTop()){
							commentInputView.setVisibility(View.VISIBLE);
							bottomTabView.setVisibility(View.GONE);
							commentHintView.setVisibility(View.VISIBLE);
						}else{
							commentInputView.setVisibility(View.GONE);
							bottomTabView.setVisibility(View.GONE);
							commentHintView.setVisibility(View.GONE);					
						}
					}
				}
			}   
		}); 		
		
		// boardListAdapter already exists from onCreate and wraps boardList itself.
		boardListView.setAdapter(boardListAdapter);
		logger.debug("CommunityFragment onCreateView====>" + boardList.size());
		
		logger.debug("CommunityFragment============444444==============");
		setCommunityTab(hasInit);
				
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		logger.debug("CommunityFragment============333333==============onCreate");
		
		addRecent = true;		
		// The adapter holds boardList itself, so clearing or adding to boardList and then calling
		// notifyDataSetChanged changes what the list shows.
		boardListAdapter = new BoardListAdapter(false, boardList);
		
		logger.debug("CommunityFragment onCreate====>");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		logger.debug("CommunityFragment onDetach====>");
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		logger.debug("CommunityFragment onDestroy====>");
	
	}
				
	@Override
	public void onResume() {
		super.onResume();
	}	
		
	public void onCommunityTabButton(View view) {
		
	}	

	/**
	 * Requires onCreateView to have bound the four indicator views first; it loads the list for
	 * the category of MainActivity.childCategory, so that static field must be non-null here.
	 */
	final void setCommunityTab(boolean reset) {
		
		communitySelectImage.setVisibility(View.INVISIBLE);
		mineSelectImage.setVisibility(View.INVISIBLE);
		scrapSelectImage.setVisibility(View.INVISIBLE);
		followSelectImage.setVisibility(View.INVISIBLE);
		
		if(boardOrderType == 0){
			communitySelectImage.setVisibility(View.VISIBLE);
		}else if(boardOrderType == 1){
			mineSelectImage.setVisibility(View.VISIBLE);
		}else if(boardOrderType == 4){
			scrapSelectImage.setVisibility(View.VISIBLE);
		}else{
			followSelectImage.setVisibility(View.VISIBLE);			
		}
		
		boardList.clear();
		httpBoardList(null, null, MainActivity.childCategory.getCategorySeq(), 0);	
		
		hasInit = true;
	}

}
