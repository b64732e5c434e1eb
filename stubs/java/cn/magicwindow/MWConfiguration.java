// Stands in for cn.magicwindow.MWConfiguration (MagicWindow deep-link SDK): the settings handed to initSDK.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

	final Context context;

	public MWConfiguration(Context context) {
		this.context = context;
	}

	public MWConfiguration setDebugModel(boolean debug) {
		return this;
	}

	public MWConfiguration setPageTrackWithFragment(boolean track) {
		return this;
	}

	public MWConfiguration setSharePlatform(int platform) {
		return this;
	}
}
