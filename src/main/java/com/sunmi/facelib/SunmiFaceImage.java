/*
 * Wraps a native face-image structure: each instance holds a raw native address and a flag saying
 * whether it must free that memory. Every getter and setter forwards that address to a JNI
 * accessor, so image size, buffers and face limit are stored only natively. The public
 * constructors allocate and own a new structure. Owned memory is released only by an explicit
 * delete(), since the class has no finalizer.
 */
package com.sunmi.facelib;

public class SunmiFaceImage {
  /**
   * Native address of the structure; 0 after delete(), after which accessors pass 0 to native
   * code.
   */
  public transient long swigCPtr;
  /**
   * True only when this wrapper must free the native memory; cleared before freeing so it is freed
   * at most once.
   */
  public transient boolean swigCMemOwn;

  public SunmiFaceImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a possibly null wrapper to JNI: null becomes address 0.
   */
  public static long getCPtr(SunmiFaceImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot both free the same address; a second call finds swigCPtr 0
   * and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SunmiFaceLibJNI.delete_SunmiFaceImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBuf(SWIGTYPE_p_unsigned_char value) {
    // The wrapper itself is passed too, so it stays reachable while native code uses its address.
    SunmiFaceLibJNI.SunmiFaceImage_buf__set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getBuf() {
    long cPtr = SunmiFaceLibJNI.SunmiFaceImage_buf__get(swigCPtr, this);
    // The returned wrapper does not own the buffer, so its delete() frees nothing; a zero pointer
    // yields null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setBufLen(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_buf_len__set(swigCPtr, this, value);
  }

  public int getBufLen() {
    return SunmiFaceLibJNI.SunmiFaceImage_buf_len__get(swigCPtr, this);
  }

  public void setDepthBuf(SWIGTYPE_p_unsigned_char value) {
    SunmiFaceLibJNI.SunmiFaceImage_depth_buf__set(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_char getDepthBuf() {
    long cPtr = SunmiFaceLibJNI.SunmiFaceImage_depth_buf__get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public void setDepthBufLen(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_depth_buf_len__set(swigCPtr, this, value);
  }

  public int getDepthBufLen() {
    return SunmiFaceLibJNI.SunmiFaceImage_depth_buf_len__get(swigCPtr, this);
  }

  public void setImgW(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_img_w__set(swigCPtr, this, value);
  }

  public int getImgW() {
    return SunmiFaceLibJNI.SunmiFaceImage_img_w__get(swigCPtr, this);
  }

  public void setImgH(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_img_h__set(swigCPtr, this, value);
  }

  public int getImgH() {
    return SunmiFaceLibJNI.SunmiFaceImage_img_h__get(swigCPtr, this);
  }

  public void setDepthImgW(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_depth_img_w__set(swigCPtr, this, value);
  }

  public int getDepthImgW() {
    return SunmiFaceLibJNI.SunmiFaceImage_depth_img_w__get(swigCPtr, this);
  }

  public void setDepthImgH(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_depth_img_h__set(swigCPtr, this, value);
  }

  public int getDepthImgH() {
    return SunmiFaceLibJNI.SunmiFaceImage_depth_img_h__get(swigCPtr, this);
  }

  public void setMaxFaceCount(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_max_face_count__set(swigCPtr, this, value);
  }

  public int getMaxFaceCount() {
    return SunmiFaceLibJNI.SunmiFaceImage_max_face_count__get(swigCPtr, this);
  }

  public void setPredictMode(int value) {
    SunmiFaceLibJNI.SunmiFaceImage_predict_mode__set(swigCPtr, this, value);
  }

  public int getPredictMode() {
    return SunmiFaceLibJNI.SunmiFaceImage_predict_mode__get(swigCPtr, this);
  }

  public SunmiFaceImage() {
    this(SunmiFaceLibJNI.new_SunmiFaceImage__SWIG_0(), true);
  }

  public SunmiFaceImage(byte[] buf, int len, int img_w, int img_h) {
    this(SunmiFaceLibJNI.new_SunmiFaceImage__SWIG_1(buf, len, img_w, img_h), true);
  }

  /**
   * Unlike the four-argument form, no buffer length is passed here.
   */
  public SunmiFaceImage(byte[] buf, int img_w, int img_h, byte[] depth_buf, int depth_img_w, int depth_img_h, int predict_mode) {
    this(SunmiFaceLibJNI.new_SunmiFaceImage__SWIG_2(buf, img_w, img_h, depth_buf, depth_img_w, depth_img_h, predict_mode), true);
  }

}
