// Stand-in for the device-id (MSA OAID) SDK's entry (the real SDK cannot be had here). The
// vendor's id service makes one random id per device and keeps it; no such service can be had,
// so the stand-in makes the id once and keeps it in its own preferences file, then hands it to
// the listener at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_device_id", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).commit();
        }
        final String oaid = id;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
