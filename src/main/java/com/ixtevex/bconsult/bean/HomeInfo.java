/*
 * Holds the home screen's counts and flags from one flat JSON object. parse reads every field from
 * the top-level key of the same name and keeps it as a string, with "" for a missing key. Several
 * counts come paired with a separate type field, such as qutionnum with qutiontype and yynum with
 * yytype. These are read independently and never compared here.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfo {

    /**
     * 状态
     */
    String status;

    /**
     * 会话数量
     */
    String aclientnum;

    /**
     * 问题数量
     */
    String qutionnum;

    /**
     * 问题红色标志判断类型
     */
    String qutiontype;

    /**
     * 预约数量
     */
    String yynum;

    /**
     * 预约红色标志判断类型
     */
    String yytype;
    /**
     * 回复速度
     */
    String sudu;

    /**
     * 未读消息
     */
    String nreadMessage;
    /**
     * 我的客户数量
     */
    String myclientnum;
    /**
     * 我的客户数量红色标志判断
     */
    String myclienttype;
    /**
     * 接诊评分
     */
    String score;
    /**
     * 接诊评分红色标志判断
     */
    String pingfen;
    /**
     * 忽略回复数量
     */
    String hdNum;
    /**
     * 忽略回复数量红色标志判断
     */
    String hdtype;

    /**
     * 额外字段——答币数
     */
    String db;

    public String getMyclienttype() {
        return myclienttype;
    }

    public void setMyclienttype(String myclienttype) {
        this.myclienttype = myclienttype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAclientnum() {
        return aclientnum;
    }

    public void setAclientnum(String aclientnum) {
        this.aclientnum = aclientnum;
    }

    public String getQutionnum() {
        return qutionnum;
    }

    public void setQutionnum(String qutionnum) {
        this.qutionnum = qutionnum;
    }

    public String getQutiontype() {
        return qutiontype;
    }

    public void setQutiontype(String qutiontype) {
        this.qutiontype = qutiontype;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getYynum() {
        return yynum;
    }

    public void setYynum(String yynum) {
        this.yynum = yynum;
    }

    public String getYytype() {
        return yytype;
    }

    public void setYytype(String yytype) {
        this.yytype = yytype;
    }

    public String getNreadMessage() {
        return nreadMessage;
    }

    public void setNreadMessage(String nreadMessage) {
        this.nreadMessage = nreadMessage;
    }

    public String getMyclientnum() {
        return myclientnum;
    }

    public void setMyclientnum(String myclientnum) {
        this.myclientnum = myclientnum;
    }

    public String getHdNum() {
        return hdNum;
    }

    public void setHdNum(String hdNum) {
        this.hdNum = hdNum;
    }

    public String getHdtype() {
        return hdtype;
    }

    public void setHdtype(String hdtype) {
        this.hdtype = hdtype;
    }

    public String getPingfen() {
        return pingfen;
    }

    public void setPingfen(String pingfen) {
        this.pingfen = pingfen;
    }

    public String getSudu() {
        return sudu;
    }

    public void setSudu(String sudu) {
        this.sudu = sudu;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    /**
     * Never returns null. Empty or malformed input is caught, and the result then has every field
     * null, which callers must tell apart from "". For example, {"status":"1","yynum":"3"} gives
     * status "1", yynum "3" and "" for every other field.
     */
    public static HomeInfo parse(String result) {
        HomeInfo info = new HomeInfo();

        try {
            // All keys are read from this top-level object; no nested object or array is
            // consulted.
            JSONObject json = new JSONObject(result);
            // 状态
            String status = json.optString("status", "");
            info.setStatus(status);

            // Counts stay strings here, so callers that need numbers must parse them and handle
            // "".
            String aclientnum = json.optString("aclientnum", "");
            info.setAclientnum(aclientnum);

            String qutionnum = json.optString("qutionnum", "");
            info.setQutionnum(qutionnum);

            String qutiontype = json.optString("qutiontype", "");
            info.setQutiontype(qutiontype);

            String yynum = json.optString("yynum", "");
            info.setYynum(yynum);

            String yytype = json.optString("yytype", "");
            info.setYytype(yytype);

            String myclientnum = json.optString("myclientnum", "");
            info.setMyclientnum(myclientnum);

            String myclienttype = json.optString("myclienttype", "");
            info.setMyclienttype(myclienttype);

            String hdNum = json.optString("hdNum", "");
            info.setHdNum(hdNum);

            String hdtype = json.optString("hdtype", "");
            info.setHdtype(hdtype);

            String pingfen = json.optString("pingfen", "");
            info.setPingfen(pingfen);

            String sudu = json.optString("sudu", "");
            info.setSudu(sudu);

            String db = json.optString("db", "");
            info.setDb(db);

            // score and pingfen come from two separate keys, "score" and "pingfen", and are stored
            // independently.
            String score = json.optString("score", "");
            info.setScore(score);

            String nreadMessage = json.optString("nreadMessage", "");
            info.setNreadMessage(nreadMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
