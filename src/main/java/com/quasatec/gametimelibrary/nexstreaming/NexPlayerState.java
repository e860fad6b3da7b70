package com.quasatec.gametimelibrary.nexstreaming;

/**
 * States of the player.
 */
public enum NexPlayerState {

    /**
     * Constant order fixes ordinal() and values(); reordering changes both.
     */
    NOT_INITIALIZED,

    /** Successfully initialized state */
    INITIALIZED,

    /** Opening state */
    OPENING,

    /** playback opened state */
    OPENED,

    /** playback starting state */
    STARTING,

    /** playback started state */
    STARTED,

    /** playback paused state */
    PAUSED,

    /** playback stopping state */
    STOPPING,

}
