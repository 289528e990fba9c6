/*
 * Null or empty input comes back unchanged. Otherwise the string is turned back into bytes with
 * the given charset, gunzipped in 1 KB chunks into memory and decoded as UTF-8.
 */
package com.vellavo.ibase.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ZipUtil {
	ZipUtil() {}

	/**
	 * 解压字符串中携带的gzip字节（按charset取回字节），结果按UTF-8转为文本
	 */
	public static String uncompress(String content, String charset) throws IOException {
		if (content == null || content.length() == 0)
			return content;
		// The charset must turn each character back into its original byte, such as ISO-8859-1;
		// otherwise the gzip data is corrupted and reading fails with an IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(content.getBytes(charset)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		in.close();
		// The charset argument affects only the input; the output is always read as UTF-8.
		return out.toString("UTF-8");
	}
}
