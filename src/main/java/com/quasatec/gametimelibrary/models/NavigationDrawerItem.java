/*
 * Describes one entry of a navigation drawer: a title, an icon value, a row kind from DrawerType
 * and a destination from DrawerNavigationType. The four constructors differ only in which of
 * title, icon and visibility they set. All of them route the type and navigation type through
 * init, and every field also has a setter.
 */
package com.quasatec.gametimelibrary.models;

/**
 * Navigation drawer item class, to set menu items and titles.
 */
public class NavigationDrawerItem {
    private int icon;
    private String title;
    private DrawerType type;
    private DrawerNavigationType navigationType;
    /**
     * Items start visible; only the five-argument constructor and setDrawerItemVisibility change
     * this.
     */
    private boolean itemVisibility = true;

    public NavigationDrawerItem(String title, int icon, DrawerType type,
            DrawerNavigationType navigationType) {
        this.title = title;
        this.icon = icon;
        init(type, navigationType);
    }

    /**
     * Leaves title null and icon 0.
     */
    public NavigationDrawerItem(DrawerType type, DrawerNavigationType navigationType) {
        init(type, navigationType);
    }

    public NavigationDrawerItem(String title, DrawerType type,
            DrawerNavigationType navigationType) {
        this.title = title;
        init(type, navigationType);
    }

    public NavigationDrawerItem(String title, int icon, DrawerType type, DrawerNavigationType navigationType, boolean isVisible) {
        this.title = title;
        this.icon = icon;
        this.itemVisibility = isVisible;
        init(type, navigationType);
    }

    private void init(final DrawerType type, final DrawerNavigationType navigationType) {
        this.type = type;
        this.navigationType = navigationType;
    }

    /**
     * Row kinds of the drawer list; ITEM is also the fallback when no kind is set.
     */
    public enum DrawerType {
        HEADER, ITEM, ADS
    }

    public enum DrawerNavigationType {
        NO_ACTION, HOME, SCHEDULE, TEAM_SCHEDULE, LEAGUE_PASS, VIDEO, TEAM_VIDEO, STANDINGS, NEWS, TEAM_NEWS, LEADERS, TEAM_LEADERS, STATS, TEAMS, PLAYERS, ROSTER, ARENA, SETTINGS, PLAYOFFS, ADS, HOME_SWITCH, TEAM_SWITCH, ALL_STAR, CLASSIC_GAMES, TICKETS, NBA_STORE, SAMSUNG, DRAFT
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null type, whether from a constructor or setType, is reported as ITEM. getNavigationType
     * has no such fallback and can return null.
     */
    public DrawerType getType() {
        return type == null ? DrawerType.ITEM : type;
    }

    public void setType(DrawerType type) {
        this.type = type;
    }

    public DrawerNavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(DrawerNavigationType drawerNavigationType) {
        this.navigationType = drawerNavigationType;
    }

    public void setDrawerItemVisibility(boolean isVisible) {
        this.itemVisibility = isVisible;
    }

    public boolean getItemVisiblity() {
        return itemVisibility;
    }

}
