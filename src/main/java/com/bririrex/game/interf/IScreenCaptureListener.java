package com.bririrex.game.interf;

/**
 * Held by GameSdkCore for the game; the SDK itself calls nothing on it.
 */
public interface IScreenCaptureListener {
}
