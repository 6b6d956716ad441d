package com.raldeno.bainian.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ChangeBirthCallback;
import com.raldeno.base.utility.TimerUtil;
import com.raldeno.wheelview.TimeWheelView;

/**
 * A full-screen wheel picker that produces a date string for a callback. The constructor inflates
 * the layout, dims the background and fades the panel in. It then wires the buttons, fills the
 * year and month lists in initData, and builds a TimeWheelView over the same view with those
 * lists. Confirm joins the wheel's three current values with dashes, passes the result to the
 * callback if there is one, and dismisses. Cancel, or releasing a touch above the panel, closes
 * the dialog without notifying.
 */
public class ChangeBirthPopupWindow extends Dialog {

    private ChangeBirthCallback changeBirthCallback;
    private TextView btnOk, btnCancel;
    private View parent;
    private Activity mContext;
    private LinearLayout popLayout;
    private TimeWheelView wheelMain;

    private String[] years;
    private String[] months;
    public ChangeBirthPopupWindow(Activity context, ChangeBirthCallback changeBirthCallback) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        this.changeBirthCallback = changeBirthCallback;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.dialog_change_birth, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        setContentView(parent);
        setCancelable(true);
        popLayout = (LinearLayout) this.findViewById(R.id.pop_layout);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        popLayout.setAnimation(aa);
        initView();
        // initData must run before the wheel is built, or years and months would still be null
        // when they are passed in.
        initData();
        wheelMain = new TimeWheelView(mContext, parent);
        // The years array is passed as both of the first two arguments, and months as the third.
        wheelMain.initDatePicker(years, years, months, true);
        // Dismiss when the touch is released above the popup
        parent.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = parent.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                // The panel top and the touch y are both measured from parent, so only releases
                // above the panel dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView() {
        btnCancel = (TextView) parent.findViewById(R.id.btn_cancel);
        btnOk = (TextView) parent.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentDay = wheelMain.getmCurrentDay()+"";
                String currentHour = wheelMain.getmCurrentHour()+"";
                String currentMinus = wheelMain.getmCurrentMinus()+"";
                // The values are concatenated as they are, with no padding. For example, getters
                // returning 3, 7 and 15 give "3-7-15".
                String birth = currentDay+"-"+currentHour+"-"+currentMinus;
                if (changeBirthCallback != null) {
                    changeBirthCallback.ChangeBirthSuccess(birth);
                }
                dismiss();
            }
        });
    }


    private void initData() {
        // The year list comes from TimerUtil with the argument 50, and the result is shared by
        // both year wheels.
        years = TimerUtil.getYear(50);
        // The months are plain strings with no leading zero, so month 1 is "1", not "01".
        months = new String[] { "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "10","11", "12" };
    }
}
