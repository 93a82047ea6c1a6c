/*
 * Loads square avatar bitmaps for an email or a picture URL. BitmapOfEmail tries a Facebook
 * picture URL first and falls back to a Gravatar URL. GetBitmap resolves each URL through three
 * levels: a static in-memory map, then PNG files under the app's files directory in "img", then a
 * network download scaled to size by size. Every level shares the same key, the MD5 hex of the
 * size and URL, which is also the file name on disk, so each later lookup for the same URL and
 * size is served from memory or disk.
 */
package com.jalreto.game.SuperCombos.score;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.engine.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class Avatar {

    public static final Bitmap default_avatar = Image.load(K.AVATAR);
    public static final Bitmap spinner = Image.load(K.SPINNER);

    private final  static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /**
     * Pairs a bitmap with the URL it came from. The no-argument constructor leaves error true and
     * both fields null, while the two-argument one marks success.
     */
    public static class BURL {
        boolean error = true;
        Bitmap bitmap;
        java.net.URL url;

        public BURL() {
            super();
        }
        public BURL(Bitmap b, java.net.URL u) {
            super();
            error = false;
            bitmap = b;
            url = u;
        }
    }

    /**
     * The email goes into the Facebook URL as the id as it is, but into the Gravatar URL only as
     * its MD5. An exception from the first lookup is printed and falls through to the second, so
     * null comes back only when both fail or find no bitmap.
     */
    public static BURL BitmapOfEmail(String email, int size) {
        BURL b = null;

        // Try facebook avatar
        try {
            b = BitmapOfUrl(facebook(email, size) , size);
        }
        catch ( Exception exn ) {
            exn.printStackTrace();
        }

        // Fall back to gravatar
        if (b == null)
        {
            try {
                b = BitmapOfUrl(gravatar(email, size) , size);
            }
            catch (Exception exn) {
                exn.printStackTrace();
            }
        }
        return b;
    }

    public static BURL BitmapOfUrl(java.net.URL url, int size) throws IOException {
        Bitmap b = GetBitmap(url, size);
        // A null bitmap from GetBitmap gives a null BURL rather than one flagged with error.
        return b != null ? new BURL(b, url) : null;
    }

    private static File GetFile(String filename) {
        File dir = new File(Game.getFilesDir(), "img");
        if (!dir.exists() && !dir.mkdirs()) {
        }
        return new File(dir, filename);
    }

    private static void SaveBitmap(String key, Bitmap b) {
        File f = GetFile(key) ;
        try {
            FileOutputStream out = new FileOutputStream (f);
            try {
                // PNG is lossless, so the 100 quality argument has no effect. The finally closes
                // the stream even when compress throws, and any failure is rethrown unchecked out
                // of GetBitmap.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e) ;
        }
    }

    private static Bitmap ReadBitmap(String key) {
        File f = GetFile(key);
        // Gives null for a missing file, and decodeFile also gives null when the file can't be
        // decoded.
        return !f.exists() ? null : BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    // Looks the bitmap up in memory, then on disk, then downloads it
    public static Bitmap GetBitmap(java.net.URL url, int size) {
        // For size 50 the key is the MD5 of "50_" followed by the URL, so the same URL at two
        // sizes is cached and stored twice.
        String key = md5Hex(size + "_" + url.toString());
        Bitmap b = GetCachedBitmap(key);

        if (b == null) {
            b = ReadBitmap(key);
            if (b != null) {
                // A disk hit is copied into memory so the next call skips the file read.
                cache.put(key, b);
            }
            else {
                try {
                    // If decoding yields null, BitmapNormalize throws on it and the catch leaves b
                    // null, so nothing is cached and the download is tried again on the next call.
                    b = PureBitmapOfUrl(url);
                    b = BitmapNormalize(b, size);
                } catch (Exception e) {
                }

                if (b != null) {
                    cache.put(key, b);
                    SaveBitmap(key, b);
                }
            }
        }

        return b;
    }

    public static Bitmap GetCachedBitmap(String key) {
        return cache.get(key);
    }

    private static Bitmap PureBitmapOfUrl(java.net.URL url) throws IOException {
        return BitmapFactory.decodeStream(url.openStream());
    }

    public static Bitmap BitmapNormalize(Bitmap b, int size) {
        // An 80x60 bitmap with size 50 is stretched to 50x50 with filtering, ignoring aspect
        // ratio; a bitmap that is already 50x50 is returned as the same object.
        return b.getWidth() != size || b.getHeight() != size ? Bitmap.createScaledBitmap(b, size, size, true) : b;
    }

    // Follows "Location" redirects until the final URL is reached
    public static java.net.URL ResolveURL(java.net.URL url)  {
        try {
            while (true) {
                HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                // Redirects are turned off so each hop's Location header can be read; the loop
                // stops at the first response without one, and any error returns the last URL
                // reached.
                ucon.setInstanceFollowRedirects(false);
                String s = ucon.getHeaderField("Location");
                if (s == null)
                    break;
                url = new java.net.URL(s);
            }
        }
        catch (Exception e) {
        }
        return url;
    }

    public static java.net.URL facebook(String id, int size) {
        try {
            // A size of zero or less leaves out the dimensions; size 50 appends
            // "?width=50&height=50".
            String s = size <= 0 ? "" : "?width=" + size + "&height=" + size;
            return new java.net.URL("http://graph.facebook.com/" + id + "/picture" + s);
        }
        catch(Exception e) {
            throw new RuntimeException(e) ;
        }
    }

    public static java.net.URL gravatar(String email, int size) {
        try {
            // The size goes after the fixed g rating and retro default image parameters, e.g.
            // "&s=50".
            String s = size <= 0 ? "" : "&s=" + size;
            String id = md5Hex(email);
            return new java.net.URL("http://www.gravatar.com/avatar/" + id + "?r=g&d=retro" + s);
        }
        catch(Exception e) {
            throw new RuntimeException(e) ;
        }
    }

    public static String md5Hex(String message) {
        String s;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as CP1252 before hashing; if MD5 or that charset is missing,
            // null is returned.
            s = hex(md.digest(message.getBytes("CP1252")));
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            s = null;
        }
        return s;
    }

    // Two lowercase hex digits per byte
    public static String hex(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++)
            sb.append(Integer.toHexString(array[i] & 0xFF | 0x100).substring(1, 3));
        return sb.toString();
    }
}
