/*
 * Builds an Android Bundle from parallel key and value arrays, choosing the put method from each
 * value's runtime type.
 */
package com.vellavo.ibase.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class BundleHelper{
	BundleHelper(){}
	
	
	public static Bundle createIntentBundle(String[] key,Object[] obj){
		// Keys and values pair up by index, so unequal lengths throw instead of dropping entries.
		if(key.length != obj.length)
			throw new RuntimeException("两个数组长度不等");
		Bundle bundle = new Bundle();
		for(int i = 0;i< obj.length;i++){
			// Serializable  Bundle CharSequence  CharSequence[]  Parcelable  Parcelable[] 
			if(obj[i] instanceof Serializable)
				bundle.putSerializable(key[i], (Serializable) obj[i]);
			else if(obj[i] instanceof Bundle)
				bundle.putBundle(key[i], (Bundle) obj[i]);
			else if(obj[i] instanceof CharSequence)
				bundle.putCharSequence(key[i], (CharSequence) obj[i]);
			else if(obj[i] instanceof CharSequence[])
				bundle.putCharSequenceArray(key[i], (CharSequence[]) obj[i]);
			else if(obj[i] instanceof Parcelable)
				bundle.putParcelable(key[i], (Parcelable) obj[i]);
			else if(obj[i] instanceof Parcelable[])
				bundle.putParcelableArray(key[i], (Parcelable[]) obj[i]);
		}
		return bundle;
	}
}
