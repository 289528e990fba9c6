/*
 * isNull returns true exactly when its argument is null.
 */
package com.vellavo.ibase.util;

public class CommonUtils{
	CommonUtils(){}
	
	public static boolean isNull(Object o){
		return o==null ? true:false;
	}
	
	
	

}
