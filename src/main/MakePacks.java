/*
 * Writes the placeholder art and sound packs src/main/assets/pack.bin, packHD.bin and packSD.bin.
 *
 * The original art is missing: entry i of each pack is a plain placeholder PNG (one solid shape,
 * plus a word or numeral where the game needs one) or a short silent WAV, padded with zeros to
 * SIZES[i] at OFFSETS[i] of the tables K, KHD and KSD. The same bytes go in all three packs, so
 * each one must fit the smallest size its entry has in the three tables; the program fails if one
 * does not, then reads every entry back (ImageIO, AudioSystem) to check it.
 *
 * Run from the project root:
 *   javac -d /tmp/k src/main/java/com/jalreto/game/SuperCombos/K*.java
 *   java -cp /tmp/k src/main/MakePacks.java [output dir, default src/main/assets]
 */
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.KHD;
import com.jalreto.game.SuperCombos.KSD;

import java.awt.*;
import java.awt.font.TextLayout;
import java.awt.geom.*;
import java.awt.image.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

/**
 * All members are static and run once from main. art describes entry i as a shape, size and
 * colours, shape turns that into a Java2D outline, and png renders and encodes it. wav and isSound
 * cover the audio entries, and no state is carried from one entry to the next.
 */
public class MakePacks {
    /** Board.colors[1..7]: the balls 1 to 7. */
    static final int[] BALLS = { 0xFFFF3B3B, 0xFFE1DA00, 0xFF28B302, 0xFFC147A5, 0xFF2983FF, 0xFFA146FF, 0xFFFF5816 };
    /** PlayerLine.dark and PlayerLine.light: the leaderboard rows. */
    static final int ROW_DARK = 0xFF5D247C, ROW_LIGHT = 0xFF782EA0;
    /**
     * Colours are 0xAARRGGBB ints with the alpha byte first, which is how Color(int, true) and the
     * palette code in png read them.
     */
    static final int WHITE = 0xFFFFFFFF, CREAM = 0xFFFFF3B0;

    /** One placeholder: size in pixels, shape, fill colour, optional word and its colour. */
    record Art(int w, int h, String shape, int fill, String text, int ink) {
        /**
         * With text null, png draws no word, and ink is never read.
         */
        Art(int w, int h, String shape, int fill) { this(w, h, shape, fill, null, 0); }
    }

    /**
     * The case labels need every named K index to be a compile-time constant. Indices the switch
     * does not name fall through to the range checks below. Anything still unmatched returns null,
     * which main turns into a failure unless the entry is a sound.
     */
    static Art art(int i) {
        switch (i) {
            case K.AVATAR: return new Art(64, 64, "round", 0xFF8A94A6);
            case K.AVATAR_SMALL: return new Art(32, 32, "round", 0xFF8A94A6);
            case K.AVATAR_BORDER: return new Art(64, 64, "ring", WHITE);
            case K.AVATAR_BORDER_SMALL: return new Art(32, 32, "ring", WHITE);
            case K.BG1: return new Art(64, 96, "rect", 0xFF1B2A4A);
            case K.BG2: return new Art(64, 96, "rect", 0xFF2A1B4A);
            case K.BG3: return new Art(64, 96, "rect", 0xFF123A3A);
            case K.BG_LEADERBOARD: return new Art(64, 96, "rect", 0xFF1A1A36);
            case K.HOME: return new Art(64, 96, "rect", 0xFF202848);
            case K.CADRE: return new Art(64, 96, "frame", 0xFF0B1020);
            case K.HEADER: return new Art(640, 113, "rect", 0xFF0F172A);
            case K.LIST_DARK: return new Art(88, 12, "rect", ROW_DARK);
            case K.LIST_LIGHT: return new Art(88, 12, "rect", ROW_LIGHT);
            case K.BOTTOM_DARK: return new Art(110, 10, "round", ROW_DARK);
            case K.BOTTOM_LIGHT: return new Art(110, 10, "round", ROW_LIGHT);
            case K.TITLE_BAR: return new Art(110, 20, "round", 0xFF3B0764);
            case K.HALO: return new Art(88, 12, "round", 0x60FFF3B0);
            case K.BTN_OFF: return new Art(150, 50, "round", 0xFF1E3A8A);
            case K.BTN_ON: return new Art(150, 50, "round", 0xFF3B82F6);
            case K.BTN_PLAY_OFF: return new Art(96, 96, "round", 0xFF14532D, "Play", WHITE);
            case K.BTN_PLAY_ON: return new Art(96, 96, "round", 0xFF22A04B, "Play", WHITE);
            case K.BTN_SCORE_OFF: return new Art(96, 96, "round", 0xFF581C87, "Scores", WHITE);
            case K.BTN_SCORE_ON: return new Art(96, 96, "round", 0xFF9D4EDD, "Scores", WHITE);
            case K.BTN_APP: return new Art(96, 96, "round", 0xFFB45309, "App", WHITE);
            case K.BTN_CONFIG: return new Art(96, 96, "round", 0xFF374151, "Settings", WHITE);
            case K.BTN_FACEBOOK: return new Art(96, 96, "round", 0xFF3B5998, "f", WHITE);
            case K.BTN_SHARE: return new Art(96, 96, "round", 0xFF0E7490, "Share", WHITE);
            case K.FB_LOGO: return new Art(64, 64, "round", 0xFF3B5998, "f", WHITE);
            case K.CHECK_OFF: return new Art(64, 64, "round", 0xFF6B7280);
            case K.CHECK_ON: return new Art(64, 64, "round", 0xFF22C55E);
            case K.CIRCLE: return new Art(32, 32, "oval", WHITE);
            case K.PEOPLE: return new Art(64, 64, "oval", 0xFF93C5FD);
            case K.SPINNER: return new Art(64, 64, "pie", WHITE);
            case K.STAR: return new Art(64, 64, "star", 0xFFFFD700);
            case K.TITLE: return new Art(240, 120, "round", 0xFF6D28D9, "SuperCombos", CREAM);
            case K.BLOC_SHADOW: return new Art(32, 32, "oval", 0x80000000);
            case K.BLOC_UNKNOWN_1: return new Art(64, 64, "oval", 0xFF9CA3AF);
            case K.BLOC_UNKNOWN_2: return new Art(64, 64, "oval", 0xFF6B7280);
            // "none" matches no case in shape, which then returns null, so png skips the fill and
            // draws only the outlined character on a transparent background.
            case K.DIGIT_QUESTION: return new Art(64, 64, "none", 0, "?", WHITE);
            case K.POPUP_BONUSROW: return new Art(160, 40, "round", 0xFF14532D);
            case K.POPUP_CLEARBOARD: return new Art(160, 40, "round", 0xFF134E4A);
            case K.POPUP_GOODJOB: return new Art(160, 40, "round", 0xFF7F1D1D);
            case K.POPUP_NEWCOMBO: return new Art(160, 40, "round", 0xFF7C2D12);
            case K.POPUP_NEWRANK: return new Art(160, 40, "round", 0xFF4C1D95);
            case K.POPUP_NEWRECORD: return new Art(160, 40, "round", 0xFF1E3A8A);
            // The "slash" panels drawn behind the Game Over, settings and ask popups (bottom-aligned,
            // clipped at the banner's centre): taller than wide so they cover the panel.
            case K.POPUP_HIGH_GOODJOB: return new Art(96, 128, "round", 0xFF1F2937);
            case K.POPUP_HIGH_NEWRECORD: return new Art(96, 128, "round", 0xFF1E1B4B);
            case K.TUTO_ARROW_BODY_H: return new Art(8, 8, "bandH", 0xFFFFD54A);
            case K.TUTO_ARROW_BODY_V: return new Art(8, 8, "bandV", 0xFFFFD54A);
            case K.TUTO_ARROW_LEFT: return new Art(24, 24, "triL", 0xFFFFD54A);
            case K.TUTO_ARROW_RIGHT: return new Art(24, 24, "triR", 0xFFFFD54A);
            case K.TUTO_ARROW_TOP: return new Art(24, 24, "triU", 0xFFFFD54A);
            case K.TUTO_ARROW_BOTTOM: return new Art(24, 24, "triD", 0xFFFFD54A);
            case K.TUTO_CELL: return new Art(32, 32, "round", 0x66FFFFFF);
            case K.TUTO_CENTER: return new Art(32, 32, "oval", 0xAAFFFFFF);
            case K.TUTO_HAND: return new Art(64, 64, "hand", 0xFFFFD9B3);
        }
        // Both ends of the range are inclusive. For example, i == K.BLOC_1 + 3 takes BALLS[3],
        // ball 4, so each of these ball ranges must span exactly seven indices to stay inside
        // BALLS.
        if (i >= K.BLOC_1 && i <= K.BLOC_7) return new Art(64, 64, "oval", BALLS[i - K.BLOC_1]);
        // The balls drawn on the board (Bloc.ball), the same colours as BLOC_1..7.
        if (i >= K.TUTO_1 && i <= K.TUTO_7) return new Art(64, 64, "oval", BALLS[i - K.TUTO_1]);
        // The numeral is the offset from DIGIT_1 plus one: DIGIT_1 draws "1" and DIGIT_7 draws
        // "7".
        if (i >= K.DIGIT_1 && i <= K.DIGIT_7) return new Art(64, 64, "none", 0, "" + (i - K.DIGIT_1 + 1), WHITE);
        // Falling background stars: small, pale, each a little different.
        int[] stars = { WHITE, CREAM, 0xFFBFDBFE, 0xFFFBCFE8, 0xFFBBF7D0 };
        // STAR_0..STAR_4 is five entries, one for each colour in stars.
        if (i >= K.STAR_0 && i <= K.STAR_4) return new Art(32, 32, "star", stars[i - K.STAR_0]);
        // Sound entries, and any index not covered above, end here.
        return null;
    }

    /**
     * Each outline lies in the w by h box at the origin. An unknown name returns null, which png
     * treats as draw-no-shape.
     */
    static Shape shape(String s, int w, int h) {
        switch (s) {
            case "rect": return new Rectangle(0, 0, w, h);
            // The corner arc is half the short side. For 150x50, r = 25, which gives corners of
            // radius 12.5, since the arc arguments are diameters.
            case "round": { int r = Math.min(w, h) / 2; return new RoundRectangle2D.Float(0, 0, w, h, r, r); }
            case "oval": return new Ellipse2D.Float(0, 0, w, h);
            // The arc starts at 12 o'clock and sweeps 270 degrees counterclockwise, leaving the
            // top-right quarter out.
            case "pie": return new Arc2D.Float(0, 0, w, h, 90, 270, Arc2D.PIE);
            // For 8x8 the band is y 3 to 5 with height 2, the middle quarter, using integer
            // division.
            case "bandH": return new Rectangle(0, h * 3 / 8, w, h / 4);
            case "bandV": return new Rectangle(w * 3 / 8, 0, w / 4, h);
            // The first point of each triangle is its tip, and the other two span the opposite
            // edge.
            case "triL": return poly(0, h / 2f, w, 0, w, h);
            case "triR": return poly(w, h / 2f, 0, 0, 0, h);
            case "triU": return poly(w / 2f, 0, 0, h, w, h);
            case "triD": return poly(w / 2f, h, 0, 0, w, 0);
            // The hand is one seven-point polygon, with each vertex given as a fraction of w and
            // h, starting at the top-left corner.
            case "hand": return poly(0, 0, 0, h * .75f, w * .2f, h * .58f, w * .33f, h * .9f, w * .45f, h * .85f, w * .32f, h * .53f, w * .55f, h * .53f);
            // The inner ellipse is inset by w/8 and h/8. For 64x64 it runs from 8 to 56, so the
            // ring is 8 pixels thick.
            case "ring": { Area a = new Area(new Ellipse2D.Float(0, 0, w, h)); a.subtract(new Area(new Ellipse2D.Float(w / 8f, h / 8f, w * 3 / 4f, h * 3 / 4f))); return a; }
            // The border width comes from w alone and is used on all four sides. For 64x96, b = 4.
            case "frame": { Area a = new Area(new Rectangle(0, 0, w, h)); int b = w / 16; a.subtract(new Area(new Rectangle(b, b, w - 2 * b, h - 2 * b))); return a; }
            case "star": {
                float[] p = new float[20];
                for (int k = 0; k < 10; k++) {
                    // The ten points alternate between outer radius 0.5w and inner radius 0.2w, 36
                    // degrees apart, starting straight up. For 64x64, k = 0 gives (32, 0). Only w
                    // sets the radius, so the star assumes a square box.
                    double r = (k % 2 == 0 ? 0.5 : 0.2) * w, t = Math.PI * k / 5 - Math.PI / 2;
                    p[2 * k] = (float) (w / 2.0 + r * Math.cos(t)); p[2 * k + 1] = (float) (h / 2.0 + r * Math.sin(t));
                }
                return poly(p);
            }
        }
        return null;
    }

    /**
     * Takes x,y pairs: the length must be even and at least 2. closePath joins the last point back
     * to the first.
     */
    static Shape poly(float... xy) {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(xy[0], xy[1]);
        for (int k = 2; k < xy.length; k += 2) p.lineTo(xy[k], xy[k + 1]);
        p.closePath();
        return p;
    }

    /** Draws the placeholder without anti-aliasing (few exact colours) and stores it indexed. */
    static byte[] png(Art a) throws IOException {
        // A new ARGB image is fully transparent, so every pixel left unfilled becomes a single
        // alpha-0 palette entry.
        BufferedImage img = new BufferedImage(a.w, a.h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Src replaces pixels instead of blending. A translucent fill such as the halo keeps its
        // exact ARGB, and the text pixels overwrite the fill rather than mixing with it.
        g.setComposite(AlphaComposite.Src);
        Shape s = shape(a.shape, a.w, a.h);
        if (s != null) { g.setColor(new Color(a.fill, true)); g.fill(s); }
        if (a.text != null) {
            // Largest bold size that keeps the word inside 80% x 60% of the image, with a dark
            // outline so the light word reads on any fill.
            TextLayout t = null;
            // The search tries sizes from the image height down to 5 and stops at the first fit.
            // If none fits, t keeps the size-5 layout. It needs a.h > 4, or t stays null.
            for (int size = a.h; size > 4; size--) {
                t = new TextLayout(a.text, new Font("DejaVu Sans", Font.BOLD, size), g.getFontRenderContext());
                Rectangle2D b = t.getBounds();
                if (b.getWidth() <= a.w * 0.8 && b.getHeight() <= a.h * 0.6) break;
            }
            Rectangle2D b = t.getBounds();
            // The offset centres the text bounds in the image. Subtracting b's x and y cancels the
            // layout's own origin, whose y is negative above the baseline.
            Shape glyphs = t.getOutline(AffineTransform.getTranslateInstance(
                    (a.w - b.getWidth()) / 2 - b.getX(), (a.h - b.getHeight()) / 2 - b.getY()));
            g.setColor(new Color(0xFF101010, true));
            // The stroke width is a tenth of the text height, at least 2: 30-pixel-high text gets
            // a 3-pixel outline. The fill comes after the stroke, so it covers the stroke's inner
            // half.
            g.setStroke(new BasicStroke(Math.max(2f, (float) b.getHeight() / 10), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(glyphs);
            g.setColor(new Color(a.ink, true));
            g.fill(glyphs);
        }
        g.dispose();

        // Palette of the colours used, translucent ones first.
        TreeSet<Long> used = new TreeSet<>();
        for (int y = 0; y < a.h; y++)
            for (int x = 0; x < a.w; x++) { long c = img.getRGB(x, y) & 0xFFFFFFFFL; used.add((c >>> 24) << 32 | c); }
        int n = used.size();
        // More than 16 colours cannot fit the 4-bit palette that TYPE_BYTE_BINARY allows, so this
        // fails before encoding.
        if (n > 16) throw new IllegalStateException("too many colours: " + n);
        // The index width is 1, 2 or 4 bits, the sizes TYPE_BYTE_BINARY accepts. For example, 3
        // colours get 2 bits and 5 to 16 colours get 4.
        int bits = n <= 2 ? 1 : n <= 4 ? 2 : 4;
        byte[] r = new byte[n], gr = new byte[n], bl = new byte[n], al = new byte[n];
        HashMap<Integer, Integer> palette = new HashMap<>();
        int k = 0;
        for (long u : used) {
            // Casting to int drops the extra alpha bits and leaves the original ARGB. This is the
            // same int getRGB returns, so the lookup at the copy step finds it.
            int c = (int) u;
            r[k] = (byte) (c >> 16); gr[k] = (byte) (c >> 8); bl[k] = (byte) c; al[k] = (byte) (c >>> 24);
            palette.put(c, k++);
        }
        IndexColorModel cm = new IndexColorModel(bits, n, r, gr, bl, al);
        BufferedImage out = new BufferedImage(a.w, a.h, BufferedImage.TYPE_BYTE_BINARY, cm);
        for (int y = 0; y < a.h; y++)
            for (int x = 0; x < a.w; x++) out.getRaster().setSample(x, y, 0, palette.get(img.getRGB(x, y)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    /** Silence: 8 kHz mono 8-bit unsigned PCM, 0.1 s (1 s for the two musics). */
    static byte[] wav(int i) throws IOException {
        // The format is 8000 frames per second, 8-bit unsigned, mono, one byte per frame. The
        // endianness flag has no effect on single bytes.
        AudioFormat f = new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 8000, 8, 1, 1, 8000, false);
        // 8000 one-byte frames are 1 s and 800 are 0.1 s.
        byte[] pcm = new byte[i == K.SFX_INGAME || i == K.SFX_MENU ? 8000 : 800];
        // 0x80 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
        Arrays.fill(pcm, (byte) 0x80);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream length is counted in frames, which equals the byte count because each frame
        // is one byte. AudioSystem adds the WAVE header.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), f, pcm.length), AudioFileFormat.Type.WAVE, bytes);
        return bytes.toByteArray();
    }

    /**
     * Every index in this inclusive range gets a WAV, including SFX_INGAME and SFX_MENU, which wav
     * checks by name.
     */
    static boolean isSound(int i) { return i >= K.SFX_BANNER && i <= K.SFX_COMBO_8; }

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/assets");
        String[] names = new String[K.SIZES.length];
        // Every public byte field of K is taken as an entry index, and its value picks the slot
        // for its name. Values must lie in 0..SIZES.length-1, and fields of other types, such as
        // the int[] tables, are skipped.
        for (java.lang.reflect.Field f : K.class.getFields())
            if (f.getType() == byte.class) names[f.getByte(null)] = f.getName();
        // In each pair, [0] is OFFSETS and [1] is SIZES, in the same order as the suffixes in
        // packs. KHD and KSD must be at least as long as K.SIZES.
        int[][][] tables = { { K.OFFSETS, K.SIZES }, { KHD.OFFSETS, KHD.SIZES }, { KSD.OFFSETS, KSD.SIZES } };
        // The suffix becomes the file name: "" writes pack.bin, the file Game.readEntry opens when
        // getPack returns "".
        String[] packs = { "", "HD", "SD" };

        // One placeholder per entry, checked against its smallest nonzero size in the three tables.
        byte[][] entries = new byte[names.length][];
        for (int i = 0; i < names.length; i++) {
            int min = Integer.MAX_VALUE;
            // For example, sizes 1200, 900 and 0 give min 900. An entry whose size is 0 in all
            // three tables keeps min at MAX_VALUE and gets no bytes.
            for (int[][] t : tables) if (t[1][i] > 0) min = Math.min(min, t[1][i]);
            if (min == Integer.MAX_VALUE) continue;
            Art a = art(i);
            if (!isSound(i) && a == null) throw new IllegalStateException("no placeholder for " + names[i]);
            entries[i] = isSound(i) ? wav(i) : png(a);
            // Fitting the smallest nonzero slot means the same bytes fit every pack that holds the
            // entry.
            if (entries[i].length > min)
                throw new IllegalStateException(names[i] + ": " + entries[i].length + " bytes, room for " + min);
            System.out.printf("%2d %-21s %6d / %6d bytes%n", i, names[i], entries[i].length, min);
        }

        Files.createDirectories(dir);
        for (int p = 0; p < packs.length; p++) {
            int[] off = tables[p][0], size = tables[p][1];
            int len = 0;
            // The pack length is the furthest slot end: offset 5000 with size 1200 gives 6200.
            // Gaps and unused slot space stay zero from new byte[].
            for (int i = 0; i < off.length; i++) len = Math.max(len, off[i] + size[i]);
            byte[] pack = new byte[len];
            for (int i = 0; i < off.length; i++)
                if (size[i] > 0) System.arraycopy(entries[i], 0, pack, off[i], entries[i].length);
            Path file = dir.resolve("pack" + packs[p] + ".bin");
            Files.write(file, pack);

            // Read every entry back the way the engine does: SIZES[i] bytes at OFFSETS[i].
            byte[] back = Files.readAllBytes(file);
            for (int i = 0; i < off.length; i++) {
                if (size[i] == 0) continue;
                // The stream is limited to the slot, so each decoder sees the entry followed by
                // its zero padding, exactly as a reader of SIZES[i] bytes would.
                InputStream in = new ByteArrayInputStream(back, off[i], size[i]);
                if (isSound(i)) {
                    // A stream no reader recognises throws UnsupportedAudioFileException, which
                    // also ends the run.
                    AudioFileFormat f = AudioSystem.getAudioFileFormat(in);
                    if (f.getType() != AudioFileFormat.Type.WAVE) throw new IllegalStateException(names[i] + " is no WAV");
                } else if (ImageIO.read(in) == null) {
                    throw new IllegalStateException(names[i] + " does not decode in " + file);
                }
            }
            System.out.println(file + ": " + len + " bytes, all entries read back");
        }
    }
}
