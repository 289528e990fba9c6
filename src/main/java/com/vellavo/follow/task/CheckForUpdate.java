/*
 * Checks the server for a newer app version and, when one exists, offers it in a dialog. check()
 * posts a JSON body with type "0" to the base URL through the activity, and the listener passes
 * the parsed VersionData to onResult. onResult compares the server version with the installed
 * BuildConfig version name segment by segment. It then either shows the update dialog or, only
 * when withToast is set, a toast for an up-to-date or failed check. Choosing update hands the file
 * URL to VersionDownloader.
 */
package com.vellavo.follow.task;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.vellavo.follow.BuildConfig;
import com.vellavo.follow.bean.data.VersionData;
import com.vellavo.follow.util.ToastHelper;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.google.gson.reflect.TypeToken;

public class CheckForUpdate {

    private IBaseActivity context;
    /**
     * When false, up-to-date and failed checks stay silent, and only the update dialog can appear.
     */
    private boolean withToast;

    public CheckForUpdate(IBaseActivity context) {
        this(context, false);
    }

    public CheckForUpdate(IBaseActivity context, boolean withToast) {
        this.context = context;
        this.withToast = withToast;
    }

    public void check() {
        // bindActivityExe(activity) in TelTask.Builder tags the request with this URL.
        new TelTask.Builder<VersionData>(Urls.BASE_URL)
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.POST)
                .setOnRequestListener((requestCode, success, result, msg) -> onResult(success, result))
                .setParserType(new TypeToken<VersionData>() {
                }.getType())
                .setJsonParam("type", "0")
                .bindActivityExe(context);
    }

    private void onResult(boolean success, VersionData result) {
        if (success && result != null) {
            // An empty server version counts as no update.
            if (!TextUtils.isEmpty(result.getVersion())
                    && isNewer(result.getVersion(), BuildConfig.VERSION_NAME)) {
                alertCheckVersionDialog("", result.getDescribe(), result.getFileurl());
            } else {
                if (withToast) {
                    ToastHelper.showToast(context, "当前版本已是最新版本");
                }
            }
        } else {
            if (withToast) {
                ToastHelper.showToast(context, "请求失败，请稍后再试");
            }
        }
    }

    /**
     * 按点分的各段数字比较，服务器版本比当前安装的版本新时为true
     */
    private static boolean isNewer(String version, String current) {
        // Example: "1.10" against "1.9" gives 10 - 9 = 1 at the second segment, so true; "2.0"
        // against "2" is equal because a missing segment counts as 0, so false.
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = part(a, i) - part(b, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        // Non-digit characters are stripped, so "3b" reads as 3, and a missing or digit-free
        // segment reads as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private void alertCheckVersionDialog(String title, String versionMsg,
                                         final String versionUrl) {
        // Exceptions from building or showing the dialog are caught and printed, so they do not
        // propagate to the caller.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(TextUtils.isEmpty(title) ? "是否更新" : title)
                    .setMessage(versionMsg)
                    .setPositiveButton("更新",
                            (dialog, which) -> {
                                // With an empty URL the update button just closes the dialog.
                                if (!TextUtils.isEmpty(versionUrl)) {
                                    VersionDownloader loader = new VersionDownloader(versionUrl, context);
                                    loader.download();
                                }
                            })
                    .setNegativeButton("取消",
                            (dialog, which) -> {
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
