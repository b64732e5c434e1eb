/*
 * Callbacks for a download: byte progress, then completion with URL and success.
 */
package com.renvovia.jxzx.util.alipic;

public interface GetObjectListener {
	public void progressBlock(final long bytesRead, final long contentLength);
	public void downCompleteBlock(String url, boolean success);
}
