// Stands in for cn.magicwindow.Session (MagicWindow deep-link SDK): session tracking, which does nothing here.
package cn.magicwindow;

import android.content.Context;

public class Session {

	public static void setAutoSession(Context context) {
	}
}
