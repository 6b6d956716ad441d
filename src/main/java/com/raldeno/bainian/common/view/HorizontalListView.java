/*
 * Lays every adapter item side by side at its natural width and scrolls by shifting them with an
 * offset. Views are never recycled. setAdapter and the data observer set mDataChanged, and the
 * next onMeasure rebuilds all children from the adapter. onLayout then clamps mOffset to the
 * content width and places children starting at -mOffset. dispatchTouchEvent handles all touches
 * itself: moves beyond the touch slop drag the offset, and a release without dragging clicks the
 * child under the finger.
 */
package com.raldeno.bainian.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：左右拖动，点一项时回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private boolean mDataChanged;
    /**
     * Pixels scrolled from the left. onLayout keeps it between 0 and contentWidth() minus the view
     * width.
     */
    private int mOffset;
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    /**
     * Both notifications only mark the children stale and request a layout, so the rebuild happens
     * in the next measure pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to the far left.
        mOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, so there is never a selected view.
        return null;
    }

    /**
     * Scrolls the item at position to the left edge by summing the widths before it. For example,
     * widths 100, 120 and 80 with position 2 give an offset of 220. Positions past the child count
     * sum every child, and onLayout then clamps the result to the end.
     */
    @Override
    public void setSelection(int position) {
        int left = 0;
        for (int i = 0; i < position && i < getChildCount(); i++) {
            left += getChildAt(i).getMeasuredWidth();
        }
        scrollTo(left);
    }

    private void fillChildren() {
        // Drops every child and builds each one fresh with a null convertView.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without layout params default to content width and full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout with true does not request another layout, which matters because
            // this runs inside onMeasure.
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children may be no taller than this view's offered height, unless the parent sets no
        // height limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        if (mDataChanged) {
            fillChildren();
        }
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // The child width is unspecified, so each child takes its natural width; this is what
            // lets the row grow wider than the view and scroll.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxH = Math.max(maxH, getChildAt(i).getMeasuredHeight());
        }
        // The width is whatever the parent offers, regardless of content. The height is the
        // tallest child, resolved against the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(maxH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For example, 500 px of content in a 300 px view allows offsets from 0 to 200, so a drag
        // to 260 is stored and laid out as 200. When the content is narrower than the view, the
        // upper bound is negative and max pins the offset to 0.
        mOffset = Math.max(0, Math.min(mOffset, contentWidth() - getWidth()));
        int x = -mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed at the top with their measured height, so shorter items are not
            // centred.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int contentWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    /**
     * Stores the raw offset; the next onLayout clamps and applies it.
     */
    private void scrollTo(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    /**
     * Children never receive touches because super is not called and true is always returned. Item
     * clicks come only through performItemClick below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag starts only after the finger moves more than the touch slop from the
                // down point.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger left raises the offset; for example, going from x 200 to
                    // 170 adds 30.
                    scrollTo(mOffset + (int) (mLastX - ev.getX()));
                }
                // Updated on every move, even before dragging starts, so the first drag step adds
                // only the movement since the last event, not the whole slop distance.
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release with no drag. The child whose left-to-right span contains the
                // x position gets the click, with its index and adapter item id.
                if (!mDragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
