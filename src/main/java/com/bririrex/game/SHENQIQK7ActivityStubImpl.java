package com.bririrex.game;

/**
 * Activity stub for this channel: MActivityStubImpl unchanged.
 */
public class SHENQIQK7ActivityStubImpl extends MActivityStubImpl {
}
