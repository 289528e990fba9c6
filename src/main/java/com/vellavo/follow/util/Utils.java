/*
 * Small UI helpers plus form checks. Each check* method goes through check, which shows the given
 * message as a toast when the condition fails and returns the condition. Callers can therefore
 * chain checks with && and stop at the first failure.
 */
package com.vellavo.follow.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 通用工具；表单校验不通过时提示原因并返回false
 */
public class Utils {

    public static void setText(TextView tv, CharSequence text) {
        EUIUtils.setText(tv, text);
    }

    public static int dipToPixels(Context context, int dip) {
        // The result is truncated; for example, 10 dip at density 1.5 gives 15, and 3 dip gives 4
        // (4.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static ProgressDialog pd(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("请稍候...");
        // Only touches outside the dialog are blocked; setCancelable is not changed here.
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    public static boolean checkName(Context context, String name) {
        return check(context, !TextUtils.isEmpty(name), "请输入收货人姓名");
    }

    public static boolean checkMobile(Context context, String mobile) {
        // String.matches must match the whole string: exactly 11 digits starting with 1, so
        // 13800000000 passes, while 23800000000 or a 10-digit number fails.
        return check(context, mobile != null && mobile.matches("1\\d{10}"), "请输入正确的11位手机号");
    }

    public static boolean checkEmail(Context context, String email) {
        return check(context, email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "请输入正确的邮箱");
    }

    public static boolean checkPwd(Context context, String pwd, String rePwd) {
        // The checks run in order and stop at the first failure, so only one toast shows. The
        // empty check must come first, or a null pwd would throw on length().
        return check(context, !TextUtils.isEmpty(pwd), "请输入密码")
                && check(context, pwd.length() >= 6 && pwd.length() <= 20, "密码长度为6-20位")
                && check(context, pwd.equals(rePwd), "两次输入的密码不一致");
    }

    private static boolean check(Context context, boolean ok, String msg) {
        if (!ok)
            ToastHelper.showToast(context, msg);
        return ok;
    }
}
