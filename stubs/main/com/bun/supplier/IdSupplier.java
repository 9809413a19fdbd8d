// Stand-in for the device-id (MSA OAID) SDK's id supplier (the real SDK cannot be had here).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
