/*
 * Holds one flower id string, empty by default, with a getter and setter.
 */
package com.renvovia.jxzx.node;

public class ZanNode {
	
	String flower_id="";

	public String getFlower_id() {
		return flower_id;
	}

	public void setFlower_id(String flower_id) {
		this.flower_id = flower_id;
	}
	

}
