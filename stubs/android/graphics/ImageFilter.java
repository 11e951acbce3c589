package android.graphics;

/**
 * Stand-in for the vendor image filter (a platform part absent from stock Android). Only the
 * colour mask filter is used: it tints an image toward a colour, given as 0..1 channels plus the
 * strength of the tint, which getColor() returns as one ARGB colour for a colour filter.
 */
public abstract class ImageFilter {
    public static final int TYPE_BITMAP_COLOR_MASK = 52;

    public static ImageFilter createImageFilter(int type) {
        if (type == TYPE_BITMAP_COLOR_MASK) {
            return new BitmapColorMaskFilter();
        }
        throw new IllegalArgumentException("Unsupported image filter " + type);
    }

    public static class BitmapColorMaskFilter extends ImageFilter {
        private int mColor;

        public void setColor(float red, float green, float blue, float alpha) {
            mColor = Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255),
                    Math.round(blue * 255));
        }

        public int getColor() {
            return mColor;
        }
    }
}
