/*
 * Implements a ListView meant to sit inside a scrolling parent. When its height is not fixed, it
 * measures itself as tall as its items, capped at the first 99. Its scroll and touch listeners,
 * set in the constructor, nudge the list by one pixel during a fling when the adapter holds more
 * than 99 items.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements android.view.View.OnTouchListener, AbsListView.OnScrollListener {

	private int scrollState = -1;

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnTouchListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (getAdapter() != null && getAdapter().getCount() > 99) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				scrollBy(0, -1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
		int height = originalHeight;
		// With EXACTLY the height from super.onMeasure is kept; otherwise the content height is
		// computed.
		if (mode != MeasureSpec.EXACTLY) {
			ListAdapter listAdapter = getAdapter();
			int listViewHeight = 0;
			if (listAdapter != null && !listAdapter.isEmpty()) {
				int realCount = listAdapter.getCount();
				int count = realCount;
				if (realCount > 99) {
					count = 99;
				}

				// Each item is built fresh with getView(i, null, this) and measured with the
				// list's own specs; e.g. 3 items of 40 px with a 1 px divider give 3*40 + 3*1 =
				// 123.
				for (int i = 0; i < count; i++) {
					View listItem = listAdapter.getView(i, null, this);
					// Group items get list layout params before measuring, since a freshly built
					// view may have none.
					if (listItem instanceof ViewGroup) {
						listItem.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.WRAP_CONTENT,
								android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
					}

					listItem.measure(widthMeasureSpec, heightMeasureSpec);
					listViewHeight += listItem.getMeasuredHeight();
				}

				listViewHeight += count * getDividerHeight();
			}

			// Under AT_MOST the content height is used only if
			// it fits, otherwise the offered height stays. Under UNSPECIFIED the content height is
			// always used.
			if (mode != MeasureSpec.AT_MOST || listViewHeight <= originalHeight || listViewHeight <= originalHeight)
				height = listViewHeight;
		} else {
			height = getMeasuredHeight();
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (getAdapter() != null && getAdapter().getCount() > 99) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				scrollBy(0, 1);
			}
		}
		// Returning false lets the normal list touch handling continue.
		return false;
	}
}
