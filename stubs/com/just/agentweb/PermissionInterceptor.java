/*
 * Stand-in for AgentWeb's PermissionInterceptor (com.just.agentweb), which Maven Central does not serve:
 * asked before a page is given a permission (such as location); returning true refuses it.
 */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
