/*
 * Draws A–Z evenly down its height and turns touches into letters: each touch maps its y position
 * to a slot, highlights it, tells the listener and shows the letter in an optional TextView.
 * Lifting or cancelling the touch clears the highlight and hides the TextView. Each letter change
 * triggers a redraw through invalidate.
 */
package com.raldeno.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldeno.mylibrary.R;

/**
 * 右侧 A-Z 字母条；按住时在 setTextView 给的 TextView 中显示当前字母
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter; -1 means none, matching no slot in onDraw.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal slot; example: height 520 gives slots of 20, text size min(16,
        // width × 0.8) and baselines at 20i + 16.
        float single = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.utils_sidebar_text_sel : R.color.utils_sidebar_text));
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], width / 2f, single * i + single * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: y = 130 on a 520-high bar gives 130 / 520 × 26 = 6.5, truncated to 6, which is
        // "G". Fingers above or below the view give indexes out of range.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Consumes the end of the gesture after resetting everything, so no highlight or
            // letter popup stays behind.
            return true;
        }
        setBackgroundColor(getResources().getColor(R.color.utils_sidebar_bg_sel));
        // The range check ignores touches outside the bar, and the change check fires the listener
        // once per letter rather than on every move.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
