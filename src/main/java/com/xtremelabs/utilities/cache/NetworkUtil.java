/*
 * Answers whether any network connection or a WiFi connection is up, using the platform
 * ConnectivityManager and WifiManager services reached through one stored Context. A single lazily
 * created instance holds that Context. Both checks share one fallback: when the context, the
 * service or its info object is missing, the caller's flag decides between returning null and
 * returning false.
 */
package com.xtremelabs.utilities.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	private static NetworkUtil instance;
	private Context applicationContext;

	/**
	 * Only the first call's context is kept; once the instance exists, later arguments are
	 * ignored.
	 */
	public static NetworkUtil getInstance(Context applicationContext) {
		if (instance == null) {
			instance = new NetworkUtil(applicationContext);
		}
		return instance;
	}

	private NetworkUtil(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * The return type is a boxed Boolean so that null can mean "could not tell" when
	 * shouldReturnNullOnError is true.
	 */
	public Boolean isNetworkAvailable(boolean shouldReturnNullOnError) {
		if (applicationContext == null) {
			return (shouldReturnNullOnError) ? null : false; }

		ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return (shouldReturnNullOnError) ? null : false; }

		// getActiveNetworkInfo yields null when there is no default network, and this method
		// routes that into the error case rather than a plain false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return (shouldReturnNullOnError) ? null : false; }

		return activeNetworkInfo.isConnected();
	}

	public Boolean isWifiAvailable(boolean shouldReturnNullOnError) {
		if (applicationContext == null) {
			return (shouldReturnNullOnError) ? null : false; }

		WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager == null) {
			return (shouldReturnNullOnError) ? null : false; }

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null) {
			return (shouldReturnNullOnError) ? null : false; }

		// WifiInfo reports 0 as the IP address while no address is assigned, so a nonzero value is
		// taken to mean WiFi is usable.
		return (wifiInfo.getIpAddress() != 0);
	}
}
