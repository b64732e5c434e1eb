/*
 * Decodes a list of server entries (id, host, port, protocol, type) from a JSON reply into mLists.
 * A result of 0 returns true. Any other result stores the reply's description and returns false,
 * and any parse error also returns false.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginFristNode {
	public String description = "";
	public List<LoginFristInfo> mLists = new LinkedList<LoginFristInfo>();

	public class LoginFristInfo {
		public int gslbId = 0;
		public String host = "";
		public String port = "";
		public String protocol = "";
		public String type = "";
	}

	public boolean DecodeJson(String strData) {
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("servers")) {
						if (jsonData.getString("servers") != null) {
							JSONArray listArray = jsonData
									.getJSONArray("servers");
							int iLen = listArray.length();
							mLists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray.getJSONObject(i);
								LoginFristInfo node = new LoginFristInfo();
								// getInt throws on a non-numeric id, which stops the loop and
								// returns false while the entries added so far stay in mLists.
								if (mClasss.has("id"))
									node.gslbId = mClasss.getInt("id");
								if (mClasss.has("host"))
									node.host = mClasss.getString("host");
								// The port is kept as text, whether the reply sends it as a number
								// or as a string.
								if (mClasss.has("port"))
									node.port = mClasss.getString("port");
								if (mClasss.has("protocol"))
									node.protocol = mClasss
											.getString("protocol");
								if (mClasss.has("type"))
									node.type = mClasss.getString("type");
								mLists.add(node);
							}
						}
					}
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
