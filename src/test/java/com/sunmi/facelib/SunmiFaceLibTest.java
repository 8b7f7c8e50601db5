/*
 * Tests the face library's native-style wrappers: value structs, struct arrays, byte arrays,
 * pointer cells and the engine handle. The first test checks that setters keep their values, that
 * delete may be called twice and zeroes swigCPtr, and that arrays hold their own copies. The
 * second follows a handle from creation through configuration and a refused licence, where every
 * engine call answers the refusal code, to release, after which a different error code comes back.
 * It finishes by checking the device fingerprint.
 */
package com.sunmi.facelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** The face library's struct wrappers, its licence check (always refused) and the engine behind it. */
@RunWith(RobolectricTestRunner.class)
public class SunmiFaceLibTest {

    @Test
    public void wrappersKeepTheirValues() {
        SunmiFaceFeature feature = new SunmiFaceFeature();
        SunmiFaceAge age = new SunmiFaceAge();
        age.setScore(0.5f);
        feature.setAge(age);
        feature.setLivenessScore(0.9f);
        feature.setFeature(new float[] {1f, 2f});
        // The second delete must be harmless, and the pointer ends at 0.
        age.delete();
        age.delete();
        assertEquals(0, age.swigCPtr);
        // The score still reads 0.5 after age was deleted, so setAge must have stored its own
        // copy.
        assertEquals(0.5f, feature.getAge().getScore(), 0f);
        // Only two values were set, but the feature always comes back SUNMI_FACE_FEATURE_LEN long.
        assertEquals(SunmiFaceLibConstants.SUNMI_FACE_FEATURE_LEN, feature.getFeature().length);

        SunmiFaceFeature array = SunmiFaceLib.newSunmiFaceFeatureArray(2);
        SunmiFaceLib.SunmiFaceFeatureArraySetItem(array, 1, feature);
        // The feature is deleted before the item is read, so the array slot must hold a copy of
        // it.
        feature.delete();
        SunmiFaceFeature item = SunmiFaceLib.SunmiFaceFeatureArrayGetItem(array, 1);
        assertEquals(0.9f, item.getLivenessScore(), 0f);
        assertEquals(2f, item.getFeature()[1], 0f);
        assertEquals(0.5f, item.getAge().getScore(), 0f);
        item.delete();
        SunmiFaceLib.deleteSunmiFaceFeatureArray(array);

        SWIGTYPE_p_unsigned_char bytes = SunmiFaceLib.newCharArray(4);
        // 200 is outside the signed byte range, so the element is set as a short and must read
        // back as 200.
        SunmiFaceLib.charArraySetItem(bytes, 3, (short) 200);
        assertEquals(200, SunmiFaceLib.charArrayGetItem(bytes, 3));
        SunmiFaceImage image = new SunmiFaceImage(new byte[] {1, 2, 3}, 3, 1, 1);
        // setBuf replaces the buffer but leaves bufLen at the 3 given to the constructor.
        image.setBuf(bytes);
        assertEquals(200, SunmiFaceLib.charArrayGetItem(image.getBuf(), 3));
        assertEquals(3, image.getBufLen());
        image.delete();
        SunmiFaceLib.deleteCharArray(bytes);
    }

    @Test
    public void licenceIsRefusedSoEngineCallsAnswerTheLicenceError() {
        Context context = RuntimeEnvironment.getApplication();
        // newPVoid makes an empty pointer cell, SunmiFaceCreate fills it, and pVoidValue reads the
        // handle out for the later calls.
        SWIGTYPE_p_p_void cell = SunmiFaceLib.newPVoid();
        assertEquals(0, SunmiFaceLib.SunmiFaceCreate(cell));
        SWIGTYPE_p_void handle = SunmiFaceLib.pVoidValue(cell);

        SunmiFaceConfigParam config = new SunmiFaceConfigParam();
        config.setThreadNum(2);
        assertEquals(0, SunmiFaceLib.SunmiFaceSetConfig(handle, config));
        SunmiFaceConfigParam read = new SunmiFaceConfigParam();
        assertEquals(0, SunmiFaceLib.SunmiFaceGetConfig(handle, read));
        assertEquals(2, read.getThreadNum());

        // Any licence string is refused with a non-zero code whose error text contains "license".
        int refused = SunmiFaceAuth.verifyLicense(context, handle, "any licence");
        assertNotEquals(0, refused);
        assertTrue(SunmiFaceLib.SunmiFaceGetErrorString(refused).contains("license"));
        SunmiFaceFeature face = new SunmiFaceFeature();
        // Each engine call made after the refusal answers exactly that code.
        assertEquals(refused, SunmiFaceLib.SunmiFaceInit(handle, "models"));
        assertEquals(refused, SunmiFaceLib.SunmiFaceInitDB(handle, "faces.db"));
        assertEquals(refused, SunmiFaceLib.SunmiFaceGetImageFeatures(handle, new SunmiFaceImage(), new SunmiFaceImageFeatures()));
        assertEquals(refused, SunmiFaceLib.SunmiFaceAddDBRecord(handle, new SunmiFaceDBRecord()));
        assertEquals(refused, SunmiFaceLib.SunmiFaceDeleteDBRecord(handle, "1"));
        assertEquals(refused, SunmiFaceLib.SunmiFaceSearchDB(handle, new SunmiFaceDBRecord(), new SunmiFaceDBIdInfo()));
        assertEquals(refused, SunmiFaceLib.SunmiFaceCompare1v1(handle, face, face, new SunmiFaceCompareResult()));

        assertEquals(0, SunmiFaceLib.SunmiFaceRelease(handle));
        // A released handle answers a third code, non-zero and different from the licence refusal,
        // which tells the two states apart.
        int released = SunmiFaceLib.SunmiFaceInit(handle, "models");
        assertTrue(released != 0 && released != refused);
        SunmiFaceLib.deletePVoid(cell);

        String fingerprint = SunmiFaceAuth.getFingerprint(context);
        // The fingerprint must be non-empty, contain no whitespace and stay the same across calls.
        assertTrue(fingerprint, fingerprint.matches("\\S+"));
        assertEquals(fingerprint, SunmiFaceAuth.getFingerprint(context));
    }
}
