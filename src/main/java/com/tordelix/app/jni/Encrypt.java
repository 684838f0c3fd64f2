/*
 * Declares one static native method whose body comes from the "encrypt" native library. The
 * library is loaded once, when the class is initialized. If it cannot be found, class
 * initialization fails with UnsatisfiedLinkError.
 */
package com.tordelix.app.jni;

import android.content.Context;

public class Encrypt {

	static {
		System.loadLibrary("encrypt");
	}

	public static native String signUrlParams(Context context, String[] ignoreKeys, String urlParams, String paramsKey, String deviceNeedString);
}
