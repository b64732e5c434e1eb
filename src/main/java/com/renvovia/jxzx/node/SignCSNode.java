/*
 * Parses a reply carrying upload signature details. On a zero result it turns the signlist array
 * in data into SignSSNodeInfo entries with signature, endpoint, resource path and file name, and
 * on failure it keeps the description.
 */
package com.renvovia.jxzx.node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignCSNode {


	public String description="";
	
	public SignSSNodeInfo mNode=new SignSSNodeInfo();
	public List<SignSSNodeInfo> mlist=new ArrayList<SignSSNodeInfo>();
	
	/**
	 * Returns true only for a zero result parsed without exceptions; a missing signlist key throws
	 * and yields false.
	 */
	public boolean DecodeJson(String strData) {
		boolean bRet=false;
		
		try {
			
				JSONObject JsonRoot = new JSONObject(strData);
				
				final int iRet = JsonRoot.getInt("result");
				if(iRet!=0)
				{
					description=JsonRoot.getString("description");
				}
				else
				{
					final String dataString = JsonRoot.getString("data");
					if (dataString != null) {
						
						final JSONObject jsonData = new JSONObject(dataString);
						
						// signlist is read as a string and then parsed again as an array.
						final String signlist = jsonData.getString("signlist");
						
						final JSONArray array = new JSONArray(signlist);
						
						for(int i=0;i<array.length();i++)
						{
							final JSONObject object=array.getJSONObject(i);
							
							final SignSSNodeInfo bean = new SignSSNodeInfo();
							
							if (object.has("signature")) {
								
								bean.signature=object.getString("signature");
							}
							if (object.has("endpoint")) {
								bean.endpoint = object.getString("endpoint");
							}
							if (object.has("resourcepath")) {
								bean.resourcepath = object.getString("resourcepath");
							}
							if (object.has("filename")) {
								
								bean.filename=object.getString("filename");
								
							}

							// mlist is never cleared, so each call appends to the entries from
							// earlier calls.
							mlist.add(bean);
						}
						
					}
					bRet=true;
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
		
	}

	
	
	public class SignSSNodeInfo {
		
		public String signature="";
		public String endpoint="";
		public String resourcepath="";
		public String filename="";
		
	}
	
}
