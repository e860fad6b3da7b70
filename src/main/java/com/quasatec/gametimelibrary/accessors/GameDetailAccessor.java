package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.parsers.GameDetailParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class GameDetailAccessor extends NextUrlFeedAccessor<GameDetail> {

    private Game game;
    private String gameDate;
    private boolean forceFetched = false;


    public GameDetailAccessor(final Activity activity, final Game game) {
        super(activity, MasterConfig.getInstance().getGameDetailsUrl(
                game != null ? game.getGameId() : ""), GameDetailParser.class, 5);
        this.game = game;
    }

    /**
     * Points the URL at the Rising Stars game for RISING_STARS, and at the All-Star game for every
     * other event type.
     */
    public void setAllStarRelatedGameUrlForEventDetail(AllStarEvent.AllStarEventType allStarEventType) {
        if (allStarEventType == AllStarEvent.AllStarEventType.RISING_STARS) {
            setUrl(MasterConfig.getInstance().getGameDetailsUrl(MasterConfig.getInstance().getRisingStarGameID()));
        } else {
            setUrl(MasterConfig.getInstance().getGameDetailsUrl(MasterConfig.getInstance().getAllStarGameID()));
        }
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    /**
     * Updates the detail's status from the game, or from the game date when there is no game.
     * If the game is final but the cached detail is not, the result is rejected once and
     * the detail is fetched again from the server.
     */
    @Override
    protected boolean isAllCopacetic(GameDetail model) {
        if (game != null) {
            model.updateStatus(game);
            // The cached detail may be stale: bypass the cache once when it disagrees with the game.
            if(!forceFetched && !model.isFinal() && game.isFinal()){
                Logger.i("We need to override the cache and get GameDetail from server.");
                forceFetched = true;
                forceFetchFromServer();
            }else{
                forceFetched = false;
                return true;
            }
            // The rejected model is not delivered; listeners receive the result of the forced
            // fetch instead.
            return false;
        } else if (StringUtilities.nonEmptyString(gameDate)) {
            Calendar gregorianGameDateCalendar = CalendarUtilities.getGregorianCalendar(gameDate);

            if (gregorianGameDateCalendar != null) {
                // The parsed date is moved to the device's default time zone before it sets the
                // status.
                gregorianGameDateCalendar.setTimeZone(TimeZone.getDefault());
                model.updateStatus(gregorianGameDateCalendar);
            }
            return true;
        }
        return true;
    }
}
