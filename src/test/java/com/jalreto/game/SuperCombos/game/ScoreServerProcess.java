/*
 * Starts ScoreServer.java in a child JVM on a port found free, polls it until the leaderboard zip
 * can be read, then sets the score.server system property so the game under test talks to it. post
 * sends a form and returns the reply body; player registers a player with getkey and then score,
 * as the game does; lines fetches the zip for GAME and returns its "l" entry. stop has to be
 * called, as the tests do in finally, or the child process outlives the test.
 */
package com.jalreto.game.SuperCombos.game;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Test helper: runs stubs/ScoreServer.java on a free port and points the game at it. */
class ScoreServerProcess {
	static final String GAME = "com.jalreto.game.SuperCombos";
	final String url;
	final Process process;

	ScoreServerProcess() throws Exception {
		int port = freePort();
		File data = File.createTempFile("scores", ".txt");
		// Only a fresh path is wanted: the file is removed so the server starts with no players,
		// and deleteOnExit removes what the server later writes there.
		data.delete();
		data.deleteOnExit();
		url = "http://127.0.0.1:" + port + "/mmm";
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
				"" + port, data.getPath()).inheritIO().start();
		// Polls every 100 ms for about 60 s at most, and stops early with an error once the child
		// process has exited.
		for (int i = 0; !answers(); i++) {
			if (i > 600 || !process.isAlive())
				throw new IOException("score server did not start");
			Thread.sleep(100);
		}
		System.setProperty("score.server", url);
	}

	/**
	 * Binding port 0 makes the system pick a free port; the socket is closed on return so the
	 * child can bind that port.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private boolean answers() {
		try {
			lines();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	String post(String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return read(c.getInputStream());
	}

	/** Adds a player with this best score, as the game would: getkey, then score. */
	void player(String hash, String name, long score) throws IOException {
		// The key is the whole body of the getkey reply, which the score post then sends back.
		String key = post("action=getkey&game=" + GAME + "&hash=" + hash + "&user=" + name
				+ "&avatar=http%3A%2F%2F127.0.0.1%3A1%2Fa&score=0");
		post("action=score&key=" + key + "&score=" + score);
	}

	/** Entry "l" of the leaderboard zip. */
	String lines() throws IOException {
		ZipInputStream z = new ZipInputStream(new URL(url + "?game=" + GAME).openStream());
		for (ZipEntry e; (e = z.getNextEntry()) != null;)
			if (e.getName().equals("l"))
				return read(z);
		return "";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads in 4096-byte chunks until read no longer returns a positive count.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toString("UTF-8");
	}

	void stop() {
		process.destroy();
	}
}
