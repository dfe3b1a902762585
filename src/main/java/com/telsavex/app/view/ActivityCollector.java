/*
 * Keeps a process-wide, unsynchronized list of Activity instances that callers add and remove
 * themselves.
 */
package com.telsavex.app.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录已打开的 Activity
 */
public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 移除该 Activity 的全部记录 */
	public static void removeActivity(Activity activity) {
		// removeAll with a singleton drops every occurrence, so an activity added twice is fully
		// removed, whereas remove(Object) would drop only the first occurrence.
		activities.removeAll(Collections.singleton(activity));
	}
}
