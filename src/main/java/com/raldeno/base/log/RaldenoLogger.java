/*
 * Writes error-level log lines only while ProjectConstant.isDebug is true. String.valueOf turns a
 * null message into the text "null".
 */
package com.raldeno.base.log;

import android.util.Log;

import com.raldeno.constant.ProjectConstant;

/**
 * 日志, 仅调试模式输出.
 */
public class RaldenoLogger {

	public static void e(String tag, String msg) {
		if (ProjectConstant.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
