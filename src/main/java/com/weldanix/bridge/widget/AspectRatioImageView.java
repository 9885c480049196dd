/*
 * Sizes an ImageView to the full offered width, with a height that keeps the drawable's aspect
 * ratio.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height is intrinsicHeight * width / intrinsicWidth using integer division; e.g. a
		// 400x300 drawable at width 200 gives 300*200/400 = 150. Without a drawable the height is
		// 0. The offered height spec is ignored.
		int measuredHeight = getDrawable() != null ? getDrawable().getIntrinsicHeight() * measuredWidth / getDrawable().getIntrinsicWidth() : 0;

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
