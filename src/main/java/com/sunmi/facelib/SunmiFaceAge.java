/*
 * Wraps a native struct holding an int classification and a float score, addressed through
 * swigCPtr; each getter or setter passes that address and this object to SunmiFaceLibJNI to read
 * or write one field.
 */
package com.sunmi.facelib;

public class SunmiFaceAge {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceAge(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceAge obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees the native struct only when this wrapper owns it, then zeroes the address so that
	 * later calls to delete do nothing.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceAge(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setClassification(int value) {
		SunmiFaceLibJNI.SunmiFaceAge_classification__set(swigCPtr, this, value);
	}

	public int getClassification() {
		return SunmiFaceLibJNI.SunmiFaceAge_classification__get(swigCPtr, this);
	}

	public void setScore(float value) {
		SunmiFaceLibJNI.SunmiFaceAge_score__set(swigCPtr, this, value);
	}

	public float getScore() {
		return SunmiFaceLibJNI.SunmiFaceAge_score__get(swigCPtr, this);
	}

	public SunmiFaceAge() {
		this(SunmiFaceLibJNI.new_SunmiFaceAge(), true);
	}

}
