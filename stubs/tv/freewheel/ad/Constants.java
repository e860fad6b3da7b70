// Stands in for the FreeWheel ad SDK's constants (tv.freewheel.ad).
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * Returns fixed event names, capability, parameter, time-position-class and video-state values
 * from instance methods rather than static fields.
 */
class Constants implements IConstants {
    public String EVENT_REQUEST_COMPLETE() {
        return "requestComplete";
    }

    public String EVENT_ERROR() {
        return "error";
    }

    public String ERROR_NO_RENDERER() {
        return "_e_no-renderer";
    }

    public String EVENT_SLOT_ENDED() {
        return "slotEnded";
    }

    public String EVENT_AD_IMPRESSION() {
        return "defaultImpression";
    }

    public String CAPABILITY_SLOT_TEMPLATE() {
        return "supportsSlotTemplate";
    }

    public int CAPABILITY_STATUS_OFF() {
        return 0;
    }

    public String ADUNIT_PREROLL() {
        return "preroll";
    }

    public String PARAMETER_ANDROID_ID() {
        return "renderer.html.androidId";
    }

    public int PARAMETER_LEVEL_OVERRIDE() {
        return 2;
    }

    public int TIME_POSITION_CLASS_PREROLL() {
        return 1;
    }

    public int TIME_POSITION_CLASS_DISPLAY() {
        return 5;
    }

    public int VIDEO_STATE_PLAYING() {
        return 1;
    }

    public int VIDEO_STATE_PAUSED() {
        return 2;
    }

    public int VIDEO_STATE_COMPLETED() {
        return 4;
    }
}
