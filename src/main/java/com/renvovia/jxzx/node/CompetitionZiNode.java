/*
 * One ranked contestant as plain fields with accessors; the four strings start as "" and number
 * starts at 0.
 */
package com.renvovia.jxzx.node;

/**
 * A contestant in a ranking list; number is the flower or vote count.
 */
public class CompetitionZiNode extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String uid = "";
	private String nickname = "";
	private String fullname = "";
	private String head = "";
	/**
	 * Stays 0 until set, so an entry without a count shows 0.
	 */
	private int number;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
