/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which Maven Central does not serve:
 * the result of setting push tags; responseCode 0 means success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
