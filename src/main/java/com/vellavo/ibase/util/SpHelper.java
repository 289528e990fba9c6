/*
 * Wraps SharedPreferences for named preference files. Each Context overload opens the file with sp
 * and then delegates to the matching SharedPreferences overload. Writes go through an Editor and
 * are committed synchronously, so they reach storage before the method returns. Reads pass the
 * caller's default through.
 */
package com.vellavo.ibase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @see sp的工具
 *
 */
public class SpHelper{
	SpHelper(){}
	
	public static SharedPreferences sp(Context context,String fileName){
		return context.getSharedPreferences(fileName, Context.MODE_APPEND);
	}
	
	/**
	 * Wraps the single pair in a map so that one code path handles typing and commit.
	 */
	public static void spPut(SharedPreferences sp ,String key,Object obj){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, obj);
		spPut(sp, map);
	}
	
	public static void spPut(Context context,String fileName,String key,Object obj){
		spPut(sp(context,fileName), key, obj);
	}
	
	public static void spPut(Context context,String fileName,Map<String, Object> map){
		spPut(sp(context,fileName), map);
	}
	
	/**
	 * A null SharedPreferences is ignored, but a null map throws at keySet.
	 */
	public static void spPut(SharedPreferences sp ,Map<String, Object> map){
		if(sp!=null){
			HashSet<String> set = new HashSet<String>();
			Set<String> keys = map.keySet();
			// One editor collects all the puts, and a single commit writes them together. A
			// three-entry map, for example, causes one write.
			SharedPreferences.Editor editor = spEditor(sp);
			for(String key : keys){
				Object obj = map.get(key);
				// Only Integer, String, Boolean, Float and Long values are stored. For example, 3
				// goes to putInt, 3L to putLong and 3.0f to putFloat, while null, a Double and any
				// other type are skipped without error.
				if( obj instanceof Integer){
					editor.putInt(key, (Integer) obj);
				}else if(obj instanceof  String){
					editor.putString(key, (String) obj);
				}else if(obj instanceof Boolean){
					editor.putBoolean(key, (Boolean) obj);
				}else if(obj instanceof Float){
					editor.putFloat(key, (Float) obj);
				}else if(obj instanceof Long){
					editor.putLong(key, (Long) obj);
				}
			}
			editor.commit();
		}else{
			return;
		}
	}
	
	public static void spRemove(Context context,String fileName,String key){
		spRemove(sp(context, fileName), key);
	}
	
	public static void spRemove(SharedPreferences sp,String key){
		// There is no null check here, unlike in spPut, so a null sp throws when edit is called.
		spEditor(sp).remove(key).commit();
	}
	
	public static void spClear(Context context,String fileName){
		spClear(sp(context, fileName));
	}
	
	public static void spClear(SharedPreferences sp){
		// Removes every key in the file, not only the keys that spPut wrote.
		spEditor(sp).clear().commit();
	}
	
	public static SharedPreferences.Editor spEditor(Context context ,String fileName){
		return spEditor(sp(context, fileName));
	}
	
	public static SharedPreferences.Editor spEditor(SharedPreferences sp){
		// Returns a new Editor on each call, and its changes persist only after the caller commits
		// or applies them.
		return sp.edit();
	}
	
	public static String spGetString(SharedPreferences sp,String key, String defValue){
		return sp.getString(key, defValue);
	}
	
	public static int spGetInt(SharedPreferences sp,String key, int defValue){
		return sp.getInt(key, defValue);
	}
	
	/**
	 * The Boolean default is unboxed, so passing null throws NullPointerException.
	 */
	public static boolean spGetBoolean(SharedPreferences sp,String key, Boolean defValue){
		return sp.getBoolean(key, defValue);
	}
	
	public static long spGetLong(SharedPreferences sp,String key, long defValue){
		return sp.getLong(key, defValue);
	}
	
	public static float spGetFloat(SharedPreferences sp,String key, float defValue){
		return sp.getFloat(key, defValue);
	}
	
	/**
	 * The annotation silences lint's API-level check for getStringSet, and since spPut never
	 * stores sets, any set read here was written by other code.
	 */
	@SuppressLint("NewApi")
	public static Set<String> spGetStringSet(SharedPreferences sp,String key, Set<String> defValue){
		return sp.getStringSet(key, defValue);
	}
	
	public static String spGetString(Context context,String fileName,String key, String defValue){
		return spGetString(sp(context, fileName), key, defValue);
	}
	
	public static int spGetInt(Context context,String fileName,String key, int defValue){
		return spGetInt(sp(context, fileName), key, defValue);
	}
	
	public static boolean spGetBoolean(Context context,String fileName,String key, Boolean defValue){
		return spGetBoolean(sp(context, fileName), key, defValue);
	}
	
	public static long spGetLong(Context context,String fileName,String key, long defValue){
		return spGetLong(sp(context, fileName), key, defValue);
	}
	
	public static float spGetFloat(Context context,String fileName,String key, float defValue){
		return spGetFloat(sp(context, fileName), key, defValue);
	}
	
	@SuppressLint("NewApi")
	public static Set<String> spGetStringSet(Context context,String fileName,String key, Set<String> defValue){
		return spGetStringSet(sp(context, fileName), key, defValue);
	}
	

}
