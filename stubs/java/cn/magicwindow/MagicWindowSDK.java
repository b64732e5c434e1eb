// Stands in for cn.magicwindow.MagicWindowSDK (MagicWindow deep-link SDK): remembers the context it is started with.
package cn.magicwindow;

import android.content.Context;

public class MagicWindowSDK {

	private static Context context;

	public static void initSDK(MWConfiguration config) {
		context = config.context;
	}

	static Context getContext() {
		return context;
	}
}
