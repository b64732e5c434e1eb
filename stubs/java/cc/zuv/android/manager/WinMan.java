// Stands in for cc.zuv.android.manager.WinMan (zuv Android library): screen size and status bar height.
package cc.zuv.android.manager;

import android.content.Context;
import android.content.res.Resources;

public class WinMan {

	private final Resources res;

	public WinMan(Context context) {
		res = context.getResources();
	}

	public int getDefaultWidth() {
		return res.getDisplayMetrics().widthPixels;
	}

	public int getDefaultHeight() {
		return res.getDisplayMetrics().heightPixels;
	}

	/** The system's status_bar_height dimen in pixels, 0 when the system has none. */
	public int getStatusHeight() {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
