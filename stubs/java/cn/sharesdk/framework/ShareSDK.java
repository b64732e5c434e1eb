// Stands in for cn.sharesdk.framework.ShareSDK (ShareSDK social sharing): start-up, which does nothing here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
