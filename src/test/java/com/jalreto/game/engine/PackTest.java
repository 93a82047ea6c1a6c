/*
 * For three screen configurations, restarts the game and checks which asset pack the parameters
 * pick, that the engine reads BTN_OFF as the same bytes found at its offset and size in that pack
 * file, and that the entry decodes to a bitmap. The last check reads STAR_0 from pack.bin with K's
 * tables on every screen.
 */
package com.jalreto.game.engine;

import static org.junit.Assert.*;

import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.KHD;
import com.jalreto.game.SuperCombos.KSD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackTest {
	/**
	 * Reads size raw bytes from offset in an asset opened through the running activity, so
	 * Play.start must have run first.
	 */
	private static byte[] bytes(String asset, int offset, int size) throws Exception {
		DataInputStream in = new DataInputStream(Play.activity.getAssets().open(asset));
		in.skipBytes(offset);
		byte[] b = new byte[size];
		in.readFully(b);
		in.close();
		return b;
	}

	/** A tablet reads packHD.bin, an HD phone pack.bin, a small phone packSD.bin; size 0 reads pack.bin. */
	@Test
	public void packForScreen() throws Exception {
		String[] screens = { "w800dp-h1280dp-mdpi", "w360dp-h640dp-xhdpi", "w320dp-h480dp-mdpi" };
		String[] packs = { "HD", "", "SD" };
		int[][] offsets = { KHD.OFFSETS, K.OFFSETS, KSD.OFFSETS }, sizes = { KHD.SIZES, K.SIZES, KSD.SIZES };
		for (int i = 0; i < 3; i++) {
			// The qualifiers are set before newProcess and start, so the rebuilt stages see the
			// new screen.
			RuntimeEnvironment.setQualifiers(screens[i]);
			Play.newProcess();
			Play.start();
			assertEquals(packs[i], Game.getParameters().getPack());
			assertArrayEquals(bytes("pack" + packs[i] + ".bin", offsets[i][K.BTN_OFF], sizes[i][K.BTN_OFF]),
					Game.readEntry(K.BTN_OFF));
			assertNotNull(Game.loadBitmap(K.BTN_OFF));
			// STAR_0 is compared against pack.bin with K's offsets on every screen, whichever pack
			// was picked.
			assertArrayEquals(bytes("pack.bin", K.OFFSETS[K.STAR_0], K.SIZES[K.STAR_0]), Game.readEntry(K.STAR_0));
		}
	}
}
