package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class DACHEN1ActivityStubImpl extends MActivityStubImpl {
}
