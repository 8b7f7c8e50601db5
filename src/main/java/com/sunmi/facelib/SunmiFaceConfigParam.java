/*
 * Wraps a native configuration struct of switches, offsets, sizes, luminance bounds, float
 * thresholds and a thread count, addressed through swigCPtr. Callers create it with the
 * no-argument constructor, which has the native side allocate the struct and marks this wrapper as
 * its owner, and then fill in fields with the setters. Each getter or setter crosses JNI for a
 * single field, so nothing is cached in Java. delete() releases the struct once, and swigCPtr is 0
 * afterwards.
 */
package com.sunmi.facelib;

public class SunmiFaceConfigParam {
	/**
	 * Native address of the struct, which becomes 0 once delete() has run.
	 */
	public transient long swigCPtr;
	/**
	 * True only when this wrapper must free the struct; wrappers built with false leave the
	 * freeing to whoever supplied the address.
	 */
	public transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native address without allocating, and the flag decides whether delete()
	 * will free it.
	 */
	public SunmiFaceConfigParam(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceConfigParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized so that two threads cannot both free the struct; the ownership flag is cleared
	 * before the native free and the address is zeroed after it.
	 */
	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceConfigParam(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	/**
	 * Each setter hands its value straight to the native field with no range check in Java, so any
	 * int or float, including a negative one, is passed through.
	 */
	public void setLivenessOn(boolean value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_liveness_on__set(swigCPtr, this, value);
	}

	public boolean getLivenessOn() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_liveness_on__get(swigCPtr, this);
	}

	public void setDepthXOffset(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_depth_x_offset_set(swigCPtr, this, value);
	}

	public int getDepthXOffset() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_depth_x_offset_get(swigCPtr, this);
	}

	public void setDepthYOffset(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_depth_y_offset_set(swigCPtr, this, value);
	}

	public int getDepthYOffset() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_depth_y_offset_get(swigCPtr, this);
	}

	public void setMinFaceSize(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_min_face_size_set(swigCPtr, this, value);
	}

	public int getMinFaceSize() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_min_face_size_get(swigCPtr, this);
	}

	public void setMinLuminance(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_min_luminance__set(swigCPtr, this, value);
	}

	public int getMinLuminance() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_min_luminance__get(swigCPtr, this);
	}

	public void setMaxLuminance(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_max_luminance__set(swigCPtr, this, value);
	}

	public int getMaxLuminance() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_max_luminance__get(swigCPtr, this);
	}

	public void setRgbLivenessThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_rgb_liveness_threshold__set(swigCPtr, this, value);
	}

	public float getRgbLivenessThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_rgb_liveness_threshold__get(swigCPtr, this);
	}

	public void setImageQualityThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_image_quality_threshold__set(swigCPtr, this, value);
	}

	public float getImageQualityThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_image_quality_threshold__get(swigCPtr, this);
	}

	public void setDepthLivenessThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_depth_liveness_threshold__set(swigCPtr, this, value);
	}

	public float getDepthLivenessThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_depth_liveness_threshold__get(swigCPtr, this);
	}

	public void setPitchThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_pitch_threshold__set(swigCPtr, this, value);
	}

	public float getPitchThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_pitch_threshold__get(swigCPtr, this);
	}

	public void setYawThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_yaw_threshold__set(swigCPtr, this, value);
	}

	public float getYawThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_yaw_threshold__get(swigCPtr, this);
	}

	public void setDistanceThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_distance_threshold__set(swigCPtr, this, value);
	}

	public float getDistanceThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_distance_threshold__get(swigCPtr, this);
	}

	public void setRollThreshold(float value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_roll_threshold__set(swigCPtr, this, value);
	}

	public float getRollThreshold() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_roll_threshold__get(swigCPtr, this);
	}

	/**
	 * Stores the thread count as a plain int; Java does not reject zero or negative values here.
	 */
	public void setThreadNum(int value) {
		SunmiFaceLibJNI.SunmiFaceConfigParam_thread_num__set(swigCPtr, this, value);
	}

	public int getThreadNum() {
		return SunmiFaceLibJNI.SunmiFaceConfigParam_thread_num__get(swigCPtr, this);
	}

	public SunmiFaceConfigParam() {
		this(SunmiFaceLibJNI.new_SunmiFaceConfigParam(), true);
	}
}
