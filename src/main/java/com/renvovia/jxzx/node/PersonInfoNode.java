/*
 * Holds one user profile as plain fields with getters and setters; every string field starts as an
 * empty string, so a read before any setter call gives "" rather than null. Gender is kept twice,
 * as the int usegender and the text enumgender, and each is set on its own with nothing here
 * keeping the two in step.
 */
package com.renvovia.jxzx.node;

/**
 * A user profile; usegender is 0 male, 1 female, enumgender the gender JSON text.
 */
public class PersonInfoNode {

	private String user_id = "";
	private String fullname = "";
	private String nickname = "";
	private String province = "";
	private String city = "";
	private String specialty = "";
	private String user_type = "";
	private String avatar = "";
	private String id_no = "";
	private String phone_no = "";
	/**
	 * Defaults to 0, which the class comment reads as male, so a profile whose gender was never
	 * set shows as male.
	 */
	private int usegender;
	/**
	 * Public, and it has only a setter, so callers read the field directly; setEnumgender just
	 * assigns it.
	 */
	public String enumgender = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public int getUsegender() {
		return usegender;
	}

	public void setUsegender(int usegender) {
		this.usegender = usegender;
	}

	public void setEnumgender(String enumgender) {
		this.enumgender = enumgender;
	}

}
