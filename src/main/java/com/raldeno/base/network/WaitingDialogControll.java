/*
 * Keeps at most one WaitingDialog open through static state: showing while one is held does
 * nothing, and dismissing clears it.
 */
package com.raldeno.base.network;

import android.content.Context;

public class WaitingDialogControll {
	private static WaitingDialog waitingDialog;

	public static void showWaitingDialog(Context context) {
		if (WaitingDialogControll.waitingDialog == null) {
			WaitingDialogControll.waitingDialog = new WaitingDialog(context);
			try {
				WaitingDialogControll.waitingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the reference after a failed show lets the next call build a new
				// dialog.
				WaitingDialogControll.waitingDialog = null;
			}
		}
	}

	public static void dismissWaitingDialog() {
		if (WaitingDialogControll.waitingDialog != null) {
			WaitingDialogControll.waitingDialog.dismiss();
			WaitingDialogControll.waitingDialog = null;
		}
	}
}
