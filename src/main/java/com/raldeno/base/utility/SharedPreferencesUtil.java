/*
 * Keeps string settings in one private preferences file shared by every key, returning "" for keys
 * never saved.
 */
package com.raldeno.base.utility;

import android.content.Context;

/**
 * SharedPreferences 存取, 未保存的 key 返回 "".
 */
public class SharedPreferencesUtil {

	private static final String NAME = "raldeno";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void save(Context context, String key, String value) {
		// commit writes synchronously on the calling thread; its success flag is ignored.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
