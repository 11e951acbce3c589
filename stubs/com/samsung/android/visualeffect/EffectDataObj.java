package com.samsung.android.visualeffect;

/**
 * Stand-in for the vendor visual-effect settings object (platform part, not served anywhere):
 * the effect number and the circle settings that EffectView draws with. A zero field means "not
 * set", so a partial object passed to EffectView.reInit changes only its own fields.
 */
public class EffectDataObj {
    public int effect;
    public final CircleData circleData = new CircleData();

    public static class CircleData {
        public int circleUnlockMaxWidth;
        public int outerStrokeWidth;
        public int innerStrokeWidth;
        public int minWidthOffset;
        public int arrowId;
        public int arrowForButtonId;
        public int[] lockSequenceImageId;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }
}
