package com.renvovia.jxzx.util.http;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http请求管理类
 */
public class HttpManager {

	/**
	 * Single shared instance. It is volatile so that a thread seeing it non-null also sees it
	 * fully constructed.
	 */
	private volatile static HttpManager httpManager = null;

	/**
	 * runTask sends GET, DELETE and PUT through their own methods and sends any other value as
	 * POST.
	 */
	public enum E_HTTP_TYPE {
		GET, POST, DELETE, PUT
	}

	public ExecutorService getHttpService() {
		return httpService;
	}

	/**
	 * Only load() calls made after this use the new executor. Tasks already submitted keep running
	 * on the old one.
	 */
	public void setHttpService(ExecutorService httpService) {
		this.httpService = httpService;
	}

	private HttpManager() {

	}

	/**
	 * 获取HttpManager的实例
	 * 
	 * @return HttpManager的实例
	 */
	public static HttpManager getInstance() {
		// The lock is taken on every call, so the instance is created at most once even when
		// several threads call this first.
		synchronized (HttpManager.class) {
			if (httpManager == null) {
				httpManager = new HttpManager();
			}
		}
		return httpManager;
	}

	/**
	 * This executor has one worker thread, so requests run one at a time in submit order. A
	 * request waiting out its 20 s connect and 20 s read timeouts holds back every later one.
	 */
	private ExecutorService httpService = Executors
			.newSingleThreadScheduledExecutor();

	/**
	 * get请求
	 * 
	 * @param loadingMsg
	 *            loading提示信息文字
	 * @param callBack
	 *            回调接口
	 */
	private void requestGet(String url, String loadingMsg,
			E_HTTP_TYPE mHttp_TYPE, HttpCallBack callBack, Context context) {
		// The HttpRequest constructor has already checked the network and posted the loading
		// message on the calling thread. load() only queues the network call.
		HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE,
				callBack, context);
		request.load();
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param data
	 *            携带的数据
	 * @param loadingMsg
	 *            loading提示信息文字
	 * @param callBack
	 *            http请求回调函数
	 * 
	 */
	private void requestPost(String url, String loadingMsg,
			E_HTTP_TYPE mHttp_TYPE, String data, HttpCallBack callBack) {

		// No Context is passed here. HttpRequest takes it from the callback when that is an
		// Activity, Fragment, one of the listed adapters or the application.
		HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE,
				data, callBack);
		request.load();
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param dataMap
	 *            携带的数据
	 * @param loadingMsg
	 *            loading提示信息文字
	 * @param callBack
	 *            http请求回调函数
	 */
	private void requestPost(String url, String loadingMsg,
			E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap,
			HttpCallBack callBack, Context context) {
		HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE,
				dataMap, callBack, context);
		request.load();
	}

	/**
	 * delete请求
	 * 
	 * @param url
	 *            请求地址
	 * @param dataMap
	 *            携带的数据
	 * @param loadingMsg
	 *            loading提示信息文字
	 * @param callBack
	 *            http请求回调函数
	 */
	private void requestDelete(String url, String loadingMsg,
			E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap,
			HttpCallBack callBack) {
		HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE,
				dataMap, callBack);
		request.load();
	}

	/**
	 * put请求
	 * 
	 * @param url
	 *            请求地址
	 * @param dataMap
	 *            携带的数据
	 * @param loadingMsg
	 *            loading提示信息文字
	 * @param callBack
	 *            http请求回调函数
	 */
	private void requestPut(String url, String loadingMsg,
			E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap,
			HttpCallBack callBack, Context context) {
		HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE,
				dataMap, callBack, context);
		request.load();
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            地址
	 * @param loadingMsg
	 *            loading提示信息
	 * @param callback
	 *            回调接口
	 */
	public void requestGet(String url, String loadingMsg, HttpCallBack callback,
			Context context) {
		requestGet(url, loadingMsg, E_HTTP_TYPE.GET, callback, context);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            地址
	 * @param data
	 *            数据
	 * @param loadingMsg
	 *            提示文字
	 * @param callback
	 *            回调接口
	 */
	public void requestPost(String url, String data, String loadingMsg,
			HttpCallBack callback) {
		requestPost(url, loadingMsg, E_HTTP_TYPE.POST, data, callback);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            地址
	 * @param dataMap
	 *            数据
	 * @param loadingMsg
	 *            提示文字
	 * @param callback
	 *            回调接口
	 */
	public void requestPost(String url, Map<String, Object> dataMap,
			String loadingMsg, HttpCallBack callback, Context context) {
		requestPost(url, loadingMsg, E_HTTP_TYPE.POST, dataMap, callback,
				context);
	}

	/**
	 * delete请求
	 * 
	 * @param url
	 *            地址
	 * @param dataMap
	 *            数据
	 * @param loadingMsg
	 *            提示文字
	 * @param callback
	 *            回调接口
	 */
	public void requestDetele(String url, Map<String, Object> dataMap,
			String loadingMsg, HttpCallBack callback) {
		// dataMap is sent as the JSON body of the DELETE request.
		requestDelete(url, loadingMsg, E_HTTP_TYPE.DELETE, dataMap, callback);
	}

	/**
	 * put请求
	 * 
	 * @param url
	 *            地址
	 * @param dataMap
	 *            数据
	 * @param loadingMsg
	 *            提示文字
	 * @param callback
	 *            回调接口
	 */
	public void requestPut(String url, Map<String, Object> dataMap,
			String loadingMsg, HttpCallBack callback, Context context) {
		requestPut(url, loadingMsg, E_HTTP_TYPE.PUT, dataMap, callback, context);
	}
}
