/*
 * Holds the endpoint URLs and ping settings read from the remote League Pass configuration, as a
 * mutable bean with a getter and setter for each field. Nothing is validated here. Values stay at
 * their Java defaults (null strings, a ping frequency of 0, ping disabled) until the downloader
 * sets them. A URL section missing from the JSON leaves its field null, and a section that has no
 * "url" gives an empty string.
 */
package com.quasatec.gametimelibrary.leaguepass.config;

public class LeaguePassConfig {

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public void setAuthorizationUrl(String authorizationUrl) {
        this.authorizationUrl = authorizationUrl;
    }

    public String getGeoLocationUrl() {
        return geoLocationUrl;
    }

    public void setGeoLocationUrl(String geoLocationUrl) {
        this.geoLocationUrl = geoLocationUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getPingUrl() {
        return pingUrl;
    }

    public void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl;
    }

    public long getPingFrequencySecs() {
        return pingFrequencySecs;
    }

    public void setPingFrequencySecs(long pingFrequencySecs) {
        this.pingFrequencySecs = pingFrequencySecs;
    }

    public boolean isPingEnabled() {
        return pingEnabled;
    }

    public void setPingEnabled(boolean pingEnabled) {
        this.pingEnabled = pingEnabled;
    }

    public String getNonceUrl() {
        return nonceUrl;
    }

    public void setNonceUrl(String nonceUrl) {
        this.nonceUrl = nonceUrl;
    }

    public String getInAppPurchaseUrl() {
        return inAppPurchaseUrl;
    }

    public void setInAppPurchaseUrl(String inAppPurchaseUrl) {
        this.inAppPurchaseUrl = inAppPurchaseUrl;
    }

    public String getFreePreviewUrl() {
        return freePreviewUrl;
    }

    public void setFreePreviewUrl(String freePreviewUrl) {
        this.freePreviewUrl = freePreviewUrl;
    }

    /**
     * The getter and setter use the Url suffix, but the backing field sprintGTPUserAuthorization
     * does not; the value comes from the "sprintGTPUserAuthorization" section.
     */
    public String getSprintGTPUserAuthorizationUrl() { return sprintGTPUserAuthorization; }

    public void setSprintGTPUserAuthorizationUrl(String sprintGTPUserAuthorization) { this.sprintGTPUserAuthorization = sprintGTPUserAuthorization; }

    /**
     * Backed by the field condensedStream, filled from the "condensedStream" section's url.
     */
    public String getCondensedStreamUrl() {
        return condensedStream;
    }

    public void setCondensedStreamUrl(String condensedStream) {
        this.condensedStream = condensedStream;
    }

    public String getClassicStreamUrl() {
        return classicStream;
    }

    public void setClassicStreamUrl(String classicStream) {
        this.classicStream = classicStream;
    }

    /**
     * The fields are declared after the accessors; each one corresponds to a JSON section or key
     * that the downloader reads.
     */
    private String authenticationUrl;
    private String authorizationUrl;
    private String sprintGTPUserAuthorization;
    private String streamUrl;
    private String geoLocationUrl;
    private String condensedStream;
    private String classicStream;
    private String pingUrl;
    private String nonceUrl;
    private String inAppPurchaseUrl;
    private String freePreviewUrl;
    /**
     * Seconds between pings, taken from "ping.freqSecs"; stays 0 when the JSON has no "ping"
     * object.
     */
    private long pingFrequencySecs;
    /**
     * Taken from "ping.enabled"; stays false when there is no "ping" object.
     */
    private boolean pingEnabled;
}
