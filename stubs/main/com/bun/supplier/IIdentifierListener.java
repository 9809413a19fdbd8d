// Stand-in for the device-id (MSA OAID) SDK's listener (the real SDK cannot be had here).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
