/*
 * Starts StandInServer and posts two requests through HttpUtils. Whichever callback fires is
 * recorded into the shared StringBuilder as ok:data or fail:code:message. post waits by idling the
 * main looper repeatedly until something is written. The test empties the buffer between requests,
 * so each assertion sees only one reply.
 */
package com.selvetor.sz.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The app's reply envelope: rType 0 reaches onSuccess with rData, anything else onFailure with rType and rMessage. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Shared by both callbacks and read by the wait loop; it is empty until a reply arrives.
     */
    private final StringBuilder result = new StringBuilder();

    private void post(String path, Map<String, String> params) throws InterruptedException {
        HttpUtils.post(Config.URL + path, params, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String data) {
                result.append("ok:").append(data);
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
                result.append("fail:").append(badCode).append(':').append(message);
            }
        });
        // The loop runs at most 100 rounds of 50 ms, about 5 s, and stops as soon as either
        // callback has appended. Each round idles the main looper so that anything queued there
        // runs.
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void envelopeReachesSuccessOrFailure() throws Exception {
        StandInServer.start();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", "861000000001");
        post("User/GetVerifiyCodesV2", params);
        // The verification-code request must succeed with rData made of digits only.
        assertTrue(result.toString(), result.toString().matches("ok:\\d+"));

        // Clearing the buffer lets the next wait loop run again; without it, the loop would stop
        // at once on the old reply.
        result.setLength(0);
        params.put("PassWord", "wrong");
        post("User/UserLoginNew", params);
        // The login with a wrong password must fail with rType 6 and the rMessage the server
        // sends.
        assertEquals("fail:6:account not registered", result.toString());
    }
}
