/*
 * Carries one comment as plain fields with accessors; the strings start as "" and the two ints
 * start at 0.
 */
package com.renvovia.jxzx.node;

/**
 * A comment; zanStatus is 1 when liked, 0 when not.
 */
public class ComZiNode {

	/**
	 * Ids are strings, so compare them with equals.
	 */
	private String comment_id = "";
	private String contents = "";
	private String avatar = "";
	private String nickname = "";
	private String ctime = "";
	private String target_id = "";
	private String flower_id = "";
	private int post;
	/**
	 * Starts at 0, so a new node reads as not liked until setZanStatus(1) is called.
	 */
	private int zanStatus;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getFlower_id() {
		return flower_id;
	}

	public void setFlower_id(String flower_id) {
		this.flower_id = flower_id;
	}

	public void setPost(int post) {
		this.post = post;
	}

	public int getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(int zanStatus) {
		this.zanStatus = zanStatus;
	}

}
