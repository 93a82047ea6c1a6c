/*
 * Splash screen that shows the "magmamobilegames.png" asset and then opens MainActivity.
 */
package com.jalreto.game.SuperCombos;

import com.jalreto.game.engine.SplashActivity;

public class Main extends SplashActivity {
	public Main() {
		super(MainActivity.class, "magmamobilegames.png", 400, 2000);
	}
}
