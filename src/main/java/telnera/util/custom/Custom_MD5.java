/*
 * Turns a string's UTF-8 bytes into a 32-character lowercase hex MD5 digest, for use as a stable
 * file name.
 */
package telnera.util.custom;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制），用作缓存与上传的文件名
 */
public class Custom_MD5 {

	public static String getMD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the input itself is returned, so callers always get a usable
			// string.
			return s;
		}
	}
}
