// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein's SlidingMenu library,
// not on Maven Central). Only the members the app calls. The menu is an overlay placed over the
// activity's content: shown/hidden at once (no sliding animation, no swipe gestures), dimming the
// uncovered part of the content by the fade degree; a tap there closes the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    private int mode = LEFT;
    private int behindOffset;
    private View menu;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
    }

    /** LEFT or RIGHT: the side the menu comes from. Takes effect in setMenu. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** This stand-in has no swipe gestures, so every mode acts as TOUCHMODE_NONE, the only one the app uses. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** The width of content left uncovered beside the open menu. Takes effect in setMenu. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
    }

    /** How much the uncovered content is darkened while the menu is open (0 to 1). */
    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    /** Puts the menu over the activity's window content; call after setContentView. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here and the menu always overlays the content view, whereas the
        // real SlidingMenu uses SLIDING_WINDOW or SLIDING_CONTENT to decide what slides.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // Taps on the menu stay in the menu instead of closing it.
        menu.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        addView(menu, params);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /** Whether the menu is showing. */
    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the menu. */
    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    /** Shows the content: hides the menu. */
    public void showContent() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
