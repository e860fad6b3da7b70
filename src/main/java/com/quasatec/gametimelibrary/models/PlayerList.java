package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no attribute keys of its own. Players are added one at a time through addPlayer.
 */
public class PlayerList extends ApiModel {
	
	private static final long serialVersionUID = 2367769960243448956L;
	private final List<PlayerBasic> players;
    public PlayerList() {
        players = new ArrayList<PlayerBasic>();
        setAttributeKeys(null);
    }
	
	public void addPlayer(PlayerBasic player) {
		players.add(player);
	}

	public List<PlayerBasic> getPlayers() {
		return players;
	}
	
	/**
     * 
     * @param searchString -- the element to search for.
     * @return a list of the matching elements from the instance.
     */
	public List<PlayerBasic> getPlayers(String searchString) {
		List<PlayerBasic> selectedPlayers;
		// A null or empty search returns the backing list itself, not a copy.
		if (searchString == null || searchString.length() == 0) {
			selectedPlayers = players;
		} else {
			// Both the search and the names are lowercased, so matching ignores case. Trimming
			// happens later, in searchName.
			searchString = searchString.toLowerCase();
			selectedPlayers = new ArrayList<PlayerBasic>();
			for (PlayerBasic player : players) {
				String checkFirstName = player.getString("fn");
				checkFirstName = checkFirstName.toLowerCase();
				
				String checkLastName = player.getString("ln");
				checkLastName = checkLastName.toLowerCase();
				
				String checkFullName = checkFirstName + " " + checkLastName;
				
				// Skips players whose full name is shorter than the trimmed search string.
				if ( (checkFullName.length() >= searchString.trim().length()) && searchName(checkFirstName, checkLastName, searchString) ) {
					selectedPlayers.add(player);
				}
			}
		}
		return selectedPlayers;
	}

    /**
     * Checks to see if user input matches the start of a player's name.
     *
     * @param firstName - first name for player
     * @param lastName  - last name for player
     * @param search    - string that user typed in
     * @return true if the first name, last name, or full name starts with the user string
     */
	public boolean searchName(String firstName, String lastName, String search) {
		// Prefix match: each name form is cut to the search length and compared. Example: "leb"
		// matches "lebron", and "lebron j" matches the full name "lebron james".
		boolean found = true;
		search = search.trim();
		
		String checkFirstName = firstName;
		String checkLastName = lastName;
		String checkFullName = firstName;
		if (checkFirstName.length() != 0) {
			checkFullName += " " + lastName;
		} else {
			// With an empty first name, the full name is just the last name, with no leading
			// space.
			checkFullName = lastName;
		}
		
		// A name shorter than the search stays whole and so cannot equal it.
		if (checkFirstName.length() != 0 && checkFirstName.length() >= search.length()) {
			checkFirstName = checkFirstName.substring(0, search.length());
		}
		
		if (checkLastName.length() != 0 && checkLastName.length() >= search.length()) {
			checkLastName = checkLastName.substring(0, search.length());
		}
		
		if (checkFullName.length() != 0 && checkFullName.length() >= search.length()) {
			checkFullName = checkFullName.substring(0, search.length());
		}
		
		if (!checkFirstName.equals(search) && !checkLastName.equals(search) && !checkFullName.equals(search)) {
			found = false;
		}
		return found;
	}
}
