// Stand-in for com.example.android.wizardpager.wizard.ui.StepPagerStrip (the WizardPager sample's
// step indicator, not on Maven Central). Only the members the app calls: one bar per page, the
// current page's bar highlighted; tapping a bar reports its page to the listener.
package com.example.android.wizardpager.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StepPagerStrip extends View {

    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint barPaint = new Paint();
    private final Paint currentPaint = new Paint();
    private int pageCount;
    private int currentPage;
    private OnPageSelectedListener onPageSelectedListener;

    public StepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.DKGRAY);
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        onPageSelectedListener = listener;
    }

    private float gap() {
        return 4 * density;
    }

    private float barWidth() {
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return (inner - gap() * (pageCount - 1)) / pageCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only the current page's bar gets the dark paint in this stub, and bars before it look the
     * same as bars after it, whereas the WizardPager strip gives pages already passed a colour of
     * their own.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }
        float width = barWidth();
        float left = getPaddingLeft();
        for (int i = 0; i < pageCount; i++) {
            canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(),
                    i == currentPage ? currentPaint : barPaint);
            left += width + gap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && onPageSelectedListener != null) {
            int page = (int) ((event.getX() - getPaddingLeft()) / (barWidth() + gap()));
            onPageSelectedListener.onPageStripSelected(Math.max(0, Math.min(pageCount - 1, page)));
        }
        return true;
    }
}
