/*
 * Makes the 12-row dot fonts that LedPacketManager loads from assets/fonts (the maker's font files
 * can't be had): ASCZ12/ASCX12/ASCL12/ASCC12 hold 6x12 glyphs, 12 bytes a character at code * 12, one
 * byte a row, the 6 dots in bits 5..0 (leftmost in bit 5, as Font1216 reads them); HZKSZ12/HZKSL12/HZKSC12 hold 12x12 glyphs in GB2312 order,
 * 24 bytes a code at ((high - 0xA1) * 94 + (low - 0xA1)) * 24, two bytes a row, the 12 dots from the
 * high bit. The glyphs are drawn from DejaVu Sans Mono, the machine's font: it has Latin, Greek and
 * Cyrillic, so the GB2312 rows of those (full-width ASCII A3, Greek A6, Cyrillic A7) get glyphs and
 * the rest (Chinese characters) stay blank, which the app reports as unsupported characters.
 * UNICODE12 (in the folder above, the assets root, where FontUtils opens it) holds the CoolLed 12x12 glyphs of
 * every char code 0..0xFFFF, 24 bytes a character at code * 24, two bytes a column from the left, as the
 * CoolLed packets carry dots (Light1248Utils.getDrawListData): rows 0..7 in the first byte from bit 7, rows
 * 8..11 in the high nibble of the second; drawn from DejaVu Sans at the left edge, as FontUtils trims the blank
 * columns on the right. Chars that DejaVu Sans lacks stay blank.
 * Run: java -Djava.awt.headless=true tools/MakeLedFonts.java src/main/assets/fonts
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.Normalizer;

public class MakeLedFonts {
    public static void main(String[] args) throws Exception {
        // With no argument, the fonts folder relative to the working directory is used; mkdirs
        // creates it so the later writes have a folder to land in.
        File dir = new File(args.length > 0 ? args[0] : "src/main/assets/fonts");
        dir.mkdirs();
        // The font path is fixed. If the file is absent, createFont throws before any output file
        // is written.
        Font mono = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf"));
        byte[] asc = new byte[256 * 12];
        // Only the printable codes 0x21..0x7E are drawn. Space, control codes and codes 0x80..0xFF
        // keep all-zero rows, so they come out blank.
        for (int c = 0x21; c < 0x7f; c++) {
            // The 9.5 point size keeps most glyphs within the 6-dot width. Wider glyphs are cut
            // off on both sides by the centring in draw.
            boolean[][] dots = draw(mono.deriveFont(9.5f), String.valueOf((char) c), 6, true);
            for (int row = 0; row < 12; row++) {
                int b = 0;
                // The leftmost dot x=0 sets 0x20 and x=5 sets 0x01, so a fully lit row is 0x3F.
                for (int x = 0; x < 6; x++) if (dots[row][x]) b |= 0x20 >> x;
                asc[c * 12 + row] = (byte) b;
            }
        }
        byte[] hzk = new byte[94 * 94 * 24];
        Charset gb = Charset.forName("GB2312");
        Font wide = mono.deriveFont(12f);
        for (int h = 0xA1; h <= 0xFE; h++) {
            for (int l = 0xA1; l <= 0xFE; l++) {
                String s = new String(new byte[]{(byte) h, (byte) l}, gb);
                // Byte pairs that GB2312 leaves unassigned decode to the replacement character and
                // are skipped, leaving their 24 bytes zero.
                if (s.length() != 1 || s.charAt(0) == '\uFFFD') continue;
                // full-width forms are drawn as their ASCII letters, centred in the 12 dots
                String shown = Normalizer.normalize(s, Normalizer.Form.NFKC);
                // Blank results such as the full-width space are skipped, as are forms that
                // normalise to several chars or that the font cannot draw.
                if (shown.length() != 1 || !wide.canDisplay(shown.charAt(0)) || shown.trim().isEmpty()) continue;
                boolean[][] dots = draw(wide, shown, 12, true);
                int offset = ((h - 0xA1) * 94 + (l - 0xA1)) * 24;
                for (int row = 0; row < 12; row++) {
                    int bits = 0;
                    // The row becomes a 12-bit number with the leftmost dot in bit 11.
                    for (int x = 0; x < 12; x++) if (dots[row][x]) bits |= 0x800 >> x;
                    // The top 8 bits go in the first byte and the low 4 in the high nibble of the
                    // second. A fully lit row 0xFFF gives 0xFF, 0xF0.
                    hzk[offset + row * 2] = (byte) (bits >> 4);
                    hzk[offset + row * 2 + 1] = (byte) ((bits & 0xf) << 4);
                }
            }
        }
        // The same table is written under all four names, so they hold identical glyphs.
        for (String name : new String[]{"ASCZ12", "ASCX12", "ASCL12", "ASCC12"}) Files.write(new File(dir, name).toPath(), asc);
        for (String name : new String[]{"HZKSZ12", "HZKSL12", "HZKSC12"}) Files.write(new File(dir, name).toPath(), hzk);
        Font sans = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")).deriveFont(12f);
        byte[] unicode = new byte[65536 * 24];
        for (int c = 0x21; c <= 0xFFFF; c++) {
            // Lone surrogate halves are not whole characters, so they are skipped along with blank
            // and undrawable codes. Codes below 0x21 also stay zero.
            if (Character.isISOControl(c) || Character.isSurrogate((char) c) || Character.isWhitespace(c) || !sans.canDisplay(c)) continue;
            boolean[][] dots = draw(sans, String.valueOf((char) c), 12, false);
            for (int x = 0; x < 12; x++) {
                int bits = 0;
                // Here the bit index follows the row, not the column: row 0 sets 0x800 and row 11
                // sets 0x001.
                for (int row = 0; row < 12; row++) if (dots[row][x]) bits |= 0x800 >> row;
                unicode[c * 24 + x * 2] = (byte) (bits >> 4);
                unicode[c * 24 + x * 2 + 1] = (byte) ((bits & 0xf) << 4);
            }
        }
        // getAbsoluteFile makes sure a parent exists even for a bare relative folder name.
        Files.write(new File(dir.getAbsoluteFile().getParentFile(), "UNICODE12").toPath(), unicode);
    }

    /** The glyph's dots in a width x 12 cell: centred across (or at the left edge), baseline at row 10. */
    private static boolean[][] draw(Font font, String s, int width, boolean centred) {
        BufferedImage img = new BufferedImage(width, 12, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        // With antialiasing off, each pixel is plain black or white, so the threshold below sees
        // no grey edges.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, 12);
        g.setColor(Color.WHITE);
        g.setFont(font);
        int w = g.getFontMetrics().stringWidth(s);
        // Baseline row 10 leaves only row 11 for descenders. Anything drawn outside the cell,
        // including a negative centring offset, is clipped.
        g.drawString(s, centred ? (width - w) / 2 : 0, 10);
        g.dispose();
        boolean[][] dots = new boolean[12][width];
        // For this grey image the low byte of getRGB is the grey level, so a dot is lit above
        // mid-grey.
        for (int y = 0; y < 12; y++) for (int x = 0; x < width; x++) dots[y][x] = (img.getRGB(x, y) & 0xff) > 127;
        return dots;
    }
}
