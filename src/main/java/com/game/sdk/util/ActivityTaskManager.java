/*
 * Keeps open SDK screens under a name so other code can close them. Putting the same name again
 * replaces the earlier entry without finishing it.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字管理SDK打开的界面
 */
public class ActivityTaskManager {
	private static ActivityTaskManager instance;
	private Map<String, Activity> activities = new HashMap<String, Activity>();

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	public void putActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	/** 关闭并移除 */
	public void removeActivity(String name) {
		// Removing a name that is not registered does nothing.
		Activity activity = activities.remove(name);
		if (activity != null) {
			activity.finish();
		}
	}

	/** 发起请求的界面已关闭时为false */
	public boolean isLoginStatus(Context context) {
		// Any context that is not an Activity counts as still active.
		return !(context instanceof Activity && ((Activity) context)
				.isFinishing());
	}
}
