/*
 * Holds one vote entry: the voter's avatar and nickname, a creation time kept as text, and a
 * count. Each field has a getter and setter and defaults to an empty string or 0.
 */
package com.renvovia.jxzx.node;

/**
 * A vote record.
 */
public class VoteZiNode {

	private String avatar = "";
	private String nickname = "";
	private String ctime = "";
	private int count;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
