package com.jalreto.game.SuperCombos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
