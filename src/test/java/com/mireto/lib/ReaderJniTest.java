/*
 * Tests ReaderJni against a simulated card that is described by a temporary file named in the
 * system property "stub.card". insertCard writes the card's and the SAM's ATRs and keys, and the
 * @After method clears the property so every test starts with no card. IRK_Auth answers -1 with no
 * card, 0 when the SAM key equals the card key and 1 when only the first byte differs.
 */
package com.mireto.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** The card API over the TZX_A stand-in and a simulated CPU card and SAM. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJniTest {

    /**
     * Each call writes a new file and repoints the property, so calling again swaps the inserted
     * card.
     */
    private static void insertCard(String samKey) throws Exception {
        File card = File.createTempFile("card", ".txt");
        card.deleteOnExit();
        try (FileWriter w = new FileWriter(card)) {
            w.write("atr=3B6C00000A0B0C0D0E0F1011121314151617\nsam_atr=3B6900008131FE5D\n"
                    + "card_key=00112233445566778899AABBCCDDEEFF\nsam_key=" + samKey + "\n");
        }
        System.setProperty("stub.card", card.getPath());
    }

    @After
    public void removeCard() {
        System.clearProperty("stub.card");
    }

    @Test
    public void irkAuthPassesOnlyWhenTheSamAnswersAsTheCard() throws Exception {
        ReaderJni reader = new ReaderJni();
        assertEquals(-1, reader.IRK_Auth()); // no card: the SAM reset fails
        insertCard("00112233445566778899AABBCCDDEEFF");
        assertEquals(0, reader.IRK_Auth());
        insertCard("FF112233445566778899AABBCCDDEEFF");
        assertEquals(1, reader.IRK_Auth());

        String[] rsp = new String[1];
        // A success status gives 0 and 8 random bytes as 16 lowercase hex characters.
        assertEquals(0, reader.SP_SendCommand_ASC((byte) 0x20, reader.GET_RANDOM, rsp));
        assertTrue(rsp[0], rsp[0].matches("[0-9a-f]{16}")); // 9000 stripped
        // A non-success status gives -2, with the raw status word left in rsp[0].
        assertEquals(-2, reader.SP_SendCommand_ASC((byte) 0x20, "00CA000000", rsp));
        assertEquals("6d00", rsp[0]);

        byte[] bytes = new byte[2];
        // AsciiToHex accepts mixed-case input, while bytesToHexString_bylen always writes
        // uppercase.
        ReaderJni.AsciiToHex("3f0A", bytes);
        assertArrayEquals(new byte[]{0x3F, 0x0A}, bytes);
        assertEquals("3F0A", ReaderJni.bytesToHexString_bylen(bytes, 2));
    }
}
