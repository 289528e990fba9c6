/*
 * Adds a URL and a parameter map to the base task. executeWithCode stores the request code before
 * it calls execute.
 */
package com.vellavo.ibase.task.core;

import java.util.HashMap;

/**
 * 网络请求任务基类：保存请求地址与参数
 */
public abstract class IRequestBaseTask<Result> extends IBaseTask<Result> {

	private String url;
	/**
	 * Stays null until setParamsMap is called; the map passed in is kept, not copied.
	 */
	private HashMap<String, Object> paramsMap;

	public IRequestBaseTask(OnRequestListener<Result> onRequestListener) {
		super(onRequestListener);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap<String, Object> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(HashMap<String, Object> paramsMap) {
		this.paramsMap = paramsMap;
	}

	@Override
	public void executeWithCode(int requestCode) {
		// Set first, so the code is already stored when execution starts.
		setRequestCode(requestCode);
		execute();
	}
}
