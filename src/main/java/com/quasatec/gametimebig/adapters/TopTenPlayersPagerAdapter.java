/*
 * Supplies player-card fragments for a pager, building each from a leader's player detail.
 * setLeaderData must run before the pager asks for an item, because getItem reads from that list.
 * With the count fixed at 1, only the first leader's card is shown.
 */
package com.quasatec.gametimebig.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quasatec.gametimebig.league.players.PlayerCardFragment;
import com.quasatec.gametimelibrary.models.PlayerLeader;

import java.util.List;

public class TopTenPlayersPagerAdapter extends FragmentStatePagerAdapter {

    private List<PlayerLeader> leaderData;

    public TopTenPlayersPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        return PlayerCardFragment.newInstance(leaderData.get(pos).getPlayerDetail());
    }

    public void setLeaderData(List<PlayerLeader> playerLeaders) {
        leaderData = playerLeaders;
    }

    @Override
    public int getCount() {
        // Fixed at one page, so only position 0 is requested whatever the size of the leader list.
        return 1;
    }

    public List<PlayerLeader> getLeaderData() {
        return leaderData;
    }
}
