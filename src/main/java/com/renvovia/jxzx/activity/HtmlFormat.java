package com.renvovia.jxzx.activity;

/**
 * Prepares an HTML fragment for a WebView.
 */
public class HtmlFormat {

	/**
	 * Wraps the HTML in a page whose viewport is the device width and whose images shrink to the
	 * page width, keeping their aspect ratio.
	 */
	public static String getNewContent(String html) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto}</style></head><body>" + html + "</body></html>";
	}
}
