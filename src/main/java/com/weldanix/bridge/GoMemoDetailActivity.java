/*
 * Notification trampoline that reads the User and "memoSeq" (0 when absent) from its extras, calls
 * goMemoDetailActivity, then finishes.
 */
package com.weldanix.bridge;

import android.os.Bundle;

import com.weldanix.bridge.model.User;

public class GoMemoDetailActivity extends RootActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		User user = (User) getIntent().getExtras().get("user");
		int memoSeq = getIntent().getIntExtra("memoSeq", 0);
		
		goMemoDetailActivity(user, memoSeq);

		this.finish();
	}

}
