/*
 * Holds a single flowers count behind a plain getter and setter.
 */
package com.renvovia.jxzx.node;

public class GetNumberNode{
	private int flowers;

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
	
}
