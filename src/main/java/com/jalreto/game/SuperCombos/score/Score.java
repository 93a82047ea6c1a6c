/*
 * Keeps the player's best score and best combo in preferences, decides when to show record, rate
 * and login popups, and syncs with a remote score server. appengine downloads a zip holding a
 * leaderboard entry and a stats entry, caches both texts in preferences for twelve hours, and
 * parses them into world_score, NbPlayers and percents. mergeStats combines that world list with
 * the player and friends_score once per Game.tick, and findRank reads the merged list and the
 * percentile thresholds. pushScore sends the best score, first getting a key through requireKey
 * and then posting through putScore; all state is static and shared.
 */
package com.jalreto.game.SuperCombos.score;

import android.content.Context;
import android.util.Log;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.game.AskLogIn;
import com.jalreto.game.SuperCombos.game.AskRate;
import com.jalreto.game.SuperCombos.game.Board;
import com.jalreto.game.SuperCombos.game.MyPopup;
import com.jalreto.game.engine.Game;
import com.jalreto.mmusia.MCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Score {

    /**
     * One leaderboard row as plain public fields.
     */
    public static class Info implements Comparable<Info> {
        public int percent;
        public long score;
        public String user;
        public String hash;
        public long timestamp;

        /**
         * Orders rows by ascending score, using the sign of the score difference cast to int.
         */
        @Override
        public int compareTo(Info another) {
            return (int) (score - another.score);
        }
    }

    static Context context = Game.getContext();
    /**
     * Caches the server key after the first read in myKey or requireKey, so later calls skip the
     * preference lookup.
     */
    static String my_key = null;

    /*
     * player stats
     */
    public static long count_moves = -1;

    /**
     * The -1 sentinel makes the first call load the stored count before adding one, and every call
     * writes the new count back.
     */
    public static void incrementMoves() {
        if (count_moves < 0) {
            count_moves = MySettings.pref().getLong("count_moves", 0);
        }
        count_moves++;
        MySettings.edit().putLong("count_moves", count_moves).commit();
    }

    /**
     * Fires at most once per block of 200 moves: with count_moves 450 the index is 2, so if the
     * stored index is 1 it returns true and stores 2, and a second call at 460 returns false.
     * Index 0, which includes the unloaded value -1, never fires.
     */
    private static boolean activePopup() {
        long index = count_moves / 200;
        long prev_index = MySettings.pref().getLong("prev_index_count_moves", -1);
        boolean active = index > 0 && index > prev_index;
        if (active) {
            MySettings.edit().putLong("prev_index_count_moves", index).commit();
        }
        return active;
    }

    /**
     * Odd blocks (200-399, 600-799 moves) show the rate request while the ask4rate flag is true.
     * Even blocks, or odd blocks once that flag is false, show the login request only when not
     * logged in.
     */
    public static void showAskPopup() {
        if (!activePopup()) {
            Log.d("sc", "POPUP NOT OK");
            return;
        }
        long index = count_moves / 200;
        Log.d("sc", "index = " + index);
        if (index % 2 == 1 && MySettings.pref().getBoolean("ask4rate", true)) {
            MyAnalytics.log("AskRate/Show");
            MySettings.edit().putBoolean("ask4rate", true).commit();
            MyPopup p = new MyPopup(0);
            p.txt = Game.getResString(R.string.ask4rate_title);
            p.setExpanded(new AskRate());
            App.main.setPopup(p);
        } else if (!MyFacebook.get().isLoggedIn()) {
            MyAnalytics.log("AskFacebook/Show");
            MyPopup p = new MyPopup(4);
            p.txt = Game.getResString(R.string.challenge_friends);
            p.setExpanded(new AskLogIn(true));
            App.main.setPopup(p);
        }
    }

    public static String prettyScore() {
        return Board.american_number(myScore());
    }

    /*
     * player stats
     */
    public static long best_score = -1;
    public static long best_combo = -1;

    /**
     * Loads the stored combo once; no_score is ORed so it becomes true when no positive combo
     * exists and keeps any true value myScore left. The result is never below 0.
     */
    public static long myCombo() {
        if (best_combo < 0) {
            best_combo = MySettings.pref().getLong("combo_best", -1);
        }
        no_score = no_score || best_combo <= 0;
        return Math.max(0, best_combo);
    }

    public static void setLocalCombo(long c) {
        // Analytics buckets the combo down to a hundred, so 257 is logged as 200.
        MyAnalytics.log("InGame/Combo/" + (c / 100 * 100));
        if (Board.doTutorial()) {
            // don't rewrite when tutorial
            return;
        }
        // myCombo runs before best_combo is updated, so no_score reflects the previous record: the
        // first combo ever saved finds the stored -1, sets no_score, and shows no popup.
        if (c > myCombo()) {
            best_combo = c;
            MySettings.edit().putLong("combo_best", c).commit();

            if (!Board.doTutorial() && !no_score) {
                MyAnalytics.log("InGame/NewComboRecord/" + (best_combo / 100 * 100));
                MyPopup p = new MyPopup(MyPopup.NEWCOMBO);
                p.txt_score = Board.american_number(best_combo);
                App.main.setPopup(p);
            }
        }
    }

    /**
     * Unlike myCombo, this overwrites no_score: it is true only while no best score has ever been
     * stored.
     */
    public static long myScore() {
        if (best_score < 0) {
            best_score = MySettings.pref().getLong("score_best", -1);
        }
        no_score = best_score < 0;
        return Math.max(0, best_score);
    }

    public static void setLocalScore(long s) {
        if (Board.doTutorial()) {
            // don't rewrite when tutorial
            return;
        }
        // As in setLocalCombo, myScore is checked before the update, so the very first stored
        // score produces no popup.
        if (s > myScore()) {
            best_score = s;
            MySettings.edit().putLong("score_best", s).commit();
            profil_updated = true;

            // made_new_record limits the popup to one per run of records; pushScore clears it so
            // the next record can pop up again. Analytics buckets by thousands, 12345 giving
            // 12000.
            if (!made_new_record && !no_score && !Board.doTutorial()) {
                MyAnalytics.log("InGame/NewScoreRecord/" + (best_score / 1000 * 1000));
                MyPopup p = new MyPopup(MyPopup.NEWRECORD);
                p.txt_score = Board.american_number(best_score);
                App.main.setPopup(p);
            }
            made_new_record = true;
        }
    }

    /**
     * Forwards only scores above the current best.
     */
    public static void setScore(long s) {
        if (s > myScore()) {
            setLocalScore(s);
        }
    }

    /**
     * profil_updated is set on each new best score; made_new_record and no_score gate the record
     * popups as described above.
     */
    public static boolean profil_updated = false;
    public static boolean made_new_record = false;
    public static boolean no_score = true;

    /**
     * Filled by parseStats: percents holds the score thresholds after the first stats line and
     * NbPlayers the count from that first line.
     */
    public static long[] percents;
    public static long NbPlayers = 0;

    public static int findPercent(long s) {
        return findPercent(s, percents);
    }

    /**
     * Returns the 1-based position of the first threshold at or below s: with ps {900, 500, 100}
     * and s 600 it returns 2. If none is reached it returns ps.length, and with null ps it returns
     * 1.
     */
    public static int findPercent(long s, long[] ps) {
        if (ps != null) {
            for (int i = 0; i < ps.length; i++) {
                long p = ps[i];
                if (p <= s) {
                    return i + 1;
                }
            }
            return ps.length;
        } else {
            return 1;
        }
    }

    public static long findRank(long s) {
        return findRank(s, percents);
    }

    /**
     * Falls back to 1 when either the world leaderboard or the thresholds are missing.
     */
    public static long findRank(long s, long[] ps) {
        if (world_score == null || world_score.length == 0 || (ps == null || ps.length == 0)) {
            return 1;
        }
        MyFacebook.User[] top = mergeStats();

        // A score that reaches someone in the merged top list takes that row's 1-based position.
        for (int i = 0; i < top.length; i++) {
            MyFacebook.User u = top[i];
            if (u.score <= s) {
                return i + 1;
            }
        }
        // Outside the top list the rank is interpolated: NbPlayers 1000, ps {900, 500, 100}, s 600
        // gives percent 2, previous 500, next 100, factor -400/-100 clamped... factor 400/-100 =
        // -4 clamped to 0, rank 1 + 1000*2/100 = 21. For s 50, percent 3, previous 100, next 0,
        // factor 100/50 = 2 clamped to 1, rank 1 + 1000*4/100 = 41.
        int percent = findPercent(s, ps);
        long previous = percent <= 0 ? s : ps[percent - 1];
        long next = percent >= ps.length ? 0 : ps[percent];
        long delta = previous - next;
        float factor = previous - s == 0 ? 0 : (float) delta / (previous - s);
        if (factor < 0)
            factor = 0;
        if (factor > 1)
            factor = 1;
        return (long) (1 + NbPlayers * (percent + factor) / 100);
    }

    /**
     * friends_score is assigned from outside this class; world_score only by parseLeaderboard.
     */
    public static MyFacebook.User[] friends_score;
    private static MyFacebook.User[] world_score;

    static final String uri_server = System.getProperty("score.server", "http://scores.example/mmm");

    /**
     * Fetch info from my appengine server.
     */
    public static void appengine() {
        // A fetch runs when twelve hours (43,200,000 ms) have passed or either cached text is
        // missing; otherwise both cached texts are parsed.
        try {
            long now = new Date().getTime();
            long prev_fetch = MySettings.pref().getLong("appengine_prev_fetch", 0);
            String dataLeaderboard = MySettings.pref().getString("appengine_leaderboard", null);
            String dataStats = MySettings.pref().getString("appengine_stats", null);
            boolean time_elapsed = now - prev_fetch > 12 * 60 * 60 * 1000;
            if (time_elapsed || dataLeaderboard == null || dataStats == null) {
                MyAnalytics.log("Score/Fetch/Appengine");
                // zipOfURL returns 0 once the response handler ran, so any other value falls back
                // to the cached texts, which may be null and are then ignored by the parsers.
                if (zipOfURL(uri_server + "?game=" + Game.getPackageName()) != 0) {
                    // the server did not answer: the cached data stands
                    parseLeaderboard(dataLeaderboard);
                    parseStats(dataStats);
                }
                // The timestamp is stored even after a failed fetch, so with both texts cached the
                // next attempt waits another twelve hours.
                MySettings.edit().putLong("appengine_prev_fetch", now).commit();
            } else {
                MyAnalytics.log("Score/Fetch/Cache");
                parseLeaderboard(dataLeaderboard);
                parseStats(dataStats);
            }
        } catch (Exception exn) {
            exn.printStackTrace();
        }
    }

    private static void fetchAppengine(ZipInputStream zip) {
        try {
            // Reads exactly two entries; an entry named neither l nor s is read and dropped, and
            // any failure, such as a zip with fewer entries, ends the loop through the catch
            // below.
            for (int files = 0; files < 2; ++files) {
                ZipEntry e = zip.getNextEntry();
                String entry_name = e.getName();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = zip.read(buffer);
                    if (len > 0)
                        out.write(buffer, 0, len);
                    else
                        break;
                }
                // Each entry's text is cached in preferences before parsing so appengine can reuse
                // it without a download.
                String data = new String(out.toByteArray(), "UTF-8");
                if (entry_name.equals("l")) {
                    MySettings.edit().putString("appengine_leaderboard", data).commit();
                    parseLeaderboard(data);
                } else if (entry_name.equals("s")) {
                    MySettings.edit().putString("appengine_stats", data).commit();
                    parseStats(data);
                }
                zip.closeEntry();
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line holds tab-separated fields: score, an unused field, URL-encoded name, id, avatar
     * URL and key. A line with fewer than six fields throws inside its own try and is skipped;
     * world_score is replaced only when the whole loop finishes, and null data leaves it
     * untouched.
     */
    public static void parseLeaderboard(String data) {
        if (data != null) {
            try {
                MyDebug.d("parseLeaderboard = " + data);
                String[] lines = data.split("\n");
                ArrayList<MyFacebook.User> us = new ArrayList<MyFacebook.User>();
                for (int i = 0; i < lines.length; ++i) {
                    try {
                        String[] field = lines[i].split("\t");

                        long score;
                        try {
                            // An unparsable score becomes 0 rather than dropping the row.
                            score = Long.parseLong(field[0]);
                        } catch (Exception e) {
                            score = 0;
                        }
                        String name = field[2];
                        try {
                            // Decoding undoes the URLEncoder step that requireKey and putScore
                            // apply to the name; on failure the raw text is kept.
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (Exception e) {

                        }
                        String id = field[3];
                        URL avatar = null;
                        try {
                            // A malformed avatar leaves null and still keeps the row.
                            avatar = new URL(field[4]);
                        } catch (MalformedURLException exn) {
                            exn.printStackTrace();
                        }
                        String key = field[5];
                        MyFacebook.User u = new MyFacebook.User(id, name, avatar, score, key);
                        us.add(u);
                    } catch (Exception exn) {
                        exn.printStackTrace();
                    }
                }
                MyFacebook.User[] result = new MyFacebook.User[us.size()];
                us.toArray(result);
                world_score = result;
            } catch (Exception e) {
                // never fail
            }
        }
    }

    /**
     * The first line is the player count and each further line a threshold: 1000, 900, 500 on
     * three lines gives NbPlayers 1000 and percents {900, 500}. Any unparsable line, including
     * empty data, leaves both previous values in place.
     */
    public static void parseStats(String data) {
        if (data != null) {
            try {
                MyDebug.d("parseStats = " + data);
                String[] lines = data.split("\n");
                long[] ps = new long[lines.length - 1];
                for (int i = 0; i < ps.length; ++i) {
                    ps[i] = Long.parseLong(lines[i + 1]);
                }
                NbPlayers = Long.parseLong(lines[0]);
                percents = ps;
            } catch (Exception e) {
                // never fail
            }
        }
    }

    /*
     * only call when tick
     */
    private static MyFacebook.User[] mergedStats = null;
    private static long mergedStatsCounter = 0;

    /**
     * Without a world list it returns the last cached merge, which is null before the first merge;
     * without friends it returns world_score itself, uncopied and uncached.
     */
    public static MyFacebook.User[] mergeStats() {
        if (world_score == null || world_score.length == 0) {
            /*
             * appengine failed and we don't know the leaderboard, abort
             */
            return mergedStats;
        }

        if (friends_score == null || friends_score.length == 0) {
            /*
             * no friends, straightforward
             */
            return world_score;
        }

        // The merge is rebuilt at most once per Game.tick; later calls in the same tick get the
        // cached array.
        if (mergedStatsCounter != Game.tick) {
            // Sized for every world row, the player and every friend; slots left unfilled stay
            // null and are skipped after sorting.
            MyFacebook.User[] data = new MyFacebook.User[world_score.length + 1 + friends_score.length];
            int i = 0;

            MyFacebook.User me;
            if (MyFacebook.get().isLoggedIn()) {
                me = MyFacebook.get().me();
                me.score = Score.myScore();
            } else {
                me = new MyFacebook.User(Score.myId(), null, Score.myAvatarURL(), Score.myScore(), Score.myKey());
            }
            // The player and each friend join only if they reach the lowest world score, so they
            // could appear in the truncated list.
            if (me != null && me.score >= world_score[world_score.length - 1].score) {
                data[i] = me;
                ++i;
            }
            for (int j = 0; j < world_score.length; ++j, ++i) {
                data[i] = world_score[j];
            }

            for (int j = 0; j < friends_score.length; ++j) {
                MyFacebook.User friend = friends_score[j];
                if (friend != null && friend.score >= world_score[world_score.length - 1].score) {
                    data[i] = friends_score[j];
                    ++i;
                }
            }

            Arrays.sort(data, MyFacebook.User.compareByScore);

            // The first entry in sorted order wins: a later one is dropped when its id or name was
            // already seen, unless its name is null, empty or "?", so anonymous rows are never
            // removed. Both id and name of every non-null entry are recorded.
            HashSet<String> known_identifiers = new HashSet<String>();
            int n = 0;
            for (int j = 0; j < data.length; ++j) {
                MyFacebook.User u = data[j];
                if (u != null) {
                    if (u.name != null && !u.name.equals("") && !u.name.equals("?") && (known_identifiers.contains(u.id) || known_identifiers.contains(u.name))) {
                        data[j] = null;
                    } else {
                        n += 1;
                    }
                    known_identifiers.add(u.id);
                    known_identifiers.add(u.name);
                }
            }

            // Keeps at most as many rows as the world list: 10 world rows, 3 qualifying friends
            // and the player make 14 slots, and with 2 duplicates n is 12, cut to 10 copies.
            MyFacebook.User[] truncated = new MyFacebook.User[Math.min(n, world_score.length)];
            int j = 0;
            for (MyFacebook.User u : data) {
                if (j >= truncated.length) {
                    break;
                }
                if (u == null) {
                    continue;
                } else {
                    truncated[j] = new MyFacebook.User(u);
                    ++j;
                }
            }
            mergedStats = truncated;
            mergedStatsCounter = Game.tick;
        }

        return mergedStats;
    }

    private static String GUID = null;

    /**
     * Downloads the zip at url and parses its entries.
     */
    private static int zipOfURL(String url) {
        // -1 means failure; any exception, including an HTTP error, is swallowed and keeps it. The
        // handler returns 0 even when fetchAppengine hit its own error, since that method catches
        // everything.
        int status = -1;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet req = new HttpGet(url);

            // Create a response handler
            ResponseHandler<Integer> unzip = new ResponseHandler<Integer>() {
                @Override
                public Integer handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
                    InputStream input = response.getEntity().getContent();
                    ZipInputStream zip = new ZipInputStream(input);
                    Score.fetchAppengine(zip);
                    return 0;
                }
            };
            status = client.execute(req, unzip);
        } catch (Exception e) {
        }
        return status;
    }

    public static void unsafeResetKey() {
        MySettings.edit().putString("score_key", null).commit();
    }

    /**
     * Sends best_score, not s. Without a stored key requireKey registers, sending the score in
     * that request; otherwise putScore posts it. made_new_record is cleared only when neither call
     * threw.
     */
    public static void pushScore(long s) {
        try {
            if (MyFacebook.get().isLoggedIn()) {
                MyFacebook.get().sendScore(best_score);
            }

            String key = MySettings.pref().getString("score_key", null);
            if (key == null) {
                requireKey();
            } else {
                putScore();
            }
            made_new_record = false;
        } catch (Exception e) {
            // never fail
        }
    }

    public static String myKey() {
        if (my_key == null) {
            my_key = MySettings.pref().getString("score_key", null);
        }
        return my_key;
    }

    /**
     * Reuses the stored key when present; otherwise posts a getkey request and stores the response
     * body as the key. BasicResponseHandler throws on a status of 300 or above, so nothing is
     * stored then.
     */
    public static void requireKey() throws ClientProtocolException, IOException {
        if (my_key == null) {
            String saved_key = MySettings.pref().getString("score_key", null);
            if (saved_key != null) {
                my_key = saved_key;
            } else {
                MyAnalytics.log("Score/FirstPush/Appengine");

                HttpClient client = new DefaultHttpClient();
                HttpPost req = new HttpPost(uri_server);

                String name = myName();
                try {
                    // A null name makes encode throw, and the caught error leaves the name null.
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (Exception e) {

                }
                List<NameValuePair> arguments = new ArrayList<NameValuePair>(5);
                arguments.add(new BasicNameValuePair("action", "getkey"));
                arguments.add(new BasicNameValuePair("game", Game.getPackageName()));
                arguments.add(new BasicNameValuePair("hash", myId()));
                arguments.add(new BasicNameValuePair("user", name));
                arguments.add(new BasicNameValuePair("avatar", myAvatar()));
                arguments.add(new BasicNameValuePair("score", "" + best_score));
                arguments.add(new BasicNameValuePair("proof", proof(best_score)));
                req.setEntity(new UrlEncodedFormEntity(arguments));

                // Create a response handler
                ResponseHandler<String> handler = new BasicResponseHandler();
                my_key = client.execute(req, handler);
                MySettings.edit().putString("score_key", my_key).commit();
            }
        }
    }

    /**
     * Counts as the player on a matching key, id, or non-null name; u.id must be non-null.
     */
    public static boolean isMe(MyFacebook.User u) {
        return (u.key != null && u.key.equals(myKey())) || u.id.equals(myId()) || (u.name == null ? false : u.name.equals(myName()));
    }

    /**
     * Same test as the User overload, on PlayerLine's fields.
     */
    public static boolean isMe(PlayerLine u) {
        return (u.key != null && u.key.equals(myKey())) || u.identifier.equals(myId()) || (u.pseudonyme == null ? false : u.pseudonyme.equals(myName()));
    }

    /**
     * The device ID is read once and cached in GUID.
     */
    public static String myIdentifier() {
        if (GUID == null) {
            GUID = MCommon.getDeviceID(Game.getContext());
        }
        return GUID;
    }

    /**
     * Returns the logged-in Facebook name, or null when logged out or when the lookup throws.
     */
    public static String myName() {
        try {
            if (MyFacebook.get().isLoggedIn() && MyFacebook.get().me != null) {
                return MyFacebook.get().me.name;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAnonymous(String s) {
        return s == null || s.equals("") || s.equals("?");
    }

    /**
     * Falls back to the device identifier whenever no Facebook profile is available.
     */
    public static String myId() {
        try {
            if (MyFacebook.get().isLoggedIn() && MyFacebook.get().me != null) {
                return MyFacebook.get().me.id;
            } else {
                return myIdentifier();
            }
        } catch (Exception e) {
            return myIdentifier();
        }
    }

    /**
     * Logged-in players use their Facebook avatar; others a gravatar built from the device
     * identifier.
     */
    public static URL myAvatarURL() {
        if (MyFacebook.get().isLoggedIn() && MyFacebook.get().me != null) {
            return Avatar.facebook(MyFacebook.get().me.id, -1);
        } else {
            return Avatar.gravatar(myIdentifier(), -1);
        }
    }

    public static String myAvatar() {
        return myAvatarURL().toString();
    }

    private static String proof(long s) {
        return proof("" + s);
    }

    /**
     * Places the score text between two fixed strings, hashes with MD5 and formats the result as
     * 32 lowercase hex digits with leading zeros; an error yields an empty string.
     */
    private static String proof(String s) {
        try {
            String text = "42 14 f0 dc fd 9a 98 6b f0 5a" + s + "0f e4 2f 1e 23 0f f9 80 a7 de";
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes(), 0, text.length());
            BigInteger integer = new BigInteger(1, digest.digest());
            return String.format("%1$032x", integer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same form as requireKey with action score and the stored key; the response body is not used.
     */
    public static void putScore() throws ClientProtocolException, IOException {
        MyAnalytics.log("Score/Push/Appengine");

        HttpClient client = new DefaultHttpClient();
        HttpPost req = new HttpPost(uri_server);

        String name = myName();
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {

        }
        List<NameValuePair> arguments = new ArrayList<NameValuePair>(5);
        arguments.add(new BasicNameValuePair("action", "score"));
        arguments.add(new BasicNameValuePair("game", Game.getPackageName()));
        arguments.add(new BasicNameValuePair("key", myKey()));
        arguments.add(new BasicNameValuePair("score", "" + best_score));
        arguments.add(new BasicNameValuePair("hash", myId()));
        arguments.add(new BasicNameValuePair("user", name));
        arguments.add(new BasicNameValuePair("avatar", myAvatar()));
        arguments.add(new BasicNameValuePair("proof", proof(best_score)));
        req.setEntity(new UrlEncodedFormEntity(arguments));

        // Create a response handler
        ResponseHandler<String> handler = new BasicResponseHandler();
        client.execute(req, handler);
    }
}
