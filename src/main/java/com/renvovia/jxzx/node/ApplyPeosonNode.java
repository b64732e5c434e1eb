/*
 * Carries an applicant's profile as plain fields. Every string starts as "", category starts at 0,
 * and each setter stores its argument without checking it.
 */
package com.renvovia.jxzx.node;

/**
 * The profile an applicant filled in; province and city are codes.
 */
public class ApplyPeosonNode {

	private String applicant = "";
	private String fullname = "";
	private String nickname = "";
	/**
	 * A string, so leading zeros and letters are kept as given.
	 */
	private String id_no = "";
	private String phone_no = "";
	/**
	 * The readable names go in provincename and cityname, which are set separately, and nothing in
	 * this class keeps a code and its name in step.
	 */
	private String province = "";
	/**
	 * area is stored beside province and city but has only a setter, like applicant, phone_no and
	 * cat_name.
	 */
	private String area = "";
	private String city = "";
	private String about = "";
	private String specialty = "";
	private String cat_name = "";
	private String provincename = "";
	private String cityname = "";
	private int category;

	public void setApplicant(String applicant) {
		this.applicant = applicant;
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

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

}
