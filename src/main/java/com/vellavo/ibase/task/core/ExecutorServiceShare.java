/*
 * Lazily creates one fixed pool of 20 threads shared by every caller, and the method is
 * synchronized so that racing first calls create only one pool.
 */
package com.vellavo.ibase.task.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceShare {
	private static ExecutorService es;
	
	public synchronized static ExecutorService getExecutorService(){
		if(es  == null)
			es = Executors.newFixedThreadPool(20);
		return es;
	}
}
