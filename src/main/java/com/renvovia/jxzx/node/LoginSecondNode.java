/*
 * Reads a nonce and an expire_time string from a JSON reply into mNode. A result of 0 returns
 * true; other results store the description and return false.
 */
package com.renvovia.jxzx.node;

import org.json.JSONObject;

public class LoginSecondNode {
	public String description = "";
	public LoginSecondInfo mNode = new LoginSecondInfo();

	public class LoginSecondInfo {
		public String nonce = "";
		public String expiretime = "";
	}

	public boolean DecodeJson(String strData) {
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					// Either key may be absent, and the field then keeps its earlier value, which
					// starts out empty.
					if (jsonData.has("nonce"))
						mNode.nonce = jsonData.getString("nonce");
					if (jsonData.has("expire_time"))
						mNode.expiretime = jsonData.getString("expire_time");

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
