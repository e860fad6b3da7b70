/*
 * Supplies this app's resource ids to the shared library through ILayoutIds: a follow-prompt
 * layout, the home-screen feed and "more" rows, and the home-screen click drawable.
 */
package com.quasatec.gametimebig;

import com.quasatec.gametimelibrary.constants.ILayoutIds;

public class LayoutIds implements ILayoutIds {
    @Override
    public int getLayoutFollowTwitter() {
        return R.layout.follow_twitter;
    }

    @Override
    public int getLayoutHomeScreenTwitterRow() {
        return R.layout.home_screen_twitter_row;
    }

    @Override
    public int getDrawableHomeScreenOnClick() {
        return R.drawable.home_screen_onclick;
    }

    @Override
    public int getLayoutHomeScreenTwitterMoreRow() {
        return R.layout.home_screen_more_row;
    }
}
