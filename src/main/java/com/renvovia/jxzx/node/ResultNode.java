/*
 * Parses a reply and returns true only when its result code is 0; otherwise it keeps the server's
 * description.
 */
package com.renvovia.jxzx.node;

import org.json.JSONObject;

public class ResultNode {

	public String description="";
	
	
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
				bRet=true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
}
