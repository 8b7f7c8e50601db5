/*
 * Int constants; SunmiFaceLib implements this interface, so its code can use them unqualified.
 */
package com.sunmi.facelib;

public interface SunmiFaceLibConstants {
  static final int SUNMI_FACE_LANDMARK_LEN = 5;
  static final int SUNMI_FACE_FEATURE_LEN = 256;
  static final int SUNMI_FACE_IMG_ID_LEN = 64;
  static final int SUNMI_FACE_ID_LEN = 64;
  static final int SUNMI_FACE_NAME_LEN = 64;
}
