/*
 * Builds the rows of a navigation drawer from NavigationDrawerItem entries and picks a layout per
 * row by the item's DrawerType. HEADER rows get the header layout with the default graphic shown.
 * ITEM rows get the regular layout with background, divider, title and icon, and ADS rows get the
 * same layout. A row uses the selected background when its navigation type equals the one set
 * through setDrawerNavigationType. The home item shows the favorite team's upper-cased mascot name
 * and menu logo when a team with a non-empty mascot name is set. Unset colors fall back to fixed
 * defaults, which are then stored in their fields.
 */
package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ScreenUtilities;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NavigationDrawerItem> navigationDrawerItems;
    /**
     * The screen the drawer belongs to; rows whose navigation type equals it use the selected
     * background. It stays null until set.
     */
    private NavigationDrawerItem.DrawerNavigationType drawerNavigationType;
    /**
     * These are boxed so that null means not set. The setters below fill them, and so does the
     * first lazy default. The header color also colors item dividers.
     */
    private Integer drawerItemBgColor;
    private Integer drawerItemHeaderColor;
    private Integer drawerItemSelectedBgColor;

    /**
     * Optional; it drives the home row's title and icon whenever isFavTeamSelected holds.
     */
    private TeamInfo favTeamInfo;

    public NavigationDrawerAdapter(Activity activity, ArrayList<NavigationDrawerItem> navigationDrawerItems){
           this.activity = activity;
        this.navigationDrawerItems = navigationDrawerItems;
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        // Assumes a non-null list. getCount guards against null, but this method does not.
        return navigationDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is treated as ITEM.
        int viewType = NavigationDrawerItem.DrawerType.ITEM.ordinal();

        if(getItem(position) != null){
            if(getItem(position).getType() == NavigationDrawerItem.DrawerType.HEADER){
                viewType = NavigationDrawerItem.DrawerType.HEADER.ordinal();
            } else if (getItem(position).getType() == NavigationDrawerItem.DrawerType.ITEM){
                viewType = NavigationDrawerItem.DrawerType.ITEM.ordinal();
            } else if (getItem(position).getType() == NavigationDrawerItem.DrawerType.ADS){
                viewType = NavigationDrawerItem.DrawerType.ADS.ordinal();
            }
        }
        return  viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every view type to be below this count. Using the number of DrawerType
        // constants keeps every ordinal, including ADS, in range.
        return NavigationDrawerItem.DrawerType.values().length;
    }

    @Override
    public int getCount() {
        return navigationDrawerItems == null ? 0 : navigationDrawerItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Because the types differ, ListView recycles header views only into header rows and item
        // views only into item rows, so the inflate helpers can reuse convertView as given.
        int type = getItemViewType(position);

        if(type == NavigationDrawerItem.DrawerType.HEADER.ordinal()){
            view = inflateNBAHeaderDrawerItem(position,view);
        } else if(type == NavigationDrawerItem.DrawerType.ITEM.ordinal()){
            view = inflateRegularDrawerItem(position,view);
        } else {
            //Default to the regular drawer item here, in lieu of an ads implementation.
            view = inflateRegularDrawerItem(position,view);
        }

        return view;
    }


    public void setDrawerItemBgColor(int drawerItemBgColor) {
        this.drawerItemBgColor = drawerItemBgColor;
    }

    public void setDrawerItemHeaderColor(int drawerItemHeaderColor) {
        this.drawerItemHeaderColor = drawerItemHeaderColor;
    }

    public void setDrawerItemSelectedBgColor(int drawerItemSelectedBgColor) {
        this.drawerItemSelectedBgColor = drawerItemSelectedBgColor;
    }

    public void setFavTeamInfo(TeamInfo favTeamInfo) {
        this.favTeamInfo = favTeamInfo;
    }

    /*Overrideable methods for layouts */
    protected View inflateRegularDrawerItem(int position,View view){
        View drawerItem = view;

        if(drawerItem == null){
            // With a non-null root, View.inflate returns the new LinearLayout wrapping the
            // inflated item layout.
            drawerItem = View.inflate(activity, R.layout.drawer_list_item, new LinearLayout(activity));
        }
        setupDrawerItem(position,drawerItem);
        return drawerItem;
    }

    protected View inflateNBAHeaderDrawerItem(int position,View view){
        View drawerItem = view;

        if(drawerItem == null){
            drawerItem = View.inflate(activity, R.layout.drawer_list_item_header, new LinearLayout(activity));
        }
        setupHeaderItem(position,drawerItem);
        return drawerItem;
    }

    private void setupHeaderItem(int position, View view){

        // A non-header position leaves the view untouched.
        if(getItemViewType(position) == NavigationDrawerItem.DrawerType.HEADER.ordinal()){
            RelativeLayout drawerLayout = (RelativeLayout) view.findViewById(R.id.drawer_header_layout);
            LinearLayout drawerTeamHeaderSection = (LinearLayout)view.findViewById(R.id.drawer_header_team_section);
            ImageView drawerDefaultHeaderSection = (ImageView)view.findViewById(R.id.drawer_header_default_section);

            setDrawerHeaderBgColor(drawerLayout);

            // Only the default header graphic is supported
            loadDrawerHeaderForDefault(drawerTeamHeaderSection,drawerDefaultHeaderSection);
        }
    }

    protected void loadDrawerHeaderForDefault(LinearLayout teamSection, ImageView defaultHeaderSection){
        // Shows the default header graphic and removes the team section from the layout.
        defaultHeaderSection.setVisibility(View.VISIBLE);
        teamSection.setVisibility(View.GONE);
    }


    protected void setDrawerHeaderBgColor(RelativeLayout drawerLayout) {
        if(drawerLayout != null){
            // The first call stores this default in the field, so the header and the dividers
            // share it until setDrawerItemHeaderColor replaces it.
            if(drawerItemHeaderColor == null){
                drawerItemHeaderColor = -16749642;
            }
            drawerLayout.setBackgroundColor(drawerItemHeaderColor);
        }
    }



    private void setupDrawerItem(int position, View view) {
        // Only ITEM rows are filled. ADS rows reach this method through getView but fail this
        // check, so their view is returned as inflated or recycled.
        if(getItemViewType(position) == NavigationDrawerItem.DrawerType.ITEM.ordinal()){
            RelativeLayout drawerLayout = (RelativeLayout) view.findViewById(R.id.drawer_item_layout);
            View drawerDivider = view.findViewById(R.id.drawer_item_divider);
            ImageView drawerIcon = (ImageView)view.findViewById(R.id.drawer_item_icon);
            TextView drawerTitle = (TextView)view.findViewById(R.id.drawer_item_title);

            setDrawerItemBgColor(position,drawerLayout);
            setDrawerItemDividerColor(drawerDivider);

            setDrawerItemTitle(position, drawerTitle);
            setDrawerItemIcon(position, drawerIcon);
        }
    }

    protected void setDrawerItemIcon(int position, ImageView drawerIcon){
        if (drawerIcon != null && getItem(position) != null) {
            // The home entry gets team-aware handling; every other entry shows its own icon
            // resource.
            if(getItem(position).getNavigationType() == NavigationDrawerItem.DrawerNavigationType.HOME){
                setDrawerIconForHomeItem(position, drawerIcon);
            } else {
                drawerIcon.setImageResource(getItem(position).getIcon());
            }
        }
    }

    protected void setDrawerItemTitle(int position, TextView drawerTitle){
        if (drawerTitle != null && (getItem(position) != null)) {
            if(getItem(position).getNavigationType() == NavigationDrawerItem.DrawerNavigationType.HOME){
                setDrawerTitleForHomeItem(position,drawerTitle);
            } else {
                //Default TextView logic
                drawerTitle.setText(getItem(position).getTitle());
            }
        }
    }

    protected void setDrawerTitleForHomeItem(int position, TextView drawerTitle){
        // With a team whose mascot name is "Hawks", the title reads "HAWKS"; without a team, the
        // item's own title is shown.
        if(isFavTeamSelected()){
                drawerTitle.setText(favTeamInfo.getMascotName().toUpperCase());
        } else {
            drawerTitle.setText(getItem(position).getTitle());
        }
    }

    protected void setDrawerIconForHomeItem(int position, ImageView drawerIcon){
        if(isFavTeamSelected()){
                // The logo quality string comes from ScreenUtilities, based on the screen density
                // with an XHDPI threshold and a null second argument.
                favTeamInfo.setMenuLogoDrawable(drawerIcon,
                        ScreenUtilities.getQualityStringFromScreenDensityWithThreshold(activity, null,
                        ScreenUtilities.ScreenDensity.XHDPI));
        } else {
                drawerIcon.setImageResource(getItem(position).getIcon());
        }
    }

    protected boolean isFavTeamSelected() {
        // Requires a team and a mascot name that is neither null nor empty.
        return favTeamInfo != null && favTeamInfo.getMascotName() != null && !favTeamInfo.getMascotName().equals("");
    }

    protected void setDrawerItemDividerColor(View drawerDivider){
        if(drawerDivider != null){
            // Shares the header color field with setDrawerHeaderBgColor, including its default.
            if(drawerItemHeaderColor == null){
                drawerItemHeaderColor = -16749642;
            }
            drawerDivider.setBackgroundColor(drawerItemHeaderColor);
        }
    }

    protected void setDrawerItemBgColor(int position, RelativeLayout drawerLayout) {
        if(drawerLayout != null){
            // This default equals the selected-color default below, so the current screen's row
            // looks like the others until setDrawerItemSelectedBgColor supplies a different value.
            if(drawerItemBgColor == null){
                drawerItemBgColor = -16429173;
            }
            if(navItemIsForCurrentScreen(position)){
                setSelectedBackground(drawerLayout);
            } else {
                drawerLayout.setBackgroundColor(drawerItemBgColor);
            }
        }
    }

    private void setSelectedBackground(RelativeLayout drawerLayout) {
        if(drawerItemSelectedBgColor == null){
            drawerItemSelectedBgColor = -16429173;
        }
        drawerLayout.setBackgroundColor(drawerItemSelectedBgColor);
    }

    private boolean navItemIsForCurrentScreen(int position){
        // Compares enum values by reference. With no type set, only items whose navigation type is
        // also null count as current.
        return drawerNavigationType == getItem(position).getNavigationType();
    }

    public void setNavigationDrawerItems(ArrayList<NavigationDrawerItem> navigationDrawerItems) {
        // Replaces the list reference only; no change notification is sent here.
        this.navigationDrawerItems = navigationDrawerItems;
    }

    public void setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType drawerNavigationType) {
        this.drawerNavigationType = drawerNavigationType;
    }

    public void onDestroy(){
        activity = null;
    }
}
