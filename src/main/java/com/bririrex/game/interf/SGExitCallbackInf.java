package com.bririrex.game.interf;

public interface SGExitCallbackInf {

    /**
     * The channel's own exit view confirmed the exit.
     */
    void onExit();

    /**
     * The channel has no exit view, so the game shows its own.
     */
    void onNo3rdExiterProvide();
}
