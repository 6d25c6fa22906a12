package com.ixtevex.bconsult.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one client's details. parse fills every field except mClientDetailInfo, which only its
 * setter assigns.
 */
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
     * Never returns null. For invalid JSON every field stays null. status is read from the top
     * level and the rest only from the Datas object. When Datas is missing or is not an object,
     * only status is set and the detail fields stay null. Keys missing inside Datas become "".
     */
    public static ClientDetailInfo parse(String result) {
        ClientDetailInfo item = new ClientDetailInfo();
        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status", "");
            item.setStatus(status);
            JSONObject jsonDatas = json.optJSONObject("Datas");
            if (jsonDatas != null) {
                String headurl = jsonDatas.optString("headurl", "");
                item.setHeadurl(headurl);
                String uname = jsonDatas.optString("uname", "");
                item.setUname(uname);
                String province = jsonDatas.optString("province", "");
                item.setProvince(province);
                String sex = jsonDatas.optString("sex", "");
                item.setSex(sex);
                String age = jsonDatas.optString("age", "");
                item.setAge(age);
                String uid = jsonDatas.optString("uid", "");
                item.setUid(uid);
                String fenzhu = jsonDatas.optString("fenzhu", "");
                item.setFenzhu(fenzhu);
                String note = jsonDatas.optString("note", "");
                item.setNote(note);
                String yinxiang = jsonDatas.optString("yinxiang", "");
                item.setYinxiang(yinxiang);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
