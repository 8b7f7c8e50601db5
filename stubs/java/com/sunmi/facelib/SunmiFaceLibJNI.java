/*
 * Keeps every struct, array and pointer cell as entries of static maps keyed by counted-up
 * numbers, so the longs it hands out are only keys into those maps, not native pointers as a
 * native library would return. The face engine itself never runs: every engine call ignores its
 * arguments and returns the licence error for an engine handle, or the parameter error for any
 * other value.
 */
package com.sunmi.facelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the JNI surface of the native face engine, which is not available here.
 * Struct memory is real: each allocation gets a run of addresses (element i of an array at base + i),
 * fields are kept per struct and read back, member structs are copied on set as in C.
 * The engine's own calls need a licensed handle; licence verification (SunmiFaceAuth, native_face)
 * always refuses, so no handle is licensed and they answer LICENSE_ERROR.
 */
public class SunmiFaceLibJNI {
  private static final int OK = 0;
  private static final int PARAM_ERROR = -1;
  /** Same code as SunmiFaceVerifyLicenseNative returns in stubs/jni/native_face.c. */
  private static final int LICENSE_ERROR = -2;

  /** A native struct: its fields by name and the allocations it holds (member structs, buffers). */
  private static final class Struct extends ConcurrentHashMap<String, Object> {
    final String type;
    final List<Long> parts = new ArrayList<Long>();

    Struct(String type) {
      this.type = type;
    }

    Struct part(String field, long address) {
      parts.add(address);
      put(field, address);
      return this;
    }
  }

  private static final Map<Long, Object> memory = new ConcurrentHashMap<Long, Object>();
  private static final Map<Long, Integer> blocks = new ConcurrentHashMap<Long, Integer>();
  private static long next = 0x1000;

  private static synchronized long alloc(Object... cells) {
    long base = next;
    next += cells.length + 1;
    for (int i = 0; i < cells.length; i++) {
      memory.put(base + i, cells[i]);
    }
    blocks.put(base, cells.length);
    return base;
  }

  private static synchronized void free(long base) {
    Integer n = blocks.remove(base);
    for (int i = 0; n != null && i < n; i++) {
      Object cell = memory.remove(base + i);
      if (cell instanceof Struct) {
        for (long part : ((Struct) cell).parts) {
          free(part);
        }
      }
    }
  }

  private static Struct struct(String type) {
    Struct s = new Struct(type);
    if (type.equals("Feature")) {
      s.part("landmark", alloc(structs("Lmk", SunmiFaceLibConstants.SUNMI_FACE_LANDMARK_LEN)))
          .part("face_rect", alloc(struct("Rect"))).part("gender", alloc(struct("Gender")))
          .part("age", alloc(struct("Age"))).part("pose", alloc(struct("Pose")));
    } else if (type.equals("Engine")) {
      s.part("config", alloc(struct("ConfigParam")));
    }
    return s;
  }

  private static Object[] structs(String type, int n) {
    Object[] a = new Object[n];
    for (int i = 0; i < n; i++) {
      a[i] = struct(type);
    }
    return a;
  }

  /** dst = src: plain fields by value, member structs element by element. */
  private static void copy(Struct dst, Struct src) {
    for (Map.Entry<String, Object> e : src.entrySet()) {
      Object v = e.getValue();
      if (src.parts.contains(v)) {
        long from = (Long) v, to = (Long) dst.get(e.getKey());
        for (int i = 0; i < blocks.get(from); i++) {
          copy(s(to + i), s(from + i));
        }
      } else {
        dst.put(e.getKey(), v instanceof float[] ? ((float[]) v).clone() : v);
      }
    }
  }

  private static Struct s(long p) {
    return (Struct) memory.get(p);
  }

  private static void set(long p, String field, Object value) {
    s(p).put(field, value);
  }

  private static int i(long p, String field) {
    return (Integer) s(p).getOrDefault(field, 0);
  }

  private static float f(long p, String field) {
    return (Float) s(p).getOrDefault(field, 0f);
  }

  private static boolean z(long p, String field) {
    return (Boolean) s(p).getOrDefault(field, false);
  }

  private static long ptr(long p, String field) {
    return (Long) s(p).getOrDefault(field, 0L);
  }

  /** char name[len]: holds at most len - 1 characters; NULL leaves it empty. */
  private static void setStr(long p, String field, String value, int len) {
    set(p, field, value == null ? "" : value.length() < len ? value : value.substring(0, len - 1));
  }

  private static String str(long p, String field) {
    return (String) s(p).getOrDefault(field, "");
  }

  /** float feature[SUNMI_FACE_FEATURE_LEN]. */
  private static void setFeature(long p, float[] value) {
    set(p, "feature", Arrays.copyOf(value, SunmiFaceLibConstants.SUNMI_FACE_FEATURE_LEN));
  }

  private static float[] feature(long p) {
    Object v = s(p).get("feature");
    return v == null ? new float[SunmiFaceLibConstants.SUNMI_FACE_FEATURE_LEN] : ((float[]) v).clone();
  }

  private static long bytes(byte[] value) {
    return value == null ? 0 : alloc((Object) value.clone());
  }

  private static boolean isEngine(long handle) {
    Object o = memory.get(handle);
    return o instanceof Struct && ((Struct) o).type.equals("Engine");
  }

  /** The engine runs only on a licensed handle; none is, as licence verification always refuses. */
  private static int engineCall(long handle) {
    return isEngine(handle) ? LICENSE_ERROR : PARAM_ERROR;
  }

  // engine

  public static String SunmiFaceGetVersion() {
    // Always this fixed text, instead of the version that a native library build would report.
    return "1.0.0 (stand-in)";
  }

  public static String SunmiFaceGetErrorString(int errorCode) {
    switch (errorCode) {
      case OK: return "success";
      case PARAM_ERROR: return "invalid handle or parameter";
      case LICENSE_ERROR: return "license not verified";
      default: return "unknown error " + errorCode;
    }
  }

  public static int SunmiFaceCreate(long faceHandle) {
    if (!(memory.get(faceHandle) instanceof long[])) return PARAM_ERROR;
    ((long[]) memory.get(faceHandle))[0] = alloc(struct("Engine"));
    return OK;
  }

  public static int SunmiFaceRelease(long faceHandle) {
    if (!isEngine(faceHandle)) return PARAM_ERROR;
    free(faceHandle);
    return OK;
  }

  public static int SunmiFaceGetConfig(long faceHandle, long config, SunmiFaceConfigParam jconfig) {
    if (!isEngine(faceHandle) || s(config) == null) return PARAM_ERROR;
    copy(s(config), s(ptr(faceHandle, "config")));
    return OK;
  }

  public static int SunmiFaceSetConfig(long faceHandle, long config, SunmiFaceConfigParam jconfig) {
    if (!isEngine(faceHandle) || s(config) == null) return PARAM_ERROR;
    copy(s(ptr(faceHandle, "config")), s(config));
    return OK;
  }

  public static int SunmiFaceInit(long faceHandle, String modelPath) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceInitDB(long faceHandle, String dbPath) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceGetImageFeatures(long faceHandle, long image, SunmiFaceImage jimage, long out, SunmiFaceImageFeatures jout) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceAddDBRecord(long faceHandle, long record, SunmiFaceDBRecord jrecord) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceDeleteDBRecord(long faceHandle, String id) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceSearchDB(long faceHandle, long record, SunmiFaceDBRecord jrecord, long result, SunmiFaceDBIdInfo jresult) {
    return engineCall(faceHandle);
  }

  public static int SunmiFaceCompare1v1(long faceHandle, long face1, SunmiFaceFeature jface1, long face2, SunmiFaceFeature jface2, long result, SunmiFaceCompareResult jresult) {
    return engineCall(faceHandle);
  }

  /** Frees the features array that SunmiFaceGetImageFeatures put into out. */
  public static int SunmiFaceReleaseImageFeatures(long out, SunmiFaceImageFeatures jout) {
    free(ptr(out, "features"));
    set(out, "features", 0L);
    set(out, "features_count", 0);
    return OK;
  }

  // structs

  public static long new_SunmiFaceAge() { return alloc(struct("Age")); }
  public static void delete_SunmiFaceAge(long p) { free(p); }
  public static void SunmiFaceAge_classification__set(long p, SunmiFaceAge o, int v) { set(p, "classification", v); }
  public static int SunmiFaceAge_classification__get(long p, SunmiFaceAge o) { return i(p, "classification"); }
  public static void SunmiFaceAge_score__set(long p, SunmiFaceAge o, float v) { set(p, "score", v); }
  public static float SunmiFaceAge_score__get(long p, SunmiFaceAge o) { return f(p, "score"); }

  public static long new_SunmiFaceGender() { return alloc(struct("Gender")); }
  public static void delete_SunmiFaceGender(long p) { free(p); }
  public static void SunmiFaceGender_classification__set(long p, SunmiFaceGender o, int v) { set(p, "classification", v); }
  public static int SunmiFaceGender_classification__get(long p, SunmiFaceGender o) { return i(p, "classification"); }
  public static void SunmiFaceGender_score__set(long p, SunmiFaceGender o, float v) { set(p, "score", v); }
  public static float SunmiFaceGender_score__get(long p, SunmiFaceGender o) { return f(p, "score"); }

  public static void delete_SunmiFaceLmk(long p) { free(p); }

  public static long new_SunmiFaceCompareResult() { return alloc(struct("CompareResult")); }
  public static void delete_SunmiFaceCompareResult(long p) { free(p); }
  public static void SunmiFaceCompareResult_distance__set(long p, SunmiFaceCompareResult o, float v) { set(p, "distance", v); }
  public static float SunmiFaceCompareResult_distance__get(long p, SunmiFaceCompareResult o) { return f(p, "distance"); }
  public static void SunmiFaceCompareResult_is_matched__set(long p, SunmiFaceCompareResult o, boolean v) { set(p, "is_matched", v); }
  public static boolean SunmiFaceCompareResult_is_matched__get(long p, SunmiFaceCompareResult o) { return z(p, "is_matched"); }

  public static long new_SunmiFaceConfigParam() { return alloc(struct("ConfigParam")); }
  public static void delete_SunmiFaceConfigParam(long p) { free(p); }
  public static void SunmiFaceConfigParam_liveness_on__set(long p, SunmiFaceConfigParam o, boolean v) { set(p, "liveness_on", v); }
  public static boolean SunmiFaceConfigParam_liveness_on__get(long p, SunmiFaceConfigParam o) { return z(p, "liveness_on"); }
  public static void SunmiFaceConfigParam_depth_x_offset_set(long p, SunmiFaceConfigParam o, int v) { set(p, "depth_x_offset", v); }
  public static int SunmiFaceConfigParam_depth_x_offset_get(long p, SunmiFaceConfigParam o) { return i(p, "depth_x_offset"); }
  public static void SunmiFaceConfigParam_depth_y_offset_set(long p, SunmiFaceConfigParam o, int v) { set(p, "depth_y_offset", v); }
  public static int SunmiFaceConfigParam_depth_y_offset_get(long p, SunmiFaceConfigParam o) { return i(p, "depth_y_offset"); }
  public static void SunmiFaceConfigParam_min_face_size_set(long p, SunmiFaceConfigParam o, int v) { set(p, "min_face_size", v); }
  public static int SunmiFaceConfigParam_min_face_size_get(long p, SunmiFaceConfigParam o) { return i(p, "min_face_size"); }
  public static void SunmiFaceConfigParam_min_luminance__set(long p, SunmiFaceConfigParam o, int v) { set(p, "min_luminance", v); }
  public static int SunmiFaceConfigParam_min_luminance__get(long p, SunmiFaceConfigParam o) { return i(p, "min_luminance"); }
  public static void SunmiFaceConfigParam_max_luminance__set(long p, SunmiFaceConfigParam o, int v) { set(p, "max_luminance", v); }
  public static int SunmiFaceConfigParam_max_luminance__get(long p, SunmiFaceConfigParam o) { return i(p, "max_luminance"); }
  public static void SunmiFaceConfigParam_rgb_liveness_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "rgb_liveness_threshold", v); }
  public static float SunmiFaceConfigParam_rgb_liveness_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "rgb_liveness_threshold"); }
  public static void SunmiFaceConfigParam_image_quality_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "image_quality_threshold", v); }
  public static float SunmiFaceConfigParam_image_quality_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "image_quality_threshold"); }
  public static void SunmiFaceConfigParam_depth_liveness_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "depth_liveness_threshold", v); }
  public static float SunmiFaceConfigParam_depth_liveness_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "depth_liveness_threshold"); }
  public static void SunmiFaceConfigParam_pitch_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "pitch_threshold", v); }
  public static float SunmiFaceConfigParam_pitch_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "pitch_threshold"); }
  public static void SunmiFaceConfigParam_yaw_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "yaw_threshold", v); }
  public static float SunmiFaceConfigParam_yaw_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "yaw_threshold"); }
  public static void SunmiFaceConfigParam_distance_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "distance_threshold", v); }
  public static float SunmiFaceConfigParam_distance_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "distance_threshold"); }
  public static void SunmiFaceConfigParam_roll_threshold__set(long p, SunmiFaceConfigParam o, float v) { set(p, "roll_threshold", v); }
  public static float SunmiFaceConfigParam_roll_threshold__get(long p, SunmiFaceConfigParam o) { return f(p, "roll_threshold"); }
  public static void SunmiFaceConfigParam_thread_num__set(long p, SunmiFaceConfigParam o, int v) { set(p, "thread_num", v); }
  public static int SunmiFaceConfigParam_thread_num__get(long p, SunmiFaceConfigParam o) { return i(p, "thread_num"); }

  public static long new_SunmiFaceDBIdInfo() { return alloc(struct("DBIdInfo")); }
  public static void delete_SunmiFaceDBIdInfo(long p) { free(p); }
  public static void SunmiFaceDBIdInfo_distance__set(long p, SunmiFaceDBIdInfo o, float v) { set(p, "distance", v); }
  public static float SunmiFaceDBIdInfo_distance__get(long p, SunmiFaceDBIdInfo o) { return f(p, "distance"); }
  public static void SunmiFaceDBIdInfo_id__set(long p, SunmiFaceDBIdInfo o, String v) { setStr(p, "id", v, SunmiFaceLibConstants.SUNMI_FACE_ID_LEN); }
  public static String SunmiFaceDBIdInfo_id__get(long p, SunmiFaceDBIdInfo o) { return str(p, "id"); }
  public static void SunmiFaceDBIdInfo_is_matched__set(long p, SunmiFaceDBIdInfo o, boolean v) { set(p, "is_matched", v); }
  public static boolean SunmiFaceDBIdInfo_is_matched__get(long p, SunmiFaceDBIdInfo o) { return z(p, "is_matched"); }
  public static void SunmiFaceDBIdInfo_name__set(long p, SunmiFaceDBIdInfo o, String v) { setStr(p, "name", v, SunmiFaceLibConstants.SUNMI_FACE_NAME_LEN); }
  public static String SunmiFaceDBIdInfo_name__get(long p, SunmiFaceDBIdInfo o) { return str(p, "name"); }

  public static long new_SunmiFaceDBRecord() { return alloc(struct("DBRecord")); }
  public static void delete_SunmiFaceDBRecord(long p) { free(p); }
  public static void SunmiFaceDBRecord_id__set(long p, SunmiFaceDBRecord o, String v) { setStr(p, "id", v, SunmiFaceLibConstants.SUNMI_FACE_ID_LEN); }
  public static String SunmiFaceDBRecord_id__get(long p, SunmiFaceDBRecord o) { return str(p, "id"); }
  public static void SunmiFaceDBRecord_img_id__set(long p, SunmiFaceDBRecord o, String v) { setStr(p, "img_id", v, SunmiFaceLibConstants.SUNMI_FACE_IMG_ID_LEN); }
  public static String SunmiFaceDBRecord_img_id__get(long p, SunmiFaceDBRecord o) { return str(p, "img_id"); }
  public static void SunmiFaceDBRecord_feature__set(long p, SunmiFaceDBRecord o, float[] v) { setFeature(p, v); }
  public static float[] SunmiFaceDBRecord_feature__get(long p, SunmiFaceDBRecord o) { return feature(p); }
  public static void SunmiFaceDBRecord_name__set(long p, SunmiFaceDBRecord o, String v) { setStr(p, "name", v, SunmiFaceLibConstants.SUNMI_FACE_NAME_LEN); }
  public static String SunmiFaceDBRecord_name__get(long p, SunmiFaceDBRecord o) { return str(p, "name"); }

  public static long new_SunmiFaceFeature() { return alloc(struct("Feature")); }
  public static void delete_SunmiFaceFeature(long p) { free(p); }
  public static void SunmiFaceFeature_feature__set(long p, SunmiFaceFeature o, float[] v) { setFeature(p, v); }
  public static float[] SunmiFaceFeature_feature__get(long p, SunmiFaceFeature o) { return feature(p); }
  public static void SunmiFaceFeature_landmark__set(long p, SunmiFaceFeature o, long v, SunmiFaceLmk jv) {
    for (int n = 0; n < SunmiFaceLibConstants.SUNMI_FACE_LANDMARK_LEN; n++) {
      copy(s(ptr(p, "landmark") + n), s(v + n));
    }
  }
  public static long SunmiFaceFeature_landmark__get(long p, SunmiFaceFeature o) { return ptr(p, "landmark"); }
  public static void SunmiFaceFeature_face_rect__set(long p, SunmiFaceFeature o, long v, SunmiFaceRect jv) { copy(s(ptr(p, "face_rect")), s(v)); }
  public static long SunmiFaceFeature_face_rect__get(long p, SunmiFaceFeature o) { return ptr(p, "face_rect"); }
  public static void SunmiFaceFeature_gender__set(long p, SunmiFaceFeature o, long v, SunmiFaceGender jv) { copy(s(ptr(p, "gender")), s(v)); }
  public static long SunmiFaceFeature_gender__get(long p, SunmiFaceFeature o) { return ptr(p, "gender"); }
  public static void SunmiFaceFeature_age__set(long p, SunmiFaceFeature o, long v, SunmiFaceAge jv) { copy(s(ptr(p, "age")), s(v)); }
  public static long SunmiFaceFeature_age__get(long p, SunmiFaceFeature o) { return ptr(p, "age"); }
  public static void SunmiFaceFeature_pose__set(long p, SunmiFaceFeature o, long v, SunmiFacePose jv) { copy(s(ptr(p, "pose")), s(v)); }
  public static long SunmiFaceFeature_pose__get(long p, SunmiFaceFeature o) { return ptr(p, "pose"); }
  public static void SunmiFaceFeature_liveness_score__set(long p, SunmiFaceFeature o, float v) { set(p, "liveness_score", v); }
  public static float SunmiFaceFeature_liveness_score__get(long p, SunmiFaceFeature o) { return f(p, "liveness_score"); }

  public static long new_SunmiFaceImage__SWIG_0() { return alloc(struct("Image")); }
  public static long new_SunmiFaceImage__SWIG_1(byte[] buf, int len, int img_w, int img_h) {
    Struct s = struct("Image").part("buf", bytes(buf));
    s.put("buf_len", len);
    s.put("img_w", img_w);
    s.put("img_h", img_h);
    return alloc(s);
  }
  public static long new_SunmiFaceImage__SWIG_2(byte[] buf, int img_w, int img_h, byte[] depth_buf, int depth_img_w, int depth_img_h, int predict_mode) {
    Struct s = struct("Image").part("buf", bytes(buf)).part("depth_buf", bytes(depth_buf));
    s.put("buf_len", buf == null ? 0 : buf.length);
    s.put("depth_buf_len", depth_buf == null ? 0 : depth_buf.length);
    s.put("img_w", img_w);
    s.put("img_h", img_h);
    s.put("depth_img_w", depth_img_w);
    s.put("depth_img_h", depth_img_h);
    s.put("predict_mode", predict_mode);
    return alloc(s);
  }
  public static void delete_SunmiFaceImage(long p) { free(p); }
  public static void SunmiFaceImage_buf__set(long p, SunmiFaceImage o, long v) { set(p, "buf", v); }
  public static long SunmiFaceImage_buf__get(long p, SunmiFaceImage o) { return ptr(p, "buf"); }
  public static void SunmiFaceImage_buf_len__set(long p, SunmiFaceImage o, int v) { set(p, "buf_len", v); }
  public static int SunmiFaceImage_buf_len__get(long p, SunmiFaceImage o) { return i(p, "buf_len"); }
  public static void SunmiFaceImage_depth_buf__set(long p, SunmiFaceImage o, long v) { set(p, "depth_buf", v); }
  public static long SunmiFaceImage_depth_buf__get(long p, SunmiFaceImage o) { return ptr(p, "depth_buf"); }
  public static void SunmiFaceImage_depth_buf_len__set(long p, SunmiFaceImage o, int v) { set(p, "depth_buf_len", v); }
  public static int SunmiFaceImage_depth_buf_len__get(long p, SunmiFaceImage o) { return i(p, "depth_buf_len"); }
  public static void SunmiFaceImage_img_w__set(long p, SunmiFaceImage o, int v) { set(p, "img_w", v); }
  public static int SunmiFaceImage_img_w__get(long p, SunmiFaceImage o) { return i(p, "img_w"); }
  public static void SunmiFaceImage_img_h__set(long p, SunmiFaceImage o, int v) { set(p, "img_h", v); }
  public static int SunmiFaceImage_img_h__get(long p, SunmiFaceImage o) { return i(p, "img_h"); }
  public static void SunmiFaceImage_depth_img_w__set(long p, SunmiFaceImage o, int v) { set(p, "depth_img_w", v); }
  public static int SunmiFaceImage_depth_img_w__get(long p, SunmiFaceImage o) { return i(p, "depth_img_w"); }
  public static void SunmiFaceImage_depth_img_h__set(long p, SunmiFaceImage o, int v) { set(p, "depth_img_h", v); }
  public static int SunmiFaceImage_depth_img_h__get(long p, SunmiFaceImage o) { return i(p, "depth_img_h"); }
  public static void SunmiFaceImage_max_face_count__set(long p, SunmiFaceImage o, int v) { set(p, "max_face_count", v); }
  public static int SunmiFaceImage_max_face_count__get(long p, SunmiFaceImage o) { return i(p, "max_face_count"); }
  public static void SunmiFaceImage_predict_mode__set(long p, SunmiFaceImage o, int v) { set(p, "predict_mode", v); }
  public static int SunmiFaceImage_predict_mode__get(long p, SunmiFaceImage o) { return i(p, "predict_mode"); }

  public static long new_SunmiFaceImageFeatures() { return alloc(struct("ImageFeatures")); }
  public static void delete_SunmiFaceImageFeatures(long p) { free(p); }
  public static void SunmiFaceImageFeatures_features__set(long p, SunmiFaceImageFeatures o, long v, SunmiFaceFeature jv) { set(p, "features", v); }
  public static long SunmiFaceImageFeatures_features__get(long p, SunmiFaceImageFeatures o) { return ptr(p, "features"); }
  public static void SunmiFaceImageFeatures_features_count__set(long p, SunmiFaceImageFeatures o, int v) { set(p, "features_count", v); }
  public static int SunmiFaceImageFeatures_features_count__get(long p, SunmiFaceImageFeatures o) { return i(p, "features_count"); }

  // arrays and pointer cells

  public static long new_SunmiFaceLmkArray(int n) { return alloc(structs("Lmk", n)); }
  public static void delete_SunmiFaceLmkArray(long p, SunmiFaceLmk o) { free(p); }
  public static long SunmiFaceLmkArray_getitem(long p, SunmiFaceLmk o, int index) {
    Struct item = struct("Lmk");
    copy(item, s(p + index));
    return alloc(item);
  }
  public static void SunmiFaceLmkArray_setitem(long p, SunmiFaceLmk o, int index, long v, SunmiFaceLmk jv) { copy(s(p + index), s(v)); }

  public static long new_SunmiFaceFeatureArray(int n) { return alloc(structs("Feature", n)); }
  public static void delete_SunmiFaceFeatureArray(long p, SunmiFaceFeature o) { free(p); }
  public static long SunmiFaceFeatureArray_getitem(long p, SunmiFaceFeature o, int index) {
    Struct item = struct("Feature");
    copy(item, s(p + index));
    return alloc(item);
  }
  public static void SunmiFaceFeatureArray_setitem(long p, SunmiFaceFeature o, int index, long v, SunmiFaceFeature jv) { copy(s(p + index), s(v)); }

  public static long new_charArray(int n) { return alloc((Object) new byte[n]); }
  public static void delete_charArray(long p) { free(p); }
  public static short charArray_getitem(long p, int index) { return (short) (((byte[]) memory.get(p))[index] & 0xff); }
  public static void charArray_setitem(long p, int index, short v) { ((byte[]) memory.get(p))[index] = (byte) v; }

  public static long new_floatArray(int n) { return alloc((Object) new float[n]); }
  public static void delete_floatArray(long p) { free(p); }
  public static float floatArray_getitem(long p, int index) { return ((float[]) memory.get(p))[index]; }
  public static void floatArray_setitem(long p, int index, float v) { ((float[]) memory.get(p))[index] = v; }

  public static long new_p_void() { return alloc((Object) new long[1]); }
  public static long copy_p_void(long v) { return alloc((Object) new long[] {v}); }
  public static void delete_p_void(long p) { free(p); }
  public static void p_void_assign(long p, long v) { ((long[]) memory.get(p))[0] = v; }
  public static long p_void_value(long p) { return ((long[]) memory.get(p))[0]; }
}
