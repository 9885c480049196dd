/*
 * A ViewPager whose swipe paging is off by default. While disabled, both touch hooks return false,
 * so the pager neither intercepts nor handles touches and child views still get them.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = false;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
