/*
 * Lists the commands NexPlayerGuard can queue, each tied to the state the guard records right
 * after that command's synchronous call returns without error.
 */
package com.quasatec.gametimelibrary.nexstreaming;

import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.INITIALIZED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.NOT_INITIALIZED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.OPENING;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.PAUSED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STARTED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STARTING;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STOPPING;

public enum NexPlayerCommand {

    INIT(INITIALIZED),
    /**
     * OPEN, START and STOP land in transitional states, and the guard's NexPlayer callbacks later
     * move them on once the player reports completion.
     */
    OPEN(OPENING),
    START(STARTING),
    PAUSE(PAUSED),
    SEEK(STARTED),
    RESUME(STARTED),
    STOP(STOPPING),
    CLOSE(INITIALIZED),
    RELEASE(NOT_INITIALIZED);

    private NexPlayerState afterSyncState;

    NexPlayerCommand(NexPlayerState afterSyncState) {
        this.afterSyncState = afterSyncState;
    }

    public NexPlayerState getAfterSyncState() {
        return afterSyncState;
    }
}
