/*
 * Shows a dimmed full-screen dialog offering two actions on one Comment: delete and view details.
 * Each button passes the Comment given at construction to the matching callback method and then
 * closes the dialog. A tap above the panel or the back key closes it with no callback.
 */
package com.raldeno.bainian.common.dialog;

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
import com.raldeno.bainian.common.callback.MyCircleCallback;
import com.raldeno.bainian.health.bean.Comment;

public class MyCirclePopupWindow extends Dialog {

	private Context mContext;
	private View parent;
	private LinearLayout popLayout;
	private TextView tvDel,tvLookDetail;
	
	private MyCircleCallback myCircleCallback;
	/**
	 * Fixed for the dialog's lifetime; both actions act on this same object.
	 */
	private Comment comment;
	
	@SuppressWarnings("deprecation")
	public MyCirclePopupWindow(Context context, MyCircleCallback myCircleCallback,Comment comment) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		this.myCircleCallback = myCircleCallback;
		this.comment=comment;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.dialog_my_circle, null);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		getWindow().setBackgroundDrawable(dw);
		setContentView(parent);
		setCancelable(true);

		// 动画
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		AlphaAnimation anima = new AlphaAnimation(0, 1);
		anima.setDuration(300);
		popLayout.setAnimation(anima);
		initView();
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Compares the lift point with the panel's top in root-view coordinates. Returning
				// true keeps ACTION_UP arriving, so a tap in the dimmed area above the panel
				// dismisses.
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
		tvDel = (TextView) parent.findViewById(R.id.tv_del);
		tvLookDetail = (TextView) parent.findViewById(R.id.tv_look_detail);
		
		tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null callback the button only closes the dialog.
				if(myCircleCallback!=null){
					myCircleCallback.del(comment);
				}
				dismiss();
			}
		});
		
		tvLookDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myCircleCallback!=null){
					// As with delete, the dialog closes after the callback returns.
					myCircleCallback.lookDetail(comment);
				}
				dismiss();
			}
		});
	}
}
