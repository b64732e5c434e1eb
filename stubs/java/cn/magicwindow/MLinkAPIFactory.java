// Stands in for cn.magicwindow.MLinkAPIFactory (MagicWindow deep-link SDK): hands out the one shared MLinkAPI.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

	private static MLinkAPI api;

	public static synchronized MLinkAPI createAPI(Context context) {
		if (api == null)
			api = new MLinkAPI();
		return api;
	}
}
