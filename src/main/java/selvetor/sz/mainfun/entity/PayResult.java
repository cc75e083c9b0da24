/*
 * Copies the three values out of the SDK's map once in the constructor; a null map leaves every
 * field null, which the getters and toString then pass on.
 */
package selvetor.sz.mainfun.entity;

import java.util.Map;

/**
 * The result of an Alipay payment as the pay SDK hands it back: a map with resultStatus ("9000" paid,
 * "8000" in progress, anything else failed), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Meant for logging: each value appears in braces, and null fields print as the text null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
