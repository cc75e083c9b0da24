/*
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb), which Maven Central does not serve. Only
 * its choice of how links into other apps are treated is used here.
 */
package com.just.agentweb;

public class DefaultWebClient {
    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        /** Links that only another app can open are not followed. */
        DISALLOW
    }
}
