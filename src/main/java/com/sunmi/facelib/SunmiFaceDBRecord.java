/*
 * Wraps a native record of a string id, a string image id, a float feature array and a string
 * name, addressed through swigCPtr, with each field read or written through SunmiFaceLibJNI.
 */
package com.sunmi.facelib;

public class SunmiFaceDBRecord {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceDBRecord(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceDBRecord obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees the struct only when it is owned; clearing the flag first and zeroing the address
	 * afterwards make a second delete() a no-op.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceDBRecord(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setId(String value) {
		SunmiFaceLibJNI.SunmiFaceDBRecord_id__set(swigCPtr, this, value);
	}

	public String getId() {
		return SunmiFaceLibJNI.SunmiFaceDBRecord_id__get(swigCPtr, this);
	}

	public void setImgId(String value) {
		SunmiFaceLibJNI.SunmiFaceDBRecord_img_id__set(swigCPtr, this, value);
	}

	public String getImgId() {
		return SunmiFaceLibJNI.SunmiFaceDBRecord_img_id__get(swigCPtr, this);
	}

	/**
	 * Passes the whole float array in one JNI call, and getFeature likewise returns the field as a
	 * Java float array.
	 */
	public void setFeature(float[] value) {
		SunmiFaceLibJNI.SunmiFaceDBRecord_feature__set(swigCPtr, this, value);
	}

	public float[] getFeature() {
		return SunmiFaceLibJNI.SunmiFaceDBRecord_feature__get(swigCPtr, this);
	}

	public void setName(String value) {
		SunmiFaceLibJNI.SunmiFaceDBRecord_name__set(swigCPtr, this, value);
	}

	public String getName() {
		return SunmiFaceLibJNI.SunmiFaceDBRecord_name__get(swigCPtr, this);
	}

	public SunmiFaceDBRecord() {
		this(SunmiFaceLibJNI.new_SunmiFaceDBRecord(), true);
	}

}
