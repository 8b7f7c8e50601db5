/*
 * Static Java entry points into the native face library, each unwrapping wrapper arguments to raw
 * addresses via getCPtr; the face calls return the native int or string unchanged. Most calls take
 * an opaque handle of type SWIGTYPE_p_void, while SunmiFaceCreate takes a pointer-to-pointer slot,
 * which newPVoid, pVoidValue, pVoidAssign and deletePVoid manage. The remaining helpers allocate,
 * index and free raw native arrays of bytes, floats, landmarks and features. Integer results can
 * be given to SunmiFaceGetErrorString for text.
 */
package com.sunmi.facelib;

public class SunmiFaceLib implements SunmiFaceLibConstants {
  public static int SunmiFaceGetConfig(SWIGTYPE_p_void faceHandle, SunmiFaceConfigParam aConfigParam) {
    return SunmiFaceLibJNI.SunmiFaceGetConfig(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceConfigParam.getCPtr(aConfigParam), aConfigParam);
  }

  public static int SunmiFaceSetConfig(SWIGTYPE_p_void faceHandle, SunmiFaceConfigParam aConfigParam) {
    return SunmiFaceLibJNI.SunmiFaceSetConfig(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceConfigParam.getCPtr(aConfigParam), aConfigParam);
  }

  public static String SunmiFaceGetVersion() {
    return SunmiFaceLibJNI.SunmiFaceGetVersion();
  }

  public static String SunmiFaceGetErrorString(int errorCode) {
    return SunmiFaceLibJNI.SunmiFaceGetErrorString(errorCode);
  }

  /**
   * Takes a slot, not a handle: the handle the other calls need is read back from the slot with
   * pVoidValue.
   */
  public static int SunmiFaceCreate(SWIGTYPE_p_p_void faceHandle) {
    return SunmiFaceLibJNI.SunmiFaceCreate(SWIGTYPE_p_p_void.getCPtr(faceHandle));
  }

  public static int SunmiFaceInit(SWIGTYPE_p_void faceHandle, String modelPath) {
    return SunmiFaceLibJNI.SunmiFaceInit(SWIGTYPE_p_void.getCPtr(faceHandle), modelPath);
  }

  public static int SunmiFaceInitDB(SWIGTYPE_p_void faceHandle, String dbPath) {
    return SunmiFaceLibJNI.SunmiFaceInitDB(SWIGTYPE_p_void.getCPtr(faceHandle), dbPath);
  }

  /**
   * outFeatures must wrap an existing native structure, such as one from new
   * SunmiFaceImageFeatures(); a null wrapper becomes address 0.
   */
  public static int SunmiFaceGetImageFeatures(SWIGTYPE_p_void faceHandle, SunmiFaceImage image, SunmiFaceImageFeatures outFeatures) {
    return SunmiFaceLibJNI.SunmiFaceGetImageFeatures(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceImage.getCPtr(image), image, SunmiFaceImageFeatures.getCPtr(outFeatures), outFeatures);
  }

  public static int SunmiFaceReleaseImageFeatures(SunmiFaceImageFeatures outFeatures) {
    return SunmiFaceLibJNI.SunmiFaceReleaseImageFeatures(SunmiFaceImageFeatures.getCPtr(outFeatures), outFeatures);
  }

  public static int SunmiFaceAddDBRecord(SWIGTYPE_p_void faceHandle, SunmiFaceDBRecord record) {
    return SunmiFaceLibJNI.SunmiFaceAddDBRecord(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceDBRecord.getCPtr(record), record);
  }

  public static int SunmiFaceDeleteDBRecord(SWIGTYPE_p_void faceHandle, String id) {
    return SunmiFaceLibJNI.SunmiFaceDeleteDBRecord(SWIGTYPE_p_void.getCPtr(faceHandle), id);
  }

  public static int SunmiFaceSearchDB(SWIGTYPE_p_void faceHandle, SunmiFaceDBRecord recordIn, SunmiFaceDBIdInfo resultLst) {
    return SunmiFaceLibJNI.SunmiFaceSearchDB(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceDBRecord.getCPtr(recordIn), recordIn, SunmiFaceDBIdInfo.getCPtr(resultLst), resultLst);
  }

  public static int SunmiFaceCompare1v1(SWIGTYPE_p_void faceHandle, SunmiFaceFeature face1, SunmiFaceFeature face2, SunmiFaceCompareResult outCompareResults) {
    return SunmiFaceLibJNI.SunmiFaceCompare1v1(SWIGTYPE_p_void.getCPtr(faceHandle), SunmiFaceFeature.getCPtr(face1), face1, SunmiFaceFeature.getCPtr(face2), face2, SunmiFaceCompareResult.getCPtr(outCompareResults), outCompareResults);
  }

  /**
   * Takes the handle itself; a slot from newPVoid is freed separately with deletePVoid.
   */
  public static int SunmiFaceRelease(SWIGTYPE_p_void faceHandle) {
    return SunmiFaceLibJNI.SunmiFaceRelease(SWIGTYPE_p_void.getCPtr(faceHandle));
  }

  /**
   * Wraps the result with ownership true, so delete() on the returned SunmiFaceLmk frees that
   * native pointer; index must lie within the array, as nothing here checks it.
   */
  public static SunmiFaceLmk SunmiFaceLmkArrayGetItem(SunmiFaceLmk array, int index) {
    return new SunmiFaceLmk(SunmiFaceLibJNI.SunmiFaceLmkArray_getitem(SunmiFaceLmk.getCPtr(array), array, index), true);
  }

  public static void SunmiFaceLmkArraySetItem(SunmiFaceLmk array, int index, SunmiFaceLmk value) {
    SunmiFaceLibJNI.SunmiFaceLmkArray_setitem(SunmiFaceLmk.getCPtr(array), array, index, SunmiFaceLmk.getCPtr(value), value);
  }

  public static SunmiFaceFeature SunmiFaceFeatureArrayGetItem(SunmiFaceFeature array, int index) {
    return new SunmiFaceFeature(SunmiFaceLibJNI.SunmiFaceFeatureArray_getitem(SunmiFaceFeature.getCPtr(array), array, index), true);
  }

  public static void SunmiFaceFeatureArraySetItem(SunmiFaceFeature array, int index, SunmiFaceFeature value) {
    SunmiFaceLibJNI.SunmiFaceFeatureArray_setitem(SunmiFaceFeature.getCPtr(array), array, index, SunmiFaceFeature.getCPtr(value), value);
  }

  /**
   * The wrapper is non-owning, so the memory is freed only by deleteCharArray; a 0 address from
   * native allocation comes back as null.
   */
  public static SWIGTYPE_p_unsigned_char newCharArray(int nelements) {
    long cPtr = SunmiFaceLibJNI.new_charArray(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public static void deleteCharArray(SWIGTYPE_p_unsigned_char ary) {
    SunmiFaceLibJNI.delete_charArray(SWIGTYPE_p_unsigned_char.getCPtr(ary));
  }

  /**
   * Returns short because the elements are unsigned chars: a stored 200 reads back as 200, where a
   * Java byte would show -56.
   */
  public static short charArrayGetItem(SWIGTYPE_p_unsigned_char ary, int index) {
    return SunmiFaceLibJNI.charArray_getitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index);
  }

  public static void charArraySetItem(SWIGTYPE_p_unsigned_char ary, int index, short value) {
    SunmiFaceLibJNI.charArray_setitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index, value);
  }

  /**
   * Non-owning like newCharArray; release with deleteFloatArray.
   */
  public static SWIGTYPE_p_float newFloatArray(int nelements) {
    long cPtr = SunmiFaceLibJNI.new_floatArray(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public static void deleteFloatArray(SWIGTYPE_p_float ary) {
    SunmiFaceLibJNI.delete_floatArray(SWIGTYPE_p_float.getCPtr(ary));
  }

  public static float floatArrayGetItem(SWIGTYPE_p_float ary, int index) {
    return SunmiFaceLibJNI.floatArray_getitem(SWIGTYPE_p_float.getCPtr(ary), index);
  }

  public static void floatArraySetItem(SWIGTYPE_p_float ary, int index, float value) {
    SunmiFaceLibJNI.floatArray_setitem(SWIGTYPE_p_float.getCPtr(ary), index, value);
  }

  /**
   * Non-owning wrapper of the first element; free the whole array with deleteSunmiFaceLmkArray,
   * since delete() on it does nothing.
   */
  public static SunmiFaceLmk newSunmiFaceLmkArray(int nelements) {
    long cPtr = SunmiFaceLibJNI.new_SunmiFaceLmkArray(nelements);
    return (cPtr == 0) ? null : new SunmiFaceLmk(cPtr, false);
  }

  public static void deleteSunmiFaceLmkArray(SunmiFaceLmk ary) {
    SunmiFaceLibJNI.delete_SunmiFaceLmkArray(SunmiFaceLmk.getCPtr(ary), ary);
  }

  /**
   * Same ownership as newSunmiFaceLmkArray; release with deleteSunmiFaceFeatureArray.
   */
  public static SunmiFaceFeature newSunmiFaceFeatureArray(int nelements) {
    long cPtr = SunmiFaceLibJNI.new_SunmiFaceFeatureArray(nelements);
    return (cPtr == 0) ? null : new SunmiFaceFeature(cPtr, false);
  }

  public static void deleteSunmiFaceFeatureArray(SunmiFaceFeature ary) {
    SunmiFaceLibJNI.delete_SunmiFaceFeatureArray(SunmiFaceFeature.getCPtr(ary), ary);
  }

  /**
   * Allocates a native slot for one handle pointer; non-owning, so release it with deletePVoid.
   */
  public static SWIGTYPE_p_p_void newPVoid() {
    long cPtr = SunmiFaceLibJNI.new_p_void();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_void(cPtr, false);
  }

  public static void deletePVoid(SWIGTYPE_p_p_void ary) {
    SunmiFaceLibJNI.delete_p_void(SWIGTYPE_p_p_void.getCPtr(ary));
  }

  public static void pVoidAssign(SWIGTYPE_p_p_void index, SWIGTYPE_p_void value) {
    SunmiFaceLibJNI.p_void_assign(SWIGTYPE_p_p_void.getCPtr(index), SWIGTYPE_p_void.getCPtr(value));
  }

  /**
   * Reads the handle stored in the slot; a 0 value gives null, which getCPtr turns back into 0 if
   * passed on.
   */
  public static SWIGTYPE_p_void pVoidValue(SWIGTYPE_p_p_void index) {
    long cPtr = SunmiFaceLibJNI.p_void_value(SWIGTYPE_p_p_void.getCPtr(index));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Returns a non-owning slot wrapper, or null when native code returns 0.
   */
  public static SWIGTYPE_p_p_void copyPVoid(SWIGTYPE_p_void value) {
    long cPtr = SunmiFaceLibJNI.copy_p_void(SWIGTYPE_p_void.getCPtr(value));
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_void(cPtr, false);
  }

}
