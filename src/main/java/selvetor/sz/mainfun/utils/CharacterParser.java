/*
 * Lazily creates one shared parser that holds an ICU transliterator. It walks the text by code
 * point, sends only Han characters through the transliterator and copies everything else
 * unchanged.
 */
package selvetor.sz.mainfun.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音: spells each Chinese character of a text in pinyin (lower case, without tones), so that
 * names can be sorted and searched by their first letter. Other characters stay as they are.
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    /**
     * Han-Latin gives pinyin with tone marks, Latin-ASCII strips the marks and Lower lower-cases
     * the result; android.icu is available from API level 24.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
    }

    /**
     * The text with each Chinese character replaced by its pinyin, e.g. "中国" gives "zhongguo" and
     * "China" stays "China".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); ) {
            int codePoint = chs.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            // Each character is transliterated on its own and trimmed, so syllables join with no
            // space between them, as in the zhongguo example.
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                buffer.append(transliterator.transliterate(ch).trim());
            } else {
                buffer.append(ch);
            }
            // charCount is 2 for a surrogate pair, so an ideograph outside the basic plane is
            // handled as one character.
            i += Character.charCount(codePoint);
        }
        return buffer.toString();
    }
}
