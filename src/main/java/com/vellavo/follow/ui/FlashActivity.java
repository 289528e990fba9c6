/*
 * A splash screen that, after its layout is ready, schedules startTo to run on the UI thread
 * DELAY_TIME (3000 ms) later. startTo does nothing if the activity is already finishing. Otherwise
 * it opens the guide for a result when needGuide says so, or goes straight to the main screen.
 * When the guide returns RESULT_OK, onActivityResult stores versionName in preferences and then
 * enters the app.
 */
package com.vellavo.follow.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.vellavo.follow.R;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.ibase.util.SpHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * 闪屏界面
 */
@EActivity(R.layout.activity_flash)
public class FlashActivity extends BaseActivity {

	private String versionName;

	/**
	 * 跳转延迟时间
	 */
	public final static int DELAY_TIME = 3 * 1000;

	private SharedPreferences sp;

	/**
	 * 引导页请求码
	 */
	public final static int REQ_CODE_GUIDE = 100;

	@AfterViews
	void init() {
		sp = SpHelper.sp(this, Sps.USER_CONFIG);
		startTo();
		System.gc();
		System.gc();
	}

	/**
	 * The AndroidAnnotations delay makes this run 3000 ms after init calls it, on the main thread.
	 */
	@UiThread(delay = DELAY_TIME)
	void startTo() {
		//闪屏期间按了返回键，不再进入
		if (isFinishing()) {
			return;
		}
		if (needGuide()) {
			startActivityForResult(GuideActivity_.class, REQ_CODE_GUIDE);
		} else {
			enterApp();
		}
	}

	private boolean needGuide() {
		return false;
	}

	/**
	 * Finishing here keeps the splash screen off the back stack behind the main screen.
	 */
	private void enterApp() {
		startActivity(MainActivity_.class);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled guide, or any other request code, leaves the splash screen open.
		if (resultCode == RESULT_OK && requestCode == REQ_CODE_GUIDE) {
			SpHelper.spPut(this, Sps.CONFIG, Sps.VERSION_NAME, versionName);
			enterApp();
		}
	}

}
