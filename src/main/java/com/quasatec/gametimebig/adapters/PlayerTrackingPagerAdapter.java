package com.quasatec.gametimebig.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quasatec.gametimebig.league.stats.Top10PlayerTrackingFragment;
import com.quasatec.gametimelibrary.models.PlayerTrackingLeaders;
import com.quasatec.gametimelibrary.models.PlayerTrackingTopCategory;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;

import java.util.ArrayList;

/**
 * Adapter for the player tracking pager which passes category type data to the
 * Top10PlayerTrackingFragment.
 */
public class PlayerTrackingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Only stored and returned. Page creation does not read it.
     */
    private PlayerTrackingUtils.PlayerTrackingCategoryType categoryType;

    private ArrayList<PlayerTrackingTopCategory> playerTrackingTopCategories;

    public PlayerTrackingPagerAdapter(FragmentManager fm, PlayerTrackingLeaders playerTrackingLeaders) {
        super(fm);
        if (playerTrackingLeaders != null) {
            playerTrackingTopCategories = playerTrackingLeaders.getPlayerTrackingLeaders();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (playerTrackingTopCategories != null) {
            // The position must be within the list; List.get throws otherwise. A null entry yields
            // a null fragment.
            PlayerTrackingTopCategory topCategory = playerTrackingTopCategories.get(position);

            if (topCategory != null) {
                fragment = Top10PlayerTrackingFragment.newInstance(topCategory.getTopCategoryType(), topCategory.getResourceJSONFileName());
            }
        }

        return fragment;
    }

    /**
     * Override the default method in the PagerAdapter class so that
     * every page is recreated when calling notifyDataSetChanged()
     *
     * @param object
     */
    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged therefore discards and rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // No pages when no categories are loaded
        return playerTrackingTopCategories == null ? 0 : playerTrackingTopCategories.size();
    }

    public PlayerTrackingUtils.PlayerTrackingCategoryType getCurrentCategoryType() {
        return categoryType;
    }

    public void setCurrentCategoryTypeAndUpdate(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType) {
        this.categoryType = categoryType;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        notifyDataSetChanged();
    }

    /**
     * Find the position of the category wanted in the stored list
     * In the case we don't find the category we want, we will just return 0
     *
     * @param categoryType
     */
    public int getPositionFromCategory(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType) {
        // The first match wins. The fallback of 0 cannot be told apart from a real match at index
        // 0.
        int position = 0;
        if (playerTrackingTopCategories != null && categoryType != null) {
            for (int i = 0; i < playerTrackingTopCategories.size(); i++) {
                PlayerTrackingTopCategory playerTrackingCategory = playerTrackingTopCategories.get(i);
                if (categoryType.equals(playerTrackingCategory.getTopCategoryType())) {
                    return i;
                }
            }
        }
        return position;
    }

    public PlayerTrackingUtils.PlayerTrackingCategoryType getCategoryTypeFromPosition(int position) {
        PlayerTrackingUtils.PlayerTrackingCategoryType categoryType = null;
        // Positions past the end, and null entries, give a null type.
        if (playerTrackingTopCategories != null && position < playerTrackingTopCategories.size()) {
            PlayerTrackingTopCategory categoryData = playerTrackingTopCategories.get(position);
            if (categoryData != null) {
                categoryType = categoryData.getTopCategoryType();
            }
        }
        return categoryType;
    }
}
