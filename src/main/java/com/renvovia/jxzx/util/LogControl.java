package com.renvovia.jxzx.util;

public class LogControl {

	/**
	 * Prints info to standard output only when flag is true.
	 */
	public static void setSystemControl(boolean flag,String info){
		if(flag){
			System.out.println(info);
		}
	}
}
