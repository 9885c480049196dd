/*
 * Shows a list of best community posts with two tabs, one for today and one for the week, plus a
 * bottom bar that switches between tabs and a comment input. The list and its adapter are created
 * in onCreate, and the views are bound in onCreateView. A tab click stores an order type of 2 or 5
 * in the inherited boardOrderType, and setTab then redraws the tab highlight and reloads the list
 * for that type. A layout listener compares the bottom view's current top with the first top it
 * recorded, and uses that to choose between comment input mode and tab bar mode.
 */
package com.weldanix.bridge.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.widget.IButton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BestCommunityFragment extends CommunityBaseFragment {
    private Logger logger = LoggerFactory.getLogger(BestCommunityFragment.class);
    private Button todayTabButton;
    private Button weekTabButton;
    private ImageView todaySelectImage;
    private ImageView weekSelectImage;

    /**
     * Holds the first non-zero top of bottomView. Later layouts compare against it to tell whether
     * the bottom area has been pushed up.
     */
    int bottomViewTop = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best_community, container, false);

        // The list, the comment views and the send button are stored in fields this class does not
        // declare, so the inherited comment and list methods can reach them.
        boardListView = (PullToRefreshListView) view.findViewById(R.id.boardListView);
        todayTabButton = (Button) view.findViewById(R.id.todayTabButton);
        weekTabButton = (Button) view.findViewById(R.id.weekTabButton);

        todaySelectImage = (ImageView) view.findViewById(R.id.todaySelectImage);
        weekSelectImage = (ImageView) view.findViewById(R.id.weekSelectImage);

        commentInputView = (LinearLayout) view.findViewById(R.id.commentInputView);
        bottomTabView = (LinearLayout) view.findViewById(R.id.bottomTabView);
        commentHintView = (LinearLayout) view.findViewById(R.id.commentHintView);
        bottomView = (FrameLayout) view.findViewById(R.id.bottomView);
        messageText = (EditText) view.findViewById(R.id.messageText);
        commentContentText = (TextView) view.findViewById(R.id.commentContentText);
        commentAgeText = (TextView) view.findViewById(R.id.commentAgeText);
        commentNameText = (TextView) view.findViewById(R.id.commentNameText);
        commentProfileImage = (ImageView) view.findViewById(R.id.commentProfileImage);
        commentGenderImage = (ImageView) view.findViewById(R.id.commentGenderImage);
        sendButton = (IButton) view.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace does nothing: no request is sent, the
                // text is not cleared and the keyboard stays open.
                if (messageText.getText().toString().trim().length() > 0) {
                    // A non-null writeBoard sends a comment on that board. Otherwise the text goes
                    // out as a reply.
                    if (writeBoard != null) {
                        httpBoardComment();                // 댓글 달기 (add comment)
                    } else {
                        httpBoardCommentReply();     // 답변 달기(add reply)
                    }

                    // clear message input field
                    messageText.setText("");

                    // The keyboard is hidden through the focused view's window token. With no
                    // focused view there is no token, so this step is skipped.
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        todayTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardOrderType = 2;
                setTab();
            }
        });

        weekTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardOrderType = 5;
                setTab();
            }
        });

        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While bottomViewTop is 0, each layout pass records the top again, so a first
                // pass that reports 0 does not fix the baseline.
                if(bottomViewTop==0) {
                    bottomViewTop = bottomView.getTop();
                } else {
                    // For example, with a baseline of 1500, a top of 900 shows the comment input
                    // and the hint and hides the tab bar. When the top returns to 1500, the tab
                    // bar comes back, the input is hidden and the hint is removed.
                    if(bottomViewTop > bottomView.getTop()) {
                        commentInputView.setVisibility(View.VISIBLE);
                        bottomTabView.setVisibility(View.INVISIBLE);
                        commentHintView.setVisibility(View.VISIBLE);
                    } else {
                        commentInputView.setVisibility(View.INVISIBLE);
                        bottomTabView.setVisibility(View.VISIBLE);
                        commentHintView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // This relies on onCreate having already built boardListAdapter, which Android runs before
        // onCreateView.
        boardListView.setAdapter(boardListAdapter);

        setTab();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardList = new ArrayList<>();
        boardListAdapter = new BoardListAdapter(true, boardList);
        // Order type 2 is the default, so the first setTab call from onCreateView selects the
        // today tab.
        boardOrderType = 2;
    }

    /**
     * Both tabs are cleared first, so at most one stays selected. An order type other than 2 or 5
     * leaves neither tab highlighted.
     */
    final void setTab() {
        todaySelectImage.setVisibility(View.INVISIBLE);
        weekSelectImage.setVisibility(View.INVISIBLE);
        todayTabButton.setSelected(false);
        weekTabButton.setSelected(false);

        if(boardOrderType==2) {
            // 오늘의 핫글 (today's hot message)
            todayTabButton.setSelected(true);
            todaySelectImage.setVisibility(View.VISIBLE);
        } else if (boardOrderType == 5) {
            // 일주일 전체 인기 메시지(popular messages for a week)
            weekTabButton.setSelected(true);
            weekSelectImage.setVisibility(View.VISIBLE);
        }

        // Old entries are dropped before the request, so rows from the previous tab are not mixed
        // with the new results.
        boardList.clear();
        httpBoardList(null,null, MainActivity.childCategory.getCategorySeq(),0);
    }
}
