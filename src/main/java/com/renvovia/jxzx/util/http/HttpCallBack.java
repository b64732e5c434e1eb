package com.renvovia.jxzx.util.http;

/**
 * Http回调接口
 */
public interface HttpCallBack {

	/**
	 * 请求返回结果后的回调方法
	 * 
	 * @param result 返回结果
	 */
	void onRequestEnd(String result);

	/**
	 * 请求失败后的回调方法
	 */
	void onRequestFailed();
}
