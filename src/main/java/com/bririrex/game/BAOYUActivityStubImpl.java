package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class BAOYUActivityStubImpl extends MActivityStubImpl {
}
