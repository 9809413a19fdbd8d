package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class DACHENActivityStubImpl extends MActivityStubImpl {
}
