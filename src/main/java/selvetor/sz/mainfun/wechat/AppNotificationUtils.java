/*
 * Holds the broadcast action strings that mark an accessibility service connecting to or
 * disconnecting from the app.
 */
package selvetor.sz.mainfun.wechat;

public class AppNotificationUtils {
    public static final String ACTION_ACCESSIBILITY_SERVICE_CONNECT = "action.accessibility.service.connect";
    public static final String ACTION_ACCESSIBILITY_SERVICE_DISCONNECT = "action.accessibility.service.disconnect";
}
