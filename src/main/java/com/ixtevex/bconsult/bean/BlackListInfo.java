/*
 * One class serves two roles: the page envelope (status, total, curpage, allpage and the entry
 * list) and each blacklisted entry (uid, uname, headurl). parse reads the top-level paging fields
 * and then hands the same JSON object to parseList, which builds entries from the "Datas" array.
 * Every value is kept as a string, and a missing key becomes "".
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListInfo {

    /**
     * 状态
     */
    String status;
    /**
     * 总条数
     */
    String total;
    /**
     * 当前页数
     */
    String curpage;
    /**
     * 总页数
     */
    String allpage;

    /**
     * 客户ID
     */
    String uid;

    /**
     * 客户昵称
     */
    String uname;

    /**
     * 客户头像地址
     */
    String headurl;

    /**
     * Stays null when "Datas" is missing or empty, not an empty list; only the envelope object
     * fills it.
     */
    List<BlackListInfo> mBlackListList;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurpage() {
        return curpage;
    }

    public void setCurpage(String curpage) {
        this.curpage = curpage;
    }

    public String getAllpage() {
        return allpage;
    }

    public void setAllpage(String allpage) {
        this.allpage = allpage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public List<BlackListInfo> getmBlackListList() {
        return mBlackListList;
    }

    public void setmBlackListList(List<BlackListInfo> mBlackListList) {
        this.mBlackListList = mBlackListList;
    }

    /**
     * Never returns null. A null or empty input returns an object whose fields are all null.
     * Malformed JSON fails in the JSONObject constructor, so it also yields an object with all
     * fields null.
     */
    public static BlackListInfo parse(String result) {
        BlackListInfo info = new BlackListInfo();
        // 判空
        if (result == null || "".equals(result))
            return info;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // 状态
            String status = jsonObject.optString("status", "");
            info.setStatus(status);
            // 总条数
            String total = jsonObject.optString("total", "");
            info.setTotal(total);
            // 当前页
            String curpage = jsonObject.optString("curpage", "");
            info.setCurpage(curpage);
            // 总页数
            String allpage = jsonObject.optString("allpage", "");
            info.setAllpage(allpage);

            List<BlackListInfo> list = parseList(jsonObject);
            // An empty list is not stored, so getmBlackListList returns null rather than an empty
            // list when there are no entries.
            if (list != null && !list.isEmpty()) {
                info.setmBlackListList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Always returns a list, possibly empty. An array element that is not a JSON object makes json
     * null, and the following optString call throws.
     */
    public static List<BlackListInfo> parseList(JSONObject jsonObject) {
        List<BlackListInfo> mList = new ArrayList<BlackListInfo>();
        JSONArray jsonArray = jsonObject.optJSONArray("Datas");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                BlackListInfo item = new BlackListInfo();
                // 用户id
                String uid = json.optString("uid", "");
                item.setUid(uid);
                // 用户姓名
                String uname = json.optString("uname", "");
                item.setUname(uname);
                // 用户头像地址
                String headurl = json.optString("headurl", "");
                item.setHeadurl(headurl);
                mList.add(item);
            }
            return mList;
        } else {
            return mList;
        }
    }


}
