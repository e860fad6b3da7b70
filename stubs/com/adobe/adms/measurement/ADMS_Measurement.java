// Stands in for Adobe measurement (com.adobe.adms.measurement, Omniture analytics): a plain stand-in that
// accepts the calls and sends nothing.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class ADMS_Measurement {
    private static final ADMS_Measurement instance = new ADMS_Measurement();

    public static ADMS_Measurement sharedInstance() {
        return instance;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        return instance;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setDebugLogging(boolean enabled) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }

    public void setAppState(String appState) {
    }

    public void setChannel(String channel) {
    }

    public void setHier(int hierNum, String value) {
    }

    public void setProp(int propNum, String value) {
    }

    public void setEvar(int evarNum, String value) {
    }

    public void track(String eventName, Hashtable<String, Object> variableOverrides) {
    }

    public void trackEvents(String events) {
    }

    public void clearVars() {
    }
}
