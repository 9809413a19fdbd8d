package com.bririrex.game.model;

public class SGConst {

    /**
     * Shared key string for the debug setting.
     */
    public static final String IS_DEBUG = "is_debug";
}
