// Part of the vendor push SDK stand-ins (Getui, Huawei, OPPO, vivo, Xiaomi are not served here): whether a
// vendor's push service app is on the phone, and the tokens that registration makes.
package standin;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class VendorApps {
    private VendorApps() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
