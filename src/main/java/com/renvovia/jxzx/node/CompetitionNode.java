/*
 * Parses one page of ranking entries from a JSON reply into CompetitionZiNode items plus a total
 * count. Each entry is built from whichever of the uid, name, head and number keys it carries.
 * IsEnd treats any page that does not hold exactly 15 entries as the last.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜列表
 */
public class CompetitionNode {
	private static final int PAGE_SIZE = 15;
	public List<CompetitionZiNode> lists = new LinkedList<CompetitionZiNode>();
	public int totalcnt = 0;
	
	public boolean IsEnd() {
		return (lists.size() != PAGE_SIZE);
	}
	
	public boolean CompetitionJson(String strData){
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("total"))
						totalcnt = jsonData.getInt("total");
					if (jsonData.has("list")) {
						if (jsonData.getString("list") != null) {
							JSONArray listArray = jsonData.getJSONArray("list");
							int iLen = listArray.length();
							// Cleared only when a list key exists, so a reply without one keeps
							// the earlier entries.
							lists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray.getJSONObject(i);
								CompetitionZiNode node = new CompetitionZiNode();
								if(mClasss.has("uid"))
									node.setUid(mClasss.getString("uid"));
								if(mClasss.has("nickname"))
									node.setNickname(mClasss.getString("nickname"));
								if(mClasss.has("fullname"))
									node.setFullname(mClasss.getString("fullname"));
								if(mClasss.has("head"))
									node.setHead(mClasss.getString("head"));
								// optInt yields 0 instead of throwing when the value cannot be
								// read as a number.
								if(mClasss.has("number"))
									node.setNumber(mClasss.optInt("number"));
								if(mClasss.has("count"))
									node.setNumber(mClasss.optInt("count"));
								lists.add(node);
							}
						}
					}
				}
			}
		return true;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return false;
	}
	
}
