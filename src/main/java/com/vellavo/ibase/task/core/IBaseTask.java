/*
 * Holds the listener and the request code for a task. The code stays 0 until setRequestCode runs,
 * which AsyncThreadPoolTask.executeWithCode does before it starts.
 */
package com.vellavo.ibase.task.core;

/**
 * 
 * @see 请求队列基类
 *
 */
public abstract class IBaseTask<Result> implements IExecuter{
	/**
	 * May be null, and AsyncThreadPoolTask checks it before delivering a result.
	 */
	protected OnRequestListener<Result> onRequestListener;
	private int requestCode;

	public IBaseTask(OnRequestListener<Result> onRequestListener){
		this.onRequestListener = onRequestListener;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	public OnRequestListener<Result> getOnRequestListener() {
		return onRequestListener;
	}

	public void setOnRequestListener(OnRequestListener<Result> onRequestListener) {
		this.onRequestListener = onRequestListener;
	}
}
