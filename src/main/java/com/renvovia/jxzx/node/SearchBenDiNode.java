/*
 * Holds a search keyword, a user id and an integer search type, filled by the three-argument
 * constructor or the setters and defaulting to empty strings and 0.
 */
package com.renvovia.jxzx.node;

public class SearchBenDiNode {

	private String keyworld="";

	private String userId="";

	/**
	 * 类型
	 */
	private int searchtype=0;
	
	public SearchBenDiNode() {
		super();
	}
	
	public SearchBenDiNode(String keyworld, String userId, int type) {
		super();
		this.keyworld = keyworld;
		this.userId = userId;
		this.searchtype=type;
	}



	public String getKeyworld() {
		return keyworld;
	}



	public void setKeyworld(String keyworld) {
		this.keyworld = keyworld;
	}



	public String getUserId() {
		return userId;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}



	public int getSearchtype() {
		return searchtype;
	}



	public void setSearchtype(int searchtype) {
		this.searchtype = searchtype;
	}
	
	
	
}
