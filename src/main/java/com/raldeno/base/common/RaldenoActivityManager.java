/*
 * Keeps only weak references to the activities passed to add, so the list never keeps an activity
 * alive. Lookups walk from newest to oldest and prune entries whose activity is gone or finishing.
 */
package com.raldeno.base.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面记录, 用于查找某一类的页面.
 */
public class RaldenoActivityManager {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void add(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 最近打开的、未结束的该类页面, 没有时为 null */
	public static Activity getActivityByClass(Class<?> clazz) {
		// Walking backwards lets remove(i) run without shifting entries that are still to be
		// visited. A match stops the walk, so older stale entries stay until a later call reaches
		// them.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (activity == null || activity.isFinishing()) {
				activities.remove(i);
			} else if (activity.getClass() == clazz) {
				return activity;
			}
		}
		return null;
	}
}
