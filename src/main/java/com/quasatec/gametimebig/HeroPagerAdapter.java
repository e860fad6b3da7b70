/*
 * Pager adapter for the hero carousel. setPages supplies a list of page descriptions, and
 * instantiateItem asks HeroViewPagerViewFactory for a view that fits each page's type. updateTitle
 * restyles the title bar in the hosting activity to match the current page. Pages are keyed by
 * position: each view is tagged with its Integer position, that position is returned as the page
 * key, and destroyItem finds the view again by that tag. Two league-pass views are kept so callers
 * can reach them until clearViews runs.
 */
package com.quasatec.gametimebig;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerViewFactory;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.Collections;
import java.util.List;

public class HeroPagerAdapter extends PagerAdapter {

    private BaseImageLoadingActivity activity;
    private HeroViewPagerViewFactory viewGenerator;
    /**
     * Starts as an immutable empty list. setPages stores the caller's list itself, not a copy, so
     * clearList and any later changes by the caller act on that same list.
     */
    private List<HeroViewPagerPageInfo> pages = Collections.emptyList();

    private View leaguePassHeroView;
    private View leaguePassHeroViewMirrored;
    /**
     * Alternates between 0 and 1 across league-pass pages. The first view built is stored as
     * leaguePassHeroView, the next as leaguePassHeroViewMirrored, and then the counter resets.
     */
    private int lpHeroCounter = 0;

    public HeroPagerAdapter(BaseImageLoadingActivity activity) {
        this.activity = activity;
        viewGenerator = new HeroViewPagerViewFactory(activity);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public List<HeroViewPagerPageInfo> getPages() {
        return pages;
    }

    public HeroViewPagerViewFactory getViewGenerator() {
        // Rebuilds the factory if the field is null; the constructor already sets it.
        if (viewGenerator == null) viewGenerator = new HeroViewPagerViewFactory(activity);
        return viewGenerator;
    }

    /**
     * Replaces the list and, when asked, has the factory cache every page image to disk before the
     * pager is notified. The list must be non-null, since getCount and the preload loop both
     * dereference it.
     */
    public void setPages(List<HeroViewPagerPageInfo> pages, boolean preLoadImages) {
        this.pages = pages;
        if (preLoadImages) {
            for (HeroViewPagerPageInfo page : pages) viewGenerator.preloadImageToDisk(page.getImageUrl());
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        this.pages.clear();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Compares the Integer position tag set in instantiateItem with the key that method
        // returned. Every view in the pager must carry a tag, because getTag() is dereferenced
        // here.
        return v.getTag().equals(o);
    }

    /**
     * Overload that takes a View. It casts and delegates, so the argument must be a ViewGroup.
     */
    @Override
    public Object instantiateItem(View v, int position) {
        return instantiateItem((ViewGroup) v, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View page = null;
        HeroViewPagerPageInfo info = pages.get(position);
        // Types with no case here, such as DRAFT_VOD, leave page null. Nothing is added to the
        // container, but the position is still returned as the key.
        switch (info.getType()) {
            case VIDEO:
                page = viewGenerator.getVideoPage(info.getVideo(), info.getClickListener());
                break;
            case LEAGUE_PASS:
                // Example: for pages [LEAGUE_PASS, VIDEO, LEAGUE_PASS] built in order, the first
                // view goes to leaguePassHeroView and the third to leaguePassHeroViewMirrored. The
                // counter follows build order, not position, so whichever league-pass page the
                // pager builds first lands in leaguePassHeroView.
                if (lpHeroCounter == 0) {
                    lpHeroCounter++;
                    page = viewGenerator.getLeaguePassPage(
                            info.getImageUrl(),
                            info.getClickListener(),
                            info.getLeaguePassMainTitle(),
                            info.getLeaguePassSecondaryTitle());
                    leaguePassHeroView = page;
                    break;
                } else {
                    page = viewGenerator.getLeaguePassPage(
                            info.getImageUrl(),
                            info.getClickListener(),
                            info.getLeaguePassMainTitle(),
                            info.getLeaguePassSecondaryTitle());
                    leaguePassHeroViewMirrored = page;
                    lpHeroCounter = 0;
                    break;
                }
            case HERO:
            case CELEB_LIVE:
            case ESPN_DRAFT_LIVE:
            case CELEB_UPCOMING:
            case ESPN_DRAFT_SCHEDULED:
                // All five types get the same plain hero view. They differ only in the title-bar
                // styling chosen in updateTitle.
                page = viewGenerator.getHeroPage(
                        info.getImageUrl(),
                        false,
                        info.getText(),
                        info.getClickListener());
                break;
            default:
                break;
        }
        if (page != null) {
            // The Integer tag lets destroyItem and isViewFromObject find this view by position.
            // findViewWithTag compares tags with equals, so an autoboxed position matches it.
            page.setTag(Integer.valueOf(position));
            container.addView(page);
        }

        // The position itself is the page key, even when no view was added.
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Finds the view through its position tag.
        container.removeView(container.findViewWithTag(position));
    }

    public void updateTitle(int pos) {
        // Out-of-range positions are ignored instead of throwing.
        if (pos < pages.size() && pos >= 0) {
            updateTitle(pages.get(pos));
        }
    }

    /**
     * Looks up the title-bar views in the activity on every call, so the activity's layout must
     * contain all four ids.
     */
    protected void updateTitle(HeroViewPagerPageInfo info) {
        LinearLayout heroInfoContainer = (LinearLayout) activity.findViewById(R.id.hero_info_container);
        TextView heroTitle = (TextView) activity.findViewById(R.id.hero_title);
        TextView heroDescription = (TextView) activity.findViewById(R.id.hero_description);
        LinearLayout regHero = (LinearLayout) activity.findViewById(R.id.reg_hero_text_bar);
        heroTitle.setText(info.getText());
        String description = info.getDescription();
        if (StringUtilities.nonEmptyString(description)) {
            heroDescription.setText(description);
            heroDescription.setVisibility(View.VISIBLE);
        } else {
            heroDescription.setText(""); // So it's at least reset
            heroDescription.setVisibility(View.GONE);
        }
        // Each type picks a bar style. VIDEO, LEAGUE_PASS and HERO get the hero_bar colour with
        // click-through. The live types get red with click-through. The scheduled types get grey
        // and a disabled container, with no new listener set. DRAFT_VOD gets black with
        // click-through.
        switch (info.getType()) {
            case VIDEO:
            case LEAGUE_PASS:
            case HERO:
                setUpVideoBar(heroInfoContainer, regHero, info.getClickListener());
                break;
            case CELEB_LIVE:
            case ESPN_LIVE:
            case ESPN_DRAFT_LIVE:
                setUpESPNLiveBar(heroInfoContainer, regHero, info.getClickListener());
                break;
            case CELEB_UPCOMING:
            case ESPN_SCHEDULED:
            case ESPN_DRAFT_SCHEDULED:
                setUpESPNScheduledBar(heroInfoContainer, regHero);
                break;
            case DRAFT_VOD:
                setUpDraftVodBar(heroInfoContainer, regHero, info.getClickListener());
                break;
            default:
                break;
        }
    }

    /**
     * Disables the container but leaves any earlier click listener attached. The other three bar
     * setups re-enable it.
     */
    public void setUpESPNScheduledBar(LinearLayout heroInfoContainer,
                                      LinearLayout regHero) {
        int leftPadding = 15;

        heroInfoContainer.setEnabled(false);
        regHero.setBackgroundResource(R.color.game_tile_grey);
        heroInfoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Uses 10dp converted by ScreenUtilities when an activity is present, and a raw 15
        // otherwise. The same rule is repeated in each bar setup.
        leftPadding = (activity != null)
                ? (int) ScreenUtilities.getPixelsFromDP(activity, 10)
                : leftPadding;
        heroInfoContainer.setPadding(leftPadding, 0, 0, 0);
    }

    public void setUpDraftVodBar(LinearLayout heroInfoContainer,
                                      LinearLayout regHero, View.OnClickListener clickListener) {
        int leftPadding = 15;

        // Enabled here, since a previously applied scheduled bar may have disabled it.
        heroInfoContainer.setOnClickListener(clickListener);
        heroInfoContainer.setEnabled(true);
        regHero.setBackgroundResource(R.color.black);
        heroInfoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leftPadding = (activity != null)
                ? (int) ScreenUtilities.getPixelsFromDP(activity, 10)
                : leftPadding;
        heroInfoContainer.setPadding(leftPadding, 0, 0, 0);
    }

    public void setUpESPNLiveBar(LinearLayout heroInfoContainer,
                                 LinearLayout regHero, View.OnClickListener clickListener) {
        int leftPadding = 15;

        heroInfoContainer.setOnClickListener(clickListener);
        heroInfoContainer.setEnabled(true);
        regHero.setBackgroundResource(R.color.game_tile_red);
        heroInfoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leftPadding = (activity != null)
                ? (int) ScreenUtilities.getPixelsFromDP(activity, 10)
                : leftPadding;
        heroInfoContainer.setPadding(leftPadding, 0, 0, 0);
    }

    protected void setUpVideoBar(LinearLayout heroInfoContainer,
                                 LinearLayout regHero, View.OnClickListener clickListener) {
        int leftPadding = 15;

        heroInfoContainer.setEnabled(true);
        heroInfoContainer.setOnClickListener(clickListener);
        regHero.setBackgroundResource(R.color.hero_bar);
        heroInfoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leftPadding = (activity != null)
                ? (int) ScreenUtilities.getPixelsFromDP(activity, 10)
                : leftPadding;
        heroInfoContainer.setPadding(leftPadding, 0, 0, 0);
    }

    public View getLeaguePassHeroView() {
        return leaguePassHeroView;
    }

    public View getLeaguePassHeroViewMirrored() {
        return leaguePassHeroViewMirrored;
    }

    /**
     * Releases the two stored league-pass views. lpHeroCounter is left unchanged, so the next
     * league-pass view built may go into either field.
     */
    public void clearViews() {
        leaguePassHeroView = null;
        leaguePassHeroViewMirrored = null;
    }
}
