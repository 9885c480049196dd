/*
 * Builds an EditText that shows a clear icon in its right compound-drawable slot only while it has
 * focus and holds text; tapping the icon empties the field and notifies an optional ClearListener.
 * The widget installs itself as its own touch and focus listener. It keeps any listeners set from
 * outside in fields and calls them after its own handling, and a text watcher updates the icon as
 * the text changes.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import unnamed.StringUtils;
import unnamed.TextChangeWatcher;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, TextChangeWatcher.TextChangeListener {

	private ClearListener clearListener;

	public interface ClearListener {
		void onClear();
	}

	public void setListener(ClearListener handlerListener) {
		this.clearListener = handlerListener;
	}

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private Drawable clearIcon;
	private View.OnTouchListener touchListener;
	private View.OnFocusChangeListener focusListener;

	/**
	 * Stores the caller's listener instead of replacing the widget's own one; onTouch forwards to
	 * it.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		this.touchListener = l;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		this.focusListener = l;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean eaten = false;
		if (getCompoundDrawables()[2] != null) {
			// The hit area is a band as wide as the icon, just inside the right padding.
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (tappedX) {
				// Every touch in the icon area is consumed so the UP event arrives; clearing
				// happens only on UP.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.setText("");
					if (clearListener != null)
						clearListener.onClear();
				}
				return true;
			}
		}
		if (touchListener != null)
			return touchListener.onTouch(view, event);
		else
			return eaten;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(StringUtils.isNotEmpty(getText()));
		} else
			setClearIconVisible(false);
		if (focusListener != null) {
			focusListener.onFocusChange(view, hasFocus);
		}
	}

	/**
	 * Only reacts while focused, so text set on an unfocused field does not show the icon.
	 */
	@Override
	public void onTextChanged(EditText editText, final String text) {
		if (isFocused()) {
			setClearIconVisible(StringUtils.isNotEmpty(text));
		}
	}

	private void init() {
		// Uses the XML right drawable if one was given, else a platform drawable. Bounds must be
		// set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the
		// drawable's current bounds.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// Calls super so the registration reaches View; the overrides above would only store the
		// listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextChangeWatcher(this, this));
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearIcon : null;
		// Keeps the left, top and bottom drawables and swaps only the right slot.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}
}
