/*
 * Stand-in for the native reader library "TZX_A" that com.mireto.lib.ReaderJni loads. The reader is
 * always present; the card in it is the simulated card of README "Simulated card" (system property
 * stub.card names a key=value file, no file means no card). Only the natives the Java code calls are
 * here: ic_init, srd_ver, cpu_slt_reset, GZ_ReadPersonInfo (BaseActivity), SP_ResetCard and
 * SP_SendCommand (ReaderJni.IRK_Auth / SP_SendCommand_ASC).
 *
 * Slot 0x20 is the CPU card, slot 0x21 the SAM. Internal authentication (CPU card, INS 88) and the
 * SAM's cipher (INS FA) both answer the first 8 data bytes XOR the key (card_key or sam_key, repeated),
 * so the answers match when the keys do.
 */
#include <jni.h>
#include <ctype.h>
#include <iconv.h>
#include <stdio.h>
#include <string.h>

#define CPU_CARD 0x20
#define SAM_CARD 0x21
#define NO_CARD (-1)
#define BAD_DATA (-2)

/* s without leading and trailing white space (the line end included) */
static char *trim(char *s) {
    size_t n = strlen(s);
    while (n > 0 && isspace((unsigned char) s[n - 1])) {
        s[--n] = 0;
    }
    while (isspace((unsigned char) *s)) {
        s++;
    }
    return s;
}

/* Value of key in the card file into out (NUL-terminated): 1 found, 0 no such key, NO_CARD no file */
static int card_value(JNIEnv *env, const char *key, char *out, size_t n) {
    out[0] = 0;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "stub.card"));
    if (path == NULL) {
        return NO_CARD;
    }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) {
        return NO_CARD;
    }
    char line[512];
    int found = 0;
    while (fgets(line, sizeof line, f) != NULL) {
        char *eq = strchr(line, '=');
        if (line[0] != '#' && eq != NULL && eq > line) {
            *eq = 0;
            if (strcmp(trim(line), key) == 0) {
                snprintf(out, n, "%s", trim(eq + 1));
                found = 1;
            }
        }
    }
    fclose(f);
    return found;
}

/* Hex text to bytes; returns the byte count */
static int hex_bytes(const char *hex, unsigned char *out, int max) {
    int n = 0;
    unsigned int b;
    while (n < max && hex[2 * n] && hex[2 * n + 1] && sscanf(hex + 2 * n, "%2x", &b) == 1) {
        out[n++] = (unsigned char) b;
    }
    return n;
}

/* Bytes of a hex value of the card: count, 0 when the key is missing, NO_CARD without a card */
static int card_bytes(JNIEnv *env, const char *key, unsigned char *out, int max) {
    char hex[512];
    int r = card_value(env, key, hex, sizeof hex);
    return r == 1 ? hex_bytes(hex, out, max) : r;
}

/* ATR of the slot into atr / len: 0, or NO_CARD */
static int reset_slot(JNIEnv *env, int slot, jbyteArray atr, jintArray len) {
    unsigned char buf[64];
    int n = card_bytes(env, slot == SAM_CARD ? "sam_atr" : "atr", buf, (int) sizeof buf);
    if (n <= 0 || (slot != CPU_CARD && slot != SAM_CARD)) {
        return NO_CARD;
    }
    if (n > (*env)->GetArrayLength(env, atr)) {
        n = (*env)->GetArrayLength(env, atr);
    }
    (*env)->SetByteArrayRegion(env, atr, 0, n, (jbyte *) buf);
    jint jn = n;
    (*env)->SetIntArrayRegion(env, len, 0, 1, &jn);
    return 0;
}

/* Copies n bytes into the array, cut to its length */
static void put_bytes(JNIEnv *env, jbyteArray a, const void *b, int n) {
    int max = (*env)->GetArrayLength(env, a);
    (*env)->SetByteArrayRegion(env, a, 0, n < max ? n : max, (const jbyte *) b);
}

/* Answer of internal authentication / cipher: data[i] XOR key[i % key length], 8 bytes; -1 without a key */
static int keyed(JNIEnv *env, const char *key, const unsigned char *data, unsigned char *out) {
    unsigned char k[64];
    int n = card_bytes(env, key, k, (int) sizeof k);
    for (int i = 0; i < 8 && n > 0; i++) {
        out[i] = data[i] ^ k[i % n];
    }
    return n > 0 ? 8 : -1;
}

JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_ic_1init(JNIEnv *env, jobject thiz, jobject activity,
                                                              jint port, jlong baud) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_srd_1ver(JNIEnv *env, jobject thiz, jint icd, jint snr,
                                                              jbyteArray data) {
    const char ver[] = "SIM-READER 1.0";
    put_bytes(env, data, ver, (int) strlen(ver));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_cpu_1slt_1reset(JNIEnv *env, jobject thiz, jint icd, jint cpu,
                                                                     jintArray lenAtr, jbyteArray atr) {
    return reset_slot(env, cpu, atr, lenAtr);
}

JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_SP_1ResetCard(JNIEnv *env, jobject thiz, jbyte slot,
                                                                   jbyteArray atr, jintArray len) {
    return reset_slot(env, (unsigned char) slot, atr, len);
}

/* id, name (GB2312), sex, nation (1 byte), birth place (3 bytes), birth date (8 characters) */
JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_GZ_1ReadPersonInfo(JNIEnv *env, jobject thiz,
        jbyteArray id, jbyteArray name, jbyteArray sex, jbyteArray nation, jbyteArray birthplace, jbyteArray birth) {
    char v[256], gb[256];
    unsigned char b[3];
    if (card_value(env, "id", v, sizeof v) != 1) {
        return NO_CARD;
    }
    put_bytes(env, id, v, (int) strlen(v));

    card_value(env, "name", v, sizeof v);
    char *in = v, *out = gb;
    size_t inLeft = strlen(v), outLeft = sizeof gb;
    iconv_t cd = iconv_open("GB2312", "UTF-8");
    if (cd == (iconv_t) -1) {
        return BAD_DATA;
    }
    size_t r = iconv(cd, &in, &inLeft, &out, &outLeft);
    iconv_close(cd);
    if (r == (size_t) -1) {
        return BAD_DATA;
    }
    put_bytes(env, name, gb, (int) (out - gb));

    card_value(env, "sex", v, sizeof v);
    put_bytes(env, sex, v, (int) strlen(v));
    put_bytes(env, nation, b, card_bytes(env, "nation", b, 1));
    put_bytes(env, birthplace, b, card_bytes(env, "birthplace", b, 3));
    card_value(env, "birth", v, sizeof v);
    put_bytes(env, birth, v, (int) strlen(v));
    return 0;
}

/*
 * One APDU (CLA INS P1 P2 Lc/Le data) to the card or the SAM; the answer ends with its status word.
 * Any select (INS A4) and the SAM's key delivery (INS DE) give 9000, get challenge (INS 84) Le random
 * bytes, internal authentication (card, INS 88) and cipher (SAM, INS FA) the keyed answer (6A88 when
 * the card file has no key), anything else 6D00. Returns NO_CARD when the slot's card is missing.
 */
JNIEXPORT jint JNICALL Java_com_mireto_lib_ReaderJni_SP_1SendCommand(JNIEnv *env, jobject thiz, jbyte slot,
        jlong wDataLen, jbyteArray lpData, jbyteArray lpResponse, jintArray lpLenResponse) {
    int s = (unsigned char) slot;
    unsigned char atr[64], apdu[256], rsp[64];
    if ((s != CPU_CARD && s != SAM_CARD) || card_bytes(env, s == SAM_CARD ? "sam_atr" : "atr", atr, 64) <= 0) {
        return NO_CARD;
    }
    int len = (int) wDataLen;
    if (len < 5 || len > (*env)->GetArrayLength(env, lpData) || len > (int) sizeof apdu) {
        return BAD_DATA;
    }
    (*env)->GetByteArrayRegion(env, lpData, 0, len, (jbyte *) apdu);
    int ins = apdu[1], n = 0, sw = 0x9000;
    if (ins == 0xA4 || (s == SAM_CARD && ins == 0xDE)) {
        /* status word alone */
    } else if (s == CPU_CARD && ins == 0x84 && apdu[4] <= 62) {
        FILE *f = fopen("/dev/urandom", "rb");
        n = f != NULL ? (int) fread(rsp, 1, apdu[4], f) : 0;
        if (f != NULL) {
            fclose(f);
        }
    } else if (len >= 13 && ((s == CPU_CARD && ins == 0x88) || (s == SAM_CARD && ins == 0xFA))) {
        n = keyed(env, s == SAM_CARD ? "sam_key" : "card_key", apdu + 5, rsp);
        sw = n < 0 ? 0x6A88 : sw;
    } else {
        sw = 0x6D00;
    }
    n = n < 0 || sw != 0x9000 ? 0 : n;
    rsp[n++] = (unsigned char) (sw >> 8);
    rsp[n++] = (unsigned char) sw;
    put_bytes(env, lpResponse, rsp, n);
    jint jn = n;
    (*env)->SetIntArrayRegion(env, lpLenResponse, 0, 1, &jn);
    return 0;
}
