/*
 * Serializes calls to one NexPlayer through a queue drained by one pooled thread per guard. A
 * static line of guards lets only its head drain, so a new guard's commands wait until every
 * earlier guard has handled RELEASE or been interrupted. Public methods only enqueue; the consumer
 * checks the tracked state, waits for it where needed, runs the call and records the command's
 * after-call state. Transitional states are resolved by the async callbacks wired in setListener,
 * and init is the one call that blocks its caller, waiting on a FutureTask the consumer runs.
 */
package com.quasatec.gametimelibrary.nexstreaming;

import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.INITIALIZED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.NOT_INITIALIZED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.OPENED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.OPENING;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.PAUSED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STARTED;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STARTING;
import static com.quasatec.gametimelibrary.nexstreaming.NexPlayerState.STOPPING;

import android.content.Context;

import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps a NexPlayer object so that only one guarded player at a time consumes its commands.
 * <p>
 * Commands are queued and drained on a worker thread, which waits for the player to reach the
 * state a command needs before actually calling the nexPlayer.
 * <p>
 * The guard knows about the main states like whether the player is initialized and video is open,
 * playing, etc. As such, it can check to make sure certain commands wouldn't be called out of
 * order.
 */
public class NexPlayerGuard {

    /**
     * Default wait for a needed state and for init's result; STOP and CLOSE wait 2000 ms instead.
     */
    private static final int MAX_AWAIT_TIME_MS = 15000;

    /**
     * Cached pool, so each guard's consumer gets its own thread even while it is parked waiting
     * for its turn.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Order of construction decides turn: the head of this list is the only guard whose consumer
     * runs commands.
     */
    private static LinkedList<NexPlayerGuard> guards = new LinkedList<>();

    private static Lock guardsLock = new ReentrantLock();
    /**
     * Signaled after a guard leaves the line so waiting consumers recheck whether they are now at
     * the head.
     */
    private static Condition guardsChangedSignal = guardsLock.newCondition();

    /**
     * Unbounded, so the public command methods never block; commands added before the guard's turn
     * simply accumulate.
     */
    private BlockingQueue<Command> commands = new LinkedBlockingQueue<>();
    /**
     * Written only in moveToState under stateLock, both from the consumer thread and from the
     * player callbacks.
     */
    private NexPlayerState state = NOT_INITIALIZED;
    private Lock stateLock = new ReentrantLock();
    private Condition stateChangedSignal = stateLock.newCondition();

    /**
     * Prebuilt close and stop steps used by the RELEASE path; a nonzero result throws, so
     * doCommandImmediately keeps the state and reports an error.
     */
    private Command closeCommand = new Command(NexPlayerCommand.CLOSE) {
        @Override
        public void run() {
            int result = nexPlayer.close();
            if (result != 0) {
                throw new IllegalStateException("Error calling close, " + result);
            }
        }
    };

    private Command stopCommand = new Command(NexPlayerCommand.STOP) {
        @Override
        public void run() {
            int result = nexPlayer.stop();
            if (result != 0) {
                throw new IllegalStateException("Error calling stop, " + result);
            }
        }
    };

    /**
     * The caller's listener, kept so doCommandImmediately can report failed commands through
     * onError.
     */
    private NexPlayer.IListener listener;
    private NexPlayer nexPlayer = new NexPlayer();

    public NexPlayerGuard() {
        guardsLock.lock();
        try {
            // Added before the consumer starts, so the list is never empty when the consumer reads
            // its head.
            guards.add(this);
        } finally {
            guardsLock.unlock();
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                consumeCommands();
            }
        });
    }

    /**
     * Get the player so you can do things on it which we are not guarding against.
     * Use with extreme caution!
     */
    public NexPlayer getGuardedPlayer() {
        // Calls made on it bypass the queue and the tracked state, so getState may stop matching
        // the player.
        return nexPlayer;
    }

    /**
     * Waits until this guard is first in line, then runs queued commands until RELEASE.
     */
    private void consumeCommands() {
        try {
            Logger.v("consumeCommands with guards %s", guards);
            guardsLock.lock();
            try {
                //wait for our turn
                while (!guards.get(0).equals(this)) {
                    Logger.d("Waiting for our turn %s in %s", this, guards);
                    guardsChangedSignal.await();
                }
            } finally {
                guardsLock.unlock();
            }
            while (true) {
                Logger.v("Waiting for next command");
                // Blocks until a command arrives; an interrupt here ends consumption through the
                // catch below.
                Command command = commands.take();
                Logger.v("Checking whether to run command %s in state %s", command, state);
                if (command.getCommand() == NexPlayerCommand.RELEASE) {
                    //Release is always a desired command (cleaning up)
                    processCommand(stopCommand);
                    processCommand(closeCommand);
                    processCommand(command);
                    Logger.v("Released, so not taking any more commands");
                    // The loop ends after RELEASE even when processCommand skipped it because the
                    // player was never initialized.
                    break;
                }
                processCommand(command);
                Logger.v("Got to end state; %s other commands in queue %s", commands.size(), commands);
            }
        } catch (InterruptedException ex) {
            //Thread pool being shutdown, so just die
            Logger.ex("Command consumption shutdown for " + this, ex);
        }
        guardsLock.lock();
        try {
            // Runs after RELEASE or an interrupt, letting the next guard in line begin its own
            // queue.
            guards.remove(this);
            guardsChangedSignal.signalAll();
        } finally {
            guardsLock.unlock();
        }
    }

    /**
     * Run desired commands which are valid depending on actual state.
     */
    private void processCommand(final Command command) {
        switch (command.getCommand()) {
            case INIT:
                if (state == NOT_INITIALIZED) {
                    doCommandImmediately(command);
                } else {
                    Logger.v("Player has already been initialized");
                    // Running it anyway completes the FutureTask that init() waits on; its call
                    // returns true without initializing again, and the state is left as is.
                    command.run();
                }
                break;
            case OPEN:
                // If the state is not reached within 15 s, the command is dropped with only
                // awaitState's warning logged; START and the seek, pause and resume group behave
                // the same way.
                if (awaitState(INITIALIZED)) {
                    doCommandImmediately(command);
                }
                break;
            case START:
                // OPENED is set only by the callbacks installed in setListener, so without a
                // listener START waits the full time and is dropped.
                if (awaitState(OPENED)) {
                    doCommandImmediately(command);
                }
                break;
            case SEEK:
            case PAUSE:
            case RESUME:
                if (awaitState(PAUSED, STARTED)) {
                    doCommandImmediately(command);
                }
                break;
            case STOP:
                // Trace: after end of content the state is OPENED, so STOP is skipped here and a
                // following CLOSE runs directly.
                if (state == INITIALIZED || state == OPENING || state == OPENED) {
                    Logger.v("We are calling STOP without ever calling START, not calling STOP");
                } else if (state == STARTING || state == STARTED || state == PAUSED) {
                    if (state == STARTING) {
                        // Stop runs whether or not STARTED was reached within the 2 s.
                        if (awaitState(2000, STARTED)) {
                            Logger.v("Starting finished");
                        } else {
                            Logger.v("Starting never finished");
                        }
                    }
                    doCommandImmediately(command);
                } else {
                    Logger.v("Not calling stop because state is %s", state);
                }
                break;
            case CLOSE:
                if (state == NOT_INITIALIZED || state == INITIALIZED) {
                    Logger.v("We are calling CLOSE without ever calling OPEN, not calling CLOSE");
                } else if (state == OPENING || state == OPENED || state == STOPPING) {
                    if (state == STOPPING) {
                        // Waits up to 2 s for the callbacks to set OPENED, then closes either way.
                        if (awaitState(2000, OPENED)) {
                            Logger.v("Stopping finished");
                        } else {
                            Logger.d("Stopping never finished");
                        }
                    }
                    doCommandImmediately(command);
                } else {
                    // Reached for STARTING, STARTED and PAUSED, so a close sent while playing is
                    // dropped unless a STOP ran first.
                    Logger.v("Not calling close because state is %s", state);
                }
                break;
            case RELEASE:
                if (state == NOT_INITIALIZED) {
                    Logger.v("We are calling RELEASE without ever calling INIT, not calling RELEASE");
                } else {
                    doCommandImmediately(command);
                }
                break;
        }
    }

    private void doCommandImmediately(Command command) {
        Logger.v("Running %s current state is %s", command, state);
        try {
            command.run();
            // Reached only when run() returns normally, so a failed call keeps the previous state.
            moveToState(command.getCommand().getAfterSyncState());
        } catch (IllegalStateException ex) {
            //Disregard this command since the NexPlayer was in a state which didn't allow for it.
            Logger.ex("NexPlayer could not process our command " + command.getCommand(), ex);
            // Only IllegalStateException is absorbed here; the command is dropped and the caller's
            // listener receives UNKNOWN.
            if (listener != null) {
                listener.onError(nexPlayer, NexPlayer.NexErrorCode.UNKNOWN);
            }
        }
    }

    private boolean awaitState(final NexPlayerState... desiredStateArray) {
        return awaitState(MAX_AWAIT_TIME_MS, desiredStateArray);
    }

    private boolean awaitState(int awaitTimeMs, final NexPlayerState... desiredStateArray) {
        List<NexPlayerState> desiredStates = Arrays.asList(desiredStateArray);
        stateLock.lock();
        try {
            do {
                // Checked before the first wait, so a state already in the set returns at once.
                if (desiredStates.contains(state)) {
                    return true;
                }
                Logger.d("Waiting for state %s to change to %s", state, desiredStates);
            } while (stateChangedSignal.await(awaitTimeMs, TimeUnit.MILLISECONDS));
            Logger.w("Ran out of time waiting for state to change from %s to %s", state, desiredStates);
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the consumer's next commands.take() throws and
            // consumption ends; the result reflects only the current state.
            Thread.currentThread().interrupt();
            return desiredStates.contains(state);
        } finally {
            stateLock.unlock();
        }
    }

    private void moveToState(NexPlayerState state) {
        stateLock.lock();
        try {
            this.state = state;
            // Wakes every awaitState caller so each rechecks its desired states.
            stateChangedSignal.signalAll();
        } finally {
            stateLock.unlock();
        }
        Logger.v("New state is %s", state);
    }

    public void open(final String path, final String smiPath, final String externalPDPath, final int type, final int transportType, final int bufferingTime) {
        commands.add(new Command(NexPlayerCommand.OPEN) {
            @Override
            public void run() {
                // Unlike the other commands, the return value of open is ignored, so the state
                // moves to OPENING once the call returns.
                nexPlayer.open(path, smiPath, externalPDPath, type, transportType, bufferingTime);
            }
        });
    }

    public void seek(final int msec) {
        commands.add(new Command(NexPlayerCommand.SEEK) {
            @Override
            public void run() {
                int result = nexPlayer.seek(msec);
                if (result != 0) {
                    throw new IllegalStateException("Error calling seek " + msec + ", " + result);
                }
            }
        });
    }

    public void start(final int msec) {
        commands.add(new Command(NexPlayerCommand.START) {
            @Override
            public void run() {
                // On success the state becomes STARTING until the callbacks report STARTED.
                int result = nexPlayer.start(msec);
                if (result != 0) {
                    throw new IllegalStateException("Error calling start, " + result);
                }
            }
        });
    }

    public void pause() {
        commands.add(new Command(NexPlayerCommand.PAUSE) {
            @Override
            public void run() {
                int result = nexPlayer.pause();
                if (result != 0) {
                    throw new IllegalStateException("Error calling pause, " + result);
                }
            }
        });
    }

    public void resume() {
        commands.add(new Command(NexPlayerCommand.RESUME) {
            @Override
            public void run() {
                int result = nexPlayer.resume();
                if (result != 0) {
                    throw new IllegalStateException("Error calling resume, " + result);
                }
            }
        });
    }

    public void release() {
        // The consumer runs stop and close before this and then stops taking commands.
        commands.add(new Command(NexPlayerCommand.RELEASE) {
            @Override
            public void run() {
                nexPlayer.release();
            }
        });
    }

    public NexPlayerState getState() {
        return state;
    }

    public boolean isInitialized() {
        // Also true after close, which returns the state to INITIALIZED rather than
        // NOT_INITIALIZED.
        return state != NOT_INITIALIZED;
    }

    public void setListener(final NexPlayer.IListener listener) {
        this.listener = listener;
        // Each callback updates the guard's state before forwarding to the caller's listener, so
        // the listener already sees the new state through getState.
        nexPlayer.setListener(new NexPlayerListener(listener) {

            @Override
            public void onAsyncCmdComplete(NexPlayer nexPlayer, int cmd, int result, int param1, int param2) {
                Logger.v("onAsyncCmdComplete %s %s %s %s %s %s", nexPlayer, cmd, result, param1, param2, listener);
                // Raw NexPlayer async command codes
                switch (cmd) {
                    case 2:
                    case 3:
                        moveToState(OPENED);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        moveToState(STARTED);
                        break;
                    case 8:
                        moveToState(OPENED);
                        break;
                    case 9:
                        moveToState(PAUSED);
                        break;
                    case 10:
                        moveToState(STARTED);
                        break;
                    case 11:
                        //Might be a pause
                        if (nexPlayer.getState() == 4) {
                            moveToState(PAUSED);
                        } else {
                            moveToState(STARTED);
                        }
                        break;
                    default:
                        Logger.v("State unaffected by %s", cmd);
                        break;
                }
                if (listener != null) {
                    listener.onAsyncCmdComplete(nexPlayer, cmd, result, param1, param2);
                }
            }

            @Override
            public void onEndOfContent(NexPlayer nexPlayer) {
                // Returns to OPENED so a new START can run, and a later STOP is skipped as if
                // playback never started.
                moveToState(OPENED);
                if (listener != null) {
                    listener.onEndOfContent(nexPlayer);
                }
            }
        });
    }

    /**
     * Blocks the caller up to 15 s while the consumer runs init. If another guard is still ahead
     * in line, this can time out. Any failure returns false.
     */
    public boolean init(final Context context, final int logLevel) {
        boolean result = false;
        final FutureTask<Boolean> initCommand = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Skips nexPlayer.init when the guard is already past NOT_INITIALIZED, which
                // processCommand's INIT branch relies on.
                return state != NOT_INITIALIZED || nexPlayer.init(context, logLevel);
            }
        });
        commands.add(new Command(NexPlayerCommand.INIT) {
            @Override
            public void run() {
                initCommand.run();
            }
        });
        try {
            // The consumer may still be waiting for its guard's turn; on timeout the command stays
            // queued and can still run later even though false was returned.
            result = initCommand.get(MAX_AWAIT_TIME_MS, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Logger.ex("Timed out waiting for init to finish", ex);
            //Return false on error
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " {state: " + state + "}";
    }

    /**
     * Inner class so each command body can reach this guard's nexPlayer; toString includes the
     * player for log lines.
     */
    private abstract class Command implements Runnable {
        private NexPlayerCommand command;

        Command(NexPlayerCommand command) {
            this.command = command;
        }

        public NexPlayerCommand getCommand() {
            return command;
        }

        @Override
        public String toString() {
            return command.toString() + " for " + nexPlayer;
        }
    }
}
