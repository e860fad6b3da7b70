/*
 * Fetches game lists from a feed URL that is chosen from the search options. On each fetch,
 * MasterConfig builds a URL from the options, and that URL replaces the current one only when the
 * two differ. The next-URL base class then loads the feed, parses it with GameScoresParser and
 * schedules refreshes. Options must be set before the first fetch, because the URL is derived from
 * them on every call.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.GameScoresParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.UrlUtilities;

public class GamesFeedAccessor extends NextUrlFeedAccessor<GamesList> {

    /**
     * Read again on every fetch, so a change takes effect at the next fetch.
     */
    private GamesFeedSearchOptions options;

    public GamesFeedAccessor(Activity activity, int refreshIntervalInSeconds) {
        super(activity, null, GameScoresParser.class, refreshIntervalInSeconds);
    }

    public void setGamesFeedSearchOptions(GamesFeedSearchOptions options) {
        this.options = options;
    }

    public GamesFeedSearchOptions getGamesFeedSearchOptions() {
        return options;
    }

    @Override
    public void fetch() {
        final String updatedURL = getGameScoresUrl(options);
        // When the new URL is equivalent to the current one, the current one is kept, including
        // one set from the last result.
        if (!UrlUtilities.isURLEquivalent(updatedURL, this.getUrl())) {
            this.setUrl(updatedURL);
        }
        super.fetch();
    }

    private static String getGameScoresUrl(GamesFeedSearchOptions options) {
        String url;
        MasterConfig config = MasterConfig.getInstance();
        switch (options.getSearchType()) {
            case SEARCH_FOR_TEAM:
                url = config.getTeamGamesUrl(options.getTeamInfo());
                break;
            case SEARCH_BY_DATE:
                url = config.getDailyScoresUrl(options.getSelectedDate());
                break;
            case LEAGUE_PASS_VIDEOS:
                url = config.getLeaguePassGamesFeedUrl();
                break;
            case SEARCH_BY_PLAYOFFS_SERIES:
                url = config.getSeriesFeedUrl(options.getSeriesId());
                break;
            // Any other search type yields a null URL.
            default:
                url = null;
                break;
        }

        return url;
    }

    @Override
    protected boolean isAllCopacetic(GamesList model) {
        return model != null;
    }
}
