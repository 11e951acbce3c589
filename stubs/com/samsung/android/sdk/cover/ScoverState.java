// Stand-in for the vendor cover SDK's state (device SDK, no public artifact): open or closed, and the cover window's size.
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean switchState;
    private final int windowWidth;
    private final int windowHeight;

    public ScoverState(boolean switchState, int windowWidth, int windowHeight) {
        this.switchState = switchState;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    /** true when the cover is open. */
    public boolean getSwitchState() {
        return switchState;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }
}
