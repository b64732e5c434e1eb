/*
 * Parses one page of comments from a JSON reply into ComZiNode items plus a total count. Each item
 * takes only the keys it carries. IsEnd reports whether this was the last page by comparing the
 * item count with the fixed page size of 15.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class ComNode {
	private static final int PAGE_SIZE = 15;
	public List<ComZiNode> lists = new LinkedList<ComZiNode>();
	public int totalcnt = 0;
	
	/**
	 * A full page of 15 means more may follow; 14 items, or 0 after an empty reply, counts as the
	 * end.
	 */
	public boolean IsEnd() {
		return (lists.size() != PAGE_SIZE);
	}
	public boolean ComJson(String strData){
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					JSONObject jsonData = new JSONObject(dataString);
					// total is read with getInt, so a non-numeric value throws and the method
					// returns false.
					if (jsonData.has("total"))
						totalcnt = jsonData.getInt("total");
					if (jsonData.has("comments")) {
						if (jsonData.getString("comments") != null) {
							JSONArray listArray = jsonData.getJSONArray("comments");
							int iLen = listArray.length();
							lists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray.getJSONObject(i);
								ComZiNode node = new ComZiNode();
								if(mClasss.has("comment_id"))
									node.setComment_id(mClasss.getString("comment_id"));
								if(mClasss.has("contents"))
									node.setContents(mClasss.getString("contents"));
								if(mClasss.has("avatar"))
									node.setAvatar(mClasss.getString("avatar"));
								if(mClasss.has("nickname"))
									node.setNickname(mClasss.getString("nickname"));
								if(mClasss.has("post"))
									node.setPost(mClasss.optInt("post"));
								if(mClasss.has("ctime"))
									node.setCtime(mClasss.getString("ctime"));
								if(mClasss.has("target_id"))
									node.setTarget_id(mClasss.getString("target_id"));
								// The up_id key is stored through setFlower_id.
								if(mClasss.has("up_id"))
									node.setFlower_id(mClasss.getString("up_id"));
								
								if(mClasss.has("has_my_up")){
									// Any text other than an empty string, "null" or "false" sets
									// the zan status to 1, so "true" and "1" both count; those
									// three values give 0, and a missing key leaves the status
									// untouched.
									if(!"".equals(mClasss.getString("has_my_up"))&&!"null".equals(mClasss.getString("has_my_up"))&&!"false".equals(mClasss.getString("has_my_up"))){
										node.setZanStatus(1);
									}
									else
										node.setZanStatus(0);
								}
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
