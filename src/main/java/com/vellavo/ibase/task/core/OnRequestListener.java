/*
 * Receives a task's outcome, and AsyncThreadPoolTask calls it on its handler thread.
 */
package com.vellavo.ibase.task.core;

public interface OnRequestListener<Result> {
	public void onResult(int requestCode, boolean isSuccess, Result result, String errorMsg);
}
