/*
 * Callback contract for receiving parsed home-screen content when available.
 */
package com.quasatec.gametimebig.homescreen;

import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;

interface HomeScreenFeedControl {

    void onHomeScreenContentAvailable(HomeScreenXmlContent homeScreenContentData);
}
