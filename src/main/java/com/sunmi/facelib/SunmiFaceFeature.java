/*
 * Wraps a native face feature that holds a float feature array, a liveness score and nested
 * landmark, rectangle, gender, age and pose structs, all addressed through swigCPtr. Each nested
 * getter wraps the address the native side returns in a wrapper built with ownership false, so
 * deleting that wrapper never frees memory. Setters pass the nested wrapper's address, which is 0
 * for null. The no-argument constructor allocates and owns the whole struct.
 */
package com.sunmi.facelib;

public class SunmiFaceFeature {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;

	public SunmiFaceFeature(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SunmiFaceFeature obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				swigCMemOwn = false;
				SunmiFaceLibJNI.delete_SunmiFaceFeature(swigCPtr);
			}

			swigCPtr = 0;
		}
	}

	public void setFeature(float[] value) {
		SunmiFaceLibJNI.SunmiFaceFeature_feature__set(swigCPtr, this, value);
	}

	public float[] getFeature() {
		return SunmiFaceLibJNI.SunmiFaceFeature_feature__get(swigCPtr,this);
	}

	/**
	 * Sends both the landmark's address and the wrapper itself; a null landmark sends address 0.
	 */
	public void setLandmark(SunmiFaceLmk value) {
		SunmiFaceLibJNI.SunmiFaceFeature_landmark__set(swigCPtr, this, SunmiFaceLmk.getCPtr(value), value);
	}

	/**
	 * A native address of 0 becomes null; otherwise a new non-owning SunmiFaceLmk is built on
	 * every call, so two calls give two distinct Java objects.
	 */
	public SunmiFaceLmk getLandmark() {
		long cPtr = SunmiFaceLibJNI.SunmiFaceFeature_landmark__get(swigCPtr, this);
		return (cPtr == 0) ? null : new SunmiFaceLmk(cPtr, false);
	}

	public void setFaceRect(SunmiFaceRect value) {
		SunmiFaceLibJNI.SunmiFaceFeature_face_rect__set(swigCPtr, this, SunmiFaceRect.getCPtr(value), value);
	}

	public SunmiFaceRect getFaceRect() {
		long cPtr = SunmiFaceLibJNI.SunmiFaceFeature_face_rect__get(swigCPtr, this);
		return ( (cPtr == 0) ? null : new SunmiFaceRect(cPtr, false));
	}

	public void setGender(SunmiFaceGender value) {
		SunmiFaceLibJNI.SunmiFaceFeature_gender__set(swigCPtr, this, SunmiFaceGender.getCPtr(value), value);
	}

	public SunmiFaceGender getGender() {
		long cPtr = SunmiFaceLibJNI.SunmiFaceFeature_gender__get(swigCPtr, this);
		return ((cPtr == 0) ? null : new SunmiFaceGender(cPtr, false));
	}

	public void setAge(SunmiFaceAge value) {
		SunmiFaceLibJNI.SunmiFaceFeature_age__set(swigCPtr, this, SunmiFaceAge.getCPtr(value), value);
	}

	public SunmiFaceAge getAge() {
		long cPtr = SunmiFaceLibJNI.SunmiFaceFeature_age__get(swigCPtr, this);
		return ((cPtr == 0) ? null : new SunmiFaceAge(cPtr, false));
	}

	public void setPose(SunmiFacePose value) {
		SunmiFaceLibJNI.SunmiFaceFeature_pose__set(swigCPtr, this, SunmiFacePose.getCPtr(value), value);
	}

	public SunmiFacePose getPose() {
		long cPtr = SunmiFaceLibJNI.SunmiFaceFeature_pose__get(swigCPtr, this);
		return ((cPtr == 0) ? null : new SunmiFacePose(cPtr, false));
	}

	public void setLivenessScore(float value) {
		SunmiFaceLibJNI.SunmiFaceFeature_liveness_score__set(swigCPtr, this, value);
	}

	public float getLivenessScore() {
		return SunmiFaceLibJNI.SunmiFaceFeature_liveness_score__get(swigCPtr, this);
	}

	public SunmiFaceFeature() {
		this(SunmiFaceLibJNI.new_SunmiFaceFeature(), true);
	}

}
