// Stand-in for xUtils 2 BitmapDisplayConfig, written for this project; the app uses the type only.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
