/*
 * Holds one entry_id integer behind a plain getter and setter pair.
 */
package com.renvovia.jxzx.node;

/**
 * 获取上传作品的id
 */
public class GetWorkIdNode{

	private int entry_id;

	public int getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(int entry_id) {
		this.entry_id = entry_id;
	}


}
