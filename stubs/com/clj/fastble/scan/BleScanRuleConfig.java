// Stand-in for com.clj.fastble.scan.BleScanRuleConfig of the FastBle library (not served by Maven
// Central): how BleManager scans and connects (scan length, automatic reconnection by the system).
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private final boolean autoConnect;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        this.autoConnect = builder.autoConnect;
        this.scanTimeOut = builder.scanTimeOut;
    }

    /** Whether connectGatt is asked to connect as soon as the device is in range. */
    public boolean isAutoConnect() {
        return autoConnect;
    }

    /** Scan length in ms; 0 or less scans until BleManager.destroy(). */
    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private boolean autoConnect = false;
        private long scanTimeOut = 10000;

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
