// Stands in for cn.magicwindow.MLinkAPI (MagicWindow deep-link SDK): routes a link's query parameters to the
// callback given to registerDefault.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLinkAPI {

	private MLinkCallback defaultCallback;
	private Uri routed;

	MLinkAPI() {
	}

	/** Does nothing: routing goes through registerDefault. */
	public void registerWithAnnotation(Context context) {
	}

	public void registerDefault(MLinkCallback callback) {
		defaultCallback = callback;
	}

	/** Does nothing: there are no deferred links here. */
	public void deferredRouter() {
	}

	/** Does nothing. */
	public void checkYYB() {
	}

	/** Routes with the context given to MagicWindowSDK.initSDK. */
	public void router(Uri uri) {
		router(MagicWindowSDK.getContext(), uri);
	}

	/**
	 * Passes every query parameter of uri, and uri itself, to the default callback. A link handed
	 * over again (the same Uri object, as router(Uri) then router(Context, Uri)) is routed once.
	 */
	public void router(Context context, Uri uri) {
		if (uri == null || defaultCallback == null || uri == routed)
			return;
		routed = uri;
		Map<String, String> params = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames())
			params.put(name, uri.getQueryParameter(name));
		defaultCallback.execute(params, uri, context != null ? context : MagicWindowSDK.getContext());
	}
}
