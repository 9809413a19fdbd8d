/*
 * Callback that receives the account's bind state from checkBindAccountState.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGAccountState;

public interface IBindAccountInfoistener {

    void onResult(SGAccountState state);
}
