/*
 * Shows the child category screen: on creation it logs a start line and sets the
 * activity_child_category layout, inheriting everything else from RootActivity.
 */
package com.weldanix.bridge;

import android.os.Bundle;

import com.weldanix.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCategoryActivity extends RootActivity {

	private Logger logger = LoggerFactory.getLogger(ChildCategoryActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("[ ChildCategoryActivity Start ]");
		setContentView(R.layout.activity_child_category);
	}

}
