/*
 * Implementers return four int ids through these getters; no defaults exist.
 */
package com.quasatec.gametimelibrary.constants;

public interface ILayoutIds {
	int getLayoutHomeScreenTwitterRow();
	int getLayoutHomeScreenTwitterMoreRow();
	int getDrawableHomeScreenOnClick();
	int getLayoutFollowTwitter();
}
