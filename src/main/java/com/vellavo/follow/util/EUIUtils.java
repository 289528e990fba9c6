/*
 * Null-safe TextView helpers that show null, or the text "null", as an empty string.
 */
package com.vellavo.follow.util;

import android.text.Html;
import android.widget.TextView;

/**
 * UI 处理帮助类
 */
public class EUIUtils {

    private EUIUtils() {

    }

    /**
     * 设置文字
     */
    public static void setText(TextView mTextView, CharSequence txt) {
        if (mTextView != null) {
            mTextView.setText(nullToEmpty(txt));
        }
    }

    public static void setHtmlText(TextView mTextView, CharSequence txt) {
        if (mTextView != null) {
            mTextView.setText(Html.fromHtml(nullToEmpty(txt).toString()));
        }
    }


    public static CharSequence nullToEmpty(CharSequence txt) {
        // String.equals matches only a String, so a non-String CharSequence spelling null is kept
        // as is.
        return (txt == null || "null".equals(txt) ? "" : txt);
    }

}
