/*
 * Adapts the identifier supplier's listener to a one-method callback: when a non-null supplier
 * arrives, its OAID is read and handed to the callback, if one was given, and isSupport is
 * ignored.
 */
package com.bririrex.game.api;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class OaidListener implements IIdentifierListener {

    private OaidCallback callback;

    public OaidListener(OaidCallback callback){
        this.callback = callback;
    }

    @Override
    public final void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        final String oaid = supplier.getOAID();
        if(callback != null){
            callback.onOaidReceived(oaid);
        }
    }

    public interface OaidCallback{
        void onOaidReceived(String oaid);
    }
}
