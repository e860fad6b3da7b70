/*
 * Drives the all-star events strip on the dash. A FeedAccessor polls the all-star events feed
 * every 30 seconds, and each usable result hides the spinner and either creates the tile adapter
 * or reloads it in place. configureForDisplay attaches that adapter to the list passed as
 * listViewForPortrait and wires the click listener, and on the first load only it selects the
 * first event that has not yet ended. A tile click opens the configured detail screen with the
 * event and the venue list set through setVenueMaps. registerReceiver, unregisterReceiver and
 * refreshView forward to the accessor, and onDestroy releases the adapter and the accessor.
 */
package com.quasatec.gametimelibrary.allstar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventWeek;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.parsers.AllStarEventsParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.telrelor.parallaxscroll.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AllStarDashEventTilesControl extends DashViewControl {
    /**
     * Holds the view passed as listViewForLandscape; here only setUseHorizontalScrollLocking
     * touches it.
     */
    protected HorizontalListView<BaseAdapter> listView;
    /**
     * Holds the view passed as listViewForPortrait; it is the only list that configureForDisplay
     * gives the adapter.
     */
    protected HorizontalListView<BaseAdapter> horizontalListView;

    protected View spinner;

    protected AllStarDashEventTileAdapter eventTilesAdapter;

    private String allStarTabletHeader;

    private ArrayList<AllStarLocation> venues;

    protected FeedAccessor<AllStarEventWeek> allStarEventsAccessor;
    
    protected int orientation;
    
    protected boolean resetAdapter = true;
    /**
     * Cleared by the first configureForDisplay, so the initial selection happens once and later
     * feed refreshes do not select again.
     */
    private boolean firstLoad = true;

    protected boolean shouldLoadTwoDaysOfGamesForDash = false;

    protected boolean firstDayGamesLoaded = false;
    
    /**
     * Both list views are cast to HorizontalListView, so each must be that type or null. The
     * callback field is already set at this point because field initialisers run before the
     * constructor body, so initEventAccessor registers a non-null listener.
     */
    public AllStarDashEventTilesControl(CommonActivity activity, View listViewForPortrait, View listViewForLandscape, View viewForSpinner) {
        super(activity);
        this.horizontalListView = (HorizontalListView<BaseAdapter>) listViewForPortrait;
        this.listView = (HorizontalListView<BaseAdapter>) listViewForLandscape;
        this.spinner = viewForSpinner;
        updateOrientation();
        initEventAccessor();
    }

    /**
     * Applies only on phone builds; a null list is skipped.
     */
    public void setUseHorizontalScrollLocking() {
        if (Library.isPhoneBuild()) { 
            if (horizontalListView != null) {
                horizontalListView.setUseHorizontalScrollLock();
            }
            if (listView != null) {
                listView.setUseHorizontalScrollLock();
            }
        }
    }
    
    public String getAllStarTabletHeader() {
        return allStarTabletHeader;
    }
    
    /**
     * Returns the index of the first event whose end is after now, skipping events with no end
     * date. Example: end dates of yesterday, tomorrow and next week give 1. When every event has
     * ended it returns the count, one past the last tile, and with no adapter it returns 0.
     */
    protected int calculateIndexToScrollTo(){
        GregorianCalendar currentDate = CalendarUtilities.getCurrentDate();
        if(eventTilesAdapter != null) {
            List<AllStarEvent> allEvents = eventTilesAdapter.getAllStarEventsFlat();
            if(allEvents != null){
                for(int indexCount = 0; indexCount < allEvents.size(); indexCount++) {
                    AllStarEvent event = allEvents.get(indexCount);
                    Calendar endDate = event.getEventEndDate();
                    if((endDate != null) && (endDate.after(currentDate))) {
                        return indexCount;
                    }
                }
                return allEvents.size(); //all events have ended
            }
        }
        return 0;
    }
    
    // region Event Accessor
    private void initEventAccessor() {
        // The feed URL is read from MasterConfig once, when the accessor is created.
        allStarEventsAccessor = new FeedAccessor<AllStarEventWeek>(getActivity(),
                MasterConfig.getInstance().getAllStarEventsUrl(), AllStarEventsParser.class);
        allStarEventsAccessor.addListener(allStarEventCallback);
        allStarEventsAccessor.setRefreshIntervalInSeconds(30);
    }

    /**
     * Null data or a null event list is ignored, so the spinner stays visible until usable data
     * arrives.
     */
    private FeedAccessor.OnRetrieved<AllStarEventWeek> allStarEventCallback = new FeedAccessor.OnRetrieved<AllStarEventWeek>() {
        @Override
        public void onRetrieved(AllStarEventWeek data) {
            if (data != null && data.getAllStarEvents() != null) {
                spinner.setVisibility(View.GONE);
                if(eventTilesAdapter == null) {
                    eventTilesAdapter = new AllStarDashEventTileAdapter(getActivity(), data.getAllStarEvents());
                }
                else {
                    // Reloading the existing adapter keeps the same adapter object, so
                    // configureForDisplay skips setAdapter on later refreshes.
                    eventTilesAdapter.setAllStarEventList(data.getAllStarEvents());
                    eventTilesAdapter.notifyDataSetChanged();
                }
                configureForDisplay(eventTilesAdapter);
            }
        }
    };
    // end region

    public void setVenueMaps(List<AllStarLocation> locations) {
        // Copies the given list, which must be non-null; until this is called, clicks send a null
        // venue extra.
        venues = new ArrayList<AllStarLocation>(locations);
    }
    
    /*
     * Click Listeners
     */
    protected final HorizontalListView.OnItemClickListener listViewItemClickedListener = new HorizontalListView.OnItemClickListener() {
        @Override
        public void onItemClick(HorizontalListView<?> listView, View view, int position, long id) {        
            doItemClick(position);
        }
    };

    /**
     * Reachable only once the adapter exists, because the click listener is set in
     * configureForDisplay. The event is cast to Parcelable, so AllStarEvent must implement it, and
     * the venue ArrayList goes through the Serializable overload of putExtra.
     */
    protected void doItemClick(int position) {
        Intent intent = new Intent(getActivity(), CommonApplication.getApp().getSettings().getAllStarEventDetailScreenClass());
        intent.putExtra("allStarEventData", (Parcelable)eventTilesAdapter.getItem(position));
        intent.putExtra("allStarEventMapsVenuesData", venues);
        getActivity().startActivity(intent);
    }
    
    protected void updateOrientation() {
        orientation = getActivity().getResources().getConfiguration().orientation;
    }

    /*
     * Show Hide Views
     */
    protected void configureForDisplay(BaseAdapter adapter) {
        if (horizontalListView != null) {
            // Avoids setting the same adapter again on every refresh.
            if (horizontalListView.getAdapter() != adapter) {
                horizontalListView.setAdapter(adapter);
            }
            horizontalListView.setIsLongpressEnabled(false);
            horizontalListView.setOnItemClickListener(listViewItemClickedListener);
            if(firstLoad) {
                firstLoad = false;
                horizontalListView.setSelected(calculateIndexToScrollTo(), false);
            }
        }
    }

    protected void setSpinnerVisibility(int visibility) {
        spinner.setVisibility(visibility);
    }

    /*
     * Receiver management and refresh 
     */
    @Override
    public void registerReceiver() {
        if (allStarEventsAccessor != null){
            allStarEventsAccessor.registerReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        if (allStarEventsAccessor != null) {
            allStarEventsAccessor.unregisterReceiver();
        }
    }

    public void reset() {
        resetAdapter = true;
    }

    @Override
    public void refreshView(boolean readFromCache, Bundle bundle){
        if(allStarEventsAccessor != null){
            allStarEventsAccessor.fetch();
        }
    }

    /**
     * Extra listeners receive the same feed results as the internal callback; a null listener, or
     * a call after onDestroy, is ignored.
     */
    public void addCallbackListener(FeedAccessor.OnRetrieved<AllStarEventWeek> eventCallback) {
        if (allStarEventsAccessor != null && eventCallback != null) {
            allStarEventsAccessor.addListener(eventCallback);
        }
    }

    /**
     * Afterwards the accessor reference is null, so registerReceiver, unregisterReceiver,
     * refreshView and addCallbackListener do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventTilesAdapter != null) {
            eventTilesAdapter.onDestroy();
            eventTilesAdapter = null;
        }
        allStarEventsAccessor = null;
    }
    
}
