/*
 * Holds one news entry as plain getters and setters with a fixed serialVersionUID. typenews
 * chooses picture or video news. The string fields start as empty strings and both picture lists
 * start empty, so a new entry returns no null from any getter until a setter is handed null.
 */
package com.renvovia.jxzx.node;

import java.util.ArrayList;
import java.util.List;

/**
 * A news entry: picture news (typenews 1) or video news (typenews 2).
 */
public class NewsItemNode extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set; the class comment gives only 1 and 2 as meaningful values.
	 */
	private int typenews;
	private String name = "";
	private String cover = "";
	private String fromorgion = "";
	private String time = "";
	private String newsid = "";
	private List<PictureItem> photos = new ArrayList<PictureItem>();
	private List<PictureItem> photosPic = new ArrayList<PictureItem>();

	public int getTypenews() {
		return typenews;
	}

	public void setTypenews(int typenews) {
		this.typenews = typenews;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getFromorgion() {
		return fromorgion;
	}

	public void setFromorgion(String fromorgion) {
		this.fromorgion = fromorgion;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public List<PictureItem> getPhotos() {
		return photos;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show
	 * through getPhotos.
	 */
	public void setPhotos(List<PictureItem> photos) {
		this.photos = photos;
	}

	public List<PictureItem> getPhotosPic() {
		return photosPic;
	}

	public void setPhotosPic(List<PictureItem> photosPic) {
		this.photosPic = photosPic;
	}

}
