/*
 * Classifies the current connection once at creation into a static type: Wi-Fi, good mobile or
 * poor mobile. It listens for connectivity broadcasts only between resume and pause. Content set
 * with a view keeps the screen on according to the stored auto-lock preference.
 */
package com.quasatec.gametimebig;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.List;

public class BaseConnectionTabletActivity extends BaseImageLoadingActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener{
    public static final int WIFI = 1;
    public static final int MOBILE_GOOD = 2;
    public static final int MOBILE_POOR = 3;
    /**
     * Static, so it is shared by all instances. 0 means unknown: no connectivity service, no
     * active network, or no telephony or neighbour data.
     */
    public static int conType;
    
    private final InternetConnectivityReceiver connectivityReceiver = new InternetConnectivityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkConnectionType();
	}
    @Override
	protected void onResume() {
		super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
    @Override
	public void setContentView(View view) {
		// The preference defaults to true, so the screen stays on unless "autoLock" is stored as
		// false. Only the View overload applies this.
		view.setKeepScreenOn(SharedPreferencesManager.getPreferences().getBoolean("autoLock", true));
		super.setContentView(view);
	}
	@Override
	protected void onPause() {
		super.onPause();
        unregisterReceiver(connectivityReceiver);
	}
	public void checkConnectionType(){
		conType = 0;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null){
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if(netInfo != null){
				if(netInfo.getTypeName().equals("WIFI")){
					conType = WIFI;
				} else {
					checkSignalStrength();
				}
			}
		}
	}
	public void checkSignalStrength(){
		TelephonyManager telMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMan != null){
			// EDGE counts as poor without any signal reading.
			if(telMan.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE){
				conType = MOBILE_POOR;
			} else {
				List<NeighboringCellInfo> list = telMan.getNeighboringCellInfo();
				if (list != null) {
					// Averages neighbour RSSI; for example, 28 and 34 give 31, which counts as
					// good. An empty list throws on the division and is set to 31, also good.
					int rssi = 0;
					try {
						for (int i =0; i < list.size(); i++){
							rssi += list.get(i).getRssi();
						}
						rssi = rssi/list.size();
					} catch (Exception e){
						rssi = 31;
					}
					conType = rssi > 30 ? MOBILE_GOOD : MOBILE_POOR;
				}
			}
		}
	}
	
	@Override
	public void onNetworkConnected(boolean wasActiveNetworkChanged) {
		// Nothing to do here
	}
}
