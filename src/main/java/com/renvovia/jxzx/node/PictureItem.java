/*
 * Describes one image or video file by name, pixel size, description and two int ids. Every field
 * starts at 0 or an empty string, and type can be set but not read back through this class.
 */
package com.renvovia.jxzx.node;

/**
 * A picture or video file (type 1 image, 2 av).
 */
public class PictureItem extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int type;
	private String filename = "";
	/**
	 * Width and height stay 0 until set, so any aspect ratio computed from them has to allow for
	 * 0.
	 */
	private int width;
	private int height;
	private String description = "";
	private int fileid;
	private int entry_id;

	public void setType(int type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFileid() {
		return fileid;
	}

	public void setFileid(int fileid) {
		this.fileid = fileid;
	}

	public int getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(int entry_id) {
		this.entry_id = entry_id;
	}

}
