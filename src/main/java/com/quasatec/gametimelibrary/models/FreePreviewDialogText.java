/*
 * Holds one description string, set in the constructor and never changed afterwards.
 */
package com.quasatec.gametimelibrary.models;

public class FreePreviewDialogText {

	private String description;

	public FreePreviewDialogText(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
