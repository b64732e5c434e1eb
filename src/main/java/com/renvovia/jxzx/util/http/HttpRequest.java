/*
 * Builds one HTTP call from a URL and an optional map or string body, runs it on the executor
 * thread through runTask, and reports back through the HttpHandler inherited from Task. The
 * constructor finds a Context from the callback when it can, creates the handler, checks the
 * network and prepares the loading dialog, all before load() is called. runTask picks GET, DELETE
 * or PUT, and sends anything else as POST. Each method sends the application token as the
 * Authorization header, with 20000 ms connect and read limits. Only status 200 yields TASK_END
 * with the UTF-8 body; other statuses and errors become TASK_FAILED, and the two timeouts become
 * messages 8 and 9.
 */
package com.renvovia.jxzx.util.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.adapter.PostingAdapter;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.LogControl;
import com.renvovia.jxzx.util.http.HttpManager.E_HTTP_TYPE;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each instance serves a single call: its fields are read on the executor thread in runTask, while
 * results go back through mainHandler on the thread that built it.
 */
public class HttpRequest extends Task {

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		// Read only when runTask builds a POST or PUT body and dataMap is null, so it must be set
		// before load().
		this.data = data;
	}

	/**
	 * @return the mUrl
	 */
	public String getmUrl() {
		return mUrl;
	}

	/**
	 * @param mUrl
	 *            the mUrl to set
	 */
	public void setmUrl(String mUrl) {
		// Takes effect only if set before runTask builds the request on the executor thread.
		this.mUrl = mUrl;
	}

	/** 请求链接 */
	private String mUrl;

	/** http请求类型 */
	private E_HTTP_TYPE mHttp_TYPE = E_HTTP_TYPE.POST;

	/** 携带的数据 */
	private Map<String, Object> dataMap;

	/**
	 * Raw request body, sent as-is with an application/json type; dataMap takes precedence when
	 * both are set.
	 */
	private String data;

	public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE,
			HttpCallBack callback, Context context) {
		this.mUrl = url;
		this.mCallback = callback;
		this.mContext = context;
		// The callback's own type overrides the passed Context: an Activity is used directly, a
		// Fragment gives its host activity, the two adapters give their getContext(), and the
		// application object gives JXZXApplication.getInstance(). Any other callback keeps the
		// argument, which is null in the two constructors that take none.
		if (mCallback instanceof Activity) {
			this.mContext = (Context) mCallback;
		} else if (mCallback instanceof android.support.v4.app.Fragment) {
			this.mContext = ((android.support.v4.app.Fragment) callback)
					.getActivity();
		} else if (mCallback instanceof FragmentActivity) {
			this.mContext = ((FragmentActivity) callback)
					.getApplicationContext();
		} else if (mCallback instanceof PostingAdapter) {
			this.mContext = ((PostingAdapter) mCallback).getContext();
		} else if (mCallback instanceof com.renvovia.jxzx.adapter.ComListAdapter) {
			this.mContext = ((com.renvovia.jxzx.adapter.ComListAdapter) mCallback)
					.getContext();
		} else if (mCallback instanceof com.renvovia.jxzx.JXZXApplication) {
			this.mContext = JXZXApplication.getInstance();
		}
		this.mHttp_TYPE = http_TYPE;
		this.loadingMsg = _loadingMsg;

		/* 实例化主线程Handler */
		if (mainHandler == null) {
			// Handler() binds to the Looper of the constructing thread, so results are delivered
			// on that thread; the object must be built on a Looper thread such as the UI thread.
			mainHandler = new HttpHandler();
		}

		// With no Context there is no network check and no dialog, but the request still runs when
		// load() is called.
		if (mContext != null) {
			/* 检查网络是否可用 */
			if (!HttpConnUtil.checkNetworkConnectionState(mContext)) {
				// Message 7 only shows a toast; it does not stop the request, and load() still
				// submits it.
				mainHandler.sendEmptyMessage(7);
			} else {
				/* 有回调且有提示文字时初始化loading框 */
				initLoading();
				/* 显示“正在加载” */
				mainHandler.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * 获得链接地址接口
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE,
			Map<String, Object> dataMap, HttpCallBack callback, Context context) {
		// dataMap is assigned after the chained constructor's network check and dialog setup,
		// which do not read it; the body is read only later in runTask.
		this(url, _loadingMsg, http_TYPE, callback, context);
		this.dataMap = dataMap;
	}

	public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE,
			Map<String, Object> dataMap, HttpCallBack callback) {
		// Passes a null Context, so only a callback of one of the recognized types supplies one
		// for the dialog and the network check.
		this(url, _loadingMsg, http_TYPE, callback, null);
		this.dataMap = dataMap;
	}

	public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE,
			String data, HttpCallBack callback) {
		// Same null-Context rule as above; the string becomes the body of a POST or PUT.
		this(url, _loadingMsg, http_TYPE, callback, null);
		this.data = data;
	}

	/**
	 * 执行网络请求操作
	 */
	@Override
	public void runTask() {
		// Runs on the executor thread; a null type falls through to POST, just as POST itself
		// does.
		if (mHttp_TYPE == E_HTTP_TYPE.GET) {
			getRequest();
		} else if (mHttp_TYPE == E_HTTP_TYPE.DELETE) {
			deleteRequest();
		} else if (mHttp_TYPE == E_HTTP_TYPE.PUT) {
			postPut();
		} else {
			postRequest();
		}
	}

	private void getRequest() {
		HttpGet httpGet = new HttpGet(mUrl);
		/* 打开网络连接 */
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Message msg;

			/* 创建HttpClient的请求参数实例对象 */
			HttpParams params = httpClient.getParams();
			// The token is read from the application when the request is sent, so a token
			// refreshed after construction is still used.
			httpGet.setHeader("Authorization", JXZXApplication.getInstance()
					.getToken());
			/**
			 * 设置连接超时时间20s .HttpConnectionParams这个参数所属文件：
			 * org.apache.http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			/**
			 * 设置读取数据超时时间（即从服务器获取数据），
			 * HttpConnectionParams这个参数所属文件：org.apache
			 * .http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			/* 获得HttpResponse 实例对象 */
			HttpResponse httpResp = httpClient.execute(httpGet);
			/* 返回码值等于200 */
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				// Only an exact 200 counts as success; for example a 201 or 204 goes to
				// TASK_FAILED and onRequestFailed.
				String result = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");
				LogControl.setSystemControl(Constants.isLog,"HttpGet方式请求成功，返回数据如下：");
				LogControl.setSystemControl(Constants.isLog,"result=" + result);

				msg = new Message();
				msg.what = TASK_END;
				msg.obj = result;
				// msg.obj carries the raw body; HttpHandler decodes it and checks its result code
				// before calling onRequestEnd.
				mainHandler.sendMessage(msg);
			} else {
				LogControl.setSystemControl(Constants.isLog,"HttpGet方式请求失败");
				msg = new Message();
				msg.what = TASK_FAILED;
				mainHandler.sendMessage(msg);
			}
		} catch (ConnectTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			// Codes 8 (connect timeout) and 9 (read timeout) only show a toast in HttpHandler:
			// onRequestFailed is not called and mFuture stays set, so a later load() on this
			// object does not submit again.
			msg.what = 8;
			mainHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 9;
			mainHandler.sendMessage(msg);
		} catch (Exception ex) {
			LogControl.setSystemControl(Constants.isLog,"HttpGet方式请求失败");
			Message msg = new Message();
			msg.what = TASK_FAILED;
			mainHandler.sendMessage(msg);
		} finally {
			// Shuts down this call's own client connections on every path, including after an
			// exception.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void postRequest() {
		/* 打开网络连接 */
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Message msg;
			HttpPost httpPost = new HttpPost(mUrl);
			HttpParams params = httpClient.getParams();
			JSONObject jsonObj = new JSONObject();
			// With no dataMap the String data, if any, is the body; with neither the POST has none.
			if (dataMap != null) {
				// A map holding the key files or reqsignlist is serialized whole by Gson, which
				// turns nested collections into JSON arrays; any other map is copied entry by
				// entry into a JSONObject. Example: {id=5} becomes the body {"id":5} with type
				// application/json.
				if (dataMap.containsKey("files")
						|| dataMap.containsKey("reqsignlist")) {
					Gson gson = new Gson();
					StringEntity reqEntity = new StringEntity(
							gson.toJson(dataMap), "UTF-8");
					reqEntity.setContentType("application/json");
					httpPost.setEntity(reqEntity);
				} else {
					for (String key : dataMap.keySet()) {
						jsonObj.put(key, dataMap.get(key));
					}
					StringEntity reqEntity = new StringEntity(
							jsonObj.toString(), "UTF-8");
					reqEntity.setContentType("application/json");
					httpPost.setEntity(reqEntity);
				}
			} else if (data != null) {
				StringEntity reqEntity = new StringEntity(data, "UTF-8");
				reqEntity.setContentType("application/json");
				httpPost.setEntity(reqEntity);
			}
			httpPost.setHeader("Authorization", JXZXApplication.getInstance()
					.getToken());
			/* 创建HttpClient的请求参数实例对象 */
			/**
			 * 设置连接超时时间20s .HttpConnectionParams这个参数所属文件：
			 * org.apache.http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			/**
			 * 设置读取数据超时时间（即从服务器获取数据），
			 * HttpConnectionParams这个参数所属文件：org.apache
			 * .http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			/* 获得HttpResponse 实例对象 */
			HttpResponse httpResp = httpClient.execute(httpPost);
			/* 返回码值等于200 */
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				// Read as UTF-8 whatever charset the response declares.
				String result = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");

				LogControl.setSystemControl(Constants.isLog,"HttpPost方式请求成功，返回数据如下：");
				LogControl.setSystemControl(Constants.isLog,"result=" + result);

				msg = new Message();
				msg.what = TASK_END;
				msg.obj = result;
				mainHandler.sendMessage(msg);
			} else {
				LogControl.setSystemControl(Constants.isLog,"HttpPost方式请求失败");
				msg = new Message();
				msg.what = TASK_FAILED;
				mainHandler.sendMessage(msg);
			}
		} catch (ConnectTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			// Same codes as in getRequest: timeouts only toast and never reach the callback.
			msg.what = 8;
			mainHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 9;
			mainHandler.sendMessage(msg);
		} catch (Exception ex) {
			LogControl.setSystemControl(Constants.isLog,"HttpPost方式请求失败");
			Message msg = new Message();
			msg.what = TASK_FAILED;
			mainHandler.sendMessage(msg);
		}
	}

	// DELETE请求
	private void deleteRequest() {
		/* 打开网络连接 */
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Message msg;
			// Built inside the try, so an invalid URL rejected by URI.create ends as TASK_FAILED
			// instead of escaping runTask.
			MyHttpDelete httpDelete = new MyHttpDelete(mUrl);
			HttpParams params = httpClient.getParams();
			JSONObject jsonObj = new JSONObject();
			// The body comes only from dataMap, always through JSONObject with no Gson branch; the
			// String data field is never sent with DELETE.
			if (dataMap != null) {
				for (String key : dataMap.keySet()) {
					jsonObj.put(key, dataMap.get(key));
				}
				StringEntity reqEntity = new StringEntity(jsonObj.toString(),
						"UTF-8");
				reqEntity.setContentType("application/json");
				httpDelete.setEntity(reqEntity);
			}
			httpDelete.setHeader("Authorization", JXZXApplication.getInstance()
					.getToken());
			/* 创建HttpClient的请求参数实例对象 */
			/**
			 * 设置连接超时时间20s .HttpConnectionParams这个参数所属文件：
			 * org.apache.http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			/**
			 * 设置读取数据超时时间（即从服务器获取数据），
			 * HttpConnectionParams这个参数所属文件：org.apache
			 * .http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			/* 获得HttpResponse 实例对象 */
			HttpResponse httpResp = httpClient.execute(httpDelete);
			/* 返回码值等于200 */
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");
				LogControl.setSystemControl(Constants.isLog,"HttpDelete方式请求成功，返回数据如下：");
				LogControl.setSystemControl(Constants.isLog,"result=" + result);

				msg = new Message();
				msg.what = TASK_END;
				msg.obj = result;
				mainHandler.sendMessage(msg);
			} else {
				LogControl.setSystemControl(Constants.isLog,"HttpDelete方式请求失败");
				msg = new Message();
				msg.what = TASK_FAILED;
				mainHandler.sendMessage(msg);
			}
		} catch (ConnectTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 8;
			mainHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 9;
			mainHandler.sendMessage(msg);
		} catch (Exception ex) {
			LogControl.setSystemControl(Constants.isLog,"HttpDelete方式请求失败");
			Message msg = new Message();
			msg.what = TASK_FAILED;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * An entity-enclosing request whose method is DELETE, which lets deleteRequest attach a JSON
	 * body; HttpClient's own HttpDelete cannot carry one. As a non-static inner class, each
	 * instance holds a reference to its HttpRequest.
	 */
	public class MyHttpDelete extends HttpEntityEnclosingRequestBase {

		public final static String METHOD_NAME = "DELETE";

		public String getMethod() {
			return METHOD_NAME;
		}

		/**
		 * URI.create throws IllegalArgumentException for a string that is not a valid URI.
		 */
		public MyHttpDelete(final String uri) {
			super();
			setURI(URI.create(uri));
		}

		public MyHttpDelete(final URI uri) {
			super();
			setURI(uri);
		}

		/**
		 * No URI is set; setURI must be called before the request is executed.
		 */
		public MyHttpDelete() {
			super();
		}

	}

	// PUT请求方法
	private void postPut() {

		/* 打开网络连接 */
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Message msg;
			// Built inside the try, so an invalid URL ends as TASK_FAILED.
			HttpPut httpPut = new HttpPut(mUrl);
			HttpParams params = httpClient.getParams();
			JSONObject jsonObj = new JSONObject();
			// Same body rules as postRequest: Gson for maps with files or reqsignlist, JSONObject
			// otherwise, and the raw data string only when dataMap is null.
			if (dataMap != null) {
				if (dataMap.containsKey("files")
						|| dataMap.containsKey("reqsignlist")) {
					Gson gson = new Gson();
					StringEntity reqEntity = new StringEntity(
							gson.toJson(dataMap), "UTF-8");
					reqEntity.setContentType("application/json");
					httpPut.setEntity(reqEntity);
				} else {
					for (String key : dataMap.keySet()) {
						jsonObj.put(key, dataMap.get(key));
					}
					StringEntity reqEntity = new StringEntity(
							jsonObj.toString(), "UTF-8");
					reqEntity.setContentType("application/json");
					httpPut.setEntity(reqEntity);
				}
			} else if (data != null) {
				StringEntity reqEntity = new StringEntity(data, "UTF-8");
				reqEntity.setContentType("application/json");
				httpPut.setEntity(reqEntity);
			}
			httpPut.setHeader("Authorization", JXZXApplication.getInstance()
					.getToken());
			/* 创建HttpClient的请求参数实例对象 */
			/**
			 * 设置连接超时时间20s .HttpConnectionParams这个参数所属文件：
			 * org.apache.http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			/**
			 * 设置读取数据超时时间（即从服务器获取数据），
			 * HttpConnectionParams这个参数所属文件：org.apache
			 * .http.params.HttpConnectionParams
			 */
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			/* 获得HttpResponse 实例对象 */
			HttpResponse httpResp = httpClient.execute(httpPut);
			/* 返回码值等于200 */
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");
				LogControl.setSystemControl(Constants.isLog,"HttpPut方式请求成功，返回数据如下：");
				LogControl.setSystemControl(Constants.isLog,"result=" + result);

				msg = new Message();
				msg.what = TASK_END;
				msg.obj = result;
				mainHandler.sendMessage(msg);
			} else {
				LogControl.setSystemControl(Constants.isLog,"HttpPut方式请求失败");
				msg = new Message();
				msg.what = TASK_FAILED;
				mainHandler.sendMessage(msg);
			}
		} catch (ConnectTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 8;
			mainHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			LogControl.setSystemControl(Constants.isLog,"当前网络较差");
			Message msg = new Message();
			msg.what = 9;
			mainHandler.sendMessage(msg);
		} catch (Exception ex) {
			LogControl.setSystemControl(Constants.isLog,"HttpPut方式请求失败");
			Message msg = new Message();
			msg.what = TASK_FAILED;
			mainHandler.sendMessage(msg);
		}
	}

}
