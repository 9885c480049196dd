/*
 * Implements a button with its own enabled and clickable flags, which isEnabled and isClickable
 * report in place of View's state. While clickable, a press tints the background and a release
 * inside the bounds triggers a click. Moving outside cancels the press. Disabling tints the
 * background with a disabled color and restores any overridden background. Click listeners are
 * wrapped in a DebouncedClickListener.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.weldanix.R;

import unnamed.DebouncedClickListener;

/**
 * 自定义按钮
 */
public class IButton extends Button {

	Context context = null;
	/**
	 * Field initializers run after the super constructor, so this captures the background set by
	 * XML or defaults.
	 */
	private Drawable normalBackground = getBackground();
	private boolean enabled = true;
	private boolean clickable = true;
	private boolean backgroundOverridden = false;

	boolean pressed = false;

	public IButton(Context context) {
		super(context);
		this.context = context;
	}

	public IButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setEnable(boolean enable) {
		if (this.enabled != enable) {
			// The overlay is removed first so the disabled tint is applied to the normal
			// background.
			if (enable == false) {
				setMyClickable(false);
				setBackgroundOverlay(false, -1);
				getBackground().mutate().setColorFilter(context.getResources().getColor(R.color.ibutton_diabled_color), PorterDuff.Mode.SRC_ATOP);
			} else {
				setMyClickable(true);
				getBackground().clearColorFilter();
			}
			enabled = enable;
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public static boolean isButtonClickable(IButton btn) {
		return btn.clickable;
	}

	public void setMyClickable(boolean enable) {
		clickable = enable;
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	/**
	 * Swaps in a resource background and remembers the current one, or puts the remembered one
	 * back; repeated calls with the same flag do nothing, and drawableResId is only read when
	 * enabling.
	 */
	public void setBackgroundOverlay(boolean enable, int drawableResId) {
		if (this.backgroundOverridden != enable) {
			if (enable == true) {
				normalBackground = getBackground();
				setBackgroundResource(drawableResId);
			} else {
				setBackgroundDrawable(normalBackground);
			}
			backgroundOverridden = enable;
		}
	}

	private boolean isOutside(int x, int y) {
		int w = getWidth();
		int h = getHeight();
		// Coordinates are relative to the view, so the edges themselves, 0 and width or height,
		// count as inside.
		if (y < 0 || y > h || x < 0 || x > w) {
			return true;
		}
		return false;
	}

	public long lastClickTime = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returns true for every event even when not clickable, so touches are never passed on to
		// a parent.
		if (clickable == true) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				getBackground().mutate().setColorFilter(context.getResources().getColor(R.color.ibutton_overlay_color), PorterDuff.Mode.SRC_ATOP);
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				getBackground().clearColorFilter();
				invalidate();

				break;
			case MotionEvent.ACTION_MOVE:
				if (isOutside((int) event.getX(), (int) event.getY())) {
					pressed = false;
					getBackground().clearColorFilter();
					invalidate();
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				pressed = false;
				getBackground().clearColorFilter();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				getBackground().clearColorFilter();
				invalidate();
				// Clicks only if no CANCEL, OUTSIDE or out-of-bounds MOVE cleared the press since
				// DOWN.
				if (pressed) {
					performClick();
				}
				break;
			default:
				break;
			}
		}

		return true;
	}

	OnClickListener clickWrapper = null;

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickWrapper = new DebouncedClickListener(this, l);
		super.setOnClickListener(clickWrapper);
	}
}
