/*
 * Turns JSON response strings from the server into node objects or lists of them, with one static
 * method per response shape. Each method builds a JSONObject from the raw string and checks that
 * the top-level "result" is the string "0". It then copies keys from the nested "data" object into
 * setters, skipping absent keys so those node fields keep their defaults. Every exception is
 * printed and swallowed, so callers get null or a partly filled node instead of an exception. The
 * only state shared between calls is the static description, which only parseReqSuccess writes.
 */
package com.renvovia.jxzx.util;

import com.renvovia.jxzx.node.ApplInfoNode;
import com.renvovia.jxzx.node.ApplyPeosonNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.GetWorkIdNode;
import com.renvovia.jxzx.node.JudgesDetailsNode;
import com.renvovia.jxzx.node.JudgesNode;
import com.renvovia.jxzx.node.MessageNode;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.node.PersonInfoNode;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.node.PostTopicNode;
import com.renvovia.jxzx.node.SplashNode;
import com.renvovia.jxzx.node.VersionNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.node.ZanNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json数据解析 工具类
 */
public class ParseJson {
	/**
	 * Holds the server's error text from the last parseReqSuccess call whose result was not "0". A
	 * later successful call does not clear it, and as a static it is shared by every caller and
	 * thread.
	 */
	public static String description = "";
	
	public int totalcnt = 0;
	
	public static int totalcntstatic = 0;

	/*
	 * 解析返回的json数据，并获取返回参数：result为0代表成功返回true，result不为0则返回false并记录description
	 */
	public static boolean parseReqSuccess(String buf) {
		// Stays false when the body has no "result" key or cannot be parsed, so a malformed body
		// reads as failure.
		boolean isSuccess = false;
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj.has("result")) {
				// Only the exact text "0" counts as success; for example "1" or "00" go to the
				// else branch.
				if ("0".equals(jsonObj.getString("result"))) {
					isSuccess = true; 
				} else {
					// getString throws if a failed response has no "description". The catch then
					// leaves isSuccess false and description holding its previous value.
					description = jsonObj.getString("description");
					isSuccess = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 
	 * @Description: 版本更新
	 * @param buf
	 * @return VersionNode
	 */
	public static VersionNode parseVersionNode(String buf) {
		// Stays null unless result is "0" and data is present. A missing result key makes
		// getString throw, and the catch also turns that into null.
		VersionNode versionNode = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			// Unlike the list parsers below, this style requires the "result" key to exist.
			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	// The node is created before any field is read, so an exception on a later key
                	// returns a node with only the earlier fields set.
                	versionNode = new VersionNode();
					if (subjsonObj.has("id")) {
						// optInt yields 0 when id is not numeric, so a stored 0 can also mean an
						// unparseable id.
						versionNode.setVersionid(subjsonObj.optInt("id"));
					}
					if (subjsonObj.has("code")) {
						versionNode.setVercode(subjsonObj.getString("code"));
					}
					if (subjsonObj.has("size")) {
						versionNode.setFilesize(subjsonObj.getString("size"));
					}
					if (subjsonObj.has("url")) {
						versionNode.setFileurl(subjsonObj.getString("url"));
					}
					if (subjsonObj.has("name")) {
						versionNode.setVername(subjsonObj.getString("name"));
					}
					if (subjsonObj.has("rtime")) {
						versionNode.setReleasetime(subjsonObj.getString("rtime"));
					}
					if (subjsonObj.has("description")) {
						versionNode.setDescription(subjsonObj.getString("description"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionNode;
	}
	
	/**
	 * 
	 * @Description: 启动页数据
	 * @param buf
	 * @return SplashNode
	 */
	public static SplashNode parseSplashNode(String buf) {
		SplashNode mNode = null;
        
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	// Same shape as parseVersionNode, but id is read as a string here, not with
                	// optInt.
                	mNode = new SplashNode();
					if (subjsonObj.has("id")) {
						mNode.setId(subjsonObj.getString("id"));
					}
					if (subjsonObj.has("name")) {
						mNode.setName(subjsonObj.getString("name"));
					}
					if (subjsonObj.has("route")) {
						mNode.setRoute(subjsonObj.getString("route"));
					}
					if (subjsonObj.has("time")) {
						mNode.setTime(subjsonObj.getString("time"));
					}
					if (subjsonObj.has("url")) {
						mNode.setUrl(subjsonObj.getString("url"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
	
	/**
	 * 
	 * @Description: 详情
	 * @param buf
	 * @return NewsItemNode
	 */
	public static NewsItemNode parseNewsItemNode(String buf) {
		NewsItemNode node = null;
		JSONObject subJson;
		PictureItem pictureBean;
	    // pictureList keeps every parsed file entry, while picturePicList keeps only those whose
	    // filename is not the empty string.
	    List<PictureItem> pictureList = null;
	    List<PictureItem> picturePicList = null;
	    
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj
							.has("data"))) {

				JSONObject mClasss = jsonObj.getJSONObject("data");
				if (mClasss != null) {
					node = new NewsItemNode();
					// A missing type leaves typenews at the NewsItemNode default. Any value other
					// than "av", including an empty one, becomes 1.
					if (mClasss.has("type")) {
						// "av" 为视频(2)，其余为图片(1)
						if ("av".equals(mClasss.getString("type"))) {
							node.setTypenews(2);
						} else {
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
					// Both news_id and h_id feed setNewsid. When both are present, h_id is read
					// second, so its value is the one kept.
					if (mClasss.has("h_id")) {
						node.setNewsid(mClasss.getString("h_id"));
					}
					if (mClasss.has("files")) {
						// The string read here is only null-checked, and the entries are then read
						// again as an array. A files value that is not an array throws, which
						// returns the node with photos unset.
						String mstrStuLists = mClasss.getString("files");
						if (mstrStuLists != null) {
							pictureList=new ArrayList<PictureItem>();
							picturePicList = new ArrayList<PictureItem>();
							JSONArray array = mClasss.getJSONArray("files");
							for (int j = 0; j < array.length(); j++) {
								// getJSONObject throws on a non-object element, and that aborts
								// the whole loop rather than skipping only that element.
								subJson = array.getJSONObject(j);
								if (subJson != null) {
									pictureBean = new PictureItem();
									if (subJson.has("type")) {
										if ("av".equals(subJson.getString("type"))) {
											pictureBean.setType(2);
										} else {
											pictureBean.setType(1);
										}
									}
									if (subJson.has("route")) {
										pictureBean.setFilename(subJson.getString("route"));
									}
									if (subJson.has("width")) {
										pictureBean.setWidth(subJson.optInt("width"));
									}
									if (subJson.has("height")) {
										pictureBean.setHeight(subJson.optInt("height"));
									}
									if (subJson.has("description")) {
										pictureBean.setDescription(subJson.getString("description"));
									}
									// Example: with files [{route:"a.jpg"},{route:""}],
									// pictureList gets both items and picturePicList gets only the
									// first.
									if (!"".equals(pictureBean.getFilename())) {
										//非空判断
										picturePicList.add(pictureBean);
									}
								    pictureList.add(pictureBean);
								}
							}
						}
						// Both lists are set only when files exists. An empty array gives two
						// empty lists, not null.
						node.setPhotos(pictureList);
						node.setPhotosPic(picturePicList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return node;
	}

	
	/**
	 * 
	 * @Description: 消息列表
	 * @param buf
	 * @return List<MessageNode>
	 */
	public static List<MessageNode> getMessageNodes(String buf) {
		List<MessageNode> mList = null;

		try {
			// The constructor throws on null or malformed input, and the catch then yields null.
			JSONObject jsonObj = new JSONObject(buf);

			// Here result is optional: a missing result key lets parsing go on, while any value
			// other than "0" returns null at once.
			if (jsonObj.has("result")) {
				if (!"0".equals(jsonObj.getString("result"))) {
					return mList;
				}
			}

			if (jsonObj.has("data")) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");

				// mList is created only when category_list exists. So null means no list arrived,
				// and an empty list means the server sent an empty array.
				if (subjsonObj != null && subjsonObj.has("category_list")) {

					mList = new ArrayList<MessageNode>();
					JSONArray array = subjsonObj.getJSONArray("category_list");
					if (array != null) {
						JSONObject subJson;
						for (int i = 0; i < array.length(); i++) {
							subJson = array.getJSONObject(i);
							if (subJson != null) {
								MessageNode mBean = new MessageNode();
								if (subJson.has("title")) {
									mBean.setTitle(subJson.getString("title"));
								}
								if (subJson.has("time")) {
									mBean.setTime(subJson.getString("time"));
								}
								if (subJson.has("summary")) {
									mBean.setSummary(subJson.getString("summary"));
								}
								if (subJson.has("category")) {
									// optInt gives 0 for a category that is not numeric.
									mBean.setCategory(subJson.optInt("category"));
								}
								if (subJson.has("is_read")) {
									// optBoolean gives true only for a boolean true or the string
									// "true" in any letter case, and false for anything else.
									mBean.setIs_read(subJson.optBoolean("is_read"));
								}
								mList.add(mBean);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// An exception after mList is created returns the entries added so far, so the list
			// may be shorter than the server's array.
			e.printStackTrace();
		}

		return mList;
	}
	
	/**
	 * 
	 * @Description: 评委老师列表
	 * @param buf
	 * @return List<JudgesNode>
	 */
	public static List<JudgesNode> getJudgesNodes(String buf) {
		List<JudgesNode> mList = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			// Uses the same optional-result rule as getMessageNodes, and entries come from
			// data.raters in server order.
			if (jsonObj.has("result")) {
				if (!"0".equals(jsonObj.getString("result"))) {
					return mList;
				}
			}

			if (jsonObj.has("data")) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");

				if (subjsonObj != null && subjsonObj.has("raters")) {

					mList = new ArrayList<JudgesNode>();
					JSONArray array = subjsonObj.getJSONArray("raters");
					if (array != null) {
						JSONObject subJson;
						for (int i = 0; i < array.length(); i++) {
							subJson = array.getJSONObject(i);
							if (subJson != null) {
								JudgesNode mBean = new JudgesNode();
								if (subJson.has("id")) {
									mBean.setId(subJson.getString("id"));
								}
								if (subJson.has("fullname")) {
									mBean.setFullname(subJson.getString("fullname"));
								}
								if (subJson.has("phone")) {
									mBean.setPhone(subJson.getString("phone"));
								}
								if (subJson.has("avatar")) {
									mBean.setAvatar(subJson.getString("avatar"));
								}
								if (subJson.has("position")) {
									mBean.setPosition(subJson.getString("position"));
								}
								if (subJson.has("about")) {
									mBean.setAbout(subJson.getString("about"));
								}
								if (subJson.has("unit")) {
									mBean.setUnit(subJson.getString("unit"));
								}
								mList.add(mBean);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// As in getMessageNodes, a failure midway returns only the judges parsed before it.
			e.printStackTrace();
		}

		return mList;
	}
	
	/**
	 * 
	 * @Description: 评委老师详情
	 * @param buf
	 * @return JudgesDetailsNode
	 */
	public static JudgesDetailsNode parseJudgesDetailsNode(String buf) {
		JudgesDetailsNode mNode = null;
        
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	// Every field, including type and rater, is copied as a string without
                	// conversion.
                	mNode = new JudgesDetailsNode();
					if (subjsonObj.has("user_id")) {
						mNode.setUser_id(subjsonObj.getString("user_id"));
					}
					if (subjsonObj.has("fullname")) {
						mNode.setFullname(subjsonObj.getString("fullname"));
					}
					if (subjsonObj.has("nickname")) {
						mNode.setNickname(subjsonObj.getString("nickname"));
					}
					if (subjsonObj.has("phone_no")) {
						mNode.setPhone_no(subjsonObj.getString("phone_no"));
					}
					if (subjsonObj.has("id_no")) {
						mNode.setId_no(subjsonObj.getString("id_no"));
					}
					if (subjsonObj.has("province")) {
						mNode.setProvince(subjsonObj.getString("province"));
					}
					if (subjsonObj.has("city")) {
						mNode.setCity(subjsonObj.getString("city"));
					}
					if (subjsonObj.has("about")) {
						mNode.setAbout(subjsonObj.getString("about"));
					}
					if (subjsonObj.has("specialty")) {
						mNode.setSpecialty(subjsonObj.getString("specialty"));
					}
					if (subjsonObj.has("type")) {
						mNode.setType(subjsonObj.getString("type"));
					}
					if (subjsonObj.has("rater")) {
						mNode.setRater(subjsonObj.getString("rater"));
					}
					if (subjsonObj.has("avatar")) {
						mNode.setAvatar(subjsonObj.getString("avatar"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
	
	/**
	 * 
	 * @Description: 职称申请状态
	 * @param buf
	 * @return ApplInfoNode
	 */
	public static ApplInfoNode parseApplInfoNode(String buf) {
		ApplInfoNode mNode = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new ApplInfoNode();
					// The applicant key fills the user_id field of the node.
					if (subjsonObj.has("applicant")) {
						mNode.setUser_id(subjsonObj.getString("applicant"));
					}
					if (subjsonObj.has("form_type")) {
						// form_type becomes 0 through optInt when it is not numeric.
						mNode.setForm_type(subjsonObj.optInt("form_type"));
					}
					if (subjsonObj.has("cat_name")) {
						mNode.setCat_name(subjsonObj.getString("cat_name"));
					}
					if (subjsonObj.has("nickname")) {
						mNode.setNickname(subjsonObj.getString("nickname"));
					}
					if (subjsonObj.has("opinion")) {
						mNode.setOpinion(subjsonObj.getString("opinion"));
					}
					if (subjsonObj.has("ctime")) {
						mNode.setCtime(subjsonObj.getString("ctime"));
					}
					if (subjsonObj.has("last_step")) {
						mNode.setLast_step(subjsonObj.getString("last_step"));
					}
					if (subjsonObj.has("status")) {
						mNode.setStatus(subjsonObj.getString("status"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
	
	/**
	 * 
	 * @Description: 申请表单数据解析
	 * @param buf
	 * @return ApplyPeosonNode
	 */
	public static ApplyPeosonNode parseApplyPeosonNode(String buf) {
		ApplyPeosonNode mNode = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new ApplyPeosonNode();
					if (subjsonObj.has("applicant")) {
						mNode.setApplicant(subjsonObj.getString("applicant"));
					}
					if (subjsonObj.has("fullname")) {
						mNode.setFullname(subjsonObj.getString("fullname"));
					}
					if (subjsonObj.has("nickname")) {
						mNode.setNickname(subjsonObj.getString("nickname"));
					}
					if (subjsonObj.has("id_no")) {
						mNode.setId_no(subjsonObj.getString("id_no"));
					}
					if (subjsonObj.has("phone_no")) {
						mNode.setPhone_no(subjsonObj.getString("phone_no"));
					}
					if (subjsonObj.has("province")) {
						mNode.setProvince(subjsonObj.getString("province"));
					}
					if (subjsonObj.has("area")) {
						mNode.setArea(subjsonObj.getString("area"));
					}
					if (subjsonObj.has("city")) {
						mNode.setCity(subjsonObj.getString("city"));
					}
					if (subjsonObj.has("about")) {
						mNode.setAbout(subjsonObj.getString("about"));
					}
					if (subjsonObj.has("specialty")) {
						mNode.setSpecialty(subjsonObj.getString("specialty"));
					}
					if (subjsonObj.has("cat_name")) {
						mNode.setCat_name(subjsonObj.getString("cat_name"));
					}
					// province and city are stored apart from province_name and city_name, so both
					// forms sent by the server are kept.
					if (subjsonObj.has("province_name")) {
						mNode.setProvincename(subjsonObj.getString("province_name"));
					}
					if (subjsonObj.has("city_name")) {
						mNode.setCityname(subjsonObj.getString("city_name"));
					}
					if (subjsonObj.has("category")) {
						// category becomes 0 through optInt when it is not numeric.
						mNode.setCategory(subjsonObj.optInt("category"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}

	/**
	 * 
	 * @Description: 文件列表
	 * @param buf
	 * @return List<PictureItem>
	 */
	public static List<PictureItem> getPictureItems(String buf) {
		List<PictureItem> mList = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			// Uses the same optional-result rule as the other list parsers. Entries come from
			// data.files.
			if (jsonObj.has("result")) {
				if (!"0".equals(jsonObj.getString("result"))) {
					return mList;
				}
			}

			if (jsonObj.has("data")) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");

				if (subjsonObj != null && subjsonObj.has("files")) {

					mList = new ArrayList<PictureItem>();
					JSONArray array = subjsonObj.getJSONArray("files");
					if (array != null) {
						JSONObject subJson;
						for (int i = 0; i < array.length(); i++) {
							subJson = array.getJSONObject(i);
							if (subJson != null) {
								PictureItem mBean = new PictureItem();
								if (subJson.has("attach_id")) {
									// attach_id goes to fileid through optInt, which gives 0 for a
									// non-numeric value. Entries without attach_id keep the node
									// default.
									mBean.setFileid(subJson.optInt("attach_id"));
								}
								if (subJson.has("route")) {
									mBean.setFilename(subJson.getString("route"));
								}
								mList.add(mBean);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// A failure midway returns the items parsed so far, or null if it happened before the
			// list was created.
			e.printStackTrace();
		}

		return mList;
	}
	
	/**
	 * 
	 * @Description: 上传图片
	 * @param buf
	 * @return PostTopicNode
	 */
	public static PostTopicNode parsePostTopicNode(String buf) {
		PostTopicNode mNode = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new PostTopicNode();
					if (subjsonObj.has("attach_id")) {
						// attach_id becomes 0 when not numeric, while avatar is copied as text.
						mNode.setAttach_id(subjsonObj.optInt("attach_id"));
					}
					if (subjsonObj.has("avatar")) {
						mNode.setAvatar(subjsonObj.getString("avatar"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
	
	/**
	 * 
	 * @Description:  用户基本信息获取数据
	 * @param buf
	 * @return PersonInfoNode
	 */
	public static PersonInfoNode parsePersonInfoNode(String buf) {
		PersonInfoNode mNode = null;
		try {
			JSONObject jsonObj = new JSONObject(buf);

			// Requires result to be "0" and data to be present, like the other single-object
			// parsers.
			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new PersonInfoNode();
					if (subjsonObj.has("user_id")) {
						mNode.setUser_id(subjsonObj.getString("user_id"));
					}
					if (subjsonObj.has("fullname")) {
						mNode.setFullname(subjsonObj.getString("fullname"));
					}
					if (subjsonObj.has("nickname")) {
						mNode.setNickname(subjsonObj.getString("nickname"));
					}
					if (subjsonObj.has("province")) {
						mNode.setProvince(subjsonObj.getString("province"));
					}
					if (subjsonObj.has("city")) {
						mNode.setCity(subjsonObj.getString("city"));
					}
					if (subjsonObj.has("specialty")) {
						mNode.setSpecialty(subjsonObj.getString("specialty"));
					}	
                   if (subjsonObj.has("user_type")) {
						mNode.setUser_type(subjsonObj.getString("user_type"));
					}		
                   if (subjsonObj.has("avatar")) {
						mNode.setAvatar(subjsonObj.getString("avatar"));
					}
                   if (subjsonObj.has("id_no")) {
						mNode.setId_no(subjsonObj.getString("id_no"));
					}
                   if (subjsonObj.has("phone_no")) {
						mNode.setPhone_no(subjsonObj.getString("phone_no"));
					}
                   // gender arrives as JSON object text inside a string. The branches below reduce
                   // it to a usegender of 0 or 1.
                   if (subjsonObj.has("gender")) {
						if(subjsonObj.getString("gender") !=null ){
							// An empty string or the literal text "null" defaults to 0 without any
							// parsing.
							if("".equals(subjsonObj.getString("gender")) || "null".equals(subjsonObj.getString("gender"))){
								//空值时默认为0
								mNode.setUsegender(0);
							}else{
								// The raw text is stored before it is parsed. If it is not JSON
								// object text, the constructor below throws, and the catch returns
								// the node with enumgender set but usegender untouched.
								mNode.setEnumgender(subjsonObj.getString("gender"));
		            			// optString gives an empty string for a missing key, so a map that
		            			// lacks key "1" or "0" simply fails the comparisons below.
		            			String key1Value = new JSONObject(mNode.enumgender).optString("1");
		            			String key0Value = new JSONObject(mNode.enumgender).optString("0");
		            			
		            			// Only a key "1" matching this literal gives 1. The next two
		            			// branches both give 0, so every other case ends as 0.
		            			if("\u5973".equals(key1Value)){
		            				mNode.setUsegender(1);
		            			}else if("\u7537".equals(key0Value)){
		            				mNode.setUsegender(0);
		            			}else{
		            				mNode.setUsegender(0);
		            			}
							}
						}else{
							mNode.setUsegender(0);
						}
						
					}
                  
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
	
	/**
	 * 
	 * @Description: 我收到的鲜花
	 * @param buf
	 * @return VoteFlowerRankNode
	 */
	public static VoteFlowerRankNode parseVoteFlowerRankNode(String buf) {
		VoteFlowerRankNode mNode = null;

		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new VoteFlowerRankNode();
					if (subjsonObj.has("flower_num")) {
						// flower_num and vote_num both go through setVote_num. If both keys exist,
						// vote_num is read later and overwrites the value; for example
						// {flower_num:5, vote_num:3} stores 3.
						mNode.setVote_num(subjsonObj.optInt("flower_num"));
					}
					if (subjsonObj.has("vote_num")) {
						mNode.setVote_num(subjsonObj.optInt("vote_num"));
					}
					if (subjsonObj.has("rank")) {
						// rank becomes 0 through optInt when it is not numeric.
						mNode.setRank(subjsonObj.optInt("rank"));
					}
					if (subjsonObj.has("title")) {
						mNode.setTitle(subjsonObj.getString("title"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}

	/**
	 * 
	 * @Description: 征集id返回
	 * @param buf
	 * @return GetWorkIdNode
	 */
	public static GetWorkIdNode parseGetWorkIdNode(String buf) {
		GetWorkIdNode mNode = null;
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode = new GetWorkIdNode();
					if (subjsonObj.has("entry_id")) {
						// entry_id becomes 0 through optInt when it is not numeric, and a missing
						// key leaves the node default.
						mNode.setEntry_id(subjsonObj.optInt("entry_id"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mNode;
	}
			
	/**
	 * 
	 * @Description: 获取点赞 花 id
	 * @param buf
	 * @return ZanNode
	 */
	public static ZanNode parseZanNode(String buf) {
		ZanNode  mNode = null;
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode =  new ZanNode();
					if (subjsonObj.has("flower_id")) {
						// flower_id is kept as a string, unlike the numeric ids parsed elsewhere
						// with optInt.
						mNode.setFlower_id(subjsonObj.getString("flower_id"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNode;
	}
	
	/**
	 * 
	 * @Description: 获取点赞数量
	 * @param buf
	 * @return GetNumberNode
	 */
	public static GetNumberNode parseGetNumberNode(String buf) {
		GetNumberNode  mNode = null;
		try {
			JSONObject jsonObj = new JSONObject(buf);

			if (jsonObj != null
					&& ("0".equals(jsonObj.getString("result")) && jsonObj.has("data"))) {

				JSONObject subjsonObj = jsonObj.getJSONObject("data");
                if( subjsonObj != null){
                	mNode =  new GetNumberNode();
					if (subjsonObj.has("flowers")) {
						// flowers becomes 0 through optInt when it is not numeric.
						mNode.setFlowers(subjsonObj.optInt("flowers"));
					}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when result is not "0", data is missing, or the body does not parse, so callers
		// must check for null before reading flowers.
		return mNode;
	}
}
