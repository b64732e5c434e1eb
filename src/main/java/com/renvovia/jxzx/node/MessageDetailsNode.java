/*
 * Parses one page of messages from a JSON reply into MessageDetailsItemNode items plus a total
 * count. Each item takes its text fields, numeric type and category, and two boolean flags, each
 * only when its key is present. IsEnd counts a page as the last unless it holds exactly 15 items.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详情列表
 */
public class MessageDetailsNode {
	private static final int PAGE_SIZE = 15;
	public List<MessageDetailsItemNode> lists = new LinkedList<MessageDetailsItemNode>();
	public int totalcnt = 0;
	
	public boolean IsEnd() {
		return (lists.size() != PAGE_SIZE);
	}
	
	public boolean MessageDetailJson(String strData){
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					if (jsonData.has("total"))
						totalcnt = jsonData.getInt("total");
					if (jsonData.has("msg_list")) {
						// msg_list is read without the string pre-check used by the other lists; a
						// value that is not an array throws, and the method returns false.
						JSONArray listArray = jsonData.getJSONArray("msg_list");
						int iLen = listArray.length();
						lists.clear();
						// A non-object element throws from getJSONObject and ends the parse, and
						// the items added so far stay in lists.
						for (int i = 0; i < iLen; i++) {
							JSONObject mClasss = listArray.getJSONObject(i);
							MessageDetailsItemNode node = new MessageDetailsItemNode();
							if (mClasss.has("id"))
								node.setId(mClasss.getString("id"));
							if(mClasss.has("title"))
								node.setTitle(mClasss.getString("title"));
							if(mClasss.has("content"))
								node.setContent(mClasss.getString("content"));
							if(mClasss.has("type"))
								node.setType(mClasss.optInt("type"));
							if(mClasss.has("url"))
								node.setUrl(mClasss.getString("url"));
							if(mClasss.has("category"))
								node.setCategory(mClasss.optInt("category"));
							if(mClasss.has("news_id"))
								node.setNews_id(mClasss.getString("news_id"));
							if (mClasss.has("news_type"))
								node.setNews_type(mClasss.getString("news_type"));
							if(mClasss.has("cover"))
								node.setCover(mClasss.getString("cover"));
							if(mClasss.has("send_time"))
								node.setSend_time(mClasss.getString("send_time"));
							if(mClasss.has("create_time"))
								node.setCreate_time(mClasss.getString("create_time"));
							// optBoolean gives true for a boolean true or for the text "true" in
							// any letter case, and false for anything else.
							if(mClasss.has("is_read"))
								node.setIs_read(mClasss.optBoolean("is_read"));
							if (mClasss.has("audit_status"))
								node.setAudit_status(mClasss
										.optBoolean("audit_status"));
							lists.add(node);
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
