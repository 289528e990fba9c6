/*
 * Unziper implements it by passing the text to ZipUtil.uncompress.
 */
package com.vellavo.ibase.task.core;

import java.io.IOException;

public interface IUnziper {
	public String unzip(String content)  throws IOException;
}
