package com.xtremelabs.utilities;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * Returns the device id reported by the telephony manager.
     * 
     * @param applicationContext context used to obtain the telephony service
     */
    public static String getDeviceId(Context applicationContext) {
        TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports, which is null on devices where no id is
        // available.
        return tm.getDeviceId();
    }

    /**
     * We assume that a brand containing "generic" is most likely the AVD.
     * 
     * @return true if Android Emulator, otherwise false
     */
    public static boolean isRunningOnSimulator() {
        String brand = Build.BRAND;
        if (brand == null) {
            return false;
        }

        // The match is case-sensitive, so a brand such as "Generic" does not count.
        return brand.contains("generic");
    }
}
