/*
 * Carries one crash's details as plain fields with getters and setters and no checks;
 * ErrorReportServer copies each getter into a JSON key of the same name.
 */
package com.quasatec.gametimelibrary.error;

import java.io.Serializable;

/**
 * One crash, as built by ErrorReportService.logCrash and sent by ErrorReportServer.
 */
public class ErrorReport implements Serializable {
    /**
     * Java serialization compares this id when reading a report back, so changing it makes reports
     * serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1645409861932170513L;

    /**
     * Until set, fields hold 0, null or false, and those defaults are what gets sent.
     */
    private int androidSdk;
    private String androidVersion;
    private String message;
    private String stackTrace;
    private String threadName;
    private boolean uiThread;

    public int getAndroidSdk() {
        return androidSdk;
    }

    public void setAndroidSdk(int androidSdk) {
        this.androidSdk = androidSdk;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public boolean isUiThread() {
        return uiThread;
    }

    public void setUiThread(boolean uiThread) {
        this.uiThread = uiThread;
    }
}
