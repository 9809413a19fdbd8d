package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class MLQK5ActivityStubImpl extends MActivityStubImpl {
}
