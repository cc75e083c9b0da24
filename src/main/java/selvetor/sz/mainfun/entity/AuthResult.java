/*
 * Copies the three map values in the constructor, then splits the result text on '&' and each pair
 * at its first '=' to pick out the two codes.
 */
package selvetor.sz.mainfun.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result of an Alipay authorisation: resultStatus and memo from the map, and from its result
 * text ("key=value&key=value...") the result_code and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets whether the values in result are wrapped in quotes to drop
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example: result_code="200"&auth_code="abc" with removeBrackets true gives resultCode 200
        // and authCode abc; with false the quotes stay in the values.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' is skipped; because only the first '=' splits, a value may itself
            // contain '='. A key seen twice keeps its last value.
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) resultCode = value;
            if ("auth_code".equals(key)) authCode = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
