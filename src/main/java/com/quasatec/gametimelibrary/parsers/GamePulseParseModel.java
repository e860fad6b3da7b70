/*
 * Holds a list of TwitterParseModel, created empty; the getter and the public field expose the
 * same live list.
 */
package com.quasatec.gametimelibrary.parsers;

import java.util.ArrayList;
import java.util.List;

public class GamePulseParseModel {
	public List<TwitterParseModel> twitterParseModels;

	public GamePulseParseModel(){
		twitterParseModels = new ArrayList<TwitterParseModel>();
	}

	public List<TwitterParseModel> getTwitterParseModelList(){
		return twitterParseModels;
	}
}
