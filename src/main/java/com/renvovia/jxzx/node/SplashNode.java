/*
 * Carries one splash entry in which only route and url can be read back, while id, name and time
 * are only ever set. Every field starts as an empty string, so getRoute and getUrl return "" when
 * never set.
 */
package com.renvovia.jxzx.node;

/**
 * The splash picture (route) and its link (url).
 */
public class SplashNode {

	private String id = "";
	private String name = "";
	private String route = "";
	private String time = "";
	private String url = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
