// Stand-in for the xUtils "ext" AppManager (the activity stack), written for this project; only the members the app calls.
package com.lidroid.xutils.ext.framework;

import android.app.Activity;

import java.util.Stack;

public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 将 Activity 压入栈（已在栈中则不重复添加） */
	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}
}
