package com.sunmi.facelib;

/**
 * Head pose of a SunmiFaceFeature;
 * only non-owning views of it are handed out, so the ownership flag is dropped.
 */
public class SunmiFacePose {
	public transient long swigCPtr;

	public SunmiFacePose(long cPtr, boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFacePose obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
