/*
 * Starts a task, either as it is or after giving it a request code.
 */
package com.vellavo.ibase.task.core;

public interface IExecuter {
	public void execute();
	public void executeWithCode(int requestCode);
}
