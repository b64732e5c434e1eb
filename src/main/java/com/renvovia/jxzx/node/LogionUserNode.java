/*
 * Decodes a logged-in user's profile and access token from a JSON reply into public fields, then
 * hands the filled node to UserAction. Each key is copied only when present, so absent keys keep
 * the defaults or the values from an earlier decode. A non-zero result stores the reply's
 * description and returns false, and a parse error also returns false.
 */
package com.renvovia.jxzx.node;

import android.annotation.SuppressLint;

import com.renvovia.jxzx.action.UserAction;

import org.json.JSONObject;

/**
 * 普通用户登录
 */
public class LogionUserNode {
	public String description = "";
	/**
	 * Stays "0" until a reply supplies user_id.
	 */
	public String userId = "0"; // 用户id
	public String fullname = ""; // 全名
	public String nickname = ""; // 昵称
	public String province = ""; // 所在省
	public String city = "";// 所在市
	public String area = "";// 所在县
	public String specialty = ""; // 专长技能
	public String about = ""; // 个人简介
	public String avatar = ""; // 头像
	public String category = ""; // 身份分类
	public String type = ""; // 帐号类型
	public String phone_no = ""; // 手机号码
	public String id_no = ""; // 身份证
	public String access_token = "";
	public String expire_time = "";
	/**
	 * Stays 1 when the reply has no gender key; any gender value that is present resolves to 1 or
	 * 0 below.
	 */
	public int usegender = 1;
	public String enumgender = "";//原始性别JSON
	public int exitstatus = 0;

	@SuppressLint("DefaultLocale")
	public boolean DecodeJson(String strData) {
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("user_id"))
						userId = jsonData.getString("user_id");
					if (jsonData.has("fullname"))
						fullname = jsonData.getString("fullname");
					if (jsonData.has("type"))
						type = jsonData.getString("type");
					if (jsonData.has("nickname"))
						nickname = jsonData.getString("nickname");
					if (jsonData.has("province"))
						province = jsonData.getString("province");
					if (jsonData.has("city"))
						city = jsonData.getString("city");
					if (jsonData.has("area"))
						area = jsonData.getString("area");
					if (jsonData.has("about"))
						about = jsonData.getString("about");
					if (jsonData.has("specialty"))
						specialty = jsonData.getString("specialty");
					if (jsonData.has("avatar"))
						avatar = jsonData.getString("avatar");
					if (jsonData.has("category"))
						category = jsonData.getString("category");
					if (jsonData.has("phone_no"))
						phone_no = jsonData.getString("phone_no");
					if (jsonData.has("id_no"))
						id_no = jsonData.getString("id_no");
					if (jsonData.has("access_token"))
						access_token = jsonData.getString("access_token");
					if (jsonData.has("expire_time"))
						expire_time = jsonData.getString("expire_time");
					
					
					if (jsonData.has("gender")) {
						if (jsonData.getString("gender") != null) {
							if (!"".equals(jsonData.getString("gender"))
									&& !"null".equals(jsonData
											.getString("gender"))) {
								enumgender = jsonData.getString("gender");
								// The gender value is itself a JSON object keyed by "1" and "0";
								// e.g. {"1":"女"} gives 1, while {"0":"男"} or any other content
								// gives 0, because both fallbacks also set 0.
								String genderOne = new JSONObject(enumgender)
										.optString("1");
								String genderZero = new JSONObject(enumgender)
										.optString("0");
								if ("女".equals(genderOne))
									usegender = 1;
								else if ("男".equals(genderZero))
									usegender = 0;
								else
									usegender = 0;
							} else
								usegender = 0;
						} else
							usegender = 0;
					}
					exitstatus = 0;
					// Called only after every field above is set, so the node passed here carries
					// all values decoded from this reply.
					UserAction.getInstance().updateUserNode(this);
				}
				return true;
			} else {
				description = JsonRoot.getString("description");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
