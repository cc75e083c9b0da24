/*
 * Checks the packets LedPacketManager builds for the LED badge, comparing them byte by byte with
 * the 12-row font assets. setUp initialises the shared manager and reads the half-width font
 * ASCZ12 and the full-width font HZKSZ12, so expected glyph rows can be taken straight from them.
 * Each packet is a 21-byte header, the dot rows and a final XOR check byte. The header's width
 * field, at index 9 to 11, gives the width in dots.
 */
package com.example.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/** The display packets the LED badge gets: text drawn from the 12-row fonts, pictures copied in. */
@RunWith(RobolectricTestRunner.class)
public class LedPacketManagerTest {
    /**
     * One digit serves for each setting a test doesn't vary.
     */
    private static final byte[] ONE = "1".getBytes();
    private LedPacketManager manager;
    private byte[] ascii;
    private byte[] hanzi;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        manager = LedPacketManager.getInstance();
        manager.initManager(context, 1);
        ascii = read(context, "fonts/ASCZ12");
        hanzi = read(context, "fonts/HZKSZ12");
    }

    private static byte[] read(Context context, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buffer = new byte[8192];
            // Copies the asset in 8 KiB chunks until read reports its end.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The check byte XORs everything from index 9, the width field, up to the byte before itself,
     * so the first nine header characters are not covered.
     */
    private static byte xor(byte[] packet) {
        byte check = 0;
        for (int i = 9; i < packet.length - 1; i++) check ^= packet[i];
        return check;
    }

    /** Text as EditTextActivity sends it: direction, speed, device id, light and flashing as digits. */
    private byte[] text(String value, String direction) {
        // The settings go in as ASCII digits, which is how they appear again in the header.
        return manager.createPackage(value, direction.getBytes(), "3".getBytes(), "0".getBytes(), "5".getBytes(), ONE);
    }

    @Test
    public void halfWidthTextPacksOneFontByteARowForEachCharacter() {
        byte[] packet = text("Hi", "1");
        // tag, line code, width 2 x 8 dots, half-width, device id, direction, play, light, speed, flash, duration
        assertEquals("BT0302012016101153100", new String(packet, 0, 21));
        // The length is 21 header bytes, 12 rows of 2 bytes (one 8-dot font byte for each
        // character) and one check byte: 22 + 24 = 46.
        assertEquals(22 + 2 * 12, packet.length);
        for (int row = 0; row < 12; row++) {
            // A half-width glyph is 12 bytes, one for each row, so row r of character c sits at c
            // × 12 + r.
            assertEquals(ascii['H' * 12 + row], packet[21 + row * 2]);
            assertEquals(ascii['i' * 12 + row], packet[21 + row * 2 + 1]);
        }
        assertEquals(xor(packet), packet[packet.length - 1]);

        // an odd count is padded to an even number of bytes a row; direction '4' runs the text reversed
        byte[] reversed = text("abc", "4");
        assertEquals("BT0302012024104", new String(reversed, 0, 15));
        // Three characters need 3 bytes a row, padded to 4, giving 22 + 48 = 70 bytes, while the
        // width field still says 24 dots.
        assertEquals(22 + 4 * 12, reversed.length);
        // With direction 4, the last character comes first in each row.
        assertEquals(ascii['c' * 12 + 5], reversed[21 + 5 * 3]);
        assertEquals(ascii['a' * 12 + 5], reversed[21 + 5 * 3 + 2]);
    }

    @Test
    public void fullWidthTextPacksTwelveDotsACharacter() {
        // any character of more than one byte makes the whole text full width: 'A' becomes GB2312 A3C1
        byte[] packet = text("A\u03a9", "1");
        // Two full-width characters are 2 × 12 = 24 dots, packed into 3 bytes a row, giving 22 +
        // 36 = 58 bytes. The flag after the width is 0.
        assertEquals("BT0302012024" + "0", new String(packet, 0, 13));
        assertEquals(22 + 3 * 12, packet.length);
        // A HZKSZ12 glyph is 24 bytes, 2 for each row, found (row byte − 0xA1) × 94 + (column byte
        // − 0xA1) glyphs in. For 'A' that is glyph 2 × 94 + 32 = 220, at byte 5280.
        int a = ((0xA3 - 0xA1) * 94 + (0xC1 - 0xA1)) * 24;
        // Ω, GB2312 A6B8, is glyph 5 × 94 + 23 = 493, at byte 11832.
        int omega = ((0xA6 - 0xA1) * 94 + (0xB8 - 0xA1)) * 24;
        for (int row = 0; row < 12; row++) {
            // A 12-dot glyph row fills one byte and the top half of the next. The second glyph
            // therefore starts in the low half of byte 1 and ends in the top half of byte 2.
            byte[] expected = {hanzi[a + row * 2],
                    (byte) (hanzi[a + row * 2 + 1] | (hanzi[omega + row * 2] & 0xf0) >> 4),
                    (byte) ((hanzi[omega + row * 2] & 0x0f) << 4 | (hanzi[omega + row * 2 + 1] & 0xf0) >> 4)};
            assertArrayEquals(expected, Arrays.copyOfRange(packet, 21 + row * 3, 24 + row * 3));
        }
        assertEquals(xor(packet), packet[packet.length - 1]);
    }

    @Test
    public void textWithoutAGlyphOrEmptyGivesNoPacket() {
        // A character with no glyph in either font, and an empty text, both make createPackage
        // return null.
        assertNull(text("\u4e2d", "1"));
        assertNull(text("", "1"));
    }

    @Test
    public void pictureIsCopiedBehindAHeaderOfItsSize() {
        // A 40 × 12 picture is 60 bytes at one bit a dot. The i × 7 pattern gives every byte a
        // different value, so a shifted copy would not match.
        byte[] dots = new byte[40 * 12 / 8];
        for (int i = 0; i < dots.length; i++) dots[i] = (byte) (i * 7);
        byte[] small = manager.createPackage(1, dots, "2".getBytes(), "4".getBytes(), "0".getBytes(), "6".getBytes(), "0".getBytes());
        assertEquals("BT0302040040302164000", new String(small, 0, 21));
        // The picture bytes follow the header unchanged.
        assertArrayEquals(dots, Arrays.copyOfRange(small, 21, 21 + dots.length));
        assertEquals(xor(small), small[small.length - 1]);

        byte[] big = manager.createPackage(2, new byte[88 * 12 / 8], "2".getBytes(), "4".getBytes(), "0".getBytes(), "6".getBytes(), "0".getBytes());
        // The 88-dot picture of the other type puts its own width in the same field. A null
        // picture gives no packet.
        assertEquals("BT0302056088", new String(big, 0, 12));
        assertNull(manager.createPackage(1, null, ONE, ONE, ONE, ONE, ONE));
    }

    @Test
    public void aSpaceInFullWidthTextIsPackedBlank() {
        byte[] packet = text("A \u03a9", "1");
        // Three full-width cells, the space included, make 36 dots, which is 5 bytes a row.
        assertEquals("BT0302012036" + "0", new String(packet, 0, 13));
        for (int row = 0; row < 12; row++) {
            // The space covers dots 12 to 23, that is the low half of byte 1 and all of byte 2 in
            // each row, and both stay zero.
            assertEquals(0, packet[21 + row * 5 + 1] & 0x0f);
            assertEquals(0, packet[21 + row * 5 + 2]);
        }
        assertEquals(xor(packet), packet[packet.length - 1]);
    }
}
