/*
 * Turns response text into a typed result, and GsonParser implements it for JSON.
 */
package com.vellavo.ibase.task.core;

public interface IParser<Result> {
	public Result parse(String content);
}
