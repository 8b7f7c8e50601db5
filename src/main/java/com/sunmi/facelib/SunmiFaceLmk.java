package com.sunmi.facelib;

/**
 * One landmark point of a face; SunmiFaceFeature holds SUNMI_FACE_LANDMARK_LEN of them in a row.
 */
public class SunmiFaceLmk {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceLmk(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceLmk obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees only an owning wrapper (a copy from SunmiFaceLmkArrayGetItem), at most once.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceLmk(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

}
