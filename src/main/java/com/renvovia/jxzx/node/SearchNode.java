/*
 * Parses a search reply into SearchInfo pairs of full name and uid, or keeps the server's
 * description when result is non-zero.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNode {

	public String description="";
	
	public List<SearchInfo> mLists=new LinkedList<SearchInfo>();
	
	/**
	 * Returns false for a non-zero result or any exception, and true otherwise; mLists is rebuilt
	 * only when data holds a list key, and otherwise earlier entries stay.
	 */
	public boolean DecodeJson(String strData) {
		
		try {
			
			JSONObject JsonRoot = new JSONObject(strData);

			int iRet = JsonRoot.getInt("result");
			if(iRet!=0)
			{//失败了显示原因
				description=JsonRoot.getString("description");
				return false;
				
			}
			else
			{
				
				final String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					final JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("list")) {
						if (jsonData.getString("list") != null) {
							final JSONArray listArray = jsonData.getJSONArray("list");
							final int iLen = listArray.length();
							mLists.clear();
							for (int i = 0; i < iLen; i++) {
								final JSONObject mClasss = listArray.getJSONObject(i);
								final SearchInfo node = new SearchInfo();
								if (mClasss.has("fullname")) {
									
									node.keyword = mClasss.getString("fullname");
								}
									
								if (mClasss.has("uid")) {
									node.uid = mClasss.getString("uid");
								}
								mLists.add(node);
							}
							
						}
						
					}
					
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	// sub struct
	public class SearchInfo {

		/**
		 * SearchInfo is a non-static inner class, so each instance belongs to a SearchNode, like
		 * those built in DecodeJson; keyword holds the fullname field.
		 */
		public String keyword = "";
		public String uid = "";

	}

}
