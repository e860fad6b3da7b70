// Stands in for the PushIO push SDK (com.pushio.manager): its registration result listener.
package com.pushio.manager.tasks;

public interface PushIOListener {
    void onPushIOSuccess();

    void onPushIOError(String failureMessage);
}
