/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the "imageUrlList" extra over
 * a blurred, transparent background. The title comes from the "dataObject" extra: a User's name or
 * a Board's content. An underline indicator tracks the pager only when there is more than one
 * image.
 */
package com.weldanix.bridge;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.User;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

import unnamed.ImagePagerAdapter;

public class ImageViewActivity extends RootActivity {
	private Logger logger = LoggerFactory.getLogger(ImageViewActivity.class);
	private ArrayList<String> imageUrlList;
	private GalleryViewPager imageView;
	private FrameLayout rootView;
	private TextView titleText;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this precedes the
		// layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		logger.debug("[ ImageViewActivity Start ]");
		setContentView(R.layout.activity_image_view);

		this.imageUrlList = this.getIntent().getExtras().getStringArrayList("imageUrlList");

		titleText = (TextView) findViewById(R.id.titleText);
		// Any other object type, or none, leaves the title text as the layout defines it.
		Serializable o = (Serializable) getIntent().getExtras().get("dataObject");
		if (o instanceof User) {
			User user = (User) o;
			titleText.setText(user.getName());
		} else if (o instanceof Board) {
			Board board = (Board) o;
			titleText.setText(board.getContent());
		}

		rootView = (FrameLayout) findViewById(R.id.rootView);

		final List<String> urls = new ArrayList<String>();
		for (String imgUrl : imageUrlList) {
			urls.add(imgUrl);
		}

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, urls);
		GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.imageView);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// reloaded while swiping.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		UnderlinePageIndicator slideIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		// With zero or one image the indicator has nothing to track, so it is removed from the
		// layout instead.
		if(imageUrlList.size() > 1){
			slideIndicator.setViewPager(pager);
			slideIndicator.setFades(false);
		}else{
			slideIndicator.setVisibility(View.GONE);
		}
	}

	// 닫기
	public void onCloseButton(View view) {
		// Closes the gallery and returns to the previous screen.
		finish();
	}

}
