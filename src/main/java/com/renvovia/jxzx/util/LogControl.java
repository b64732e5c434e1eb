package com.renvovia.jxzx.util;

public class LogControl {

	/**
	 * Prints info to standard output only when falg is true.
	 */
	public static void setSystemControl(boolean falg,String info){
		if(falg){
			System.out.println(info);
		}
	}
}
