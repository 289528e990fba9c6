/*
 * A password-change screen: commitTv reads three trimmed fields, requires the old password, and
 * leaves the new-password and confirmation check to Utils.checkPwd. It then POSTs the user id with
 * the old and new passwords as form parameters rather than JSON. onResoult dismisses the progress
 * dialog and alerts either the server's info or a generic failure message. The screen stays open
 * in both cases.
 */
package com.vellavo.follow.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pwd_modify)
public class ChangePwdActivity extends BaseActivity {

	@ViewById
	EditText oldPwdEt;
	@ViewById
	EditText newPwdEt;
	@ViewById
	EditText reNewPwdEt;

	/**
	 * Shown in commitTv just before the request and dismissed in onResoult.
	 */
	private ProgressDialog pd;

	@AfterViews
	void init() {
		setTopbarTitle("修改密码");
		pd = Utils.pd(this);
	}

	/**
	 * 提交按钮
	 */
	@Click
	void commitTv() {

		// Trimming means that leading and trailing spaces are never part of a submitted password.
		String oldePwd = oldPwdEt.getText().toString().trim();
		String newPwd = newPwdEt.getText().toString().trim();
		String reNewPwd = reNewPwdEt.getText().toString().trim();

		if (TextUtils.isEmpty(oldePwd)) {
			alert("请输入原密码。");
			return;
		}

		// reNewPwd is used only for this check and is not sent.
		if (!Utils.checkPwd(this, newPwd, reNewPwd)) {
			return;
		}

		pd.show();
		new TelTask.Builder<BaseData>("http://api.example/shop/mobile/user_app_ajax.php")
				.setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.POST)
				.setUseJson(false)
				.setParam("act", "act_edit_password")
				.setParam("user_id", TelApplication.user_id)
				.setParam("old_password", oldePwd)
				.setParam("new_password", newPwd)
				.setParserType(new TypeToken<BaseData>() {
				}.getType())
				.setOnRequestListener((requestCode, success, result, msg) -> onResoult(success, result))
				.bindActivityExe(ChangePwdActivity.this);

	}

	/**
	 * Called for both outcomes, so the progress dialog is dismissed even when the request fails.
	 */
	private void onResoult(boolean success, BaseData result) {
		pd.dismiss();
		if (success && result != null) {
			alert(result.getInfo());
		} else {
			alert("请求失败，请稍后重试。");
		}
	}

}
