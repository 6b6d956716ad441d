/*
 * Vertical picker view that draws a strip of adapter item views centred on currentItem and shifts
 * it by scrollingOffset. Drags, flings and taps all feed doScroll, which turns each whole row
 * height of offset into a currentItem change and notifies changing listeners as it goes. A Handler
 * runnable replays Scroller positions every frame, and settle then animates the remaining offset
 * to the nearest row. Rows are rebuilt from the adapter on every measure and draw, reusing the
 * previous row views, and the row height is taken from the first row's measurement.
 */
package com.raldeno.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：拖动或甩动后停在某一项上，当前项居中显示在两条线之间
 */
public class WheelView extends View {

    private static final int SETTLE_MS = 250;
    private static final int FRAME_MS = 16;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    // 内容相对当前项的位移 (px)，正值向下（露出前面的项）
    private int scrollingOffset;

    private final LinearLayout itemsLayout;
    private final List<View> recycled = new ArrayList<View>();
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private float downY, lastY;
    private boolean dragged;
    private boolean flinging;
    private int lastScrollerY;

    /**
     * Adapter data changes only trigger a remeasure and a redraw; currentItem is not adjusted
     * here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // doScroll gets only the change since the previous frame, because the scroller reports
            // an absolute position that starts from 0.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, FRAME_MS);
            } else if (flinging) {
                flinging = false;
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        linePaint.setColor(context.getResources().getColor(R.color.utils_wheel_line));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 越界的序号不做处理；改变时通知 changing 监听 */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        // An empty adapter therefore keeps the old currentItem, which callers must bounds-check,
        // and setting the same index fires no callback.
        if (index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        // Iterates over a copy so that a listener may add listeners during the callback.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Fallback before any row is measured: the view height split over visibleItems and never
        // below 1 px, so the divisions by h in doScroll and onTap stay defined.
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    // 重建当前项上下各 visibleItems/2+1 项
    private int buildItems() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // With 7 visible items half is 4, so 9 rows are built, from currentItem - 4 to currentItem
        // + 4. That gives one extra row on each side for partial scrolls, and indexes outside the
        // adapter get empty rows.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        if (viewAdapter != null) {
            int count = itemsCount();
            for (int i = first; i <= currentItem + half; i++) {
                View convert = recycled.isEmpty() ? null : recycled.remove(0);
                View view = i >= 0 && i < count ? viewAdapter.getItem(i, convert, itemsLayout)
                        : viewAdapter.getEmptyItem(convert, itemsLayout);
                itemsLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        recycled.clear();
        return first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        itemsLayout.measure(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = 0;
        // The view asks for exactly visibleItems rows, which with 40 px rows and 7 items is 280
        // px, then limited by the parent's spec.
        int height = getItemHeight() * visibleItems;
        int width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int first = buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        int h = getItemHeight();
        // first is always currentItem - half, so this puts the current row's top at (height - h) /
        // 2. With height 280, h 40 and half 4, top is 120 - 160 = -40, and row 4 starts at -40 +
        // 160 = 120, centred; scrollingOffset then shifts the whole strip.
        float top = (getHeight() - h) / 2f - (currentItem - first) * h + scrollingOffset;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
    }

    // 移动内容；跨过整项时换当前项，两端最多拉出一项
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows move the selection. With h 40
        // and currentItem 3, an offset of 90 gives steps 2 and pos 1, leaving 90 - 80 = 10 px.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (pos < 0) {
            // At the first item, the step count is cut to what is left. With currentItem 1 and
            // offset 130, pos would be -2, so steps becomes 1 and the offset 90, which is then
            // capped to 40 below.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem sets scrollingOffset to zero; listeners fire there during a
        // drag, not only when the wheel stops.
        int offset = scrollingOffset;
        setCurrentItem(pos);
        scrollingOffset = offset - steps * h;
        if (pos == 0) {
            scrollingOffset = Math.min(scrollingOffset, h);
        }
        if (pos == count - 1) {
            scrollingOffset = Math.max(scrollingOffset, -h);
        }
        invalidate();
    }

    private void animateBy(int distance) {
        handler.removeCallbacks(animation);
        // The scroller runs from 0 to distance, so the last position restarts at 0 for the
        // per-frame deltas.
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_MS);
        handler.postDelayed(animation, FRAME_MS);
    }

    // 对齐到最近的一项
    private void settle() {
        int h = getItemHeight();
        int target = 0;
        // Past half a row, the target is the full neighbouring row, which doScroll turns into a
        // currentItem change with offset 0. With h 40 and currentItem 3, an offset of 25 animates
        // 15 px more and lands on item 2, while an offset of 10 animates by -10 and stays on 3. At
        // the ends the neighbour check fails, so an overscroll springs back to 0.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            target = h;
        } else if (scrollingOffset < -h / 2 && currentItem < itemsCount() - 1) {
            target = -h;
        }
        if (target != scrollingOffset) {
            animateBy(target - scrollingOffset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(animation);
                // A touch stops any fling or settle in progress and leaves the wheel where it was
                // mid-scroll until the finger lifts.
                scroller.forceFinished(true);
                flinging = false;
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop counts as a tap, not a drag.
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    int dy = (int) (event.getY() - lastY);
                    // Adding the truncated dy instead of assigning event.getY keeps the fractional
                    // remainder for the next move.
                    lastY += dy;
                    doScroll(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    // Velocity is in pixels per second. A fling starts only above the platform's
                    // minimum fling speed; otherwise settle snaps at once.
                    velocityTracker.computeCurrentVelocity(1000);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        flinging = true;
                        lastScrollerY = 0;
                        // doScroll clamps the strip at the list ends frame by frame; these
                        // scroller bounds do not do that.
                        scroller.fling(0, 0, 0, vy, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                        handler.postDelayed(animation, FRAME_MS);
                    } else {
                        settle();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(event.getY());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    // 点中某项：滚到该项
    private void onTap(float y) {
        int h = getItemHeight();
        // Counts whole rows from the centre to the touch point, net of the current offset. With
        // height 280, h 40, offset 0 and y 230, (230 - 140) / 40 = 2.25 rounds to 2, so the index
        // is currentItem + 2 and the content animates by -80.
        int items = Math.round((y - getHeight() / 2f - scrollingOffset) / h);
        int index = currentItem + items;
        // A tap on the centred row with no offset does nothing, while a tap on it with an offset
        // snaps it back.
        if (index >= 0 && index < itemsCount() && (items != 0 || scrollingOffset != 0)) {
            animateBy(-items * h - scrollingOffset);
        }
    }
}
