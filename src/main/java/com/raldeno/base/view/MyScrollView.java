/*
 * Toggles a floating view while scrolling: once the scroll offset reaches the top edge of a marker
 * view the floating view appears, and above it the view is hidden. Both views must be set before
 * anything happens.
 */
package com.raldeno.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚过 mTopView 顶部后显示悬浮的 mFlowView，滚回时隐藏
 */
public class MyScrollView extends ScrollView {

    private View mTopView;
    private View mFlowView;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTopView(View mTopView) {
        this.mTopView = mTopView;
    }

    public void setmFlowView(View mFlowView) {
        this.mFlowView = mFlowView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTopView != null && mFlowView != null) {
            // getTop is relative to the parent; example: top 300, offset 299 hides the view and
            // 300 shows it.
            mFlowView.setVisibility(t >= mTopView.getTop() ? View.VISIBLE : View.GONE);
        }
    }
}
