package com.bririrex.game.interf.imp;

import android.app.Activity;

import com.bririrex.game.interf.SGBaseInf;

/**
 * Base of a user manager offering SGBaseInf; a channel without customer service keeps the empty
 * one.
 */
public abstract class SGBaseImp implements SGBaseInf {

    @Override
    public void customerService(Activity activity) {
    }
}
