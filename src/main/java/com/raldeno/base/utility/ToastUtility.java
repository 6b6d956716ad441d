/*
 * Shows a short toast from any thread by hopping to the main looper when needed; empty or null
 * messages are dropped.
 */
package com.raldeno.base.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示, 任意线程可调用.
 */
public class ToastUtility {

	public static void showToast(final Context context, final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The application context is used so the toast does not keep an Activity alive.
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			// The posted task calls showToast again, which now runs on the main looper and takes
			// the first branch.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg);
				}
			});
		}
	}
}
