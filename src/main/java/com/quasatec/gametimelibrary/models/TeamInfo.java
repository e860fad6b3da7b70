/*
 * Holds one team's identity, branding and link data, derives four logo URLs from the lowercased
 * key, and puts cached logo bitmaps onto ImageViews. Both public constructors and readObject go
 * through init, which fills defaults for missing names and builds the logo URLs on either the
 * current or the historical base URL. Serialization writes only the raw constructor inputs in a
 * fixed order and rebuilds the derived URLs on read. The setLogoDrawable overloads map a size name
 * or code to one of the URLs. They then either show the cached bitmap or add an ImageCacheListener
 * for it to the instance's listener set.
 */
package com.quasatec.gametimelibrary.models;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;

import java.util.Locale;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public final class TeamInfo implements Serializable, Comparable<TeamInfo> {

    private static final long serialVersionUID = -7774008226698593513L;

    private static final String ICON_PNG = "_icon.png",
            ICON_LRG_PNG = "_icon_lrg.png",
            ICON_MENU_PNG = "_icon_menu.png",
            ICON_XLRG_PNG = "_xlg.png";

    /**
     * Read once when the class is initialized, so MasterConfig must be ready before TeamInfo is
     * first used; later config changes don't reach these bases.
     */
    private static final String BASE_LOGO_URL = MasterConfig.getInstance().getLogosUrl();
    private static final String BASE_HISTORICAL_TEAM_LOGO_URL = MasterConfig.getInstance().getHistoricalLogosUrl();

    private String key;
    private String city;
    private String mascotName;
    private String broadcaster;
    private int conference;
    private String audioUrl;
    private int colour;
    private int menuLogo;
    private String urlName;
    private String fullName;
    private String displayName;
    private String xLargeLogoUrl;
    private String largeLogoUrl;
    private String logoUrl;
    private String menuLogoUrl;
    private String twitterHandle;
    private String twitterHashtag;

    private String ticketUrl;

    /**
     * Created lazily under the instance lock in setLogoDrawable; being transient, it is null again
     * after deserialization and is recreated on the next cache miss.
     */
    private transient HashSet<WeakReference<ImageCacheListener>> listeners;

    public TeamInfo(String key, String city, String name, String broadcaster, int conference, String url, int teamColour, int menuLogo, String urlName, String fullName, String displayName, String ticketUrl, String twitterHashtag, String twitterHandle) {
        init(key, city, name, broadcaster, conference, url, teamColour, menuLogo, urlName, fullName, displayName, ticketUrl, twitterHashtag, twitterHandle, false);
    }

    //Construct custom with boolean to decide whether to get historical override base url
    public TeamInfo(String key, String city, String name, String broadcaster, int conference, String url, int teamColour, int menuLogo, String urlName, String fullName, String displayName, String ticketUrl, String twitterHashtag, String twitterHandle, boolean shouldOverrideWithHistoricalTeam) {
        init(key, city, name, broadcaster, conference, url, teamColour, menuLogo, urlName, fullName, displayName, ticketUrl, twitterHashtag, twitterHandle, shouldOverrideWithHistoricalTeam);
    }

    /**
     * key must be non-null, and so must name when urlName is null, since both are lowercased.
     * fullName falls back to city plus mascot, e.g. "Springfield" and "Cats" give "Springfield
     * Cats", and displayName falls back to the mascot name.
     */
    private void init(String key, String city, String name, String broadcaster, int conference, String url, int teamColour, int menuLogo, String urlName, String fullName, String displayName, String ticketUrl, String twitterHashtag, String twitterHandle, boolean shouldOverrideWithHistoricalTeam) {

        String baseLogoUrl;
        // The flag only picks which base URL the four logo URLs are built on; no other field
        // depends on it.
        if (shouldOverrideWithHistoricalTeam) {
            baseLogoUrl = BASE_HISTORICAL_TEAM_LOGO_URL;
        } else {
            baseLogoUrl = BASE_LOGO_URL;
        }

        this.key = key;
        this.city = city;
        this.mascotName = name;
        this.broadcaster = broadcaster;
        this.conference = conference;
        audioUrl = url;
        colour = teamColour;
        this.menuLogo = menuLogo;
        this.urlName = (urlName == null) ? name.toLowerCase() : urlName;
        this.fullName = (fullName == null) ? (this.city + " " + mascotName) : fullName;
        this.displayName = (displayName == null) ? mascotName : displayName;

        // Lowercased with Locale.US so the logo URLs don't change with the device locale, while
        // the urlName default above uses the default locale.
        final String loggedKey = this.key.toLowerCase(Locale.US);

        // Each URL is base + lowercased key + suffix, e.g. key "ABC" gives base +
        // "abc_icon_lrg.png" for the large logo.
        xLargeLogoUrl = baseLogoUrl + loggedKey + ICON_XLRG_PNG;
        largeLogoUrl = baseLogoUrl + loggedKey + ICON_LRG_PNG;
        logoUrl = baseLogoUrl + loggedKey + ICON_PNG;
        menuLogoUrl = baseLogoUrl + loggedKey + ICON_MENU_PNG;

        this.ticketUrl = ticketUrl;
        this.twitterHashtag = twitterHashtag;
        this.twitterHandle = twitterHandle;
    }

    /**
     * Runs the normal base-logo lookup without a view; on a cache miss this still adds an
     * ImageCacheListener for the URL to the listener set.
     */
    public void precacheTeamLogo() {
        setLogoDrawable(null); // load the Bitmap, but don't attach it to the ImageView
    }

    public void precacheTeamLargeLogo() {
        setLargeLogoDrawable(null); // load the Bitmap, but don't attach it to the ImageView
    }

    /**
     * Leaves every field null; TeamLinkedHashMap.get returns instances like this for unknown keys,
     * so callers can see null names and URLs.
     */
    public TeamInfo() {
    }

    /**
     * Writes fields in a fixed order that readObject must mirror exactly; nulls become empty
     * strings because writeUTF rejects null. The derived logo URLs and the listener set are not
     * written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(getValidNonNullString(key));
        out.writeUTF(getValidNonNullString(city));
        out.writeUTF(getValidNonNullString(mascotName));
        out.writeUTF(getValidNonNullString(broadcaster));

        out.writeInt(conference);

        out.writeUTF(getValidNonNullString(audioUrl));

        out.writeInt(colour);
        out.writeInt(menuLogo);

        out.writeUTF(getValidNonNullString(urlName));
        out.writeUTF(getValidNonNullString(fullName));
        out.writeUTF(getValidNonNullString(displayName));

        out.writeUTF(getValidNonNullString(ticketUrl));
        out.writeUTF(getValidNonNullString(twitterHashtag));
        out.writeUTF(getValidNonNullString(twitterHandle));
    }

    private String getValidNonNullString(String stringArg) {
        String ret = "";

        if (stringArg != null) {
            ret = stringArg;
        }

        return ret;
    }

    /**
     * Reads in writeObject's order and rebuilds through init with the historical flag off, so the
     * logo URLs use the current base. Nulls were stored as "", so init's fallbacks for urlName,
     * fullName and displayName don't apply after a round trip.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        final String key = in.readUTF();
        final String city = in.readUTF();
        final String mascotName = in.readUTF();
        final String broadcaster = in.readUTF();

        final int conference = in.readInt();

        final String audioUrl = in.readUTF();

        final int colour = in.readInt();
        final int menuLogo = in.readInt();

        final String urlName = in.readUTF();
        final String fullName = in.readUTF();
        final String displayName = in.readUTF();

        final String ticketUrl = in.readUTF();
        final String twitterHashtag = in.readUTF();
        final String twitterHandle = in.readUTF();

        init(key, city, mascotName, broadcaster, conference, audioUrl, colour, menuLogo, urlName, fullName, displayName, ticketUrl, twitterHashtag, twitterHandle, false);
    }

    public String getAudioURL() {
        return audioUrl;
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    public String getCity() {
        return city;
    }

    public int getConference() {
        return conference;
    }

    public String getDebugString() {
        String ret = this.toString() + "\n"
                + "conference: " + conference + "\n"
                + "shorthand: " + urlName + "\n"
                + "city: " + city + "\n"
                + "key: " + key + "\n"
                + "audioURL: " + audioUrl + "\n"
                + "broadcaster: " + broadcaster + "\n";
        return ret;
    }

    public String getKey() {
        return key;
    }

    public String getXLargeLogoURL() {
        return xLargeLogoUrl;
    }

    public String getLargeLogoURL() {
        return largeLogoUrl;
    }

    public String getLogoURL() {
        return logoUrl;
    }

    public String getMenuLogoURL() {
        return menuLogoUrl;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getTwitterHashtag() {
        return twitterHashtag;
    }

    public String getTwitterHandle() {
        return StringUtilities.nonEmptyString(twitterHandle) && twitterHandle.startsWith("@") ?
                twitterHandle.substring(1) : twitterHandle;
    }

    public String getTwitterHandleWithAmpersat() {
        return StringUtilities.nonEmptyString(twitterHandle) && !twitterHandle.startsWith("@") ?
                "@" + twitterHandle : twitterHandle;
    }

    public void setLogoDrawable(ImageView view) {
        setLogoDrawable(view, 0, null); // base logo
    }

    public void setLargeLogoDrawable(ImageView view) {
        setLogoDrawable(view, 1, null);
    }

    public void setXLargeLogoDrawable(ImageView view) {
        setLogoDrawable(view, 2, null);
    }

    /**
     * The quality string is spliced into the menu URL in getLogoURL; the other overloads pass
     * none.
     */
    public void setMenuLogoDrawable(ImageView view, String quality) {
        setLogoDrawable(view, 3, quality); // menu logo
    }

    /**
     * Matches the size name ignoring case: "Large" is 1, "XLarge" 2 and "Menu" 3. Anything else,
     * null included, falls back to 0, the base logo. No quality is passed, so "Menu" here yields
     * the plain menu URL.
     */
    public void setLogoDrawable(ImageView view, String logoSize) {
        int size = 0;

        if ("Large".equalsIgnoreCase(logoSize)) {
            size = 1;
        } else if ("XLarge".equalsIgnoreCase(logoSize)) {
            size = 2;
        } else if ("Menu".equalsIgnoreCase(logoSize)) {
            size = 3;
        } else {
            size = 0;
        }

        setLogoDrawable(view, size, null);
    }

    /**
     * Only consults ImageCache. On a hit the view gets the bitmap and the URL as its tag. On a
     * miss the view is blanked and an ImageCacheListener for the URL and view is added. view may
     * be null, which the precache methods rely on.
     */
    private void setLogoDrawable(ImageView view, int size, String quality) {
        String url = getLogoURL(size, quality);
        if (url == null) {
            Logger.i("TeamInfo.setLogoDrawable() - url is null");
        } else {
            Bitmap bmp = null;

            try {
                bmp = ImageCache.getBitmapDirectlyFromCache(url);
            } catch (Exception e) {
                // treated as a cache miss
            }

            if (bmp == null) {
                if (view != null) {
                    // Clears whatever image the view held, so it doesn't keep showing an earlier
                    // logo while this one is missing.
                    view.setImageResource(android.R.color.transparent);
                }
                Logger.i("Bmp null - not loading from memory - URL: %s", url);

                // Locked because the set is created lazily and pruned here; without the lock two
                // threads could each create a set, or change it during iteration.
                synchronized (this) {
                    if (listeners == null) {
                        listeners = new HashSet<WeakReference<ImageCacheListener>>();
                    }
                    // Drops entries whose listener has been garbage collected, so the set doesn't
                    // fill with dead references.
                    Iterator<WeakReference<ImageCacheListener>> it = listeners.iterator();
                    while (it.hasNext()) {
                        if (it.next().get() == null) {
                            it.remove();
                        }
                    }

                    listeners.add(new WeakReference<ImageCacheListener>(new ImageCacheListener(url, view, true)));
                }
            } else {
                if (view != null) {
                    view.setTag(url);
                    view.setImageBitmap(bmp);
                }
            }
        }
    }

    public String getAnalyticsTeamName() {
        return getMascotName();
    }

    public String getArenaTeamName() {
        return getFullTeamName();
    }

    /**
     * Returns displayName, which init defaults to the mascot name, rather than the mascotName
     * field; a null displayName becomes "".
     */
    public String getMascotName() {
        // The DLS team shows "Select" instead of a mascot name
        return "DLS".equals(key) ? "Select" :
                displayName == null ? "" : displayName;
    }

    public String getName() {
        return getFullTeamName();
    }

    public String getUrlName() {
        return urlName;
    }

    public int getTeamColour() {
        return colour;
    }

    public int getMenuLogo() {
        return menuLogo;
    }

    public String getFullTeamName() {
        return fullName;
    }

    /**
     * Orders by key with String.compareTo, so the order is case-sensitive and both keys must be
     * non-null.
     */
    public int compareTo(TeamInfo b) {
        return this.key.compareTo(b.key);
    }

    /**
     * Size codes: 1 large, 2 extra large, 3 menu, and 0 or any other value the base logo. A
     * non-null quality is prefixed with "_" and passed to UrlUtilities.insertStringBeforeLastDot
     * for whichever URL was picked.
     */
    private String getLogoURL(int size, String quality) {
        String logoUrl;

        switch (size) {
            case 1:
                logoUrl = getLargeLogoURL();
                break;
            case 2:
                logoUrl = getXLargeLogoURL();
                break;
            case 3:
                logoUrl = getMenuLogoURL();
                break;
            case 0:
            default:
                logoUrl = getLogoURL();
                break;
        }

        if (quality != null) {
            logoUrl = UrlUtilities.insertStringBeforeLastDot(logoUrl, "_" + quality);
        }

        return logoUrl;
    }

}
