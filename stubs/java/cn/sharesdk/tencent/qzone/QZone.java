// Stands in for cn.sharesdk.tencent.qzone.QZone (ShareSDK social sharing): the QZone platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
