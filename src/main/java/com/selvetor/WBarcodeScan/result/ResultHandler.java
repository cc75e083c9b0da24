/*
 * Holds a decoded code parsed into a typed ParsedResult and gives its display text. The
 * constructor is package-private, so it is built through ResultHandlerFactory.
 */
package com.selvetor.WBarcodeScan.result;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A decoded code, parsed by type (text, URL, contact, ...).
 */
public class ResultHandler {

    private final Context context;
    private final ParsedResult result;
    private final Result rawResult;

    ResultHandler(Context context, ParsedResult result, Result rawResult) {
        this.context = context;
        this.result = result;
        this.rawResult = rawResult;
    }

    /**
     * The text to show for the code, without carriage returns.
     */
    public CharSequence getDisplayContents() {
        String contents = result.getDisplayResult();
        // Only \r is removed, so a \r\n break becomes \n and the line breaks remain.
        return contents.replace("\r", "");
    }
}
