/*
 * Turns a raw decode Result into a ResultHandler, letting ResultParser choose the parsed type; the
 * private constructor leaves only the static method.
 */
package com.selvetor.WBarcodeScan.result;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * Makes the ResultHandler for a decoded code.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Context context, Result rawResult) {
        return new ResultHandler(context, ResultParser.parseResult(rawResult), rawResult);
    }
}
