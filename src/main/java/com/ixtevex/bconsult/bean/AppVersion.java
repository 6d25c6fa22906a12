/*
 * Holds an app's version name, update text and download URL, read from the JSON keys version,
 * update_content and download_url.
 */
package com.ixtevex.bconsult.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion implements Serializable {

    private static final long serialVersionUID = 3900371578947356409L;

    public String name;
    public String updateContent;
    public String downloadUrl;

    /**
     * 解析获取版本信息
     */
    public static AppVersion parse(String jsonString) {
        // Stays null for null, empty or malformed input, so callers must check for null before
        // using the result.
        AppVersion item = null;
        // 异常判断
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                item = parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    public static AppVersion parse(JSONObject jsonObject) {
        AppVersion item = null;
        // 判空
        if (jsonObject == null)
            return item;

        item = new AppVersion();

        // A missing key gives "" rather than null.
        item.name = jsonObject.optString("version", "");
        item.updateContent = jsonObject.optString("update_content", "");
        item.downloadUrl = jsonObject.optString("download_url", "");

        return item;
    }
}
