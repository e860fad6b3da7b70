/*
 * Row model for a notification settings list, where the constructor overload chosen fixes the
 * row's type code for good, since type has no setter. Each overload fills only the fields that its
 * row kind uses, leaving the rest null, false or 0.
 */
package com.quasatec.gametimelibrary.models;

public class NotificationItem {

    public static class Type {
        public static final int HEADER = 0;
        public static final int CHECKBOX = 1;
        public static final int SWITCH = 2;
        public static final int TEXT = 3;
        public static final int CHECKBOX_TEAMLOGO = 4;
        public static final int CHECKBOX_SPONSOR = 5;

        /**
         * Equals the number of type codes above, 0 through 5.
         */
        public static int count = 6;
    }

    private String label;
    private String sublabel;
    private String sponsorLabel;
    private String sponsorImageUrl;
    private boolean checked;
    private int type;
    private int sponsorColor;
    private String teamId;

    public NotificationItem(String label) {
        this.label = label;
        type = Type.HEADER;
    }

    /**
     * With a boolean third argument, this overload makes a SWITCH row; a String third argument
     * selects the team-logo overload below instead.
     */
    public NotificationItem(String label, boolean checked, boolean switchBox) {
        this.label = label;
        this.checked = checked;
        type = Type.SWITCH;
    }

    /**
     * Next to the (String, String) TEXT overload, a literal null second argument cannot be a
     * boolean, so such a call resolves to TEXT.
     */
    public NotificationItem(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
        type = Type.CHECKBOX;
    }

    public NotificationItem(String label, boolean checked, final String teamId) {
        this.label = label;
        this.checked = checked;
        this.teamId = teamId;
        type = Type.CHECKBOX_TEAMLOGO;
    }

    /**
     * Sponsor rows keep the colour as a plain int, alongside the sponsor label and image URL.
     */
    public NotificationItem(String label, String sponsorLabel, boolean checked, String sponsorImageUrl, int color) {
        this.label = label;
        this.sponsorLabel = sponsorLabel;
        this.checked = checked;
        this.sponsorColor = color;
        this.sponsorImageUrl = sponsorImageUrl;
        type = Type.CHECKBOX_SPONSOR;
    }

    public NotificationItem(String label, String sublabel) {
        this.label = label;
        this.sublabel = sublabel;
        type = Type.TEXT;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSublabel() {
        return sublabel;
    }

    public void setSublabel(String sublabel) {
        this.sublabel = sublabel;
    }

    public int getType() {
        return type;
    }

    public String getTeamID() {
        return teamId;
    }

	public int getSponsorColor() {
		return sponsorColor;
	}
	
	public String getSponsorImageUrl() {
		return sponsorImageUrl;
	}

	public String getSponsorLabel() {
		return sponsorLabel;
	}

}
