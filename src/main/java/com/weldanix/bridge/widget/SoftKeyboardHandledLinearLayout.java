/*
 * Detects the soft keyboard from layout height changes and reports them to the hosting activity
 * through KeyboardStateListener. A measure with less height than the current one counts as the
 * keyboard showing. Any other measure counts as hidden. keyboardVisible keeps the shown callback
 * from repeating.
 */
package com.weldanix.bridge.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.weldanix.bridge.ChatActivity;
import com.weldanix.bridge.MemoDetailActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.KeyboardStateListener;

public class SoftKeyboardHandledLinearLayout extends LinearLayout {

	private boolean keyboardVisible;
	private Logger logger = LoggerFactory.getLogger(SoftKeyboardHandledLinearLayout.class);
	private Context context;

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// Runs before the input method sees the key, so the back press that closes the keyboard
		// resets the flag and the next shrink reports shown again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((context instanceof ChatActivity || context instanceof MemoDetailActivity) && keyboardVisible) {
				keyboardVisible = false;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		// A shrinking height means the soft keyboard has been shown
		if (actualHeight > proposedheight) {
			// Shown is reported once per keyboard appearance, and only for ChatActivity or
			// MemoDetailActivity hosts, which must implement KeyboardStateListener.
			if ((context instanceof ChatActivity || context instanceof MemoDetailActivity) && !keyboardVisible) {
				((KeyboardStateListener) context).onKeyboardShown();
				keyboardVisible = true;
			}
		} else {
			((KeyboardStateListener) context).onKeyboardHidden();
			keyboardVisible = false;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
