/*
 * Calls onRefresh for a release over 100 px below the touch-down when the child can't scroll up,
 * and onLoadMore for one above when it can't scroll down, each once until its finish call.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for SmartRefreshLayout (not served): holds the list; a pull down at its top calls the
 * refresh listener, a pull up at its end the load-more listener, once until the matching finish call.
 */
public class SmartRefreshLayout extends FrameLayout {

    private static final int PULL_PX = 100;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends the refresh after delayed ms. */
    public void finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
    }

    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            View list = getChildAt(0);
            if (dy > PULL_PX && !list.canScrollVertically(-1) && !refreshing && refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (dy < -PULL_PX && !list.canScrollVertically(1) && !loading && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(SmartRefreshLayout refreshLayout);
    }
}
