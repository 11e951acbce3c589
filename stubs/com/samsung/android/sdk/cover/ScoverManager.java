// Stand-in for the vendor cover SDK's manager (device SDK, no public artifact). The device's cover
// state lives here; the host (a start or a test) changes it with setCoverState, which tells the
// registered listeners as the device would.
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScoverManager {
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private static ScoverState state = new ScoverState(true, 0, 0);

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }

    public ScoverManager(Context context) {
    }

    public void registerListener(StateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(StateListener listener) {
        listeners.remove(listener);
    }

    public ScoverState getCoverState() {
        return state;
    }

    /** The device's part: the cover is opened or closed. */
    public static void setCoverState(ScoverState newState) {
        state = newState;
        for (StateListener listener : listeners) {
            listener.onCoverStateChanged(newState);
        }
    }
}
