/*
 * A Handler that holds its owner only through a weak reference, so the owner can still be garbage
 * collected.
 */
package com.ixtevex.bconsult.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 弱引用handler如果外部activity被系统或用户关闭，此handler不做过多处理，去掉外部activity引用
 *
 */
public class WeakHandler extends Handler {
	WeakReference<Object> mRefObject;
	
	public WeakHandler(Object activity) {
		mRefObject = new WeakReference<Object>(activity);
	}
	
}
