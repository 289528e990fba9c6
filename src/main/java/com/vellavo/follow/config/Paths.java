/*
 * Builds storage path strings by concatenation, each rooted under a folder named from the MD5_8
 * result of the package name.
 */
package com.vellavo.follow.config;

import com.vellavo.follow.util.MD5;

public interface Paths {

    String EPUB_SUFFIX = ".dbep";
    String TXT_SUFFIX = ".txt";
    String DB_EPUB_SUFFIX = ".dbep";
    /**
     * Computed once when the interface is initialized; every path constant below depends on it.
     */
    String APP_MD5 = MD5.MD5_8("com.vellavo.follow");  /*包命名默认加密前8*/
    String SOURCE_PATH = APP_MD5 + "/";
    String DABU = "/tel/";
    String BASE_PATH = DABU + SOURCE_PATH;
    String CACHE = BASE_PATH + "cache/";
    String CACHE_IMAGE = CACHE + "image/";
    String CACHE_FLASH = CACHE + "flash/";
    String TEMP = BASE_PATH + "temp/";
    String DOWNLOAD = BASE_PATH + "download/";
    String AES_OUT = BASE_PATH + ".out/";

}
