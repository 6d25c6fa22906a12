/*
 * File helpers that place the app's image folder under external storage and write a Bitmap there
 * as JPEG. saveBitmap goes through getDirectory, so the folder is created on first save.
 */
package com.ixtevex.bconsult.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtevex.bconsult.constant.ClientConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: 图片保存在 SD卡/com.ixtevex.bconsult/temp 下
 */
public class FileUtil {

	/** SD卡根目录 */
	public static String getSdCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 本应用保存图片的目录(不存在则创建) */
	public static String getDirectory() {
		File dir = new File(getSdCardDir(), ClientConstant.FILE_SAVE_PATH);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders. Its result is not checked, so a
			// failure only shows up when the file is opened.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 把图片以JPEG存为 getDirectory()/name */
	public static void saveBitmap(Bitmap bitmap, String name) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(getDirectory(), name));
			// The JPEG quality is 90 on the 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when writing fails.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
