/*
 * Wraps a native struct of an int classification and a float score, the shape SunmiFaceFeature
 * exposes through getGender, with each accessor crossing JNI for one field via swigCPtr.
 */
package com.sunmi.facelib;

public class SunmiFaceGender {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceGender(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceGender obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceGender(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setClassification(int value) {
		SunmiFaceLibJNI.SunmiFaceGender_classification__set(swigCPtr, this, value);
	}

	public int getClassification() {
		return SunmiFaceLibJNI.SunmiFaceGender_classification__get(swigCPtr, this);
	}

	public void setScore(float value) {
		SunmiFaceLibJNI.SunmiFaceGender_score__set(swigCPtr, this, value);
	}

	public float getScore() {
		return SunmiFaceLibJNI.SunmiFaceGender_score__get(swigCPtr, this);
	}

	/**
	 * Allocates a fresh native struct and takes ownership, so delete() will free it; wrappers from
	 * SunmiFaceFeature.getGender are built with false instead.
	 */
	public SunmiFaceGender() {
		this(SunmiFaceLibJNI.new_SunmiFaceGender(), true);
	}

}
