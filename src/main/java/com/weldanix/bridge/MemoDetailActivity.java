/*
 * Memo conversation screen for one user. It binds the user passed in the intent to the header
 * views, places the inherited chat fragment and loads the memo list with httpMemoList. While the
 * user types, the send button follows whether the trimmed text is empty, and WritingMemoRequest
 * messages go out through memoServer. The server connection is checked on resume and disconnected
 * on pause.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.memodata.WritingMemoRequest;
import com.weldanix.bridge.widget.IButton;

import unnamed.AppUtils;

@SuppressLint("NewApi")
public class MemoDetailActivity extends MemoDetailRootActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[ MemoDetailActivity Start ]");
        setContentView(R.layout.activity_memo_detail);

        /** 메모 쪽-------------- **/
        nameText = (TextView)findViewById(R.id.nameText);
        ageText = (TextView)findViewById(R.id.ageText);
        memoText = (EditText)findViewById(R.id.memoText);
        profileImage = (ImageView)findViewById(R.id.profileImage);
        genderImage = (ImageView)findViewById(R.id.genderImage);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        liveImage = (ImageView)findViewById(R.id.liveImage);
        sendButton = (IButton)findViewById(R.id.sendButton);

        memoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trim, so text made only of whitespace keeps send
                // disabled.
                int length = memoText.getText().toString().trim().length();
                if (length > 0) {
                    sendButton.setEnable(true);
                    // Requests go out only at odd lengths, e.g. at 1, 3 and 5 characters but not
                    // at 2 or 4; user is read here, after onCreate has assigned it.
                    if (length % 2 == 1) {
                        WritingMemoRequest writingMemoRequest = new WritingMemoRequest();
                        writingMemoRequest.setMsgType("23");
                        writingMemoRequest.setTargetUserSeq(user.getUserSeq());
                        memoServer.send(writingMemoRequest);
                    }
                } else {
                    sendButton.setEnable(false);
                }
            }
        });


        // The intent must carry extras with a User under "user"; the cast is unchecked, and both
        // the header binding and the memo list load depend on it.
        user = (User)getIntent().getExtras().get("user");
        AppUtils.bindUserView(user, profileImage, genderImage, ageText, nameText, null, getResources());
        // Defaults to 0 when the caller passes no unread sequence.
        lastUnreadMessageSeq = getIntent().getIntExtra("lastUnreadMessageSeq", 0);

        //메모 채팅 fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace puts the inherited chatFragment into the chatFragment container.
        ft.replace(R.id.chatFragment, chatFragment);
        ft.commit();

        httpMemoList(user.getUserSeq(), null, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disconnectConnection();
    }
}
