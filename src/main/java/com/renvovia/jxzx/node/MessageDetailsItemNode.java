/*
 * One message as plain fields: the strings start as "", the two ints at 0 and the two flags at
 * false, and the setters store values without checks.
 */
package com.renvovia.jxzx.node;

/**
 * A message in a message category list.
 */
public class MessageDetailsItemNode {

	private String id = "";
	private String title = "";
	private String content = "";
	private String url = "";
	private String news_id = "";
	private String news_type = "";
	private String cover = "";
	/**
	 * send_time and create_time are kept as strings, so any parsing or ordering is left to the
	 * caller.
	 */
	private String send_time = "";
	private String create_time = "";
	/**
	 * type has only a setter, while category has a getter and a setter; both start at 0.
	 */
	private int type;
	private int category;
	/**
	 * False until set, so a new item counts as unread.
	 */
	private boolean is_read;
	private boolean audit_status;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public void setAudit_status(boolean audit_status) {
		this.audit_status = audit_status;
	}

}
