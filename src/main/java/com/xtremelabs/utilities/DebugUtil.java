package com.xtremelabs.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

/**
 * A utility class that provides methods used for debugging.
 */
public class DebugUtil {
    /**
     * A lazily created singleton. The first context passed decides isDebuggable for the life of
     * the process.
     */
    private static DebugUtil instance = null;
    private boolean isDebuggable;

    public static DebugUtil getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new DebugUtil(applicationContext);
        }
        
        return instance;
    }
    
    private DebugUtil(Context applicationContext) {
        isDebuggable = false;
        
        final PackageManager pm = applicationContext.getPackageManager();
        ApplicationInfo appInfo;
        
        // If the package lookup fails, isDebuggable stays false.
        try {
            appInfo = pm.getApplicationInfo(applicationContext.getPackageName(), 0);
            // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable attribute, which debug
            // builds set.
            isDebuggable =  0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }
    }
    
    /**
     * Returns whether the current session is run from a debug build of the application or not;
     * @return <code>boolean</code> whether the current session is run from a debug build
     * of the application or not
     */
    public boolean isDebuggable() {
        return isDebuggable;
    }
    
    /**
     * Logs the Debug.MemoryInfo figures in kilobytes at info level, which Logger drops unless it
     * is debuggable.
     */
    public static void dumpMemoryInfo() {
        final Debug.MemoryInfo m = new Debug.MemoryInfo();
        Debug.getMemoryInfo(m);
        
        Logger.i("Memory info: dalvikPrivateDirty:%d dalvikPss:%d dalvikSharedDirty:%d nativePrivateDirty:%d nativePss:%d nativeSharedDirty:%d otherPrivateDirty:%d otherPss:%d otherSharedDirty:%d",
                        m.dalvikPrivateDirty, m.dalvikPss, m.dalvikSharedDirty, m.nativePrivateDirty, m.nativePss, m.nativeSharedDirty, m.otherPrivateDirty, m.otherPss, m.otherSharedDirty);
    }
}
