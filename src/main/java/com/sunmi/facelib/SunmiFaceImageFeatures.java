/*
 * Wraps a native result structure holding a face-feature pointer and a count, using
 * SunmiFaceImage's address-plus-ownership scheme; the no-argument constructor allocates and owns
 * it.
 */
package com.sunmi.facelib;

public class SunmiFaceImageFeatures {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public SunmiFaceImageFeatures(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SunmiFaceImageFeatures obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the structure only if owned; SunmiFaceLib.SunmiFaceReleaseImageFeatures is a separate
   * native call on the same address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SunmiFaceLibJNI.delete_SunmiFaceImageFeatures(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFeatures(SunmiFaceFeature value) {
    SunmiFaceLibJNI.SunmiFaceImageFeatures_features__set(swigCPtr, this, SunmiFaceFeature.getCPtr(value), value);
  }

  public SunmiFaceFeature getFeatures() {
    long cPtr = SunmiFaceLibJNI.SunmiFaceImageFeatures_features__get(swigCPtr, this);
    // The returned SunmiFaceFeature does not own its memory, so its delete() frees nothing.
    return (cPtr == 0) ? null : new SunmiFaceFeature(cPtr, false);
  }

  public void setFeaturesCount(int value) {
    SunmiFaceLibJNI.SunmiFaceImageFeatures_features_count__set(swigCPtr, this, value);
  }

  public int getFeaturesCount() {
    return SunmiFaceLibJNI.SunmiFaceImageFeatures_features_count__get(swigCPtr, this);
  }

  public SunmiFaceImageFeatures() {
    this(SunmiFaceLibJNI.new_SunmiFaceImageFeatures(), true);
  }

}
