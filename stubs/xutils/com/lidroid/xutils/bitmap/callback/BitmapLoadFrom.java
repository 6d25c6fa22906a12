// Stand-in for xUtils 2 BitmapLoadFrom, written for this project; the app uses the type only.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
