/*
 * Decodes the banner list from a JSON reply into AdversInfo entries. A result of 0 fills mLists
 * and returns true. Any other result copies the reply's description and returns false, and a parse
 * error also returns false.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告栏
 */
public class AdversNode {

	public String description = "";
	public List<AdversInfo> mLists = new LinkedList<AdversInfo>();
	
	public class AdversInfo {
		//类型
		public int type = 0;  
		//排序序号
		public int sortno = 0;
		public int extendid = 0;
		//海报图标题
		public String title = "";
		public String url = "";
		//图片路径
		public String filename = "";
	}
	
	public boolean DecodeJson(String strData){
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				// The data value is read as a string and parsed again, so it is expected to hold a
				// JSON object.
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("banners")) {
						if (jsonData.getString("banners") != null) {
							JSONArray listArray = jsonData.getJSONArray("banners");
							int iLen = listArray.length();
							// The list is cleared only when banners are present, so a reply
							// without them leaves the previous entries in place.
							mLists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray.getJSONObject(i);
								AdversInfo node = new AdversInfo();
								// Missing keys keep the field defaults; the "sort" key fills
								// sortno and the "route" key fills filename.
								if (mClasss.has("type"))
									node.type = mClasss.optInt("type");
								if (mClasss.has("sort"))
									node.sortno = mClasss.optInt("sort");
								if (mClasss.has("extendid"))
									node.extendid = mClasss.optInt("extendid");
								if (mClasss.has("title"))
									node.title = mClasss.getString("title");
								if (mClasss.has("url"))
									node.url = mClasss.getString("url");
								if (mClasss.has("route"))
									node.filename = mClasss.getString("route");
								mLists.add(node);
							}
						}
					}
				}
				return true;
			}else{
				description = JsonRoot.getString("description");
				return false;
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return false;
	}
}
