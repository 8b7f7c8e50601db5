/*
 * Verifies a license string and reads a device fingerprint through native methods in the library
 * native_face, which the static block loads when the class is first used.
 */
package com.sunmi.facelib;

import android.content.Context;

public class SunmiFaceAuth {
	public static int verifyLicense(Context context, SWIGTYPE_p_void ptr, String lincense) {
		return SunmiFaceVerifyLicenseNative(context, SWIGTYPE_p_void.getCPtr(ptr), lincense);
	}
	public static final String getFingerprint(Context context)
	{
		// Removes every tab, newline and carriage return anywhere in the text, so "AB\r\nC"
		// becomes "ABC".
		return getFingerprintNative(context).replaceAll("[\\t\\n\\r]","");
	}
	static {
		System.loadLibrary("native_face");
	}

	public final static native int SunmiFaceVerifyLicenseNative(Context context, long ptr, String lincense);
	public final static native String getFingerprintNative(Context context);
}
