/*
 * Holds two plain containers for a text's font data while an LED panel packet is built.
 * TextByteData keeps the glyph bytes in one array, and TextData keeps the same bytes as hex
 * strings; both share the same list of per-character lengths. Their fields are public and have no
 * checks.
 */
package com.selvetor.sz.common.utils.led1248;

import java.util.List;

/**
 * Base of the LED panel packet builders (Light1248Utils): the holders in which a text's font
 * data travels while a packet is built.
 */
public class LightUtils {

    /**
     * A text's glyphs as bytes: data holds all glyphs one after another, length the byte count of
     * each character's glyph as two hex digits (e.g. "08").
     */
    public static class TextByteData {
        public byte[] data;
        /**
         * One entry per character, in the same order as the glyphs in data.
         */
        public List<String> length;
    }

    /**
     * The same glyphs with each byte as two hex digits, ready to go into a packet.
     */
    public static class TextData {
        public List<String> data;
        public List<String> length;
    }
}
