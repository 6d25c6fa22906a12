/*
 * An empty placeholder class whose constructors do nothing and keep no state.
 */
package com.ixtevex.bconsult.utils;

import android.content.Context;

/**
 * 图片加载器: 调用处只创建对象, 不调用任何方法(图片由xUtils的BitmapUtils加载)
 */
public class ImageLoader {

	public ImageLoader() {
	}

	public ImageLoader(Context context) {
	}
}
