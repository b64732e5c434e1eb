/*
 * Describes one local video for display. Length is held both as text (time) and as a number
 * (timemm), and size both as text (size) and as a number (sizevalue), next to the path, title and
 * a thumbnail Bitmap.
 */
package com.renvovia.jxzx.node;

import android.graphics.Bitmap;

/**
 * A local video: path, length, size and thumbnail.
 */
public class VideoInfoNode {

	private String filePath = "";
	private String mimeType = "";
	private String title = "";
	private String time = "";
	private int timemm;
	private String size = "";
	/**
	 * CommTools.LongToPoint and LongToPoint2 can build a matching text and megabyte pair from one
	 * byte count.
	 */
	private double sizevalue;
	/**
	 * Holds the bitmap reference itself, so the thumbnail's pixel memory stays reachable for as
	 * long as this node does.
	 */
	private Bitmap b;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTimemm() {
		return timemm;
	}

	public void setTimemm(int timemm) {
		this.timemm = timemm;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public double getSizevalue() {
		return sizevalue;
	}

	public void setSizevalue(double sizevalue) {
		this.sizevalue = sizevalue;
	}

	public Bitmap getB() {
		return b;
	}

	public void setB(Bitmap b) {
		this.b = b;
	}

}
