/*
 * Parses a reply listing stages with class ids into StagesInfo entries and records the name and
 * class name of the entry flagged as current. DecodeJson keeps the description on a non-zero
 * result and otherwise rebuilds mLists from data.list.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StagesNode {

	public String description="";
	
	/**
	 * Set from the entry whose status is 1; when several entries have it, the last one wins, and
	 * when none does the earlier values stay.
	 */
	public String selectname="";
	public String selectcname="";	

	public List<StagesInfo> mLists=new LinkedList<StagesInfo>();
	
	/**
	 * Returns true for a zero result with no exception, even when data has no list key, in which
	 * case mLists is left as it was.
	 */
	public boolean DecodeJson(String strData) {
		boolean bRet=false;
		
		try {
			
			JSONObject JsonRoot = new JSONObject(strData);

			int iRet = JsonRoot.getInt("result");
			if(iRet!=0)
			{//失败了显示原因
				description=JsonRoot.getString("description");
				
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
								final StagesInfo node = new StagesInfo();
								if (mClasss.has("cid")) {
									
									node.cid=mClasss.optInt("cid");
									
								}
									
								if (mClasss.has("sid")) {
									node.sid=mClasss.optInt("sid");
								}
								if (mClasss.has("name")) {
									node.name = mClasss.getString("name");
															}						

								if (mClasss.has("cname")) {
									node.cname = mClasss.getString("cname");
								}
								
								// name and cname are read before status, so the switch below
								// copies this entry's values rather than the defaults.
								if (mClasss.has("status")) {
									node.status=mClasss.optInt("status");
									
									// Only status 1 changes state; 0, 2 and any other value are
									// ignored.
									switch(node.status)
									{
									case 1:
										selectname=node.name;
										selectcname=node.cname;
										break;
									case 0:
										break;
									case 2:									
										break;
									default:
										break;
										
									}
									
								}
								
								mLists.add(node);
							}
							
						}
						
					}
					
					
				}
				bRet=true;
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	//----------------------------------------------------------------------------------------
	// sub struct
	public class StagesInfo {

		public int cid = 0;/* 班级id */
		public int sid = 0;/* 学段id */
		public String name = "";/* 学段名称 */
		public String cname = "";/* 班级名称 */
		public int status = 0;/* 是否当前学段 */

	}

}
