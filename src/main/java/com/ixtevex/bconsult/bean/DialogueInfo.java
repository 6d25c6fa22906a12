/*
 * Parses a conversation history response. Top-level status and total go on the returned object.
 * The "topDatas" object supplies the other party's province, name, read flag and close flag. The
 * "Datas" array becomes a list of messages, each built as its own DialogueInfo with id, uid,
 * headurl, note, ctime, answertype and picture list. The same class therefore serves as both the
 * envelope and each message. Message times arrive in seconds and are stored as millisecond
 * strings.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询历史记录
 */
public class DialogueInfo {
    /**
     * 返回状态
     */
    String status;
    /**
     * 返回Id
     */
    String id;
    /**
     * 用户id
     */
    String uid;
    /**
     * 用户省份
     */
    String province;
    /**
     * 用户姓名
     */
    String uname;
    /**
     * 聊天内容
     */
    String note;
    /**
     * 聊天时间
     */
    String ctime;
    /**
     * 用户头像
     */
    String headurl;
    /**
     * 消息类型
     */
    String answertype;
    /**
     * 接诊更新是否阅读
     */
    String uIsRead;

    /**
     * 总条数
     */
    String total;

    /**
     * Read from "is_close" in topDatas and kept as the raw string.
     */
    String isClose;

    /**
     * Stays null unless "Datas" holds at least one element.
     */
    List<DialogueInfo> mList;

    /**
     * parse never sets this; pictures from the response go into picArray only.
     */
    String pics;
    /**
     * Stays null when a message has no "picArray" or it is empty.
     */
    List<String> picArray;

    public String getStatus() {
        return status;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    public void setPicArray(List<String> picArray) {
        this.picArray = picArray;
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

    public List<DialogueInfo> getmList() {
        return mList;
    }

    public void setmList(List<DialogueInfo> mList) {
        this.mList = mList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getAnswertype() {
        return answertype;
    }

    public void setAnswertype(String answertype) {
        this.answertype = answertype;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getuIsRead() {
        return uIsRead;
    }

    public void setuIsRead(String uIsRead) {
        this.uIsRead = uIsRead;
    }

    /**
     * 解析数据
     */
    public static DialogueInfo parse(String result) {
        // Never returns null; empty or malformed input is caught and gives an object with all
        // fields null.
        DialogueInfo info = new DialogueInfo();
        try {
            JSONObject json = new JSONObject(result);
            // 状态
            String status = json.optString("status", "");
            info.setStatus(status);
            // 返回总条数
            String total = json.optString("total", "");
            info.setTotal(total);

            // When "topDatas" is absent, province, uname, uIsRead and isClose stay null rather
            // than "".
            JSONObject jsonDatas = json.optJSONObject("topDatas");
            if (jsonDatas != null) {
                String province = jsonDatas.optString("province", "");
                info.setProvince(province);
                String uname = jsonDatas.optString("uname", "");
                info.setUname(uname);
                String uIsRead = jsonDatas.optString("u_is_read", "");
                info.setuIsRead(uIsRead);

                String isClose = jsonDatas.optString("is_close", "");
                info.setIsClose(isClose);
            }

            // An empty list is not stored, so getmList returns null when there are no messages.
            List<DialogueInfo> list = parseList(json);
            if (list != null && !list.isEmpty()) {
                info.setmList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Always returns a list, possibly empty. ctime is turned into milliseconds by appending "000"
     * to the text, so "1700" becomes "1700000". The values "" and "null" (the latter from a JSON
     * null) are stored unchanged so they are not turned into "000" or "null000".
     */
    public static List<DialogueInfo> parseList(JSONObject jsonObject) {
        List<DialogueInfo> mList = new ArrayList<DialogueInfo>();
        JSONArray jsonArray = jsonObject.optJSONArray("Datas");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonDatas = jsonArray.optJSONObject(i);
                DialogueInfo info = new DialogueInfo();
                // 聊天id
                String id = jsonDatas.optString("id", "");
                info.setId(id);
                // 用户id
                String uid = jsonDatas.optString("uid", "");
                info.setUid(uid);
                // 用户头像
                String headurl = jsonDatas.optString("headurl", "");
                info.setHeadurl(headurl);
                // 用户内容
                String note = jsonDatas.optString("note", "");
                info.setNote(note);
                // 聊天时间，秒转毫秒
                if ("".equals(jsonDatas.optString("ctime", "")) || jsonDatas.optString("ctime", "") == null || "null".equals(jsonDatas.optString("ctime", "")))
                    info.setCtime(jsonDatas.optString("ctime", ""));
                else
                    info.setCtime(jsonDatas.optString("ctime", "") + "000");
                // 聊天类型
                String answertype = jsonDatas.optString("answertype", "");
                info.setAnswertype(answertype);
                // An empty picture list is not stored, so picArray stays null for messages without
                // pictures.
                List<String> pics = parsePic(jsonDatas);
                if (pics != null && !pics.isEmpty())
                    info.setPicArray(pics);
                mList.add(info);
            }
            return mList;
        } else {
            return mList;
        }
    }

    /**
     * Always returns a list, possibly empty, holding each array element's string form in array
     * order.
     */
    public static List<String> parsePic(JSONObject jsonObject) {
        List<String> mList = new ArrayList<String>();
        JSONArray jsonArray = jsonObject.optJSONArray("picArray");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String resString = jsonArray.optString(i);
                mList.add(resString);
            }
            return mList;
        } else {
            return mList;
        }
    }
}
