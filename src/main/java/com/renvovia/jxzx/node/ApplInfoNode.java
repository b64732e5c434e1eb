/*
 * Holds one application record as plain fields with accessors. Every string starts as "", so a
 * getter returns "" until its setter runs, and form_type starts at 0.
 */
package com.renvovia.jxzx.node;

/**
 * An application record of the user; status "0".."4" while under review.
 */
public class ApplInfoNode extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String user_id = "";
	private String cat_name = "";
	private String nickname = "";
	private String opinion = "";
	private String ctime = "";
	private String last_step = "";
	/**
	 * Kept as a string, so compare it with equals("0") and the like, not as a number.
	 */
	private String status = "";
	private int form_type;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setLast_step(String last_step) {
		this.last_step = last_step;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getForm_type() {
		return form_type;
	}

	public void setForm_type(int form_type) {
		this.form_type = form_type;
	}

}
