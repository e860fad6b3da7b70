/*
 * Resets the action bar's logo and icon each time the dash refreshes. The constructor caches the
 * action bar, the activity's icon id and the home logo view. refreshView looks up the favourite
 * team, but only outside the league screen, and then setupActionBar clears the logo image and sets
 * the icon.
 */
package com.quasatec.gametimebig.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class TitleBarControl extends DashViewControl {

  private ActionBar actionBar;

  private ImageView logoView;

  /**
   * Icon resource id taken from the activity once and applied again on every refresh.
   */
  private int iconId;

  public TitleBarControl(BaseNavigationDrawerActivity activity, Context context) {
    super(activity);
    actionBar = activity.getSupportActionBar();
    iconId = activity.getActionBarIconId();
    getLogoView(activity);
  }

  /*
   * Internal
   */

  private void getLogoView(final BaseNavigationDrawerActivity activity) {
    // The ActionBarSherlock home view may be absent; fall back to the platform one.
    logoView = (ImageView) activity.findViewById(R.id.abs__home);
    if (logoView == null) {
      logoView = (ImageView) activity.findViewById(android.R.id.home);
    }
  }

  @Override
  public void refreshView(final boolean isInLeagueScreen, final Bundle savedInstanceState) {
    TeamInfo favTeam;
    // The favourite team only applies outside the league homescreen.
    favTeam = isInLeagueScreen ? null
        : LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr());
    setupActionBar(favTeam);
  }

  private void setupActionBar(TeamInfo favTeam) {
    // The logo image is cleared before the icon is set, and the clear is skipped when neither home
    // view was found.
    clearLogoView();
    clearActionBarExtraLayout();
    actionBar.setIcon(iconId);
  }

  private void clearActionBarExtraLayout() {
  }

  private void clearLogoView() {
    if (logoView != null) {
      logoView.setImageDrawable(null);
    }
  }
}
