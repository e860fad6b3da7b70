/*
 * Static helpers and shared lookup data for the library. A static block fills maps from short stat
 * and position codes to display labels. updateTeamResources re-parses team JSON into the current
 * and historical team maps and rebuilds the sorted name and abbreviation arrays the getters hand
 * out. There are also a standings comparator, image-cache setup that pre-caches logos on a
 * background thread, an HTTP fetch with retries, and small orientation, animation, version and
 * pixel helpers. setApplicationContext must run before initCache, getBuildVersion and
 * InternetConnectivityReceiver.checkInternetConnection, which read the stored context.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public final class LibraryUtilities {
	/**
	 * The five stat maps share the same keys ("pts", "ast", "fg", and so on) and differ only in
	 * label style.
	 */
	public static HashMap<String, String> statCategories = new HashMap<String, String>();
	public static HashMap<String, String> statCategoriesLabels = new HashMap<String, String>();
	public static HashMap<String, String> statCategoriesLongLabels = new HashMap<String, String>();

	public static HashMap<String, String> statCategoriesShortenedLabels = new HashMap<String, String>();
	public static HashMap<String, String> statCategoriesAbbreviatedLabels = new HashMap<String, String>();
	/**
	 * Position codes map to short labels, with hyphen and slash spellings of a combined position
	 * giving the same text.
	 */
	public static HashMap<String, String> positionResources = new HashMap<String, String>();
	/**
	 * Lazily built by getTeamInfoByName and reset to null by updateTeamResources so it is rebuilt
	 * from new data.
	 */
	private static LinkedHashMap<String, TeamInfo> teamInfoByName = null;
	private static LinkedHashMap<String, TeamInfo> teamInfoByCity = null;
	/**
	 * This and the other team arrays below stay null until updateTeamResources has run once, and
	 * are then replaced on each update.
	 */
	private static String[] sTeamNames;
	private static String[] sLeagueTeamNames;
	private static String[] sTeamAbbrs;
	private static String[] sLeagueTeamAbbrs;
	private static String[] sLeagueTeamAbbrsWithNone;
	/**
	 * Included in the league lists only when the summer league app flag is set (see
	 * shouldIncludeDLSForSummerLeague).
	 */
	private static final String DLS_TEAM_TRICODE = "DLS";
	private static final String M3U8_FILE_TYPE = ".m3u8";
	private static final String NONE = "None";
	private static Context applicationContext;
    /**
     * This and progressBarId only hold ids passed in through their setters, and read as 0 until
     * set.
     */
    private static int defaultLogoId;
    private static int progressBarId;

	static
	{
		statCategories.put("pts" , "Points");
		statCategories.put("ast" , "Assists");
		statCategories.put("reb" , "Rebounds");
		statCategories.put("oreb" , "Offensive");
		statCategories.put("dreb" , "Defensive");
		statCategories.put("fg" , "Field Goals");
		statCategories.put("ft" , "Free Throws");
		statCategories.put("tp" , "Three Pointers");
		statCategories.put("blk" , "Blocks");
		statCategories.put("stl" , "Steals");
		statCategories.put("tu" , "Turnovers");
		statCategories.put("f" , "Fouls");

		statCategoriesLabels.put("pts" , "Points");
		statCategoriesLabels.put("ast" , "Assists");
		statCategoriesLabels.put("reb" , "Rebounds");
		statCategoriesLabels.put("oreb" , "Offensive");
		statCategoriesLabels.put("dreb" , "Defensive");
		statCategoriesLabels.put("fg" , "Field Goal %");
		statCategoriesLabels.put("ft" , "Free Throw %");
		statCategoriesLabels.put("tp" , "Three Point %");
		statCategoriesLabels.put("blk" , "Blocks");
		statCategoriesLabels.put("stl" , "Steals");
		statCategoriesLabels.put("tu" , "Turnovers");
		statCategoriesLabels.put("f" , "Fouls");

		statCategoriesLongLabels.put("pts", "POINTS per game");
		statCategoriesLongLabels.put("ast", "ASSISTS per game");
		statCategoriesLongLabels.put("reb", "REBOUNDS per game");
		statCategoriesLongLabels.put("oreb", "OFFENSIVE");
		statCategoriesLongLabels.put("dreb", "DEFENSIVE");
		statCategoriesLongLabels.put("fg", "FIELD GOAL %");
		statCategoriesLongLabels.put("ft", "FREE THROW %");
		statCategoriesLongLabels.put("tp", "THREE POINT %");
		statCategoriesLongLabels.put("blk", "BLOCKS per game");
		statCategoriesLongLabels.put("stl", "STEALS per game");
		statCategoriesLongLabels.put("tu", "TURNOVERS per game");
		statCategoriesLongLabels.put("f", "FOULS per game");

		statCategoriesShortenedLabels.put("pts" , "Pts");
		statCategoriesShortenedLabels.put("ast" , "Asts");
		statCategoriesShortenedLabels.put("reb" , "Rebs");
		statCategoriesShortenedLabels.put("oreb" , "Off. Rebs");
		statCategoriesShortenedLabels.put("dreb" , "Def. Rebs");
		statCategoriesShortenedLabels.put("fg" , "FG%");
		statCategoriesShortenedLabels.put("ft" , "FT%");
		statCategoriesShortenedLabels.put("tp" , "3P%");
		statCategoriesShortenedLabels.put("blk" , "Blks");
		statCategoriesShortenedLabels.put("stl" , "Stls");
		statCategoriesShortenedLabels.put("tu" , "TO");
		statCategoriesShortenedLabels.put("f" , "Fouls");
		
		statCategoriesAbbreviatedLabels.put("pts" , "PTS");
		statCategoriesAbbreviatedLabels.put("ast" , "ASST");
		statCategoriesAbbreviatedLabels.put("reb" , "RBS");
		statCategoriesAbbreviatedLabels.put("oreb" , "OFRBS");
		statCategoriesAbbreviatedLabels.put("dreb" , "DFRBS");
		statCategoriesAbbreviatedLabels.put("fg" , "FG %");
		statCategoriesAbbreviatedLabels.put("ft" , "FT %");
		statCategoriesAbbreviatedLabels.put("tp" , "TP %");
		statCategoriesAbbreviatedLabels.put("blk" , "BLK");
		statCategoriesAbbreviatedLabels.put("stl" , "STL");
		statCategoriesAbbreviatedLabels.put("tu" , "TO");
		statCategoriesAbbreviatedLabels.put("f" , "FLS");
		
		positionResources.put("C" , "Center");
		positionResources.put("F" , "Forward");
		positionResources.put("PF" , "Forward");
		positionResources.put("SF" , "Forward");
		positionResources.put("G" , "Guard");
		positionResources.put("PG" , "Guard");
		positionResources.put("SG" , "Guard");
		positionResources.put("C-G" , "Cen/Gua");	
		positionResources.put("G-C" , "Gua/Cen");
		positionResources.put("F-C" , "For/Cen");
		positionResources.put("C-F" , "Cen/For");
		positionResources.put("F-G" , "For/Gua");
		positionResources.put("G-F" , "Gua/For");
		positionResources.put("C/G" , "Cen/Gua");	
		positionResources.put("G/C" , "Gua/Cen");
		positionResources.put("F/C" , "For/Cen");
		positionResources.put("C/F" , "Cen/For");
		positionResources.put("F/G" , "For/Gua");
		positionResources.put("G/F" , "Gua/For");
		positionResources.put("PF/C" , "For/Cen");
		positionResources.put("C/PF" , "Cen/For");
		positionResources.put("SG/SF" , "Gua/For");
		positionResources.put("SF/SG" , "For/Gua");
		positionResources.put("SG/PF" , "Gua/For");
		positionResources.put("PF/SG" , "For/Gua");
	}
	
	/**
	 * Current team map; updates to it run while synchronized on the map.
	 */
	private static final TeamLinkedHashMap teamResources = new TeamLinkedHashMap();
	/**
	 * get and the update block in updateTeamResources both lock this map, so a lookup does not run
	 * between its clear and putAll. Missing keys return null.
	 */
	private static final LinkedHashMap<String, TeamInfo> historicalTeamsResources = new LinkedHashMap<String, TeamInfo>(){
		
		@SuppressWarnings("unqualified-field-access")
		private static final long serialVersionUID = 7203916939016701869L;
		
		@SuppressWarnings("unqualified-field-access")
		@Override
		public TeamInfo get(final Object key) {
			synchronized(this){
				return containsKey(key) ? super.get(key): null;
			}
		}
	};

	// Orders by playoff seed when both teams have distinct seeds, otherwise by winning percentage,
	// games above .500 and finally city name
	public static Comparator<TeamStandings> compareTeams = new Comparator<TeamStandings>() {
		@Override
		public int compare(TeamStandings t1, TeamStandings t2) {
			int seed1;
			int seed2 = 0;
			try {
				seed1 = Integer.parseInt(t1.getString("see"));
				seed2 = Integer.parseInt(t2.getString("see"));
			} catch (NumberFormatException e) {
				seed1 = 0;
			}

			// Example: seeds 3 and 5 give -1, so the seed-3 team sorts first. Seeds of zero or
			// less count as unseeded.
			if (seed1 > 0 && seed2 > 0 && seed1 != seed2) {
				return seed1 <= seed2 ? -1 : 1;
			}

			float w1 = t1.getWinningPercentage();
			float w2 = t2.getWinningPercentage();
			if (w1 == w2) {
				int g1 = t1.getGamesAbove500();
				int g2 = t2.getGamesAbove500();
				if (g1 == g2) {
					return t1.getCity().compareTo(t2.getCity());
				}
				// The team with more games above .500 sorts first.
				return g2 <= g1 ? -1 : 1;
			}
			// The higher winning percentage sorts first: w1 = 0.6 and w2 = 0.5 gives -1, so t1
			// comes first.
			return w2 > w1 ? 1 : -1;
		}
	};
	
	/**
	 * Returns the live map itself, so changes made by callers change the library's team data.
	 */
	public static TeamLinkedHashMap getTeamResources(){
		return teamResources;
	}
	
	public static LinkedHashMap<String, TeamInfo> getHistoricalTeamsResources(){
		return historicalTeamsResources;
	}
	
	/**
	 * The JSON is parsed before the map is cleared, so a JSONException from parseTeamJSON leaves
	 * the old teams and arrays in place. The historical map is updated in a second block, so if
	 * only that parse fails, the current teams are already replaced.
	 */
	public static void updateTeamResources(String teamJsonString) throws JSONException{
		synchronized (teamResources){
			//Repopulate team map with freshly parsed team information...
			LinkedHashMap<String, TeamInfo> newTeamMap = TeamsParser.parseTeamJSON(teamJsonString);
			
			//  Clear the previous resources
			teamResources.clear();
			
			//  Add the new team info
			teamResources.putAll(newTeamMap);
			
			//  Clear the arrays so they get re-created
			sLeagueTeamAbbrs = null;
			sLeagueTeamAbbrsWithNone = null;
			sTeamNames = null;
			sTeamAbbrs = null;
			// The next getTeamInfoByName call rebuilds this from the new map.
			teamInfoByName = null;
			
			//...then repopulate all the team variables...
			updateTeamFields();
		}
		
		synchronized (historicalTeamsResources){
			// Repopulate with historical Teams
			LinkedHashMap<String, TeamInfo> newHistoricalTeamMap = TeamsParser.parseHistoricalTeamsJSON(teamJsonString);
			
			// Clear all previous entries
			historicalTeamsResources.clear();
			historicalTeamsResources.putAll(newHistoricalTeamMap);
		}
	}

    public static boolean getLocalTimeFlag() {
        return SharedPreferencesManager.getLocalTimeFlag();
    }
	
	/**
	 * Returns the cached array itself, which is null before the first team update.
	 */
	public static String[] getLeagueTeamAbbrs() {
		return sLeagueTeamAbbrs;
	}
	
	public static String[] getLeagueTeamAbbrsWithNone() {
		return sLeagueTeamAbbrsWithNone;
	}
	
	public static String[] getTeamNames() {
		return sTeamNames;
	}
	
	public static String[] getLeagueTeamNames() {
		return sLeagueTeamNames;
	}
	
	/**
	 * The lock is re-entrant, so calling this from inside updateTeamResources' own synchronized
	 * block does not deadlock.
	 */
	private static void updateTeamFields() {
		synchronized(teamResources){
			int size = teamResources.size();
			sTeamNames = new String[ size ];
			sTeamAbbrs = new String[ size ];
			List<String> leagueAbbrList = new ArrayList<String>();
			List<String> leagueTeamsList = new ArrayList<String>();
			
			final List<TeamInfo> values = new ArrayList<TeamInfo>(teamResources.values());
			// Sorts by TeamInfo's natural order, which fixes the order of every array built below.
			Collections.sort(values);
			
			int counter = 0;
			for( TeamInfo info : values ) {
				String key = info.getKey();
				sTeamAbbrs[ counter ] = key;
				sTeamNames[ counter ] = info.getName(); 
				
				// The counter advances before the conference check, so every team lands in
				// sTeamNames and sTeamAbbrs. Only the league lists skip teams.
				++counter;
				// Teams with conference -1 are left out of the league lists, except the DLS team
				// in the summer league app.
				if (info.getConference() == -1 && !shouldIncludeDLSForSummerLeague(info)){
					continue;
				}
	
				leagueAbbrList.add(key);
				leagueTeamsList.add(info.getName());
			}
			sLeagueTeamAbbrs = leagueAbbrList.toArray(new String[0]);
			sLeagueTeamNames = leagueTeamsList.toArray(new String[0]);
			// "None" is inserted only after the league arrays are built, so league teams A and B
			// give ["None", "A", "B"] here while sLeagueTeamAbbrs stays ["A", "B"].
			leagueAbbrList.add(0, NONE);
			sLeagueTeamAbbrsWithNone = leagueAbbrList.toArray(new String[0]);
		}
	}

	private static boolean shouldIncludeDLSForSummerLeague(TeamInfo info) {
		// A null info gives false.
		return Library.isForSummerLeagueApp() && info != null && DLS_TEAM_TRICODE.equals(info.getKey());
	}

	@Deprecated
	public static LinkedHashMap<String, TeamInfo> getTeamInfoByName() {
		// Built from the current team map on the first call after each team update and reused
		// until the next one. If two teams share a name, the later one wins.
		if (teamInfoByName == null) {
			Set<String> keys = teamResources.keySet();
			
			teamInfoByName = new LinkedHashMap<String, TeamInfo>();
			
			for (String key : keys) {
				TeamInfo teamInfo = teamResources.get(key);
				String teamName = teamInfo.getName();
	
				teamInfoByName.put(teamName, teamInfo);
			}
		}
		
		return teamInfoByName;
	}
	
	public static void setApplicationContext(Context appContext) {
		applicationContext = appContext;
	}
	
	public static Context getApplicationContext() {
		return applicationContext;
	}
	
	public static void initCache(int imageCacheFileCount, int imageCacheSizeInKb) {
		ImageCache.setCacheSubdirectory("team-img");
		ImageCache.setCacheSize(imageCacheFileCount);
		// The size is given in kilobytes and converted to bytes, so 2048 becomes 2,097,152.
		ImageCache.setImageCacheSize(imageCacheSizeInKb*1024, LibraryUtilities.getApplicationContext());
		
		// Requires updateTeamResources to have run first, since the league abbreviation array is
		// null before that and every abbreviation must have an entry in teamResources.
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Prepares a Looper on this worker thread before the logo calls. All large logos
				// are requested first, then all regular logos.
				Looper.prepare();
				String[] teams = LibraryUtilities.getLeagueTeamAbbrs();
				for (String team : teams){
					TeamInfo teamInfo = teamResources.get(team);
					teamInfo.precacheTeamLargeLogo();
				}
			    for (String team : teams){
                    TeamInfo teamInfo = teamResources.get(team);
                    teamInfo.precacheTeamLogo();
                }
			    // loop() returns only after this thread's looper is quit, and setInitialized(true)
			    // runs only after that.
			    Looper.loop();
        		ImageCache.setInitialized(true);
			} 
		});
		
		t.start();
	}
	
	/**
	 * The caller receives the open response stream and is responsible for closing it.
	 */
	public static InputStream streamFromURL(String url) {
        HttpClient httpclient;
        HttpGet request;
        HttpResponse response;
        InputStream is = null;
        // Give up after five attempts
        int iterations = 0;

        // The post-increment test lets iterations 0 through 4 run, so there are five attempts at
        // most, each with a new client. If all five fail, the result is null.
        while (is == null && iterations++ < 5) {
        	
        	try {
	            request = new HttpGet(url);
	            httpclient = new DefaultHttpClient();
	
	            response = httpclient.execute(request);
	            is = response.getEntity().getContent();       
        	} catch (Exception ex) { Logger.ex(ex); }
        }
        
        return is;
    }
	
	public static void lockScreenBasedOnOrientation(Activity activity){
		// Orientations other than portrait and landscape leave the requested orientation
		// unchanged.
		switch (activity.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	break;
        case Configuration.ORIENTATION_LANDSCAPE:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        }
	}
	
	public static void unlockLockedScreenOrientation(Activity activity){
		// UNSPECIFIED hands the orientation choice back to the system, undoing
		// lockScreenBasedOnOrientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	public static void animateFade(final Context context , final View view , final boolean currentState , 
									final boolean state , final int animIn , final int animOut) {
		// Acts only when the requested state differs from the current one. For example, current
		// true and requested false loads animOut and sets the view to GONE, while equal states do
		// nothing.
		if (currentState ^ state) {
			Animation fadeAnimation;
			if(state){
				fadeAnimation = AnimationUtils.loadAnimation(context, animIn);
			} else {
				fadeAnimation = AnimationUtils.loadAnimation(context, animOut);
			}
			view.startAnimation(fadeAnimation);
			// Visibility is set right after the animation starts, without waiting for it to
			// finish.
			view.setVisibility(state?View.VISIBLE:View.GONE);
		}
	}
	
	public interface OnEspnFailureListener {
		public void onFailure();
	}
	
	public static String getBuildVersion(String defaultValue) {
		// The application context must already be set, or the calls below fail on a null context.
		Context applicationContext = getApplicationContext();
		
		try {
			String packageName = applicationContext.getPackageName();
			int flags = 0;

			PackageInfo info = applicationContext.getPackageManager().getPackageInfo(packageName, flags);
			
			if ((info != null) && (info.versionName != null)) {
				// Example: versionName "2.1" with versionCode 15 gives "2.1.15". A missing package
				// or null versionName returns defaultValue.
				return info.versionName + "." + info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.ex(e);
		}
		
		return defaultValue;	
	}
    
    public static void setDefaultLogoId(int newId) {
        defaultLogoId = newId;
    }
    
    public static int getDefaultLogoId() {
        return defaultLogoId;
    }
    
    public static void setProgressBarId(int newId) {
        progressBarId = newId;
    }
    
    public static int getProgressBarId() {
        return progressBarId;
    }
    
    /**
     * Always calls the failure listener, if given, and then throws PlayerNotFoundException. The
     * activity, analytics info and game are not used.
     */
    public static void playEspn(Activity activity, AnalyticsVideoInfo videoAnalyticsInfo, Game game, OnEspnFailureListener onFailureListener) throws PlayerNotFoundException{
        if (onFailureListener != null){
            onFailureListener.onFailure();
        }

        throw new PlayerNotFoundException("ESPN Unavailable");

    }
    
    private static boolean isEspnMCDUrlAlreadyAvailable() {
        return (SharedPreferencesManager.getEspnUrl()!=null &&  
                SharedPreferencesManager.getEspnUrl().length()>0) && 
                (SharedPreferencesManager.getEspnUrl().endsWith(M3U8_FILE_TYPE));
    }
    
    //convert DP to pixel
    public static int getPixelsFromDP(Activity activity, int DP) {
    	// The float result is truncated by the cast: 3 dp at density 1.5 is 4.5, which becomes 4.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, activity.getResources().getDisplayMetrics());
    }
    
	public static boolean isAndroidGingerbreadAndAbove() {
    	 // True for API level 9 and above.
    	 return android.os.Build.VERSION.SDK_INT > 8;
    }
    
    public static boolean shouldEnableFWBannerAds() {
    	 // Both conditions must hold: the carrier must not be in the Sprint family, and the API
    	 // level must be 9 or higher.
    	 return !CarrierUtility.isSprintFamily() && isAndroidGingerbreadAndAbove();
    }
}
