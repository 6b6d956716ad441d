/*
 * Shows a full-screen dimmed dialog in which the user types a nickname. OK hands a non-empty entry
 * to the callback and closes the dialog, while cancel, the back key or a tap above the panel
 * closes it without calling back. The constructor inflates the layout, sets the translucent
 * backdrop and the fade-in, wires the buttons in initView, and then installs a touch listener on
 * the root view.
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
import com.raldeno.bainian.common.callback.ChangeNickNameCallback;
import com.raldeno.base.utility.ToastUtility;

public class ChangeNickNamePopupWindow extends Dialog {

	private Context mContext;
	private View parent;
	private LinearLayout popLayout;
	private EditText etName;
	private TextView tvOk,tvCancel;
	
	private ChangeNickNameCallback changeNicknameCallback;
	private String name;

	@SuppressWarnings("deprecation")
	public ChangeNickNamePopupWindow(Context context, ChangeNickNameCallback changeNicknameCallback) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		this.changeNicknameCallback = changeNicknameCallback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.dialog_change_nickname, null);
		// ARGB colour with alpha 0xb0 (176 of 255) over black, so the screen behind the panel
		// shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		getWindow().setBackgroundDrawable(dw);
		setContentView(parent);
		// Lets the back key dismiss the dialog; it does not affect the outside-tap handling below.
		setCancelable(true);

		// 动画
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		// Fades the panel from fully transparent to opaque over 300 ms.
		AlphaAnimation anima = new AlphaAnimation(0, 1);
		anima.setDuration(300);
		popLayout.setAnimation(anima);
		// Resizes the window when the keyboard opens so the field and buttons stay reachable, and
		// keeps the keyboard hidden when the dialog first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The listener sits on the root view, so both the panel's top and the event's y
				// are in root coordinates. For example, with top 400 an ACTION_UP at y 250
				// dismisses and one at y 500 does nothing. Returning true consumes ACTION_DOWN,
				// which is what lets ACTION_UP reach this listener.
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
		tvOk = (TextView) parent.findViewById(R.id.tv_ok);
		tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);
		
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is not trimmed, so a name of only spaces passes the emptiness check.
				name = etName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					ToastUtility.showToast(mContext, "请输入昵称");
				}else{
					if(changeNicknameCallback != null) {
						changeNicknameCallback.ChangeNickSuccess(name);
					}
					// Reached only for a non-empty name; an empty one leaves the dialog open after
					// the toast.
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
