package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class DACHEN2ActivityStubImpl extends MActivityStubImpl {
}
