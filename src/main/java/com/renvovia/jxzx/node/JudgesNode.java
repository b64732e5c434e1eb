/*
 * One judge as seven string fields that start as "". id, fullname, avatar and position can be read
 * back, while phone, about and unit can only be set.
 */
package com.renvovia.jxzx.node;

/**
 * A judge.
 */
public class JudgesNode extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String fullname = "";
	private String phone = "";
	private String avatar = "";
	private String position = "";
	private String about = "";
	private String unit = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
