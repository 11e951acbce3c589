// Stand-in for the platform's cover state (vendor framework class, no public artifact): what the cover
// service reports when a flip cover is attached, detached, opened or closed.
package com.samsung.android.cover;

public class CoverState {
    /** true when the cover is open. */
    public boolean switchState = true;
    /** true while a cover is attached. */
    public boolean attached = false;
    public int type;
    public int color;
    public int model;

    public CoverState() {
    }

    public CoverState(boolean switchState, int type, int color, boolean attached) {
        this.switchState = switchState;
        this.type = type;
        this.color = color;
        this.attached = attached;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getModel() {
        return model;
    }

    public void copyFrom(CoverState o) {
        switchState = o.switchState;
        attached = o.attached;
        type = o.type;
        color = o.color;
        model = o.model;
    }

    @Override
    public String toString() {
        return "CoverState(switchState=" + switchState + ", type=" + type + ", color=" + color
                + ", model=" + model + ", attached=" + attached + ")";
    }
}
