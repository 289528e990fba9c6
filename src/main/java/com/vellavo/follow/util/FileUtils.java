/*
 * Opens a file in whichever app handles its type, choosing the MIME type from the file extension.
 */
package com.vellavo.follow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    /**
     * 用对应类型的程序打开文件，apk交给安装程序
     */
    public static void openFile(File file, Context context) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased; a name with no dot gives the whole name,
        // e.g. README gives readme.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
