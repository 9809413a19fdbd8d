package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class MLQK4ActivityStubImpl extends MActivityStubImpl {
}
