/*
 * Implements a Gallery that moves one item per swipe. Key events go first to the focused child,
 * then to the gallery itself. Flings are turned into a single left or right D-pad key press. Every
 * touch is also fed to the gallery's own touch handling without stealing it from children.
 */
package com.weldanix.bridge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ViewFlow extends Gallery {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (getFocusedChild() != null) {
			handled = getFocusedChild().dispatchKeyEvent(event);

		}
		if (!handled) {
			// KeyEvent.dispatch calls this view's onKeyDown or onKeyUp, so unhandled arrow keys
			// still move the gallery.
			handled = event.dispatch(this, null, null);
		}
		return handled;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false keeps the event going to children while the gallery also processes it.
		this.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		int keyCode = 0;
		// A swipe to the right (e2 right of e1) maps to DPAD_LEFT, the previous item, and any
		// other swipe to the next item; one fling moves exactly one item.
		if (e2.getX() > e1.getX())
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing in the layout editor.
		if (!isInEditMode()) {
			super.onDraw(canvas);
		}
	}

}
