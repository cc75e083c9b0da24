/*
 * Unchecked exception holding only a message, constructible only inside this package.
 */
package com.selvetor.sz.blesdk.utils;

public class Base64RuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    Base64RuntimeException(String message) {
        super(message);
    }

}
