/*
 * Turns board file extras into the full-URL "imageUrlList" extra and then lets ImageViewActivity
 * build its pager. Finally it moves the pager to the requested page.
 */
package com.weldanix.bridge.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.weldanix.R;
import com.weldanix.bridge.ImageViewActivity;
import com.weldanix.bridge.model.BoardFile;

import java.util.ArrayList;

import unnamed.AppConfig;

/**
 * Shows board files in ImageViewActivity's pager: the whole "dataFileList" when "isMultiList",
 * otherwise only "single", starting at "currentPosition".
 */
public class ImageViewerDialog extends ImageViewActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> imageUrlList = new ArrayList<String>();
		if (getIntent().getBooleanExtra("isMultiList", false)) {
			// Each URL is the file base URL with the file name appended directly. When
			// "isMultiList" is true, the caller must supply "dataFileList", because a null list
			// fails this loop.
			for (BoardFile file : (ArrayList<BoardFile>) getIntent().getSerializableExtra("dataFileList"))
				imageUrlList.add(AppConfig.getFileBaseUrl() + file.getFileName());
		} else {
			// Without "isMultiList", the "single" extra is required, because file is dereferenced
			// on the next line.
			BoardFile file = (BoardFile) getIntent().getSerializableExtra("single");
			imageUrlList.add(AppConfig.getFileBaseUrl() + file.getFileName());
		}
		getIntent().putStringArrayListExtra("imageUrlList", imageUrlList);
		// The pager is looked up only after super.onCreate has run. When no "currentPosition" is
		// given, it shows page 0.
		super.onCreate(savedInstanceState);
		((ViewPager) findViewById(R.id.imageView)).setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
	}
}
