/*
 * Carries the server's latest-version record, of which only vercode, fileurl and description have
 * getters; versionid, filesize, vername and releasetime are only ever set.
 */
package com.renvovia.jxzx.node;

/**
 * The latest app version on the server.
 */
public class VersionNode {

	private int versionid;
	/**
	 * Held as text rather than a number, so comparing it with the installed version means parsing
	 * it first; an unset value reads as "".
	 */
	private String vercode = "";
	private String filesize = "";
	private String fileurl = "";
	private String vername = "";
	private String releasetime = "";
	private String description = "";

	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
