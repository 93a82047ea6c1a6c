/*
 * ScoreServer: a plain stand-in for the game's score server, used in development and tests.
 * It is not the real server. It keeps the keys and scores posted to it in a small text file
 * and serves the leaderboard zip that score/Score.java parses.
 *
 * Start: java stubs/ScoreServer.java PORT [DATA_FILE]   (listens on 127.0.0.1 only;
 * DATA_FILE defaults to ScoreServer.txt in java.io.tmpdir). Point the game at it with
 * -Dscore.server=http://127.0.0.1:PORT/mmm (any path is answered).
 *
 * GET  ?game=G -> zip: "l" the best 100 players' lines, "s" player count then 100 thresholds
 * POST action=getkey game hash user avatar score [proof] -> the player's new key (plain text)
 * POST action=score  key score [user avatar ...]          -> the best score kept (plain text)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ScoreServer {

    static final int TOP = 100; // lines in the leaderboard entry "l"

    /** One player of one game; a line of the data file, tab-separated in this order. */
    static class Player {
        String game, hash, user, avatar, key;
        long score = -1, time;

        String line() {
            return String.join("\t", game, hash, user, avatar, key, "" + score, "" + time);
        }
    }

    static final List<Player> players = new ArrayList<>();
    static Path file;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/ScoreServer.java PORT [DATA_FILE]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        file = Paths.get(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/ScoreServer.txt");
        load();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer on http://127.0.0.1:" + port + "/ data " + file);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestMethod().equals("GET")) {
                String game = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("game");
                if (game == null) {
                    answer(ex, 400, "text/plain; charset=UTF-8", "missing game".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(ex, 200, "application/zip", zip(game));
                }
            } else if (ex.getRequestMethod().equals("POST")) {
                Charset cs = StandardCharsets.UTF_8;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("charset=")) {
                    cs = Charset.forName(type.substring(type.indexOf("charset=") + 8).split(";")[0].trim());
                }
                Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs);
                String[] res = post(p);
                answer(ex, Integer.parseInt(res[0]), "text/plain; charset=UTF-8", res[1].getBytes(StandardCharsets.UTF_8));
            } else {
                answer(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Returns { status, body }. */
    static String[] post(Map<String, String> p) throws IOException {
        String action = p.getOrDefault("action", "");
        long score;
        try {
            score = Long.parseLong(p.getOrDefault("score", "-1").trim());
        } catch (NumberFormatException e) {
            return new String[] { "400", "bad score" };
        }
        Player pl = null;
        if (action.equals("getkey")) {
            String game = clean(p.get("game")), hash = clean(p.get("hash"));
            if (game.isEmpty() || hash.isEmpty()) {
                return new String[] { "400", "missing game or hash" };
            }
            for (Player q : players) {
                if (q.game.equals(game) && q.hash.equals(hash)) {
                    pl = q; // same user: keep its entry, give it a fresh key
                }
            }
            if (pl == null) {
                pl = new Player();
                pl.game = game;
                pl.hash = hash;
                players.add(pl);
            }
            pl.key = UUID.randomUUID().toString().replace("-", "");
        } else if (action.equals("score")) {
            String key = p.get("key");
            for (Player q : players) {
                if (q.key.equals(key) && (p.get("game") == null || q.game.equals(p.get("game")))) {
                    pl = q;
                }
            }
            if (pl == null) {
                return new String[] { "403", "unknown key" };
            }
        } else {
            return new String[] { "400", "unknown action" };
        }
        // name (url-encoded, as the game posts it) and avatar: the latest ones given
        pl.user = clean(p.getOrDefault("user", "").isEmpty() ? pl.user : p.get("user"));
        pl.avatar = clean(p.getOrDefault("avatar", "").isEmpty() ? pl.avatar : p.get("avatar"));
        if (score > pl.score) {
            pl.score = score;
            pl.time = System.currentTimeMillis();
        }
        save();
        return new String[] { "200", action.equals("getkey") ? pl.key : "" + pl.score };
    }

    /** Zip with "l" (best first: score, time, user as posted (url-encoded), hash, avatar, key) and "s". */
    static byte[] zip(String game) throws IOException {
        List<Player> ranked = new ArrayList<>();
        for (Player q : players) {
            if (q.game.equals(game) && q.score >= 0) {
                ranked.add(q);
            }
        }
        ranked.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
        StringBuilder l = new StringBuilder();
        for (int i = 0; i < Math.min(TOP, ranked.size()); i++) {
            Player q = ranked.get(i);
            l.append(q.score).append('\t').append(q.time).append('\t').append(q.user).append('\t')
                    .append(q.hash).append('\t').append(q.avatar).append('\t').append(q.key).append('\n');
        }
        // line k (1..100): the lowest score among the best ceil(k% of the players), i.e. the score
        // needed to be in the top k% (findPercent returns the first k whose threshold <= score)
        int n = ranked.size();
        StringBuilder s = new StringBuilder().append(n).append('\n');
        for (int k = 1; k <= 100; k++) {
            int count = (int) Math.ceil(k * n / 100.0);
            s.append(n == 0 ? 0 : ranked.get(Math.max(count, 1) - 1).score).append('\n');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("l"));
            z.write(l.toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.putNextEntry(new ZipEntry("s"));
            z.write(s.toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    static Map<String, String> form(String data, Charset cs) {
        Map<String, String> m = new HashMap<>();
        if (data != null) {
            for (String pair : data.split("&")) {
                if (!pair.isEmpty()) {
                    int i = pair.indexOf('=');
                    String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), cs);
                    m.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs));
                }
            }
        }
        return m;
    }

    static String clean(String s) {
        return s == null ? "" : s.replaceAll("[\t\r\n]", " ");
    }

    static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void load() throws IOException {
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (f.length == 7) {
                    Player q = new Player();
                    q.game = f[0]; q.hash = f[1]; q.user = f[2]; q.avatar = f[3]; q.key = f[4];
                    q.score = Long.parseLong(f[5]);
                    q.time = Long.parseLong(f[6]);
                    players.add(q);
                }
            }
        }
    }

    static void save() throws IOException {
        StringBuilder b = new StringBuilder();
        for (Player q : players) {
            b.append(q.line()).append('\n');
        }
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(tmp, b.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
