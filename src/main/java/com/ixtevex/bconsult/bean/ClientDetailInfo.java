/*
 * Holds one client's profile from a response that has "status" at the top level and the profile
 * fields inside a "Datas" object. parse reads each field from the key of the same name and stores
 * it as a string. The mClientDetailInfo list is only reachable through its setter, because parse
 * never fills it.
 */
package com.ixtevex.bconsult.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDetailInfo {

    /**
     * 返回状态
     */
    String status;
    /**
     * 患者详情id
     */
    String uid;
    /**
     * 患者姓名
     */
    String uname;
    /**
     * 患者省份
     */
    String province;
    /**
     * 患者性别
     */
    String sex;
    /**
     * 患者年龄
     */
    String age;

    /**
     * 患者留言
     */
    String note;
    /**
     * 患者头像地址
     */
    String headurl;
    /**
     * Filled by parse from the "Datas" key of the same name, like fenzhu below.
     */
    String yinxiang;
    String fenzhu;
    List<ClientDetailInfo> mClientDetailInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getYinxiang() {
        return yinxiang;
    }

    public void setYinxiang(String yinxiang) {
        this.yinxiang = yinxiang;
    }

    public String getFenzhu() {
        return fenzhu;
    }

    public void setFenzhu(String fenzhu) {
        this.fenzhu = fenzhu;
    }

    public List<ClientDetailInfo> getmClientDetailInfo() {
        return mClientDetailInfo;
    }

    public void setmClientDetailInfo(List<ClientDetailInfo> mClientDetailInfo) {
        this.mClientDetailInfo = mClientDetailInfo;
    }

    /**
     * Never returns null. An empty or malformed string makes the JSONObject constructor throw; the
     * exception is caught and an object with all fields null is returned.
     */
    public static ClientDetailInfo parse(String result) {
        ClientDetailInfo item = new ClientDetailInfo();
        try {
            JSONObject json = new JSONObject(result);
            item.setStatus(json.optString("status", ""));
            JSONObject jsonDatas = json.optJSONObject("Datas");
            // Without a "Datas" object only status is set, and the profile fields stay null
            // instead of "".
            if (jsonDatas != null) {
                // Within "Datas", each missing key gives "" instead of null.
                item.setHeadurl(jsonDatas.optString("headurl", ""));
                item.setUname(jsonDatas.optString("uname", ""));
                item.setProvince(jsonDatas.optString("province", ""));
                item.setSex(jsonDatas.optString("sex", ""));
                item.setAge(jsonDatas.optString("age", ""));
                item.setUid(jsonDatas.optString("uid", ""));
                item.setFenzhu(jsonDatas.optString("fenzhu", ""));
                item.setNote(jsonDatas.optString("note", ""));
                item.setYinxiang(jsonDatas.optString("yinxiang", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
