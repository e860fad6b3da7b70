package com.quasatec.gametimelibrary.leaguepass;

import android.location.Location;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.quasatec.gametimelibrary.util.cipher.FailedToDecryptException;
import com.quasatec.gametimelibrary.util.cipher.FailedToEncryptException;
import com.quasatec.gametimelibrary.util.cipher.GeoCipher;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;

/**
 * Picks one of three ways to ask the server for geo data and reports the outcome to the listener
 * given at construction. Every server call uses the same tid, authz and config.
 */
class GeoLocationControl {
    //region Inner classes
    public interface GeoLocationListener {
        void onSuccess(LeaguePassGeoLocation geoLocationObject);

        void onError(String error, LeaguePassConstants.GeoLocationErrorState state);
    }
    //endregion

    //region Instance Variables
    private String tid;
    private String authz;
    private LeaguePassConfig config;
    private GeoLocationListener listener;
	//endregion

    //region Constructor
    public GeoLocationControl(String tid, String authz, LeaguePassConfig configuration, GeoLocationListener listener) {
        this.tid = tid;
        this.authz = authz;
        this.config = configuration;
        this.listener = listener;
    }
    //endregion

    //region Util methods

    /**
     * Gets the geo location from server. If there is a fake location set in
     * the <code>Library</code>, then that is used and returned accordingly. If not,
     * then it checks for carrier type; if 3G, then it gets the location and performs
     * the check.
     *
     */
    public void getGeoLocation() {
        // Always check if the fake location exists first
        if (Library.isFakingLocation()) {
            // Passing null is valid here only because getEncryptedLocationValue ignores its
            // argument while faking is on. An encryption or decryption failure on this path is
            // only logged, and the listener is not called.
            try {
                // log
                Logger.d("BLACKOUT_LOGGER getGeoLocation() using fake location");

                // grab the fake location and encrypt it
                String encryptedLocation = getEncryptedLocationValue(null);

                // make the request
                HttpGet request = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, encryptedLocation, config);
                makeGeoLocationRequest(request);
            } catch (FailedToEncryptException e) {
                Logger.i("FailedToEncrypt: " + e.getMessage());
            } catch (FailedToDecryptException e) {
                Logger.i("FailedToDecrypt: " + e.getMessage());
            }
        } else if (TelephonyUtility.is3G() && LocationChecker.isNetworkLocationProviderAvailable()) {
            // log
            Logger.d("BLACKOUT_LOGGER getGeoLocation() WITH user location");

            // perform the check with the user location
            performCheckWithUserLocation();
        } else {
            // log
            Logger.d("BLACKOUT_LOGGER getGeoLocation() WITHOUT user location");

            // perform the check without the user location
            performCheckWithoutUserLocation();
        }
    }

    /**
     * Calls off the actual location check to the <code>LocationChecker</code>
     * class and performs the check based on that.
     */
    private void performCheckWithUserLocation() {
        // The request is made only once a location arrives. If location services are off, the
        // listener gets LOCATION_SERVICES_DISABLED and no request is sent.
        LocationChecker checker = new LocationChecker();
        checker.registerForLocationCheck(new LocationChecker.LocationReceivedListener() {
            @Override
            public void onLocationReceived(Location location) {
                // Any exception while encrypting or building the request is reported as
                // UNABLE_TO_GET_LOCATION.
                try {
                    // get the encrypted location
                    String encryptedLocation = getEncryptedLocationValue(location);

                    // get the http request
                    HttpGet request = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, encryptedLocation, config);
                    makeGeoLocationRequest(request);
                } catch (Exception e) {
                    // notify listener that there was an error
                    listener.onError("Unable to make GeoLocation request with the user location.",
                            LeaguePassConstants.GeoLocationErrorState.UNABLE_TO_GET_LOCATION);
                }
            }

            @Override
            public void onLocationServicesDisabled() {
                listener.onError("Location Services are disabled. Please enabled Location Services in your phone's settings.",
                        LeaguePassConstants.GeoLocationErrorState.LOCATION_SERVICES_DISABLED);
            }
        });
    }

    /**
     * Performs the request to the server without the user location. This is used
     * when the device is not on 3G or no network location provider is available.
     */
    private void performCheckWithoutUserLocation() {
        try {
            // get the http request
            HttpGet request = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, null, config);
            makeGeoLocationRequest(request);
        } catch (Exception e) {
            // notify listener that there was an error
            listener.onError("Unable to make GeoLocation request without the user location!",
                    LeaguePassConstants.GeoLocationErrorState.UNABLE_TO_GET_LOCATION);
        }
    }

	/**
     * Extracts the latitude and longitude from the <code>Location</code> passed
     * into the method and encrypts it.
     *
     * @param location The location that the user's phone returns; ignored when
     *                 faking the location, in which case the latitude and longitude
     *                 embedded in the method are used.
     * @return The latitude and longitude as an encrypted <code>String</code>
     * @throws FailedToEncryptException
     */
    private String getEncryptedLocationValue(Location location) throws FailedToEncryptException, FailedToDecryptException {
        // concatenate the latitude/longitude
        String latLonStr;
        // Precondition: location must be non-null unless faking is on. The faking branch ignores
        // location and uses a fixed coordinate string.
        if (Library.isFakingLocation()) {
            latLonStr = "38.644763,-90.303497";
        } else {
            // The format is "lat,lon" built from double-to-string concatenation, e.g. 40.5 and
            // -73.25 give "40.5,-73.25".
            latLonStr = location.getLatitude() + "," + location.getLongitude();
        }

        // encrypt the lat/lon str
        GeoCipher geoCipher = new GeoCipher();
        String encryptedLocation = geoCipher.encrypt(latLonStr);

        return encryptedLocation;
    }

    /**
     * Performs the request passed into the method and notifies the listener
     * with the resulting <code>LeaguePassGeoLocation</code>, updating the
     * blackouts on success.
     *
     */
    private void makeGeoLocationRequest(final HttpGet request) {
        // Network and parsing run off the main thread. onPostExecute brings the result back to the
        // main thread, so listener callbacks run there.
        new AsyncTask<Void, Void, LeaguePassGeoLocation>() {
            @Override
            protected LeaguePassGeoLocation doInBackground(Void... params) {
                LeaguePassGeoLocation geoLocationObject;
                try {
                    Logger.d("BLACKOUT_LOGGER making HTTP request");

                    HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
                    HttpResponse responseGet = httpclient.execute(request);

                    LeaguePassParser parser = new LeaguePassParser();
                    geoLocationObject = parser.parseGeoLocationData(responseGet);

                    // log
                    if (geoLocationObject != null) {
                        Logger.d("BLACKOUT_LOGGER result: sg = %s, status = %s", geoLocationObject.getSg(), geoLocationObject.getStatus());
                    }
                } catch (Exception e) {
                    // Any network or parse exception becomes null, which onPostExecute reports as
                    // an error.
                    geoLocationObject = null;
                }

                return geoLocationObject;
            }

            @Override
            protected void onPostExecute(LeaguePassGeoLocation result) {
                super.onPostExecute(result);

                // A model without sg counts as a failure, the same as no model at all.
                if (result != null && result.getSg() != null) {
                    // Blackouts are updated before onSuccess so the listener sees the refreshed
                    // blackout state.
                    BlackoutManager.updateBlackoutsByGeoLocation(result, true);

                    listener.onSuccess(result);
                } else {
                    listener.onError("Failed to retrieve the geo location model from the server!",
                            LeaguePassConstants.GeoLocationErrorState.UNABLE_TO_GET_LOCATION);
                }
            }
        }.execute();
    }
    //endregion
}
