/*
 * Pairs the int attach_id for an uploaded file with an avatar string, defaulting to 0 and an empty
 * string.
 */
package com.renvovia.jxzx.node;

/**
 * An uploaded file registered with the backend.
 */
public class PostTopicNode {

	private int attach_id;
	private String avatar = "";

	public int getAttach_id() {
		return attach_id;
	}

	public void setAttach_id(int attach_id) {
		this.attach_id = attach_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
