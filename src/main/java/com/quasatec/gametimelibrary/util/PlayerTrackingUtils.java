/*
 * Builds static lookup tables and per-category table models for player tracking statistics, and
 * formats raw feed values for display in TextViews. The static initializer fills the column title,
 * rounding and percent maps and maps resource names and signal keys to a category type. It then
 * configures one PlayerTrackingModel per category with header keys, a lead column key and a lead
 * description. Callers read models through the category getters and find a value in a feed row by
 * locating the header key's index in the category's header list. setValueText picks a
 * DecimalFormat pattern from the feed's own format data when it is given, else from the static
 * maps, and initPlayerTrackingTitleJSONMap must be called with a Context before
 * playerTrackingColumnTitleJSONMap holds anything.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.constants.PlayerTrackingConstants;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.models.PlayerTrackingModel;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is static and shared across the process; the maps and models are built once, when the
 * class is first loaded.
 */
public class PlayerTrackingUtils {
    /**
     * Set by initPlayerTrackingTitleJSONMap after all nine entries are stored, so later calls skip
     * reloading the raw resources.
     */
    private static boolean columnTitleJsonMapInitialized = false;

    /**
     * One model per category type, filled at the end of the static initializer; getHeaderKeys,
     * getLeaderHeaderKey and getLeaderCategoryDescription read only from here.
     */
    private static HashMap<PlayerTrackingCategoryType, PlayerTrackingModel> playerTrackingModelMap = new HashMap<>();
    /**
     * Display titles keyed by column header key; keys for catch-and-shoot and pull-up columns
     * carry the "_CATCH" or "_PULL_UP" suffix that getColumnTitleFromHeaderKey appends.
     */
    public static HashMap<String, String> playerTrackingColumnTitlesMap = new HashMap<>();
    /**
     * Holds two kinds of key in one map: raw resource file names and signal key strings, both
     * resolving to a category type.
     */
    public static HashMap<String, PlayerTrackingCategoryType> playerTrackingResourceToTypeMap = new HashMap<>();
    /**
     * Decimal places per header key, used only when setValueText gets no categoryData; keys here
     * are unsuffixed, so "PTS" serves catch-and-shoot and pull-up columns alike.
     */
    public static HashMap<String, Integer> playerTrackingColumnRoundingMap = new HashMap<>();
    /**
     * True marks a column shown as a percent; every key formatted without categoryData needs an
     * entry here, because the lookup result is unboxed to boolean.
     */
    public static HashMap<String, Boolean> playerTrackingColumnPercentMap = new HashMap<>();
    /**
     * Raw title JSON text per category, empty until initPlayerTrackingTitleJSONMap runs.
     */
    public static HashMap<PlayerTrackingCategoryType, String> playerTrackingColumnTitleJSONMap = new HashMap<>();

	/**
	 * Static field initializers run in textual order before the static block below, so these nine
	 * models already exist when the block configures them and registers them in
	 * playerTrackingModelMap.
	 */
	private static PlayerTrackingModel speedModel = new PlayerTrackingModel(PlayerTrackingCategoryType.SPEED);
	private static PlayerTrackingModel touchesModel = new PlayerTrackingModel(PlayerTrackingCategoryType.TOUCHES);
	private static PlayerTrackingModel passingModel = new PlayerTrackingModel(PlayerTrackingCategoryType.PASSING);
	private static PlayerTrackingModel defensiveModel = new PlayerTrackingModel(PlayerTrackingCategoryType.DEFENSE);
	private static PlayerTrackingModel reboundingModel = new PlayerTrackingModel(PlayerTrackingCategoryType.REBOUNDING);
	private static PlayerTrackingModel drivesModel = new PlayerTrackingModel(PlayerTrackingCategoryType.DRIVES);
	private static PlayerTrackingModel catchShootModel = new PlayerTrackingModel(PlayerTrackingCategoryType.CATCH_AND_SHOOT);
	private static PlayerTrackingModel pullUpModel = new PlayerTrackingModel(PlayerTrackingCategoryType.PULL_UP);
	private static PlayerTrackingModel shootingModel = new PlayerTrackingModel(PlayerTrackingCategoryType.SHOOTING);

	static {
		// Populate map with column headers.
		playerTrackingColumnTitlesMap.put("DIST", "Distance Traveled (Tot. Miles)");
		// Titles must be filled before the lead descriptions further down read them through get.
		playerTrackingColumnTitlesMap.put("AV_SPD", "Average Speed (MPH)");
		playerTrackingColumnTitlesMap.put("DIST_PG", "Distance Traveled Per Game");
		playerTrackingColumnTitlesMap.put("TCH", "Touches Per Game");
		playerTrackingColumnTitlesMap.put("TCH_TOT", "Total Touches");
		playerTrackingColumnTitlesMap.put("PTS_TCH", "Points Per Touch");
		playerTrackingColumnTitlesMap.put("PASS", "Passes Per Game");
		playerTrackingColumnTitlesMap.put("AST_TOT", "Total Assists");
		playerTrackingColumnTitlesMap.put("PTS_CRT", "Pts Created By Ast Per Game");
		playerTrackingColumnTitlesMap.put("BLK_TOT", "Total Blocks");
		playerTrackingColumnTitlesMap.put("FGM_DEFEND_RIM", "Opposition FGM At Rim Per Game");
		playerTrackingColumnTitlesMap.put("FGP_DEFEND_RIM", "Opposition FG% At Rim");
		playerTrackingColumnTitlesMap.put("REB_COL_PCT", "% Of Available Reb Grabbed");
		playerTrackingColumnTitlesMap.put("REB_CHANCE", "Rebound Chances per Game");
		playerTrackingColumnTitlesMap.put("REB_TOT", "Total Rebounds");

		// DRIVES gets no suffix in getColumnTitleFromHeaderKey, so these keys match the feed
		// header keys directly.
		playerTrackingColumnTitlesMap.put("DPP_TOT", "Tot. Player Points On Drives");
		playerTrackingColumnTitlesMap.put("DPP", "Points Per Game On Drives");
		playerTrackingColumnTitlesMap.put("DTP", "Team Points Per Game On Drives");

		// Reached only through the suffix logic in getColumnTitleFromHeaderKey: header "FG3M" in
		// CATCH_AND_SHOOT becomes "FG3M_CATCH", giving "Catch/Shoot 3FGM Per Game".
		playerTrackingColumnTitlesMap.put("PTS_TOT_CATCH", "Total Catch/Shoot Points");
		playerTrackingColumnTitlesMap.put("PTS_CATCH", "Catch/Shoot Points Per Game");
		playerTrackingColumnTitlesMap.put("FG3M_CATCH", "Catch/Shoot 3FGM Per Game");

		playerTrackingColumnTitlesMap.put("PTS_TOT_PULL_UP", "Total Pull Up Shots Points");
		playerTrackingColumnTitlesMap.put("PTS_PULL_UP", "Pull Up Shots Pts Per Game");
		playerTrackingColumnTitlesMap.put("FG3M_PULL_UP", "Pull Up Shots 3FGM Per Game");

		playerTrackingColumnTitlesMap.put("GP", "Games Played");
		playerTrackingColumnTitlesMap.put("MIN", "Minutes Per Game");
		playerTrackingColumnTitlesMap.put("PTS", "Points Per Game");


        // Populate integer map with correct rounding per column.
        playerTrackingColumnRoundingMap.put("DIST", 2);
        // Values are decimal places passed to getDecimalFormat(Integer, boolean): 0 gives "##",
        // and 1 to 4 give that many fraction digits.
        playerTrackingColumnRoundingMap.put("AV_SPD", 2);
        playerTrackingColumnRoundingMap.put("DIST_PG", 1);
        playerTrackingColumnRoundingMap.put("TCH", 1);
        playerTrackingColumnRoundingMap.put("TCH_TOT", 0);
        playerTrackingColumnRoundingMap.put("PTS_TCH", 2);
        playerTrackingColumnRoundingMap.put("PASS", 1);
        playerTrackingColumnRoundingMap.put("AST_TOT", 0);
        playerTrackingColumnRoundingMap.put("PTS_CRT", 1);
        playerTrackingColumnRoundingMap.put("BLK_TOT", 0);
        playerTrackingColumnRoundingMap.put("FGM_DEFEND_RIM", 1);
        playerTrackingColumnRoundingMap.put("FGP_DEFEND_RIM", 1);
        playerTrackingColumnRoundingMap.put("REB_COL_PCT", 1);
        playerTrackingColumnRoundingMap.put("REB_CHANCE", 1);
        playerTrackingColumnRoundingMap.put("REB_TOT", 0);
        playerTrackingColumnRoundingMap.put("DPP_TOT", 0);
        playerTrackingColumnRoundingMap.put("DPP", 1);
        playerTrackingColumnRoundingMap.put("DTP", 1);
        playerTrackingColumnRoundingMap.put("PTS_TOT", 0);
        playerTrackingColumnRoundingMap.put("PTS", 1);
        playerTrackingColumnRoundingMap.put("FG3M", 1);
        playerTrackingColumnRoundingMap.put("PTS_TOT", 0);
        playerTrackingColumnRoundingMap.put("PTS", 1);
        playerTrackingColumnRoundingMap.put("FG3M", 1);
        playerTrackingColumnRoundingMap.put("GP", 0);
        playerTrackingColumnRoundingMap.put("MIN", 1);
        playerTrackingColumnRoundingMap.put("PTS", 1);


        // Populate boolean map with percent per column. (true means percent)
        playerTrackingColumnPercentMap.put("DIST", false);
        playerTrackingColumnPercentMap.put("AV_SPD", false);
        playerTrackingColumnPercentMap.put("DIST_PG", false);
        playerTrackingColumnPercentMap.put("TCH", false);
        playerTrackingColumnPercentMap.put("TCH_TOT", false);
        playerTrackingColumnPercentMap.put("PTS_TCH", false);
        playerTrackingColumnPercentMap.put("PASS", false);
        playerTrackingColumnPercentMap.put("AST_TOT", false);
        playerTrackingColumnPercentMap.put("PTS_CRT", false);
        playerTrackingColumnPercentMap.put("BLK_TOT", false);
        playerTrackingColumnPercentMap.put("FGM_DEFEND_RIM", false);
        // With the percent flag set, the pattern gains a "%" suffix, so 0.523 under this column's
        // one place formats as "52.3%".
        playerTrackingColumnPercentMap.put("FGP_DEFEND_RIM", true);
        playerTrackingColumnPercentMap.put("REB_COL_PCT", true);
        playerTrackingColumnPercentMap.put("REB_CHANCE", false);
        playerTrackingColumnPercentMap.put("REB_TOT", false);
        playerTrackingColumnPercentMap.put("DPP_TOT", false);
        playerTrackingColumnPercentMap.put("DPP", false);
        playerTrackingColumnPercentMap.put("DTP", false);
        playerTrackingColumnPercentMap.put("PTS_TOT", false);
        playerTrackingColumnPercentMap.put("PTS", false);
        playerTrackingColumnPercentMap.put("FG3M", false);
        playerTrackingColumnPercentMap.put("PTS_TOT", false);
        playerTrackingColumnPercentMap.put("PTS", false);
        playerTrackingColumnPercentMap.put("FG3M", false);
        playerTrackingColumnPercentMap.put("GP", false);
        playerTrackingColumnPercentMap.put("MIN", false);
        playerTrackingColumnPercentMap.put("PTS", false);

        // Populate map with resource names and associated player tracking category type.
        playerTrackingResourceToTypeMap.put("speedDataTopTen.js", PlayerTrackingCategoryType.SPEED);
        // Resource names and the signal keys below share this map, so a key must be unique across
        // both groups or a later put replaces the earlier type.
        playerTrackingResourceToTypeMap.put("touchesDataTopTen.js", PlayerTrackingCategoryType.TOUCHES);
        playerTrackingResourceToTypeMap.put("passingDataTopTen.js", PlayerTrackingCategoryType.PASSING);
        playerTrackingResourceToTypeMap.put("defenseDataTopTen.js", PlayerTrackingCategoryType.DEFENSE);
        playerTrackingResourceToTypeMap.put("reboundingDataTopTen.js", PlayerTrackingCategoryType.REBOUNDING);
        playerTrackingResourceToTypeMap.put("drivesDataTopTen.js", PlayerTrackingCategoryType.DRIVES);
        playerTrackingResourceToTypeMap.put("catchShootDataTopTen.js", PlayerTrackingCategoryType.CATCH_AND_SHOOT);
        playerTrackingResourceToTypeMap.put("pullUpShootDataTopTen.js", PlayerTrackingCategoryType.PULL_UP);
        playerTrackingResourceToTypeMap.put("shootingDataTopTen.js", PlayerTrackingCategoryType.SHOOTING);

        // Populate map with signal keys and associated player tracking category type.
        playerTrackingResourceToTypeMap.put("playertrackingspeed", PlayerTrackingCategoryType.SPEED);
        playerTrackingResourceToTypeMap.put("playertrackingtouches", PlayerTrackingCategoryType.TOUCHES);
        playerTrackingResourceToTypeMap.put("playertrackingpassing", PlayerTrackingCategoryType.PASSING);
        playerTrackingResourceToTypeMap.put("playertrackingdefense", PlayerTrackingCategoryType.DEFENSE);
        playerTrackingResourceToTypeMap.put("playertrackingrebounding", PlayerTrackingCategoryType.REBOUNDING);
        playerTrackingResourceToTypeMap.put("playertrackingdrives", PlayerTrackingCategoryType.DRIVES);
        playerTrackingResourceToTypeMap.put("playertrackingcatchshoot", PlayerTrackingCategoryType.CATCH_AND_SHOOT);
        playerTrackingResourceToTypeMap.put("playertrackingpullupshoot", PlayerTrackingCategoryType.PULL_UP);
        playerTrackingResourceToTypeMap.put("playertrackingshootingefficiency", PlayerTrackingCategoryType.SHOOTING);


		//Get the correct header keys based on device type
		if(Library.isTabletBuild()){
			// Library.isTabletBuild() is read once when the class loads, so the full or reduced
			// header key set is fixed for the life of the process.
			speedModel.setHeaderKeys(PlayerTrackingConstants.FULL_SPEED_MAIN_HEADER_KEYS);
			touchesModel.setHeaderKeys(PlayerTrackingConstants.FULL_TOUCHES_MAIN_HEADER_KEYS);
			passingModel.setHeaderKeys(PlayerTrackingConstants.FULL_PASSING_MAIN_HEADER_KEYS);
			defensiveModel.setHeaderKeys(PlayerTrackingConstants.FULL_DEFENSIVE_MAIN_HEADER_KEYS);
			reboundingModel.setHeaderKeys(PlayerTrackingConstants.FULL_REBOUNDING_MAIN_HEADER_KEYS);

			drivesModel.setHeaderKeys(PlayerTrackingConstants.FULL_DRIVES_MAIN_HEADER_KEYS);

			// Catch and Shoot
			catchShootModel.setHeaderKeys(PlayerTrackingConstants.FULL_CATCH_MAIN_HEADER_KEYS);

			// Pull Up Shoot
			pullUpModel.setHeaderKeys(PlayerTrackingConstants.FULL_PULL_UP_MAIN_HEADER_KEYS);
			shootingModel.setHeaderKeys(PlayerTrackingConstants.FULL_SHOOTING_MAIN_HEADER_KEYS);
		}
		else{
			// Non-tablet builds use the shorter header key arrays from PlayerTrackingConstants.
			speedModel.setHeaderKeys(PlayerTrackingConstants.SPEED_MAIN_HEADER_KEYS);
			touchesModel.setHeaderKeys(PlayerTrackingConstants.TOUCHES_MAIN_HEADER_KEYS);
			passingModel.setHeaderKeys(PlayerTrackingConstants.PASSING_MAIN_HEADER_KEYS);
			defensiveModel.setHeaderKeys(PlayerTrackingConstants.DEFENSIVE_MAIN_HEADER_KEYS);
			reboundingModel.setHeaderKeys(PlayerTrackingConstants.REBOUNDING_MAIN_HEADER_KEYS);
			drivesModel.setHeaderKeys(PlayerTrackingConstants.DRIVES_MAIN_HEADER_KEYS);
			catchShootModel.setHeaderKeys(PlayerTrackingConstants.CATCH_MAIN_HEADER_KEYS);
			pullUpModel.setHeaderKeys(PlayerTrackingConstants.PULL_UP_MAIN_HEADER_KEYS);
			shootingModel.setHeaderKeys(PlayerTrackingConstants.SHOOTING_MAIN_HEADER_KEYS);
		}

		//Set leader column header for each model
		speedModel.setLeadColumnHeaderKey("DIST");
		touchesModel.setLeadColumnHeaderKey("TCH_TOT");
		passingModel.setLeadColumnHeaderKey("AST_TOT");
		defensiveModel.setLeadColumnHeaderKey("BLK_TOT");
		reboundingModel.setLeadColumnHeaderKey("REB_TOT");
		drivesModel.setLeadColumnHeaderKey("DPP_TOT");
		catchShootModel.setLeadColumnHeaderKey("PTS_TOT");
		// Catch-and-shoot and pull-up both lead on the unsuffixed "PTS_TOT";
		// getColumnTitleFromHeaderKey turns it into a different title for each by adding the
		// category's suffix.
		pullUpModel.setLeadColumnHeaderKey("PTS_TOT");
		shootingModel.setLeadColumnHeaderKey("PTS");

		//Set leader category description
		speedModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("DIST"));
		// Each model receives the title String itself, not its key, so replacing a map entry later
		// does not change a model's description.
		touchesModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("TCH_TOT"));
		passingModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("AST_TOT"));
		defensiveModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("BLK_TOT"));
		reboundingModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("REB_TOT"));
		// Drives and catch-and-shoot get literal descriptions instead of titles from the map.
		drivesModel.setLeadCategoryDescription("Total Player Points On Drives");
		catchShootModel.setLeadCategoryDescription("Total Catch & Shoot Points");
		// Reads the suffixed key "PTS_TOT_PULL_UP", the same title getColumnTitleFromHeaderKey
		// returns for pull-up's lead key "PTS_TOT".
		pullUpModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("PTS_TOT_PULL_UP"));
		shootingModel.setLeadCategoryDescription(playerTrackingColumnTitlesMap.get("PTS"));


		//Add models to map
		playerTrackingModelMap.put(PlayerTrackingCategoryType.SPEED, speedModel);
		// Every enum constant gets a model here, so the three getters below find a model for any
		// non-null category type.
		playerTrackingModelMap.put(PlayerTrackingCategoryType.TOUCHES, touchesModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.PASSING, passingModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.DEFENSE, defensiveModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.REBOUNDING, reboundingModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.DRIVES, drivesModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.CATCH_AND_SHOOT, catchShootModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.PULL_UP, pullUpModel);
		playerTrackingModelMap.put(PlayerTrackingCategoryType.SHOOTING, shootingModel);
	}

    /**
     * Reads each category's raw title resource into a String with StringUtil.convertToString and
     * stores it by category type. After a full run the flag makes further calls do nothing; if any
     * read throws partway, the flag stays false and a later call starts over and reads all nine
     * again.
     */
    public static void initPlayerTrackingTitleJSONMap(Context context) {
        if(!columnTitleJsonMapInitialized){
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.SPEED, StringUtil.convertToString(context.getResources().openRawResource(R.raw.speed_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.TOUCHES, StringUtil.convertToString(context.getResources().openRawResource(R.raw.touches_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.PASSING, StringUtil.convertToString(context.getResources().openRawResource(R.raw.passing_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.DEFENSE, StringUtil.convertToString(context.getResources().openRawResource(R.raw.defense_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.REBOUNDING, StringUtil.convertToString(context.getResources().openRawResource(R.raw.rebounding_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.DRIVES, StringUtil.convertToString(context.getResources().openRawResource(R.raw.drives_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.CATCH_AND_SHOOT, StringUtil.convertToString(context.getResources().openRawResource(R.raw.catch_shoot_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.PULL_UP, StringUtil.convertToString(context.getResources().openRawResource(R.raw.pull_up_shoot_data_top_ten_titles)));
            playerTrackingColumnTitleJSONMap.put(PlayerTrackingCategoryType.SHOOTING, StringUtil.convertToString(context.getResources().openRawResource(R.raw.shooting_data_top_ten_titles)));

            columnTitleJsonMapInitialized = true;
        }


    }

	/**
	 * Each constant overrides toString with a display label, so SPEED prints as "Speed And
	 * Distance" while name() and valueOf still use the constant name.
	 */
	public enum PlayerTrackingCategoryType {
		SPEED {
			@Override
			public String toString() {
				return "Speed And Distance";
			}
		}, TOUCHES {
			@Override
			public String toString() {
				return "Touches / Possession";
			}
		}, PASSING {
			@Override
			public String toString() {
				return "Passing";
			}
		}, DEFENSE {
			@Override
			public String toString() {
				return "Defensive Impact";
			}
		}, REBOUNDING {
			@Override
			public String toString() {
				return "Rebounding Opportunities";
			}
		}, DRIVES {
			@Override
			public String toString() {
				return "Drives";
			}
		}, CATCH_AND_SHOOT {
			@Override
			public String toString() {
				return "Catch And Shoot";
			}
		}, PULL_UP {
			@Override
			public String toString() {
				return "Pull Up Shots";
			}
		}, SHOOTING {
			@Override
			public String toString() {
				return "Shooting Efficiency";
			}
		}
	}

	/**
	 * Returns the header key array the static block chose for this category by device type.
	 */
	public static String[] getHeaderKeys(PlayerTrackingCategoryType categoryType) {
		return playerTrackingModelMap.get(categoryType).getHeadersKey();
	}

	public static String getLeaderHeaderKey(PlayerTrackingCategoryType categoryType){
		return playerTrackingModelMap.get(categoryType).getLeadColumnHeaderKey();
	}

	public static String getLeaderCategoryDescription(PlayerTrackingCategoryType categoryType){
		return playerTrackingModelMap.get(categoryType).getLeadCategoryDescription();
	}


    /**
     * Builds the title map key from the header key plus a category suffix: "PTS" becomes
     * "PTS_CATCH" for CATCH_AND_SHOOT and "PTS_PULL_UP" for PULL_UP, while other categories look
     * up the key unchanged. Returns null when the resulting key has no title. Calling equals on
     * the constant lets a null category fall through to the plain key.
     */
    public static String getColumnTitleFromHeaderKey(String headerKey, PlayerTrackingCategoryType category){
		String hashMapKey = headerKey;
		if(PlayerTrackingCategoryType.CATCH_AND_SHOOT.equals(category)){
			hashMapKey = hashMapKey + "_CATCH";
		}else if(PlayerTrackingCategoryType.PULL_UP.equals(category)){
			hashMapKey = hashMapKey + "_PULL_UP";
		}
        return playerTrackingColumnTitlesMap.get(hashMapKey);
    }

	/**
	 * Use this method to get value for string type
	 */
    public static String getValueDataFromHeaderKey(PlayerTrackingCategory categoryData, ArrayList<String> dataSet, String headerKey){
        // Positions line up with the feed's header order: the value for a key sits at the same
        // index in dataSet as the key does in categoryData.getHeaders().
        int dataIndex = getIndexFromHeaderKey(headerKey, categoryData.getHeaders());
        // A missing header, null headers or a short row all yield "" instead of an exception.
        return (dataSet != null && dataIndex >= 0 && dataIndex < dataSet.size()) ? dataSet.get(dataIndex) : "";
    }

	/**
	 * Use this method to get value for int type
	 */
    public static int getIntValueDataFromHeaderKey(PlayerTrackingCategory categoryData, ArrayList<Integer> dataSet, String headerKey){
        int dataIndex = getIndexFromHeaderKey(headerKey, categoryData.getHeaders());
        // -1 marks a missing value; getDecimalFormat passes it on, where it matches no branch and
        // the default pattern "#0.0" applies.
        return (dataSet != null && dataIndex >= 0 && dataIndex < dataSet.size()) ? dataSet.get(dataIndex) : -1;
    }

	/**
	 * Use this method to get value for boolean type
	 */
    public static boolean getBooleanValueDataFromHeaderKey(PlayerTrackingCategory categoryData, ArrayList<Boolean> dataSet, String headerKey){
        int dataIndex = getIndexFromHeaderKey(headerKey, categoryData.getHeaders());
        // Missing values read as false, so a column without percentage data formats as a plain
        // number.
        return (dataSet != null && dataIndex >= 0 && dataIndex < dataSet.size()) ? dataSet.get(dataIndex) : false;
    }

    private static int getIndexFromHeaderKey(String headerKey, ArrayList<String> headersArray) {
        // indexOf returns the first match or -1, so a duplicated header key resolves to its first
        // position.
        return  (headersArray == null) ? -1 : headersArray.indexOf(headerKey);
    }

    /**
     * Finds the TextView under parent by id and formats with the static maps, since no category
     * data is passed.
     */
    public static void setValueText(int id, View parent, String valueText, String headerKey) {
        setValueTextWithCorrectFormat((TextView) parent.findViewById(id), valueText, headerKey, null);
    }

    public static void setValueText(TextView textView, String valueText, String headerKey) {
        setValueTextWithCorrectFormat(textView, valueText, headerKey, null);
    }

    public static void setValueText(TextView textView, String valueText, String headerKey, PlayerTrackingCategory categoryData) {
        setValueTextWithCorrectFormat(textView, valueText, headerKey, categoryData);
    }

    /**
     * Parses valueText as a double and formats it with a pattern; with categoryData the pattern
     * comes from the feed's format and percentage lists, otherwise from
     * playerTrackingColumnRoundingMap and playerTrackingColumnPercentMap. A null TextView or null
     * valueText leaves everything untouched, and a non-numeric string is logged and leaves the
     * view's previous text in place.
     */
    private static void setValueTextWithCorrectFormat(TextView textView, String valueText, String headerKey, PlayerTrackingCategory categoryData){

        if(textView != null){
            DecimalFormat decimalFormat;
            if(categoryData != null) {
                decimalFormat = new DecimalFormat(getDecimalFormat(categoryData, headerKey));
            }else{
                decimalFormat = new DecimalFormat(getDecimalFormat(headerKey));
            }

            // DecimalFormat.setRoundingMode exists only from API level 9; HALF_UP makes 2.25 under
            // "#0.0" show "2.3" instead of the HALF_EVEN default "2.2".
            if (Build.VERSION.SDK_INT >= 9) {
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            }

            if(valueText != null) {
                try {
                    double categoryValueDouble = Double.parseDouble(valueText);
                    textView.setText(decimalFormat.format(categoryValueDouble));
                } catch (NumberFormatException e) {
                    Logger.e("Player Tracking Table cannot parse feed category value string into double!");
                }
            }
        }
    }

    private static String getDecimalFormat(PlayerTrackingCategory categoryData, String headerKey) {
        // The raw casts expect the feed to hold these lists as ArrayList instances of Integer and
        // Boolean, in header order.
        ArrayList<Integer> formatList = (ArrayList) categoryData.getFormat();
        ArrayList<Boolean> percentageList = (ArrayList) categoryData.getPercentage();
        // With headers ["GP","PTS"] and format [0,1], "PTS" gives 1; a key absent from the headers
        // gives -1.
        Integer decimalPlaces = getIntValueDataFromHeaderKey(categoryData, formatList, headerKey);
        boolean isPercentFormat = getBooleanValueDataFromHeaderKey(categoryData, percentageList, headerKey);

        return getDecimalFormat(decimalPlaces, isPercentFormat);
    }

    private static String getDecimalFormat(String headerKey){
        Integer decimalPlaces = playerTrackingColumnRoundingMap.get(headerKey);
        // The Boolean from the map is unboxed here, so headerKey must have an entry in
        // playerTrackingColumnPercentMap; a missing rounding entry is fine, since null falls back
        // to "#0.0".
        boolean isPercentFormat = playerTrackingColumnPercentMap.get(headerKey);

        return getDecimalFormat(decimalPlaces, isPercentFormat);
    }

    /**
     * Maps a count of decimal places to a DecimalFormat pattern, keeping the one-place default
     * "#0.0" for null, negative or values above 4.
     */
    private static String getDecimalFormat(Integer decimalPlaces, boolean isPercentFormat) {
        String decimalFormat = "#0.0";
        if(decimalPlaces != null) {
            if(decimalPlaces == 0) {
                // "##" has no fraction part, so 12.6 formats as "13" under HALF_UP.
                decimalFormat = "##";
            } else if (decimalPlaces == 1) {
                decimalFormat = "#0.0";
            } else if (decimalPlaces == 2) {
                decimalFormat = "#0.00";
            } else if (decimalPlaces == 3) {
                decimalFormat = "#0.000";
            } else if (decimalPlaces == 4) {
                decimalFormat = "#0.0000";
            }
        }

		// A trailing "%" makes DecimalFormat multiply by 100 before formatting, so a fraction such
		// as 0.4 with one place shows as "40.0%".
		if (isPercentFormat) {
            decimalFormat = decimalFormat.concat("%");
        }
        return decimalFormat;
    }
}
