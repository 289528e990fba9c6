/*
 * Deserializes JSON with Gson into the Class or the generic Type given to whichever constructor
 * was used.
 */
package com.vellavo.ibase.task.parser;

import android.text.TextUtils;

import com.vellavo.ibase.task.core.IParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonParser<Result> implements IParser<Result>{
	
	private Class<Result> resultClass;
	private Type type;
	
	public GsonParser(Class<Result> resultClass){
		this.resultClass = resultClass;
	}
	
	public GsonParser(Type type){
		this.type = type;
	}

	@Override
	public Result parse(String content) {
		if(!TextUtils.isEmpty(content)){
		}
		Gson gson = new Gson();
		Result result = null;
		// Each constructor sets only one of the two fields, so a non-null type means the Type
		// constructor was used. A Type can carry generic arguments that a Class cannot, and every
		// call builds a new Gson.
		if(type != null)
			result = gson.fromJson(content, type);
		else
			result = gson.fromJson(content, this.resultClass);
		return result;
	}

}
