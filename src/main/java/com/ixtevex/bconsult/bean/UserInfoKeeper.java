/*
 * Saves one User into a single SharedPreferences file and rebuilds it later. writeUserInfo stores
 * every field under its own key, readUserInfo reads the same keys back with empty or zero
 * defaults, and clear wipes the file. The key constants tie the write and read sides together, so
 * a key renamed for one side must be renamed for the other too.
 */
package com.ixtevex.bconsult.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoKeeper {

    private static final String PREFERENCES_NAME = "bconsult_data_user_info";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_HEADER_URL = "header_url";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_ROLE = "role";
    private static final String KEY_HOSPITAL_ID = "hospital_id";
    private static final String KEY_HOSPITAL_NAME = "hospital_name";
    private static final String KEY_HOSPITAL_ADDRESS = "hospital_address";
    private static final String KEY_CONSULT_COUNT = "consult_count";
    private static final String KEY_RESERVATION_COUNT = "reservation_count";
    private static final String KEY_CLIENT_COUNT = "client_count";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_IS_VIP = "is_vip";




    /**
     * Does nothing when either argument is null. commit writes synchronously on the calling
     * thread, so the data is on disk when this returns; its boolean result is ignored. A null
     * string field, which parse never produces, removes that key instead of storing a value, and a
     * later read then returns "".
     */
    public static void writeUserInfo(Context context, User user) {
        if (context == null || user == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UID, user.id);
        editor.putString(KEY_NAME, user.name);
        editor.putString(KEY_NICKNAME, user.nickname);
        editor.putString(KEY_HEADER_URL, user.headerUrl);
        editor.putString(KEY_MOBILE, user.mobile);
        editor.putInt(KEY_ROLE, user.role);
        editor.putString(KEY_HOSPITAL_ID, user.hospitalId);
        editor.putString(KEY_HOSPITAL_NAME, user.hospitalName);
        editor.putString(KEY_HOSPITAL_ADDRESS, user.hospitalAddress);
        editor.putInt(KEY_CONSULT_COUNT, user.consultCount);
        editor.putInt(KEY_RESERVATION_COUNT, user.reservationCount);
        editor.putInt(KEY_CLIENT_COUNT, user.clientCount);
        editor.putInt(KEY_MESSAGE_COUNT, user.messageCount);
        editor.putInt(KEY_IS_VIP, user.isVip);
        editor.commit();
    }

    /**
     * Returns null only for a null context. When nothing was written, or after clear, it still
     * returns a User whose strings are "" and whose numbers are 0, so callers must test id for
     * emptiness, not the result for null.
     */
    public static User readUserInfo(Context context) {
        if (context == null) {
            return null;
        }
        User user = new User();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        user.id = preferences.getString(KEY_UID, "");
        user.name = preferences.getString(KEY_NAME, "");
        user.nickname = preferences.getString(KEY_NICKNAME, "");
        user.headerUrl = preferences.getString(KEY_HEADER_URL, "");
        user.mobile = preferences.getString(KEY_MOBILE, "");
        user.role = preferences.getInt(KEY_ROLE, 0);
        user.hospitalId = preferences.getString(KEY_HOSPITAL_ID, "");
        user.hospitalName = preferences.getString(KEY_HOSPITAL_NAME, "");
        user.hospitalAddress = preferences.getString(KEY_HOSPITAL_ADDRESS, "");
        user.consultCount = preferences.getInt(KEY_CONSULT_COUNT, 0);
        user.reservationCount = preferences.getInt(KEY_RESERVATION_COUNT, 0);
        user.clientCount = preferences.getInt(KEY_CLIENT_COUNT, 0);
        user.messageCount = preferences.getInt(KEY_MESSAGE_COUNT, 0);
        user.isVip = preferences.getInt(KEY_IS_VIP, 0);
        return user;
    }

    /**
     * 清除上次存储的用户信息
     *
     * @param context
     */
    public static void clear(Context context) {
        // Removes every key in the file, including any not listed above; a null context is
        // ignored.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
    }
}
