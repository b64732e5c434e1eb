/*
 * Receives upload callbacks; OSSALiUtil calls both on the main thread.
 */
package com.renvovia.jxzx.util.oss;

// 上传进度（0~1）与结果回调
public interface OSSCompletedListener {
	void progressCallback(float progress);

	void completedCallback(boolean isSuccess);
}
