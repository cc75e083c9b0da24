/*
 * Pairs a GATT service UUID with one of its characteristic UUIDs to name a characteristic whose
 * notifications should be enabled.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import java.util.Locale;
import java.util.UUID;

public class NotifyCharacteristic {
    private UUID mService;//服务
    private UUID mCharac;//特征值

    public NotifyCharacteristic(UUID service, UUID charac) {
        this.mService = service;
        this.mCharac = charac;
    }

    public NotifyCharacteristic(String service, String charac) {
        // UUID.fromString throws IllegalArgumentException on a malformed string, so no half-built
        // instance is returned.
        this.mService = UUID.fromString(service);
        this.mCharac = UUID.fromString(charac);
    }

    public UUID getService() {
        return mService;
    }

    public UUID getCharac() {
        return mCharac;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "NotifyCharacteristic %s;%s", mService.toString(), mCharac.toString());
    }
}
