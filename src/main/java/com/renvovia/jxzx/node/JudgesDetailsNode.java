/*
 * Collects a judge's details. All twelve fields are strings that start as "", each has a setter
 * that stores its argument, and the class has no getters.
 */
package com.renvovia.jxzx.node;

/**
 * Details of a judge.
 */
public class JudgesDetailsNode {

	private String user_id = "";
	private String fullname = "";
	private String nickname = "";
	/**
	 * phone_no and id_no are strings, so leading zeros are kept.
	 */
	private String phone_no = "";
	private String id_no = "";
	private String province = "";
	private String city = "";
	private String about = "";
	private String specialty = "";
	private String type = "";
	private String rater = "";
	private String avatar = "";

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRater(String rater) {
		this.rater = rater;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
