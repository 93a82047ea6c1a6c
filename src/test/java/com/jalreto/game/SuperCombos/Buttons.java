package com.jalreto.game.SuperCombos;

import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Play;

import java.lang.reflect.Field;

/**
 * Test helper: reaches the game's package-private objects and taps them at their centre.
 */
class Buttons {
	/** Follows the named fields from o, e.g. get(App.main, "popup", "expanded", "about"). */
	static Object get(Object o, String... path) throws Exception {
		for (String name : path) {
			Class<?> c = o.getClass();
			while (!hasField(c, name))
				c = c.getSuperclass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}

	private static boolean hasField(Class<?> c, String name) {
		for (Field f : c.getDeclaredFields())
			if (f.getName().equals(name))
				return true;
		return false;
	}

	static void tap(Object button) {
		Play.tap((GameObject) button);
		Play.wait(100);
	}
}
