/*
 * Base for background requests: load() submits runTask to HttpManager's executor, and results come
 * back as Message codes to an HttpHandler, which calls the HttpCallBack on its own thread. mFuture
 * also acts as a busy flag: load() submits only while it is null, and the handler clears it after
 * a result or a failure. A loading dialog, built by initLoading and shown on message 6, is closed
 * on result and failure messages. Dismissing it by hand or with the back key cancels the future.
 */
package com.renvovia.jxzx.util.http;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.TokenControl;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Task
{

	/**
	 * Null before load() and again after the handler processes TASK_END or TASK_FAILED; non-null
	 * means a request is pending or its outcome has not been handled yet.
	 */
	private Future<?> mFuture;
	
	public HttpCallBack mCallback;
	
	public Context mContext;
	
	public HttpHandler mainHandler;
	
	/**
	 * 显示加载的文字
	 */
	public String loadingMsg = "";
	
	/**
	 * 请求开始时的loading框
	 */
	public Dialog progressDialog;

	public static final int TASK_START = 1;

	public static final int TASK_PROGRESS = 2;

	public static final int TASK_END = 3;

	public static final int TASK_FAILED = 4;

	public static final int TASK_CANCEL = 5;

	/**
	 * 开始运行任务Runable对象
	 */
	public void load()
	{
		if (mFuture == null)
		{
			mFuture = HttpManager.getInstance().getHttpService()
					.submit(new FetcherThread());
		}
	}
	
	/**
	 * 取消的方法
	 */
	public void cancel()
	{
		if (!isCancelled() && mFuture != null)
		{
			// cancel(false) does not interrupt a request that is already running, so its result
			// message still reaches the handler.
			mFuture.cancel(false);
		}
	}

	public final boolean isCancelled()
	{
		// Reports true when nothing was submitted, so cancel() does nothing before load().
		return mFuture == null ? true : mFuture.isCancelled();
	}
	

	/**
	 * 请求开始前要初始化的loading框
	 */
	public void initLoading(){
		// Builds the dialog once, only for a non-null callback with non-empty text; it needs
		// mContext, which HttpRequest ensures by calling this only when mContext is non-null.
		if(mCallback != null && !"".equals(loadingMsg) && progressDialog==null)
		{
			View v = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
			progressDialog = new Dialog(mContext,R.style.loading_dialog);
			progressDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			TextView tipTextView = (TextView) v.findViewById(R.id.txt_msg);
			tipTextView.setText(loadingMsg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false); 
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, including the back key below, cancels the pending future and
                    // drops the dialog reference.
                    cancel();
                    closeLoading();
                }
            });
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
                		dialog.dismiss();
                    }  
                    // Returning false leaves the key event unconsumed.
                    return false;
                }
            });
		}	
	}
	
	private void showProgress(){
		if(progressDialog!=null && !progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	private void closeLoading()
	{
		try{
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				// Clearing the field lets initLoading build a fresh dialog next time.
				progressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 抽象方法，由子类实现
	 */
	public abstract void runTask();
	
	/**
	 * 执行任务线程
	 */
	class FetcherThread implements Runnable
	{
		@Override
		public void run()
		{
			runTask();
		}
	}
	
	/**
	 * 执行任务主线程
	 */
	@SuppressLint("HandlerLeak")
	class HttpHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// With no callback every message is ignored, including the toasts for codes 7, 8 and
			// 9.
			if(mCallback != null){
				
				switch (msg.what) {
				case TASK_START:
					closeLoading();
					break;
				case TASK_PROGRESS:
					closeLoading();
					break;
				case TASK_END:	
					try {
						// The body is Unicode-decoded before parsing and decoded again for the
						// callback, so the check and the caller see the same text.
						JSONObject jsonObj = new JSONObject(UnicodeUtil.decodeUnicode((String)msg.obj));
						// For result 1006 or 1007, TokenControl is called with code 1006 and the
						// break comes before onRequestEnd, so the caller gets no callback; the
						// dialog is closed and load() can run again. A body that is not JSON still
						// reaches onRequestEnd.
						if(jsonObj.has("result") && ("1006".equals(jsonObj.getString("result")) || "1007".equals(jsonObj.getString("result")))){
							TokenControl.setConfigControl(mContext, 1006);
							mFuture = null;
							closeLoading();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					mCallback.onRequestEnd(UnicodeUtil.decodeUnicode((String)msg.obj));
					mFuture = null;
					closeLoading();
					break;
				case TASK_FAILED:
					mCallback.onRequestFailed();
					mFuture = null;
					closeLoading();
					break;
				case TASK_CANCEL:
					closeLoading();
					break;
				case 6:
					//显示“正在加载”
					showProgress();
					break;
				case 7:
					//网络不可用
					ToastUtil.makeText(mContext, "网络连接失败，请确认网络连接");
					break;
				// Timeouts only toast: the dialog stays open and mFuture stays set.
				case 8:
					//连接超时
					ToastUtil.makeText(mContext, "当前网络较差");
					break;
				case 9:
					//读取超时
					ToastUtil.makeText(mContext, "当前网络较差");
					break;
				}
			}
		}

	}
}
