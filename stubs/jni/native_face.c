/*
 * Stand-in for the native library "native_face" that SunmiFaceAuth loads (the face licence check and
 * the machine fingerprint). The licence check always refuses: no licence passes it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* same code as LICENSE_ERROR in SunmiFaceLibJNI, which SunmiFaceGetErrorString turns into text */
#define LICENSE_ERROR (-2)

JNIEXPORT jint JNICALL Java_com_sunmi_facelib_SunmiFaceAuth_SunmiFaceVerifyLicenseNative(
        JNIEnv *env, jclass cls, jobject context, jlong ptr, jstring license) {
    return LICENSE_ERROR;
}

/* FNV-1a hash of /etc/machine-id, or of the host name where there is none, as 16 hex digits */
JNIEXPORT jstring JNICALL Java_com_sunmi_facelib_SunmiFaceAuth_getFingerprintNative(
        JNIEnv *env, jclass cls, jobject context) {
    char id[256] = "";
    FILE *f = fopen("/etc/machine-id", "r");
    if (f == NULL || fgets(id, sizeof id, f) == NULL) {
        gethostname(id, sizeof id - 1);
    }
    if (f != NULL) {
        fclose(f);
    }
    unsigned long long h = 14695981039346656037ULL;
    for (const char *p = id; *p; p++) {
        h = (h ^ (unsigned char) *p) * 1099511628211ULL;
    }
    char out[17];
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}
