/*
 * Parses a JSON news reply into NewsItemNode entries, each with its attached media as PictureItem
 * lists, and records the server's total count. NewsJson reads result, then the data object, fills
 * totalcnt, and rebuilds lists from the news array and then from the highlights array. pictureList
 * and picturePicList are replaced with fresh lists for each entry that has files, so after parsing
 * they hold only the last such entry's media. IsEnd compares the parsed page with the fixed page
 * size to tell the caller whether more pages may exist.
 */
package com.renvovia.jxzx.node;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsNode {

	/**
	 * Number of items in a full page; IsEnd treats any other count as the last page.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Entries from the latest NewsJson call; it is cleared before each array is read.
	 */
	public List<NewsItemNode> lists = new LinkedList<NewsItemNode>();
	public List<PictureItem> pictureList = null;
	public List<PictureItem> picturePicList = null;

	public int totalcnt = 0;

	/**
	 * True when lists does not hold exactly PAGE_SIZE items: 15 parsed gives false (more may
	 * follow), while 7 or 0 gives true.
	 */
	public boolean IsEnd() {
		return lists.size() != PAGE_SIZE;
	}

	/**
	 * Returns true whenever nothing throws, including when result is non-zero and nothing is
	 * parsed; returns false only after a caught exception, and lists then keeps the entries added
	 * before it.
	 */
	public boolean NewsJson(String strData) {
		boolean mRet = false;
		try {
			// type=1文字新闻，type=2视频新闻
			
			JSONObject JsonRoot = new JSONObject(strData);
			final int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				
				// data is fetched as a string and then parsed a second time into its own object.
				final String dataString = JsonRoot.getString("data");
				if (dataString != null) {
					final JSONObject jsonData = new JSONObject(dataString);
					
					if(jsonData.has("total"))
					{
						totalcnt=jsonData.getInt("total");
					}
					if (jsonData.has("news")) {
						final JSONArray listArray = jsonData
								.getJSONArray("news");

						final int iLen = listArray.length();
						lists.clear();
						for (int i = 0; i < iLen; i++) {
							final JSONObject mClasss = listArray
									.getJSONObject(i);
							final NewsItemNode node = new NewsItemNode();

							// av marks a video item (2), and any other present type value becomes
							// 1; without a type key the node keeps its default.
							if (mClasss.has("type")) {
								if("av".equals(mClasss.getString("type")))
								{
									node.setTypenews(2);
								}
								else
								{
									node.setTypenews(1);
								}
							
							}
							if (mClasss.has("title")) {
								node.setName(mClasss.getString("title"));
							}
							if (mClasss.has("cover")) {
								node.setCover(mClasss.getString("cover"));
							}
							if (mClasss.has("source")) {
								node.setFromorgion(mClasss.getString("source"));
							}
							if (mClasss.has("ptime")) {
								node.setTime(mClasss.getString("ptime"));
							}
							if (mClasss.has("news_id")) {
								node.setNewsid(mClasss.getString("news_id"));
							}
							if (mClasss.has("files")) {
								if (mClasss.getString("files") != null) {
									// Each entry gets fresh lists, so nodes never share media
									// lists; the fields end up pointing at the last entry's lists.
									pictureList = new ArrayList<PictureItem>();
									picturePicList = new ArrayList<PictureItem>();
									final JSONArray array = mClasss.getJSONArray("files");
									for (int j = 0; j < array.length(); j++) {
										final JSONObject subJson = array
												.getJSONObject(j);
										if (subJson != null) {
											final PictureItem pictureBean = new PictureItem();
											if(subJson.has("type"))
											{
												if("av".equals(subJson.getString("type")))
												{
													pictureBean.setType(2);
												}
												else
												{
													pictureBean.setType(1);
												}
											}
											if (subJson.has("route")) {
												pictureBean.setFilename(subJson
														.getString("route"));
											}
											if (subJson.has("width")) {
												pictureBean.setWidth(subJson
														.optInt("width"));
											}
											if (subJson.has("height")) {
												pictureBean.setHeight(subJson
														.optInt("height"));
											}
											if (subJson.has("description")) {
												pictureBean.setDescription(subJson.getString("description"));
												
											}
											
											// Items with an empty filename stay out of
											// picturePicList but still go into pictureList, so
											// picturePicList is an ordered subset of pictureList.
											if(!"".equals(pictureBean.getFilename()))
											{
												picturePicList.add(pictureBean);
											}
											pictureList.add(pictureBean);
										}
									}
								}
								node.setPhotos(pictureList);
								node.setPhotosPic(picturePicList);
							}
							lists.add(node);
						}
						
					}
					//　图片焦点
					if (jsonData.has("highlights")) {
						final JSONArray listArray = jsonData
								.getJSONArray("highlights");

						final int iLen = listArray.length();
						// Clearing here drops any entries just read from news, so when a reply
						// carries both arrays only the highlights remain in lists.
						lists.clear();
						for (int i = 0; i < iLen; i++) {
							final JSONObject mClasss = listArray
									.getJSONObject(i);
							final NewsItemNode node = new NewsItemNode();

							if (mClasss.has("type")) {
								
								if("av".equals(mClasss.getString("type")))
								{
									node.setTypenews(2);
								}
								else
								{
									node.setTypenews(1);
								}
							}
							if (mClasss.has("title")) {
								node.setName(mClasss.getString("title"));
							}
							if (mClasss.has("cover")) {
								node.setCover(mClasss.getString("cover"));
							}
							if (mClasss.has("source")) {
								node.setFromorgion(mClasss.getString("source"));
							}
							if (mClasss.has("ptime")) {
								node.setTime(mClasss.getString("ptime"));
							}
							// Highlights take their id from h_id rather than news_id.
							if (mClasss.has("h_id")) {
								node.setNewsid(mClasss.getString("h_id"));
							}
							if (mClasss.has("files")) {
								if (mClasss.getString("files") != null) {
									pictureList = new ArrayList<PictureItem>();
									picturePicList = new ArrayList<PictureItem>();
									final JSONArray array = mClasss.getJSONArray("files");
									for (int j = 0; j < array.length(); j++) {
										final JSONObject subJson = array
												.getJSONObject(j);
										if (subJson != null) {
											final PictureItem pictureBean = new PictureItem();
											if(subJson.has("type"))
											{
												if("av".equals(subJson.getString("type")))
												{
													pictureBean.setType(2);
												}
												else
												{
													pictureBean.setType(1);
												}
											}
											 
											if (subJson.has("route")) {
												pictureBean.setFilename(subJson
														.getString("route"));
											}
											if (subJson.has("width")) {
												pictureBean.setWidth(subJson
														.optInt("width"));
											}
											if (subJson.has("height")) {
												pictureBean.setHeight(subJson
														.optInt("height"));
											}
											if (subJson.has("route")) {
												pictureBean.setFilename(subJson.getString("route"));
											}
											if (subJson.has("description")) {
												pictureBean.setDescription(subJson.getString("description"));
												
											}
											
											if(!"".equals(pictureBean.getFilename()))
											{
												picturePicList.add(pictureBean);
											}
											pictureList.add(pictureBean);
										}
									}
								}
								node.setPhotos(pictureList);
								node.setPhotosPic(picturePicList);
							}
							lists.add(node);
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
