// Stand-in for the xUtils "ext" UrlThreadManager, written for this project; only the members the app calls,
// plus addThread(Thread) for the app's NetUtil to register its request threads.
package com.lidroid.xutils.ext.network.url;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求线程管理：stopAll 中断所有仍在运行的请求线程
 */
public class UrlThreadManager {

	private static UrlThreadManager instance;
	private final List<Thread> threads = new ArrayList<Thread>();

	public static synchronized UrlThreadManager getInstance() {
		if (instance == null) {
			instance = new UrlThreadManager();
		}
		return instance;
	}

	/** 登记一个请求线程（已结束的线程顺便移除） */
	public synchronized void addThread(Thread thread) {
		for (int i = threads.size() - 1; i >= 0; i--) {
			if (threads.get(i).getState() == Thread.State.TERMINATED) {
				threads.remove(i);
			}
		}
		threads.add(thread);
	}

	/** 中断所有登记的线程；线程应在交回结果前检查 isInterrupted() */
	public synchronized void stopAll() {
		for (Thread thread : threads) {
			thread.interrupt();
		}
		threads.clear();
	}
}
