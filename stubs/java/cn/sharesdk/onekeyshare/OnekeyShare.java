// Stands in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's one-key share panel): a plain list dialog of the
// platforms and custom logos; choosing a platform reports it as shared, nothing is sent anywhere.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {

	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone" };
	private static final int ACTION_SHARE = 9;

	private final Set<String> hidden = new HashSet<String>();
	private final List<String> logoLabels = new ArrayList<String>();
	private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
	private String platform;
	private PlatformActionListener callback;

	/**
	 * Does nothing in this stub; the real OnekeyShare turns off single sign-on when authorizing.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setPlatform(String name) {
		platform = name;
	}

	/**
	 * These content setters keep nothing in this stub, unlike OnekeyShare, which puts the values
	 * into what it shares.
	 */
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logoLabels.add(label);
		logoListeners.add(listener);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Shares straight to the set platform, else lists the shown platforms and then the custom logos. */
	public void show(Context context) {
		if (platform != null) {
			share(platform);
			return;
		}
		final List<String> platforms = new ArrayList<String>();
		for (String name : PLATFORMS)
			if (!hidden.contains(name))
				platforms.add(name);
		List<String> items = new ArrayList<String>(platforms);
		items.addAll(logoLabels);
		new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < platforms.size())
					share(platforms.get(which));
				else
					logoListeners.get(which - platforms.size()).onClick(((AlertDialog) dialog).getListView());
			}
		}).show();
	}

	private void share(String name) {
		if (callback != null)
			callback.onComplete(new Platform(name), ACTION_SHARE, new HashMap<String, Object>());
	}
}
