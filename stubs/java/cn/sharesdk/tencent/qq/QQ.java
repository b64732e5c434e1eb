// Stands in for cn.sharesdk.tencent.qq.QQ (ShareSDK social sharing): the QQ platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
