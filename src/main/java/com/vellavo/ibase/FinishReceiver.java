/*
 * Finishes the Activity passed in as context when a broadcast's action equals the action string
 * given at construction; the context must be an Activity, or the cast fails.
 */
package com.vellavo.ibase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关闭Activity广播接收者
 */
public class FinishReceiver extends BroadcastReceiver {

    private String classAction;

    public FinishReceiver(String classAction) {
        this.classAction = classAction;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (classAction.equals(intent.getAction())) {
            Activity act = (Activity) context;
            act.finish();
        }
    }

}
