/*
 * Stand-in for XRefreshView (com.andview.refreshview), which no registry serves: only the members
 * the app calls. It wraps its one child: a pull down while the child is at its top calls onRefresh
 * and shows a refresh line until stopRefresh; a pull up while it is at its bottom calls onLoadMore.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    /** A pull counts once it is this many dp long. */
    private static final float PULL_DP = 60f;

    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.GRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            startRefresh();
        }
    }

    /**
     * The flag is ignored in this stub, unlike XRefreshView, where true makes the view load more
     * once the list reaches its bottom, with no pull needed.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        // loading more waits for a pull up
    }

    public void stopRefresh() {
        refreshing = false;
        child().setTranslationY(0);
        invalidate();
    }

    private View child() {
        return getChildAt(0);
    }

    private float pull(MotionEvent event) {
        return event.getY() - downY;
    }

    private void startRefresh() {
        refreshing = true;
        invalidate();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        float pull = event.getAction() == MotionEvent.ACTION_MOVE ? pull(event) : 0;
        return (pull > 0 && !child().canScrollVertically(-1)) || (pull < 0 && !child().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float limit = PULL_DP * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            child().setTranslationY(pull(event) / 2);
            return true;
        case MotionEvent.ACTION_UP:
            float pull = pull(event);
            child().setTranslationY(0);
            if (pull > limit && !refreshing) {
                child().setTranslationY(limit / 2);
                startRefresh();
            } else if (-pull > limit && pullLoadEnable && listener != null) {
                listener.onLoadMore(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (refreshing) {
            canvas.drawText("正在刷新…", getWidth() / 2f - paint.measureText("正在刷新…") / 2, paint.getTextSize() * 1.5f, paint);
        }
    }
}
