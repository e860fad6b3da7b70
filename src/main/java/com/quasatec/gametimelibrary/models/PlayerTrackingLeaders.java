/*
 * Groups the nine player-tracking top categories, each held in its own field with a getter and
 * setter, and gathers them into one list. getPlayerTrackingLeaders fixes the order of that list
 * independently of the field order, so reordering fields changes nothing while reordering the add
 * calls changes what callers receive.
 */
package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerTrackingLeaders implements Serializable {

    private static final long serialVersionUID = 2334406517537076676L;

    /**
     * Each category field stays null until its setter is called.
     */
    private PlayerTrackingTopCategory drivesData;

    private PlayerTrackingTopCategory catchShootData;

    private PlayerTrackingTopCategory pullUpShootData;

    private PlayerTrackingTopCategory speedData;

    private PlayerTrackingTopCategory touchesData;

    private PlayerTrackingTopCategory reboundingData;

    private PlayerTrackingTopCategory passingData;

    private PlayerTrackingTopCategory defenseData;

    private PlayerTrackingTopCategory shootingData;

    /**
     * Builds the list in the order speed, touches, passing, defense, rebounding, drives, catch and
     * shoot, pull-up, shooting. Unset categories are added as null entries, so the list always has
     * nine elements and callers must skip nulls.
     */
    public ArrayList<PlayerTrackingTopCategory> getPlayerTrackingLeaders() {

        // A fresh list on each call means callers can modify it without affecting these fields.
        ArrayList<PlayerTrackingTopCategory> topCategories = new ArrayList<PlayerTrackingTopCategory>();

        topCategories.add(speedData);

        topCategories.add(touchesData);

        topCategories.add(passingData);

        topCategories.add(defenseData);

        topCategories.add(reboundingData);

        topCategories.add(drivesData);

        topCategories.add(catchShootData);

        topCategories.add(pullUpShootData);

        topCategories.add(shootingData);

        return topCategories;
    }

    public PlayerTrackingTopCategory getDrivesData() {
        return drivesData;
    }

    public void setDrivesData(PlayerTrackingTopCategory drivesData) {
        this.drivesData = drivesData;
    }

    public PlayerTrackingTopCategory getSpeedData() {
        return speedData;
    }

    public void setSpeedData(PlayerTrackingTopCategory speedData) {
        this.speedData = speedData;
    }

    public PlayerTrackingTopCategory getReboundingData() {
        return reboundingData;
    }

    public void setReboundingData(PlayerTrackingTopCategory reboundingData) {
        this.reboundingData = reboundingData;
    }

    public PlayerTrackingTopCategory getTouchesData() {
        return touchesData;
    }

    public void setTouchesData(PlayerTrackingTopCategory touchesData) {
        this.touchesData = touchesData;
    }

    public PlayerTrackingTopCategory getCatchShootData() {
        return catchShootData;
    }

    public void setCatchShootData(PlayerTrackingTopCategory catchShootData) {
        this.catchShootData = catchShootData;
    }

    public PlayerTrackingTopCategory getPullUpShootData() {
        return pullUpShootData;
    }

    public void setPullUpShootData(PlayerTrackingTopCategory pullUpShootData) {
        this.pullUpShootData = pullUpShootData;
    }

    public PlayerTrackingTopCategory getPassingData() {
        return passingData;
    }

    public void setPassingData(PlayerTrackingTopCategory passingData) {
        this.passingData = passingData;
    }

    public PlayerTrackingTopCategory getDefenseData() {
        return defenseData;
    }

    public void setDefenseData(PlayerTrackingTopCategory defenseData) {
        this.defenseData = defenseData;
    }

    public PlayerTrackingTopCategory getShootingData() {
        return shootingData;
    }

    public void setShootingData(PlayerTrackingTopCategory shootingData) {
        this.shootingData = shootingData;
    }
}
