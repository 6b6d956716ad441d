/*
 * Builds and shows a plain dialog with a sign-up record's name, phone and note, each after a fixed
 * label. It wraps a Dialog instead of extending one, so nothing appears until showDetailDialog is
 * called.
 */
package com.raldeno.bainian.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.health.bean.Sign;

/**
 * 报名详情
 */
public class ShowSignDetailDialog {

	Context mCtx;
	Dialog dialog;
	private Sign sign;

	private TextView tvName,tvPhone,tvDesc;
	
	public ShowSignDetailDialog(Context activity,Sign sign) {
		mCtx = activity;
		this.sign=sign;
	}

	/**
	 * Each call inflates a new view and creates a new Dialog, replacing the field. A dialog shown
	 * by an earlier call is not dismissed here.
	 */
	public void showDetailDialog() {
		// getting dialog view
		View view = LayoutInflater.from(mCtx).inflate(R.layout.dialog_sign_detail, null);
		dialog = new Dialog(mCtx, R.style.dialog_style);

		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		// String concatenation turns a null getter result into the text "null" after the label.
		tvName.setText("姓名 "+sign.getUsername());
		tvPhone.setText("电话 "+sign.getPhone());
		tvDesc.setText("备注 "+sign.getContent());
		
		dialog.setContentView(view);
		dialog.show();
	}

}
