/*
 * Makes the library's pull-to-refresh container use a MyScrollView as its scrolling child.
 * setTopView and setFlowView cast getRefreshableView, and that cast works because
 * createRefreshableView always returns MyScrollView.
 */
package com.raldeno.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyPullToRefreshScrollView extends PullToRefreshScrollView {

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyScrollView(context, attrs);
    }

    public void setTopView(View mTopView) {
        ((MyScrollView) getRefreshableView()).setmTopView(mTopView);
    }

    public void setFlowView(View mFlowView) {
        ((MyScrollView) getRefreshableView()).setmFlowView(mFlowView);
    }
}
