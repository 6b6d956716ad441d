/*
 * Shows a dimmed full-screen sign-up form with name, phone and note fields. OK validates the input
 * and, only when it passes, gives all three values to the callback and closes. Cancel, the back
 * key or a tap above the panel closes the form without calling back.
 */
package com.raldeno.bainian.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.SignCallback;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.ToastUtility;

public class SignPopupWindow extends Dialog {

	private Context mContext;
	private View parent;
	private LinearLayout popLayout;
	private EditText etName,etPhone,etDesc;
	private TextView tvOk,tvCancel;
	
	private SignCallback signCallback;
	private String name;
	private String phone;
	private String desc;
	
	@SuppressWarnings("deprecation")
	public SignPopupWindow(Context context, SignCallback signCallback) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		this.signCallback = signCallback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.dialog_sign, null);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		getWindow().setBackgroundDrawable(dw);
		setContentView(parent);
		setCancelable(true);

		// 动画
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		AlphaAnimation anima = new AlphaAnimation(0, 1);
		anima.setDuration(300);
		popLayout.setAnimation(anima);
		// Resizes the window for the keyboard so the lower fields and buttons stay visible, with
		// the keyboard hidden at first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Dismisses on ACTION_UP above the panel's top, both measured in root coordinates.
				// Consuming every event is what delivers the UP.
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
		etName = (EditText) parent.findViewById(R.id.et_name);
		etPhone = (EditText) parent.findViewById(R.id.et_phone);
		etDesc = (EditText) parent.findViewById(R.id.et_desc);
		tvOk = (TextView) parent.findViewById(R.id.tv_ok);
		tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);
		
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All three fields are read before any check; the note is never validated and may
				// be empty.
				name = etName.getText().toString();
				phone = etPhone.getText().toString();
				desc = etDesc.getText().toString();
				// Checks run in order and stop at the first failure: empty name, then empty phone,
				// then the CommonUtil.isPhoneNumber format. For example, name "A" with an empty
				// phone shows the phone prompt and never tests the format. Any failure keeps the
				// dialog open.
				if (TextUtils.isEmpty(name)) {
					ToastUtility.showToast(mContext, "请输入姓名");
				}else if (TextUtils.isEmpty(phone)) {
					ToastUtility.showToast(mContext, "请输入电话");
				} else if(!CommonUtil.isPhoneNumber(phone)){
					ToastUtility.showToast(mContext, "电话格式不正确");
				} else{
					if(signCallback != null) {
						// Values are passed untrimmed, and desc may be an empty string.
						signCallback.SignSuccess(name,phone,desc);
					}
					dismiss();
				}
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}
	
	

}
