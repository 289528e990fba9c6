package com.vellavo.follow.task;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.vellavo.follow.bean.data.VersionData;
import com.vellavo.follow.util.ToastHelper;
import com.vellavo.ibase.IBaseActivity;
import com.google.gson.reflect.TypeToken;

public class CheckForUpdate {

    private IBaseActivity context;
    private boolean withToast;

    public CheckForUpdate(IBaseActivity context) {
        this(context, false);
    }

    public CheckForUpdate(IBaseActivity context, boolean withToast) {
        this.context = context;
        this.withToast = withToast;
    }

    public void check() {
        new TelTask.Builder<VersionData>(Urls.BASE_URL)
                .setOnRequestListener((requestCode, success, result, msg) -> onResult(success, result))
                .setParserType(new TypeToken<VersionData>() {
                }.getType())
                .setJsonParam("type", "0")
                .bindActivityExe(context);
    }

    private void onResult(boolean success, VersionData result) {
        if (success && result != null) {
            if (!TextUtils.isEmpty(result.getVersion())
                    && !result.getVersion().equals("1.0.0")) {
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


    private void alertCheckVersionDialog(String title, String versionMsg,
                                         final String versionUrl) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(TextUtils.isEmpty(title) ? "是否更新" : title)
                    .setMessage(versionMsg)
                    .setPositiveButton("更新",
                            (dialog, which) -> {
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
