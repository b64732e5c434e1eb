// Stands in for cc.zuv.utility.DigestCoder (zuv utility library): a message digest of a string and its hex form.
package cc.zuv.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestCoder {

	/** Digest of the UTF-8 bytes of data with the named algorithm (such as "MD5"). */
	public static byte[] Digest(String algorithm, String data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(algorithm, e);
		}
	}

	/** Lowercase hex, two digits a byte. */
	public static String getHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
