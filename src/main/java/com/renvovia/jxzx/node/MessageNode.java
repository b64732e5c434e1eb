/*
 * One message category row: title, summary and time are strings starting as "", category starts at
 * 0 and is_read at false.
 */
package com.renvovia.jxzx.node;

/**
 * A message category with its latest message.
 */
public class MessageNode extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String summary = "";
	private String time = "";
	private int category;
	/**
	 * False until set, so a new row counts as unread.
	 */
	private boolean is_read;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

}
