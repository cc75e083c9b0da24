/*
 * Checks installation by scanning the full list of installed packages for exact package names; QQ
 * counts as installed if either the main or the lite package is found.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Whether outside apps that a screen hands over to (WeChat, QQ) are installed on the phone.
 */
public class OpenExternalUtils {

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.qqlite");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // The list holds only packages visible to this app, which from Android 11 depends on the
        // package-visibility rules; flag 0 asks for no extra package details.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if (packageName.equals(info.packageName)) return true;
            }
        }
        return false;
    }
}
