// Stand-in for com.clj.fastble.exception.BleException of the FastBle library (not served by Maven
// Central): why a radio operation (connect, write, read, notify) failed.
package com.clj.fastble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
