// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): its constants, read through methods.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String EVENT_REQUEST_COMPLETE();

    String EVENT_ERROR();

    String ERROR_NO_RENDERER();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_IMPRESSION();

    String CAPABILITY_SLOT_TEMPLATE();

    int CAPABILITY_STATUS_OFF();

    String ADUNIT_PREROLL();

    String PARAMETER_ANDROID_ID();

    int PARAMETER_LEVEL_OVERRIDE();

    int TIME_POSITION_CLASS_PREROLL();

    int TIME_POSITION_CLASS_DISPLAY();

    int VIDEO_STATE_PLAYING();

    int VIDEO_STATE_PAUSED();

    int VIDEO_STATE_COMPLETED();
}
