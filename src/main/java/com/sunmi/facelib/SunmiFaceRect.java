package com.sunmi.facelib;

/**
 * Face rectangle of a SunmiFaceFeature;
 * only non-owning views of it are handed out, so the ownership flag is dropped.
 */
public class SunmiFaceRect {
	public transient long swigCPtr;

	public SunmiFaceRect(long cPtr, boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceRect obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
