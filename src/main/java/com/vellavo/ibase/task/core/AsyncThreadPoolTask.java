/*
 * Runs doInBackground on the shared pool and posts the outcome to the handler's thread. There, the
 * listener gets the request code, a success flag, the result and any error text.
 */
package com.vellavo.ibase.task.core;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * 
 * @see 异步多线程任务
 *
 */
public abstract class AsyncThreadPoolTask<Result> extends IBaseTask<Result>{
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so
	 * callbacks run on that thread, and construction needs a thread that has a Looper.
	 */
	private final Handler handler = new Handler();
	private static ExecutorService es;

	public AsyncThreadPoolTask(OnRequestListener<Result> onRequestListener) {
		super(onRequestListener);
		es = ExecutorServiceShare.getExecutorService();
	}

	protected abstract Result doInBackground();

	@Override
	public void execute() {
		es.submit(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a pool thread; an exception here is delivered as a failure carrying its
				// text.
				Result done = null;
				String error = null;
				try {
					done = doInBackground();
				} catch (RuntimeException e) {
					error = String.valueOf(e);
				}
				final Result result = done;
				final String errorMsg = error;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(onRequestListener!=null){
							// Success means no RuntimeException was caught, so a null result from
							// doInBackground still counts as success.
							onRequestListener.onResult(getRequestCode(), errorMsg == null, result, errorMsg);
						}
					}
				});
			}
		});
	}

	@Override
	public void executeWithCode(int requestCode) {
		super.setRequestCode(requestCode);
		execute();
	}

}
