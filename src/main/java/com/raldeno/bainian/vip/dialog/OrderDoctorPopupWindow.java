/*
 * Shows a full-screen dialog with an hour wheel built from the hours between startTime and
 * endTime, and hands the picked value to an OrderMassageCallback. The constructor inflates the
 * layout, fades the content in, wires the buttons, fetches the hour lists from DateUtil and only
 * then builds the wheel over them. Confirming passes the wheel's result to the callback and closes
 * the dialog. Cancelling, or tapping above the content, just closes it.
 */
package com.raldeno.bainian.vip.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.util.DateUtil;
import com.raldeno.market.callback.OrderMassageCallback;
import com.raldeno.wheelview.HourWheelView;

import java.util.HashMap;

public class OrderDoctorPopupWindow extends Dialog {

	private View parent;

	private Activity mContext;
	private TextView btnCancel, btnOk;
	private LinearLayout popLayout;
	private String[] hours;
	private HashMap<String, String[]> hoursDateMap;

	private HourWheelView wheelMain;
	private String startTime, endTime;

	private OrderMassageCallback orderMassageCallback;

	public OrderDoctorPopupWindow(Activity context, String startTime,
			String endTime, OrderMassageCallback orderMassageCallback) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		this.startTime = startTime;
		this.endTime = endTime;
		this.orderMassageCallback = orderMassageCallback;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		parent = mLayoutInflater.inflate(R.layout.dialog_order_time, null);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		getWindow().setBackgroundDrawable(dw);

		setContentView(parent);

		setCancelable(true);

		popLayout = (LinearLayout) findViewById(R.id.pop_layout);

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.00f);
		anim.setDuration(300);
		popLayout.setAnimation(anim);

		// initData must run before the wheel is built, because initDatePicker reads the hours and
		// hoursDateMap that it fills. The OK listener set in initView reads wheelMain only when
		// clicked, after it has been assigned.
		initView();
		initData();
		wheelMain = new HourWheelView(mContext, parent);
		wheelMain.initDatePicker(hours, hoursDateMap);

		// Dismiss when the user taps above the popup content
		parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in parent's coordinates. With pop_layout's top at 800, an
				// ACTION_UP at y=300 dismisses and one at y=900 does not. Returning true consumes
				// every touch on parent.
				int height = parent.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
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
		btnCancel = (TextView) parent.findViewById(R.id.tv_cancel);
		btnOk = (TextView) parent.findViewById(R.id.tv_ok);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                String result = wheelMain.getResult();
				// The callback is optional; the dialog closes either way.
				if (orderMassageCallback != null) {
					orderMassageCallback.OrderMassageSuccess(result);
				}
                dismiss();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// DateUtil.getHours returns both results in one map under the keys "hours" and
		// "hoursDateMap". If either holds another type, the casts below throw ClassCastException.
		HashMap<String, Object> dayMap = DateUtil.getHours(startTime, endTime);
		hours = (String[]) dayMap.get("hours");
		hoursDateMap = (HashMap<String, String[]>) dayMap.get("hoursDateMap");
	}

}
