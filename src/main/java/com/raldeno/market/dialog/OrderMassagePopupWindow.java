/*
 * Full-screen dialog with a time wheel whose day options start at the current date and run for
 * DAYS days. The day wheel gets two parallel arrays, display labels and yyyy-MM-dd ids, and
 * entries at the same index describe the same day. OK hands wheelMain.getResult() to
 * OrderMassageCallback and closes. Cancel, the back key and a release above the sheet close
 * without calling it.
 */
package com.raldeno.market.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.raldeno.market.callback.OrderMassageCallback;
import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.TimeWheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Full-screen dialog for picking the appointment day, hour and minute of the next days; OK passes
 * "yyyy-MM-dd HH:mm" to the callback.
 */
public class OrderMassagePopupWindow extends Dialog {

    /** 可预约的天数 */
    private static final int DAYS = 7;

    private View parent;
    private TimeWheelView wheelMain;
    private OrderMassageCallback orderMassageCallback;

    public OrderMassagePopupWindow(Activity context, OrderMassageCallback orderMassageCallback) {
        super(context, R.style.Dialog_Fullscreen);
        this.orderMassageCallback = orderMassageCallback;
        parent = LayoutInflater.from(context).inflate(R.layout.dialog_order_massage, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setContentView(parent);
        // Lets the back key close the dialog.
        setCancelable(true);

        // Fades the sheet in from fully transparent to opaque over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        findViewById(R.id.pop_layout).setAnimation(anim);

        // Day labels for the wheel, "yyyy-MM-dd" ids for TimerUtil and the result
        String[] days = new String[DAYS];
        String[] dayIds = new String[DAYS];
        SimpleDateFormat idFormat = new SimpleDateFormat("yyyy-MM-dd");
        // E gives the short weekday name in the device's default locale.
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日 E");
        // Starts from now and moves forward one day per turn; on the 30th of a 31-day month the
        // ids run 30, 31, then 1 to 5 of the next month, since Calendar rolls the month over.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            dayIds[i] = idFormat.format(calendar.getTime());
            // Only the first entry shows 今天 instead of a date; its id still holds the real date.
            days[i] = i == 0 ? "今天" : labelFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        wheelMain = new TimeWheelView(context, parent);
        wheelMain.initDatePicker(days, dayIds);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderMassageCallback != null) {
                    // Reads the wheels at the moment OK is tapped; with a null callback the dialog
                    // only closes.
                    orderMassageCallback.OrderMassageSuccess(wheelMain.getResult());
                }
                dismiss();
            }
        });
        // Dismiss when the touch is released above the popup
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the sheet; a release above it counts as a tap on the dark backdrop.
                int height = parent.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the backdrop.
                return true;
            }
        });
    }
}
