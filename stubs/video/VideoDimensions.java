// Stand-in for ExoPlayer's VideoSize: width, height, rotation and pixel ratio, with their Bundle keys.
package video;

import bundle.BundleValue;

public final class VideoDimensions implements BundleValue {
    public static final String FIELD_WIDTH = "0";
    public static final String FIELD_HEIGHT = "1";
    public static final String FIELD_ROTATION = "2";
    public static final String FIELD_PIXEL_RATIO = "3";

    public final float pixelRatio;
    public final int width, height, rotation;

    /**
     * Takes the pixel ratio first, unlike ExoPlayer's VideoSize, whose constructor takes it last.
     */
    public VideoDimensions(float pixelRatio, int width, int height, int rotation) {
        this.pixelRatio = pixelRatio;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
