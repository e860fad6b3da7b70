/*
 * Resolves the ESPN stream URL in the background by downloading the XML at the stored MCD URL and
 * reading the href attribute of channel elements. On the UI thread, a non-empty result is saved
 * with a three-hour expiry and the success callback runs; otherwise the error callback runs. The
 * MCD URL must already be in shared preferences, where AdConfigAccessor stores it from the ad
 * config.
 */
package com.quasatec.gametimelibrary.accessors;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class EspnUrlAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Must be non-null: onPostExecute calls it on both outcomes without checking.
     */
    OnRetrieveEspnUrl callback;
    /**
     * 60 * 60 * 3 = 10800 seconds.
     */
    private static final int ESPN_URL_REFRESH_INTERVAL_IN_SECONDS = 60 * 60 * 3; //3 hours

    public interface OnRetrieveEspnUrl {
        public void onRetrieveEspnUrl();
        public void onRetrieveEspnUrlError();
    }

    public EspnUrlAsyncTask(OnRetrieveEspnUrl onRetrieveEspnUrl) {
        callback = onRetrieveEspnUrl;
    }

    @Override
    protected String doInBackground(final Void... arg0) {

        String espnUrl = null;
        final String mcdUrl = SharedPreferencesManager.getEspnMcdUrl();
        // Get the stream for this URL.
        final InputStream is = LibraryUtilities.streamFromURL(mcdUrl);
        try {
            XmlPullParser parser = ParserFactory.getParserFactory()
                    .newPullParser();

            // Set the parsers input to pull from our input stream.
            parser.setInput(is, null);
            // Going through every element, parse out only the desired elements
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                // getName has no tag name for non-tag events, so the event type is tested before
                // equalsIgnoreCase is reached.
                String tagType = parser.getName();
                if (eventType == XmlPullParser.START_TAG && tagType.equalsIgnoreCase("channel")) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {

                        if(parser.getAttributeName(i).equalsIgnoreCase("href")) {
                            espnUrl = parser.getAttributeValue(i);
                        }
                    }
                }
            }

        } catch (IOException e) {
            Logger.e("Failed to parse the MCD file IOException / No Internet: " + mcdUrl, e);
        } catch (Exception e) {
            // Any other failure is only logged; an href found before the failure is still
            // returned.
            Logger.e("Failed to parse the MCD file: " + mcdUrl, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e("Failed to close the MCD stream: " + mcdUrl, e);
                }
            }
        }

        return espnUrl;
    }

    @Override
    protected void onPostExecute(String espnUrlResult) {
        // An empty string counts as a failure, so nothing is saved and the error callback runs.
        if(espnUrlResult != null && espnUrlResult.length() > 0) {
            SharedPreferencesManager.saveEspnUrl(espnUrlResult);
            SharedPreferencesManager.saveESPNUrlExpiryTime(ESPN_URL_REFRESH_INTERVAL_IN_SECONDS);
            callback.onRetrieveEspnUrl();
        } else {
            callback.onRetrieveEspnUrlError();
        }
    }

}
