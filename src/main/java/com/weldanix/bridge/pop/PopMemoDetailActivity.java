/*
 * Shows the memo editor as a full-screen floating dialog and enables its send button only while
 * the memo holds non-whitespace text. memoText and sendButton are fields inherited from
 * MemoDetailRootActivity. They stay null until this onCreate assigns them after super.onCreate.
 */
package com.weldanix.bridge.pop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.weldanix.R;
import com.weldanix.bridge.MemoDetailRootActivity;
import com.weldanix.bridge.widget.IButton;

public class PopMemoDetailActivity extends MemoDetailRootActivity {

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_pop_memo_detail);
        // setLayout is called after setContentView to widen the window to the full screen,
        // replacing the window's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        memoText = (EditText) findViewById(R.id.memoText);
        sendButton = (IButton) findViewById(R.id.sendButton);

        memoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the text is trimmed first, input made only of spaces or newlines keeps
                // the button disabled; for example "  " has length 0 after trim.
                if (memoText.getText().toString().trim().length() > 0)
                    sendButton.setEnable(true);
                else
                    sendButton.setEnable(false);
            }
        });
    }


}
