// Stands in for cn.magicwindow.mlink.MLinkCallback (MagicWindow deep-link SDK): receives a routed link.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

	void execute(Map<String, String> params, Uri uri, Context context);
}
