/*
 * Switches the app's launcher icon between alternative launcher components named
 * "sydarix.com.aya.launcher_" plus a color suffix. change disables the previous component and
 * enables the new one. scanKey turns an icon number into its suffix.
 */
package sydarix.com.aya.profile;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class logoChanger {

    /**
     * The old component is disabled before the new one is enabled. If both numbers are equal, the
     * same alias ends up enabled. Example: change(ctx, 0, 1) disables launcher_default and enables
     * launcher_red.
     */
    public static void change(Context context, int lastKeyNumber, int keyNumber) {

        String lastKey = scanKey(lastKeyNumber);
        String key = scanKey(keyNumber);

        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        ComponentName componentName1 = new ComponentName(context, "sydarix.com.aya.launcher_"+lastKey);
        packageManager.setComponentEnabledSetting(componentName1, 2, 1);

        ComponentName componentName2 = new ComponentName(context, "sydarix.com.aya.launcher_"+key);
        packageManager.setComponentEnabledSetting(componentName2, 1, 1);
    }

    /**
     * Maps 1..8 to an alias suffix in AppIconBottomSheet's list order; any other number, including
     * 0 (the blue icon) or negatives, falls back to "default".
     */
    public static String scanKey(int i){
        String key;
        switch (i){
            case 1:{
                key = "red";
                break;
            }
            case 2:{
                key = "green";
                break;
            }
            case 3:{
                key = "orange";
                break;
            }
            case 4:{
                key = "purple";
                break;
            }
            case 5:{
                key = "pink";
                break;
            }
            case 6:{
                key = "yellow";
                break;
            }
            case 7:{
                key = "gradient";
                break;
            }
            case 8:{
                key = "gradient1";
                break;
            }
            default: key = "default";
        }
        return key;
    }

}
