/*
 * Stores a native address as a long in swigCPtr; the default constructor leaves it at 0, and
 * getCPtr gives 0 for null.
 */
package com.sunmi.facelib;

public class SWIGTYPE_p_unsigned_char {
  public transient long swigCPtr;

  public SWIGTYPE_p_unsigned_char() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_unsigned_char(long cPtr, boolean cMemoryOwn) {
    swigCPtr=cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_unsigned_char obj) {
    return (obj==null) ? 0 : obj.swigCPtr;
  }
}
