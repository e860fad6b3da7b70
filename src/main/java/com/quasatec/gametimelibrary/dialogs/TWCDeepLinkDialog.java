/*
 * An activity shown as a dialog that loads deep-link rules through an accessor and fills its
 * container with rows built by a shared utility. The listener is attached once in onCreate. The
 * accessor's receiver is registered and a fetch is started on every resume, and the receiver is
 * removed on pause. A touch outside the window closes the dialog.
 */
package com.quasatec.gametimelibrary.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.BlackoutAppDeeplinkRulesAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.util.TWCDeepLinkingUtility;

public class TWCDeepLinkDialog extends Activity {

    /**
     * Intent extra keys read in onCreate. Callers set them to pass a page name and section through
     * to the built rows.
     */
    public final static String OMNITURE_PAGENAME_KEY = "deeplink_pagename";
    public final static String OMNITURE_SECTION_KEY = "deeplink_section";

    private BlackoutAppDeeplinkRulesAccessor blackoutAppLinkAccessor = new BlackoutAppDeeplinkRulesAccessor(
            this);
    private String pageName;
    private String section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // row builder as it is.
        pageName = getIntent().getStringExtra(OMNITURE_PAGENAME_KEY);
        section = getIntent().getStringExtra(OMNITURE_SECTION_KEY);
        // Not-touch-modal lets touches outside the window reach the windows behind it.
        // Watch-outside-touch delivers an ACTION_OUTSIDE event for those touches, which
        // onTouchEvent uses to close the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.twc_deep_link_select_dialog);
        // Added here rather than in onResume, so the listener is attached once per activity
        // instance however often it resumes.
        blackoutAppLinkAccessor.addListener(blackoutAppLinkCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        blackoutAppLinkAccessor.registerReceiver();
        // A new fetch runs on each resume, so returning to the dialog requests the rules again.
        blackoutAppLinkAccessor.fetch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        blackoutAppLinkAccessor.unregisterReceiver();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        // An outside touch consumes the event and finishes the activity. Any other event gets the
        // default Activity handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            result = true;

        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    private FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel> blackoutAppLinkCallback = new FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel>() {

        @Override
        public void onRetrieved(BlackoutAppDeeplinkRulesModel blackoutAppRulesModel) {

            // The container is looked up on each result. It is handed to the utility along with
            // the item layout, the flag true, and the page name and section taken from the intent.
            LinearLayout dialogContainer = (LinearLayout) findViewById(R.id.deep_link_dialog_container);
            TWCDeepLinkingUtility.initalizeUI(TWCDeepLinkDialog.this,
                    dialogContainer, R.layout.app_deep_link_dialog_item, blackoutAppRulesModel, true,
                    pageName, section);
        }

    };
}
