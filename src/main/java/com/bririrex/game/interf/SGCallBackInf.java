/*
 * Result callback taken by third-party binding, Facebook sharing and inviting, and SGQQInter.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

public interface SGCallBackInf {

    void callback(SGResult result);
}
