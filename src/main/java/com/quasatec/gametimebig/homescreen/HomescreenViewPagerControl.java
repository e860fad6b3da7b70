/*
 * Builds the ordered list of hero pages for the homescreen pager from the ad configuration and the
 * League Pass game data, and reports hero clicks to analytics. When the AdConfig accessor delivers
 * a config, configCallback turns each configured attribute into a page-info field, fills the
 * custom hero list, stores the League Pass attribute, and then calls loadVideosToView.
 * getOrderedCustomHeroList later reads those fields in a fixed order. It builds the League Pass
 * page on demand from lpHeroGameModels and the titles that determineLeaguePassHeroTitles computes.
 * The games feed accessor created in the constructor delivers its results to the inherited
 * gamesListListener.
 */
package com.quasatec.gametimebig.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimebig.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.LeaguePassHeroGameModel;
import com.quasatec.gametimelibrary.parsers.AdConfig;

import java.util.ArrayList;

/**
 * Control for the Hero View Pager on the Dash View.
 */
public class HomescreenViewPagerControl extends HeroViewPagerControl {

  private HeroViewPagerPageInfo adConfigHeroInfo;

  private HeroViewPagerPageInfo allStarHeroInfo;

  private HeroViewPagerPageInfo playoffsHeroInfo;

  private HeroViewPagerPageInfo celebrityGameInfo;

  private HeroViewPagerPageInfo fanNightVotingInfo;

  /**
   * Holds page infos built from the config's custom hero array; it is cleared only when a new
   * config carries at least one custom hero, so a config without any keeps the previous entries.
   */
  private ArrayList<HeroViewPagerPageInfo> customHeros = new ArrayList<>();

  /**
   * Runs once for each delivered config; every hero field is reassigned before loadVideosToView is
   * called, so that call sees the whole new set of pages.
   */
  protected FeedAccessor.OnRetrieved<AdConfig> configCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
    @Override
    public void onRetrieved(final AdConfig adConfig) {
      isAdConfigAvailable = true;

      adConfigHeroInfo = getAdConfigHero(adConfig.getHero());
      allStarHeroInfo = getAdConfigHero(adConfig.getAllStarHero());
      playoffsHeroInfo = getAdConfigHero(adConfig.getPlayoffsHero());
      getCustomHeros(adConfig);

      leaguePassHeroAttr = adConfig.getLeaguePassHero();

      // The fan night voting page is built only when checkDateForFNV passes; otherwise the field
      // is reset to null, which drops a page left by an earlier config.
      fanNightVotingInfo = checkDateForFNV()
          ? createPageInfo(adConfig.getFanNightVoting(), PageType.FAN_NIGHT_VOTING) : null;

      celebrityGameInfo = isSprintCelebrityEnabled(adConfig.getEspnCelebrityHero())
          ? getCelebrityGameInfoBasedOnState(adConfig.getEspnCelebrityHero()) : null;

      loadVideosToView();
    }

    // Fills customHeros rather than returning a value; draft-type attributes are skipped, and null
    // page infos from createPageInfo are not added.
    private void getCustomHeros(AdConfig adConfig) {
      if (adConfig == null || adConfig.getCustomHeros() == null || adConfig.getCustomHeros().length <= 0) {
        return;
      }
      customHeros.clear();
      AdConfig.Attribute[] customHerosAttributes = adConfig.getCustomHeros();
      for (int i = 0; i < customHerosAttributes.length; i++) {
        HeroViewPagerPageInfo customHeroViewPagerInfo = null;
        AdConfig.Attribute customHeroAttr = customHerosAttributes[i];
        if (!isCustomHeroEspnLiveDraftHero(customHeroAttr)) {
          customHeroViewPagerInfo = createPageInfo(customHeroAttr, PageType.HERO);
        }

        if (customHeroViewPagerInfo != null) {
          customHeros.add(customHeroViewPagerInfo);
        }
      }
    }
  };
  private View.OnClickListener onMoreVideosClickedListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      final Activity ourActivity = getActivity();
      // The activity may be gone or finishing by the time the click arrives, and no screen is
      // started in that case.
      if (ourActivity != null && !ourActivity.isFinishing()) {
        Intent intent = new Intent(ourActivity, VideoHighlightsActivity.class);
        if (intent != null) {
          ourActivity.startActivity(intent);
        }
      }
    }
  };

  /**
   * Registers the config callback and creates a games feed accessor whose results go to the
   * inherited gamesListListener; the League Pass support flag is set before either is wired.
   */
  public HomescreenViewPagerControl(BaseImageLoadingActivity activity,
                                    AdConfigAccessor configAccessor) {
    super(activity);
    viewPagerSupportsLPHeros = true;
    configAccessor.addListener(configCallback);
    gamesAccessor = new GamesFeedAccessor(activity, -1);
    gamesAccessor.addListener(gamesListListener);
  }

  /**
   * The League Pass hero needs at least one game model and an enabled League Pass attribute from
   * the config; either one alone is not enough.
   */
  private boolean isLPHeroAvailable() {
    return lpHeroGameModels != null && lpHeroGameModels.size() > 0
        && leaguePassHeroAttr != null && leaguePassHeroAttr.isEnabled();
  }

  /**
   * More videos button.
   */
  @Override
  public View.OnClickListener getOnMoreVideoClickedListener() {
    return onMoreVideosClickedListener;
  }

  /******
   * Following methods are for defining hero ordering - NOTE *
   *
   * HERO ORDERING:
   * 1- Fan Votin
   * 2- All star
   * 3- Playoffs
   * 4- CMS Heros
   * 5- LP / Trial
   */
  private HeroViewPagerPageInfo getAdConfigHero(AdConfig.Attribute heroAttr) {
    // Both draft checks return false, so every attribute is passed to createPageInfo as a HERO
    // page, and a null result from it is passed on to the caller.
    return isEspnLiveDraftHero(heroAttr)
        ? getEspnDraftInfo(heroAttr)
        : !isCustomHeroEspnLiveDraftHero(heroAttr)
            ? createPageInfo(heroAttr, PageType.HERO)
            : null;
  }

  private HeroViewPagerPageInfo getEspnDraftInfo(AdConfig.Attribute attr) {
    return null;
  }

  private HeroViewPagerPageInfo getCelebrityGameInfoBasedOnState(AdConfig.Attribute attr) {
    return null;
  }

  private boolean isEspnLiveDraftHero(AdConfig.Attribute customHeroAttr) {
    return false;
  }

  private boolean isCustomHeroEspnLiveDraftHero(AdConfig.Attribute customHero) {
    return false;
  }

  /**
   * Pages come out in this order: fan night voting, all-star, playoffs, main config hero, custom
   * heroes in config order, League Pass, then celebrity game. Null entries are skipped, so a
   * config with only a playoffs hero and two custom heroes yields three pages.
   */
  @Override
  protected ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {
    ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<>();

    if (fanNightVotingInfo != null) {
      customHeroList.add(fanNightVotingInfo);
    }
    if (allStarHeroInfo != null) {
      customHeroList.add(allStarHeroInfo);
    }
    if (playoffsHeroInfo != null) {
      customHeroList.add(playoffsHeroInfo);
    }

    if (adConfigHeroInfo != null) {
      customHeroList.add(adConfigHeroInfo);
    }

    if (customHeros != null) {
      for (int i = 0; i < customHeros.size(); i++) {
        HeroViewPagerPageInfo customHero = customHeros.get(i);
        if (customHero != null) {
          customHeroList.add(customHero);
        }
      }
    }

    if (isLPHeroAvailable()) {
      // The League Pass page is rebuilt on every call so it reflects the current game models and
      // titles, and lpHeroInfo is overwritten with it.
      lpHeroInfo = createLPHeroPageInfo();
      customHeroList.add(lpHeroInfo);
    }

    if (celebrityGameInfo != null) {
      customHeroList.add(celebrityGameInfo);
    }
    return customHeroList;
  }

  private HeroViewPagerPageInfo createLPHeroPageInfo() {
    determineLeaguePassHeroTitles();
    HeroViewPagerPageInfo lpHeroInfo = createLPHeroPageInfo(leaguePassHeroAttr, mainLPtitle, secondaryLPTitle);
    return lpHeroInfo;
  }

  /*******
   * league pass title logic *
   */
  @Override
  protected void determineLeaguePassHeroTitles() {
    // With one or two games the main title names all of them; with three or more it picks two
    // games and also sets an "and N more" secondary title. A null model list leaves both titles
    // unchanged.
    if (lpHeroGameModels == null) {
      return;
    }

    if (lpHeroGameModels.size() == 1) {
      mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0));
    } else if (lpHeroGameModels.size() == 2) {
      mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0)) + ", " + createMainLPTitleTeamMatchup(
          lpHeroGameModels.get(1));
    } else if (lpHeroGameModels.size() >= 3) {

      // The scan runs from the end to find the last live game and pairs it with the game before
      // it; with five games and index 3 live this gives positions 2 and 3, and a live game only at
      // index 0 gives 0 and 1.
      int firstLPGameToDisplayPos = -1;
      int secondLPGameToDisplayPos = -1;

      // get last live game
      for (int i = (lpHeroGameModels.size() - 1); i >= 0; i--) {
        LeaguePassHeroGameModel game = lpHeroGameModels.get(i);
        if (game.isLiveGame()) {
          // base case: handle when last game is live
          if (i == 0) {
            firstLPGameToDisplayPos = 0;
            secondLPGameToDisplayPos = 1;
            // general case: handle when any other game is live
          } else {
            firstLPGameToDisplayPos = i - 1;
            secondLPGameToDisplayPos = i;

          }
          break;
        }
      }

      //Use case: last game is final & not last index
      // get next 2 games
      if (firstLPGameToDisplayPos != -1) {
        // If the earlier game of the pair is already final, the pair slides forward by one unless
        // it already ends at the last game; for five games, positions 2 and 3 become 3 and 4.
        if (lpHeroGameModels.get(firstLPGameToDisplayPos).isFinalGame()) {
          if (secondLPGameToDisplayPos != lpHeroGameModels.size() - 1) {
            firstLPGameToDisplayPos += 1;
            secondLPGameToDisplayPos += 1;
          }
        }
      }

      if (noLiveLPGames(firstLPGameToDisplayPos, secondLPGameToDisplayPos)) {
        // Unless the last two games are both final, the pair starts at the first scheduled game:
        // final, final, scheduled, scheduled gives 2 and 3, and if only the last game is scheduled
        // the last two are used. If no game is scheduled, the first position stays -1 and the main
        // title keeps its earlier value.
        if (!isAllLPFinalGames()) {
          // use case: last two games are scheduled
          // get first scheduled game.  Use it & +1.
          for (int i = 0; i < lpHeroGameModels.size(); i++) {
            LeaguePassHeroGameModel game = lpHeroGameModels.get(i);

            if (game.isScheduledGame()) {
              firstLPGameToDisplayPos = i;
              break;
            }
          }
          //special case, first scheduled game is last one
          if (firstLPGameToDisplayPos == lpHeroGameModels.size() - 1) {
            firstLPGameToDisplayPos = lpHeroGameModels.size() - 2;
            secondLPGameToDisplayPos = lpHeroGameModels.size() - 1;
          } else {
            // general base case, set scheduled games to pos & +1;
            secondLPGameToDisplayPos = firstLPGameToDisplayPos + 1;
          }
        } else {
          // all games are final: use last two
          firstLPGameToDisplayPos = lpHeroGameModels.size() - 2;
          secondLPGameToDisplayPos = lpHeroGameModels.size() - 1;
        }
      }

      if (firstLPGameToDisplayPos != -1 && secondLPGameToDisplayPos != -1) {
        mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(firstLPGameToDisplayPos)) + ", " +
            createMainLPTitleTeamMatchup(lpHeroGameModels.get(secondLPGameToDisplayPos));
      }

      // Counts every game beyond the two named in the main title; five games give "and 3 more
      // Games!".
      secondaryLPTitle = createSecondaryLPTitle(lpHeroGameModels.size() - 2);
    }
  }

  /**
   * Returns an empty string for a null model; otherwise it joins the upper-cased away and home
   * abbreviations as "AWAY vs. HOME".
   */
  private String createMainLPTitleTeamMatchup(LeaguePassHeroGameModel lpHeroGameModel) {
    String matchup = "";
    if (lpHeroGameModel == null) {
      return matchup;
    }

    String awayTeamAbbr = lpHeroGameModel.getAwayTeamAbbr();
    String homeTeamAbbr = lpHeroGameModel.getHomeTeamAbbr();
    if (awayTeamAbbr != null) {
      awayTeamAbbr = awayTeamAbbr.toUpperCase();
    }
    if (homeTeamAbbr != null) {
      homeTeamAbbr = homeTeamAbbr.toUpperCase();
    }

    matchup = awayTeamAbbr + " vs. " + homeTeamAbbr;

    return matchup;
  }

  private String createSecondaryLPTitle(int numberOfGames) {
    String title = "";
    // Only a count of exactly one uses the singular wording; every other count, zero included,
    // uses the plural.
    if (numberOfGames == 1) {
      title = "and 1 more Game!";
    } else {
      title = "and " + Integer.toString(numberOfGames) + " " +
          "more Games!";
    }
    return title;
  }

  // use cases:
  // * one or more live games
  // * no live games
  // * no final games
  // * no scheduled games but live game
  // * no scheduled games or live games
  private boolean isAllLPFinalGames() {
    // Only the last two entries are checked; the only caller runs with at least three games, so
    // both indexes exist.
    return lpHeroGameModels.get((lpHeroGameModels.size() - 1)).isFinalGame() &&
        lpHeroGameModels.get(lpHeroGameModels.size() - 2).isFinalGame();
  }

  private boolean noLiveLPGames(int firstLPGameToDisplayPos, int secondLPGameToDisplayPos) {
    // The live-game scan sets both positions together, so either one being -1 means no live game
    // was found.
    return firstLPGameToDisplayPos == -1 || secondLPGameToDisplayPos == -1;
  }

  public void saveHeroPosition(final int savedValue) {
    // -1 means the position is read from the hero pager now on screen; if the activity or the
    // pager is missing, savedHeroPosition keeps its old value.
    if (savedValue != -1) {
      savedHeroPosition = savedValue;
    } else {
      if (getActivity() != null) {
        HomepageViewPager heroPager = (HomepageViewPager) getActivity().findViewById(R.id.hero_pager);
        if (heroPager != null) {
          savedHeroPosition = heroPager.getCurrentItem();
        }
      }
    }
  }

  /*************************
   * LOGGING DASH CLICKS *
   *************************/

  @Override
  protected void setupAnalyticsForHeroView(final String heroImageUrl,
                                           final PageType pageType) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    String heroType;

    // Maps the page type to the label used in the click event; any type not listed falls back to
    // "hero".
    switch (pageType) {
      case HERO:
        heroType = "hero";
        break;
      case FAN_NIGHT_VOTING:
        heroType = "fan night voting";
        break;
      case CELEBRITY_GAME:
        heroType = "celebrity game";
        break;
      case ESPN_UPCOMING_DRAFT:
        heroType = "espn upcoming draft";
        break;
      case ESPN_LIVE_DRAFT:
        heroType = "espn live draft";
        break;
      case LEAGUE_PASS:
        heroType = "league pass";
        break;
      case VIDEO:
        heroType = "video";
        break;
      default:
        heroType = "hero";
        break;
    }

    InteractionAnalytics.setAnalytics("Hero",
        OmnitureTrackingHelper.Section.HOME.toString(),
        "Hero",
        OmnitureTrackingHelper.getOrientation(getActivity()),
        "false",
        "home:hero click");

    // The click event value has the form "vanilla:<label>:<image url>", for example
    // "vanilla:league pass:" followed by the hero image URL.
    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT,
        "vanilla:" + heroType + ":" + heroImageUrl);
    InteractionAnalytics.sendAnalytics();

  }
}
