/*
 * Memo page of the home screen. Instead of keeping its own state, it places a new ChatFragment,
 * the memo input and the progress bar into HomeActivity's fields, and the activity's memo code
 * then drives them. The send button forwards to the activity's onSendMemoButton. Typing toggles
 * the button and sends typing notices through the activity's memoServer. onAttach must run before
 * onCreateView because parentActiviy is set there.
 */
package com.weldanix.bridge.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.weldanix.R;
import com.weldanix.bridge.ChatActivityInterface;
import com.weldanix.bridge.ChatFragment;
import com.weldanix.bridge.model.Chat;
import com.weldanix.bridge.server.memodata.WritingMemoRequest;
import com.weldanix.bridge.widget.IButton;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoFragment extends Fragment implements ChatActivityInterface{

	private Logger logger = LoggerFactory.getLogger(MemoFragment.class);

	/**
	 * Set in onAttach; every view-setup step below dereferences it.
	 */
	protected HomeActivity parentActiviy;
	protected IButton sendButton;
	protected List<Chat> chatList;
	protected int lastUnreadMessageSeq;
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home_memo, container, false);
		
		// The transaction is opened first and committed at the end, after the new ChatFragment is
		// configured as a memo chat.
		FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();

		parentActiviy.chatFragment = new ChatFragment();
        parentActiviy.chatFragment.isMemo = true;
        parentActiviy.memoText = (EditText) view.findViewById(R.id.memoText);
		sendButton = (IButton) view.findViewById(R.id.sendButton);
		parentActiviy.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		sendButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				parentActiviy.onSendMemoButton(v);
			}});

		parentActiviy.memoText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length counts trimmed text, so leading or trailing spaces neither enable sending
				// nor trigger notices.
				int textLength = parentActiviy.memoText.getText().toString().trim().length();
				if( textLength > 0 ){
					sendButton.setEnable(true);
					// 입력 중 알림은 글자 수가 홀수일 때만 보낸다
					if(textLength % 2 == 1){
						WritingMemoRequest request = new WritingMemoRequest();
						// The notice is a WritingMemoRequest with message type "23" addressed to
						// the user whose home is shown.
						request.setMsgType("23");
						request.setTargetUserSeq(parentActiviy.getUserSeq());
						parentActiviy.memoServer.send(request);
					}
				}else{
					sendButton.setEnable(false);
				}
			}});
				
		// Each view creation replaces whatever fragment the container holds with the new
		// ChatFragment.
		trans.replace(R.id.chatFragment, parentActiviy.chatFragment);
		trans.commit();
		// The activity's chat list is emptied every time this page's view is built.
		parentActiviy.getChatList().clear();
		return view;
    }    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This list is separate from the activity's list cleared in onCreateView and is what
		// getChatList returns.
		chatList = new ArrayList<Chat>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActiviy = ((HomeActivity)activity);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}	

	@Override
	public List<Chat> getChatList() {
		return chatList;
	}

	@Override
	public int getUnreadMemoSeq() {
		return lastUnreadMessageSeq;
	}

	@Override
	public void requestMemoList(Integer nextMessageSeq) {
		
	}	
	
	@Override
	public void hideExtraView() {
		
	}

}
