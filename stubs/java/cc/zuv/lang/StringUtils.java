// Stands in for cc.zuv.lang.StringUtils (zuv utility library): the two emptiness checks the app calls.
package cc.zuv.lang;

public class StringUtils {

	public static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean NotEmpty(String str) {
		return !IsEmpty(str);
	}
}
