/*
 * Wraps a native compare result with a float distance and a boolean matched flag, addressed
 * through swigCPtr and read or written one field at a time through SunmiFaceLibJNI.
 */
package com.sunmi.facelib;

public class SunmiFaceCompareResult {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceCompareResult(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceCompareResult obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				// The flag is cleared before the native free, so a second delete() on the same
				// object never frees the struct twice, and synchronized keeps two threads from
				// both seeing it set.
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceCompareResult(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setDistance(float value) {
		SunmiFaceLibJNI.SunmiFaceCompareResult_distance__set(swigCPtr, this, value);
	}

	public float getDistance() {
		return SunmiFaceLibJNI.SunmiFaceCompareResult_distance__get(swigCPtr, this);
	}

	public void setIsMatched(boolean value) {
		SunmiFaceLibJNI.SunmiFaceCompareResult_is_matched__set(swigCPtr, this, value);
	}

	public boolean getIsMatched() {
		return SunmiFaceLibJNI.SunmiFaceCompareResult_is_matched__get(swigCPtr, this);
	}

	public SunmiFaceCompareResult() {
		this(SunmiFaceLibJNI.new_SunmiFaceCompareResult(), true);
	}

}
