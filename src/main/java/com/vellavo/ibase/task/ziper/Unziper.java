/*
 * Implements IUnziper by passing the text to ZipUtil.uncompress with the ISO-8859-1 charset name,
 * which maps each char to one byte.
 */
package com.vellavo.ibase.task.ziper;

import com.vellavo.ibase.task.core.IUnziper;
import com.vellavo.ibase.util.ZipUtil;

import java.io.IOException;

public class Unziper implements IUnziper {

	@Override
	public String unzip(String content) throws IOException {
		return ZipUtil.uncompress(content, "ISO-8859-1");
	}
}
