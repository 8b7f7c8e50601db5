/*
 * Wraps a native match record made of a float distance, a string id, a boolean matched flag and a
 * string name, addressed through swigCPtr. Strings cross JNI as Java String values in both
 * directions. The no-argument constructor allocates the struct natively and owns it, and delete()
 * frees it once.
 */
package com.sunmi.facelib;

public class SunmiFaceDBIdInfo {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceDBIdInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceDBIdInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees only a struct this wrapper owns and always zeroes the address, so a repeated delete()
	 * does nothing.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceDBIdInfo(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setDistance(float value) {
		SunmiFaceLibJNI.SunmiFaceDBIdInfo_distance__set(swigCPtr, this, value);
	}

	public float getDistance() {
		return SunmiFaceLibJNI.SunmiFaceDBIdInfo_distance__get(swigCPtr, this);
	}

	public void setId(String value) {
		SunmiFaceLibJNI.SunmiFaceDBIdInfo_id__set(swigCPtr, this, value);
	}

	public String getId() {
		return SunmiFaceLibJNI.SunmiFaceDBIdInfo_id__get(swigCPtr, this);
	}

	public void setIsMatched(boolean value) {
		SunmiFaceLibJNI.SunmiFaceDBIdInfo_is_matched__set(swigCPtr, this, value);
	}

	public boolean getIsMatched() {
		return SunmiFaceLibJNI.SunmiFaceDBIdInfo_is_matched__get(swigCPtr, this);
	}

	public void setName(String value) {
		SunmiFaceLibJNI.SunmiFaceDBIdInfo_name__set(swigCPtr, this, value);
	}

	public String getName() {
		return SunmiFaceLibJNI.SunmiFaceDBIdInfo_name__get(swigCPtr, this);
	}

	public SunmiFaceDBIdInfo() {
		this(SunmiFaceLibJNI.new_SunmiFaceDBIdInfo(), true);
	}

}
