/*
 * Parses a reply listing work entries, each with attached files, into monelists of child
 * PersonWorksNode objects whose mtwolists hold PictureItem attachments. PersonWorkJson reuses this
 * object's own mtwolists as a scratch list: it is cleared for each entry's attachs, filled, then
 * copied into the child, so afterwards the outer mtwolists keeps the last such entry's
 * attachments.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonWorksNode {

	private static final int PAGE_SIZE = 15;
	public List<PictureItem> mtwolists = new LinkedList<PictureItem>();
	public List<PersonWorksNode> monelists = new LinkedList<PersonWorksNode>();

	public int totalcnt = 0;
	
	/**
	 * Id of one entry; it is set only on the child nodes built by PersonWorkJson.
	 */
	int entry_id = 0;
	
	

	public List<PictureItem> getMtwolists() {
		return mtwolists;
	}

	public void setMtwolists(List<PictureItem> mtwolists) {
		this.mtwolists = mtwolists;
	}

	public int getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(int entry_id) {
		this.entry_id = entry_id;
	}

	/*
	 * 判断列表是否结束
	 */
	public boolean IsEnd() {
		// Counts the outer mtwolists, which after parsing holds the last parsed attachment list,
		// against the page size of 15.
		return mtwolists.size() != PAGE_SIZE;
	}
	

	/**
	 * Returns true unless an exception is caught, even for a non-zero result; monelists is cleared
	 * only when an entries key is present.
	 */
	public boolean PersonWorkJson(String strData) {
		boolean mRet = false;

		try {
			final JSONObject JsonRoot = new JSONObject(strData);
			final int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				final String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					final JSONObject jsonData = new JSONObject(dataString);
					if(jsonData.has("total"))
					{
						totalcnt=jsonData.getInt("total");
						
					}
					if (jsonData.has("entries")) {
						if (jsonData.getString("entries") != null) {
							final JSONArray listArray = jsonData.getJSONArray("entries");
							final int iLen = listArray.length();
							monelists.clear();
							for (int i = 0; i < iLen; i++) {
								final JSONObject mClasss = listArray.getJSONObject(i);
								// Child nodes keep their own empty monelists and a totalcnt of 0;
								// only entry_id and mtwolists are filled.
								final PersonWorksNode node = new PersonWorksNode();
								if (mClasss.has("entry_id")) {
									// optInt yields 0 when the value cannot be read as a number.
									node.setEntry_id(mClasss.optInt("entry_id"));
								}
								if (mClasss.has("attachs")) {
									if (mClasss.getString("attachs") != null) {
										final JSONArray listZiArray = mClasss.getJSONArray("attachs");
										final int iLentwo = listZiArray.length();
										mtwolists.clear();
									for (int j = 0; j < iLentwo; j++) {
											final JSONObject mClasssZi = listZiArray.getJSONObject(j);
											final PictureItem node2 = new PictureItem();
											if (mClasssZi.has("attach_id")) {
												node2.setFileid(mClasssZi.optInt("attach_id"));
											}
											if (mClasssZi.has("entry_id")) {
												node2.setEntry_id(mClasssZi.optInt("entry_id"));
											}											
											if (mClasssZi.has("route")) {
												node2.setFilename(mClasssZi.getString("route"));
											}
											if (mClasssZi.has("type")) {
												node2.setType(mClasssZi.optInt("type"));
											}
											mtwolists.add(node2);
											
										}
									// each entry keeps its own copy, mtwolists is cleared for the next entry
									node.setMtwolists(new LinkedList<PictureItem>(mtwolists));
									}
								}
								
								monelists.add(node);
								
							}
							
						}
						
					}
										
				}
			}
			mRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRet;
	}
}
