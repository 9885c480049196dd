/*
 * Notification trampoline that reads "userSeq" (0 when absent), calls goHomeActivity with it and a
 * null second argument, then finishes.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;

public class GoHomeActivity extends RootActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();

		int userSeq = intent.getIntExtra("userSeq", 0);
		
		goHomeActivity(userSeq,null);
		
		this.finish();
	}

}
