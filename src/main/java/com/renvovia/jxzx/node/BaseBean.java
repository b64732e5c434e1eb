/*
 * Serializable base type with no fields and a fixed serialization version.
 */
package com.renvovia.jxzx.node;

import java.io.Serializable;

public class BaseBean implements Serializable {	

	private static final long serialVersionUID = 1L;

	public BaseBean() {}

}
