/*
 * Nothing moves while a finger drags: the header or footer appears, at a fixed height of 60 dp,
 * only once the finger lifts past that distance, while the real SpringView pulls the content and
 * its header or footer along with the finger.
 */
package com.tiger.spring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SpringView pull-to-refresh layout (not served by any registry): the members the
 * app calls, under readable names. It wraps one scrolling child; pulling it down at its top past
 * the header's height refreshes, pulling it up at its end loads more. The header and footer show
 * until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {

    /** A header or footer: its view, shown while refreshing or loading. */
    public interface DragHander {
        View getView(SpringView parent);

        void onStartAnim();

        void onFinishAnim();
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private OnFreshListener listener;
    private final int touchSlop;
    private final int limit;
    private float downY;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        limit = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeader(DragHander header) {
        this.header = header;
        headerView = add(header, Gravity.TOP);
    }

    public void setFooter(DragHander footer) {
        this.footer = footer;
        footerView = add(footer, Gravity.BOTTOM);
    }

    private View add(DragHander handler, int gravity) {
        View view = handler.getView(this);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, limit, gravity));
        return view;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && !content().canScrollVertically(-1)
                    || dy < -touchSlop && !content().canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            if (dy > limit && header != null) {
                headerView.setVisibility(VISIBLE);
                header.onStartAnim();
                listener.onRefresh();
            } else if (dy < -limit && footer != null) {
                footerView.setVisibility(VISIBLE);
                footer.onStartAnim();
                listener.onLoadmore();
            }
        }
        return true;
    }

    /**
     * Header and footer are hidden at once, with no spring-back animation as the real SpringView
     * plays.
     */
    public void onFinishFreshAndLoad() {
        for (DragHander handler : new DragHander[]{header, footer}) {
            if (handler != null) {
                handler.onFinishAnim();
            }
        }
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    public void onFinishFreshAndLoadDelay(int millis) {
        postDelayed(this::onFinishFreshAndLoad, millis);
    }
}
