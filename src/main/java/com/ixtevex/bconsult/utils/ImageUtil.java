/*
 * Image helpers: timestamp file names, starting the system crop screen, decoding an image from a
 * content Uri, and a fixed five-star RatingViewInfo setup.
 */
package com.ixtevex.bconsult.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.RatingViewInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: 图片命名, 裁剪, 读取, 星级评分
 */
public class ImageUtil {

	/** 以当前毫秒数命名, suffix如".jpg" */
	public static String getPictureName(String suffix) {
		// The name comes from the millisecond clock, for example "IMG_<millis>.jpg". Two calls in
		// the same millisecond return the same name.
		return "IMG_" + System.currentTimeMillis() + suffix;
	}

	/**
	 * 启动系统裁剪, 结果写入outUri, 以requestCode返回
	 */
	public static void cropPicture(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		// The crop runs as a separate activity. The result comes back through onActivityResult
		// under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// No bitmap is returned in the result Intent, so the caller must read the cropped image
		// from outUri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		// The output format is passed as the enum name "JPEG".
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/** 读取uri处的图片, 失败返回null */
	public static Bitmap getBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null when the data is not a decodable image, so null can mean
			// either an open failure or a bad image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/** 五星评分, 不可编辑 */
	public static RatingViewInfo getStarRatingViewInfo(Context context, float score) {
		RatingViewInfo info = new RatingViewInfo();
		// The scale is fixed at five stars, and score is used as given without clamping.
		info.setFullScore(5);
		info.setNowScore(score);
		info.setAllPicture(R.drawable.ic_star_full);
		info.setHalfPicture(R.drawable.ic_star_half);
		info.setDefaultPicture(R.drawable.ic_star_default);
		info.setBadPicture(R.drawable.ic_star_full);
		// The star spacing is 3dp converted to pixels for this device.
		info.setMarginLeft(CommonUtils.dip2px(context, 3));
		info.setEdit(false);
		return info;
	}
}
