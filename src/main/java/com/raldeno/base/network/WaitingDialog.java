/*
 * Shows a modal, untitled dialog holding only a spinning progress bar; the title feature is
 * removed before content is set, and users cannot dismiss it.
 */
package com.raldeno.base.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求等待框.
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
