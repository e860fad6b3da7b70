/*
 * Holds the data for one page of a hero view pager: its type, text, description, optional image
 * URL, click listener, video, game and two League Pass titles. Each constructor fixes the type.
 * The two URL constructors give HERO or LEAGUE_PASS, the video constructor gives VIDEO, and the
 * game constructor gives a live or scheduled type depending on the game's state. Equality and
 * hashing both go through one code string built from the type, the video's low link, the game's
 * state flags and id, and the text. The description, image URL, listener and League Pass titles
 * therefore never affect whether two pages are equal.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.view.View;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.xtremelabs.utilities.Logger;

public class HeroViewPagerPageInfo {
    private String imageUrl;
    private String text;
    private String description;
    private ViewPageType type;
    private View.OnClickListener clickListener;
    private HomeScreenFeedVideo video;
    private Game espnGame;
    private String leaguePassMainTitle;
    private String leaguePassSecondaryTitle;

    public HeroViewPagerPageInfo(String imageUrl, String text,
                                 String description, View.OnClickListener clickListener) {
        // Delegates to the five-argument constructor with type HERO.
        this(ViewPageType.HERO, imageUrl, text, description, clickListener);
    }

    public HeroViewPagerPageInfo(String imageUrl, String text,
                                 String description, View.OnClickListener clickListener,
                                 String leaguePassMainTitle, String leaguePassSecondaryTitle) {
        // Delegates with type LEAGUE_PASS, then stores the two titles, which the other
        // constructors leave null.
        this(ViewPageType.LEAGUE_PASS, imageUrl, text, description, clickListener);
        this.leaguePassMainTitle = leaguePassMainTitle;
        this.leaguePassSecondaryTitle = leaguePassSecondaryTitle;
    }

    /**
     * Copies the video's title and description into text and description. The image URL stays
     * null, and the video must be non-null.
     */
    public HeroViewPagerPageInfo(HomeScreenFeedVideo video, View.OnClickListener v) {
        this.video = video;
        this.text = video.getTitle();
        this.description = video.getDescription();
        type = ViewPageType.VIDEO;
        clickListener = v;
    }

    public HeroViewPagerPageInfo(Game game, String text, String desc, View.OnClickListener v) {
        // Only a live game keeps the listener. For a scheduled game the argument is discarded, and
        // getClickListener returns null.
        if (game.isLive()) {
            type = ViewPageType.ESPN_LIVE;
            clickListener = v;
        } else {
            type = ViewPageType.ESPN_SCHEDULED;
        }
        this.text = text;
        this.description = desc;
        this.espnGame = game;
    }

    /**
     * Leaves the image URL null; use the overload below to set one.
     */
    public HeroViewPagerPageInfo(ViewPageType viewPageType, String text,
                                 String description, View.OnClickListener clickListener) {
        this.type = viewPageType;
        this.text = text;
        this.description = description;
        this.clickListener = clickListener;
    }

    public HeroViewPagerPageInfo(ViewPageType viewPageType, String imageUrl, String text,
                                 String description, View.OnClickListener clickListener) {
        Logger.d("Creating hero page %s, imageUrl %s, text %s", viewPageType, imageUrl, text);
        this.type = viewPageType;
        this.text = text;
        this.description = description;
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;
    }

    /**
     * Changing the type changes getCode, and with it equals and hashCode, so a page must not be
     * changed while it sits in a hash-based collection.
     */
    public void setType(ViewPageType viewPageType) {
        type = viewPageType;
    }

    public ViewPageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public HomeScreenFeedVideo getVideo() {
        return video;
    }

    public Game getEspnGame() {
        return espnGame;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * For a VIDEO page with low link "x" and text "T", the code is "VIDEOxT". For an ESPN_LIVE
     * page whose game is not scheduled, is live, is not final and has id 123, with text "A", the
     * code is "ESPN_LIVE010123A".
     */
    private String getCode() {
        StringBuilder sb = new StringBuilder(type.toString());
        if (video != null) {
            sb.append(video.getLinkLow());
        }
        if (espnGame != null) {
            sb.append(espnGame.isScheduled() ? '1' : '0');
            sb.append(espnGame.isLive() ? '1' : '0');
            sb.append(espnGame.isFinal() ? '1' : '0');
            sb.append(espnGame.getGameId());
        }
        if (text != null) {
            sb.append(text);
        }
        return sb.toString();
    }

    /**
     * Two pages are equal exactly when their codes match, so a game changing state makes an
     * otherwise identical page unequal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof HeroViewPagerPageInfo)) {
            return false;
        }
        HeroViewPagerPageInfo otherInfo = (HeroViewPagerPageInfo) other;
        return getCode().equals(otherInfo.getCode());
    }

    @Override
    public int hashCode() {
        // Hashes the same code string that equals compares, which keeps the two consistent.
        return getCode().hashCode();
    }

    public String getLeaguePassMainTitle() {
        return leaguePassMainTitle;
    }

    public String getLeaguePassSecondaryTitle() {
        return leaguePassSecondaryTitle;
    }

    /**
     * The titles are not part of getCode, so these setters never change equality or the hash.
     */
    public void setLeaguePassMainTitle(String leaguePassMainTitle) {
        this.leaguePassMainTitle = leaguePassMainTitle;
    }

    public void setLeaguePassSecondaryTitle(String leaguePassSecondaryTitle) {
        this.leaguePassSecondaryTitle = leaguePassSecondaryTitle;
    }

    /**
     * No constructor here assigns CELEB_LIVE, CELEB_UPCOMING, DRAFT_VOD or either ESPN_DRAFT type;
     * those types are reached only through the explicit-type constructors or setType.
     */
    public enum ViewPageType {
        VIDEO, ESPN_SCHEDULED, ESPN_LIVE, CELEB_LIVE, CELEB_UPCOMING, DRAFT_VOD, ESPN_DRAFT_SCHEDULED, ESPN_DRAFT_LIVE, HERO, LEAGUE_PASS
    }
}
