/*
 * Turns one client's consultation-list reply into a header object holding status, total and a
 * list, where each row is another instance holding only row fields. Callers read status and total
 * from the header and rows through getmClientConsultSmallInfo; on rows, status, total and the list
 * stay null.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情: 该客户的咨询列表(时间为秒, 补"000"成毫秒)
 */
public class ClientConsultSmallInfo {
	String status;
	String total;
	String id;
	String uid;
	String note;
	String categoryname;
	String ctime;
	String hsnread;
	List<ClientConsultSmallInfo> mClientConsultSmallInfo;

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNote() {
		return note;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getCtime() {
		return ctime;
	}

	public String getHsnread() {
		return hsnread;
	}

	public List<ClientConsultSmallInfo> getmClientConsultSmallInfo() {
		return mClientConsultSmallInfo;
	}

	/**
	 * 空或非法JSON返回null; 列表取自Datas
	 */
	public static ClientConsultSmallInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ClientConsultSmallInfo info = new ClientConsultSmallInfo();
			info.status = json.optString("status", "");
			info.total = json.optString("total", "");
			// The list exists before Datas is read, so a reply without that array gives an empty
			// list, never a null one.
			info.mClientConsultSmallInfo = new ArrayList<ClientConsultSmallInfo>();
			JSONArray array = json.optJSONArray("Datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws if an element is not an object; the whole parse then
					// returns null instead of a partial list.
					JSONObject d = array.getJSONObject(i);
					ClientConsultSmallInfo item = new ClientConsultSmallInfo();
					item.id = d.optString("id", "");
					item.uid = d.optString("uid", "");
					item.note = d.optString("note", "");
					item.categoryname = d.optString("categoryname", "");
					// Seconds become milliseconds by appending three zeros, e.g. "1500000000"
					// becomes "1500000000000"; a missing ctime gives "000".
					item.ctime = d.optString("ctime", "") + "000";
					item.hsnread = d.optString("hsnread", "");
					info.mClientConsultSmallInfo.add(item);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
