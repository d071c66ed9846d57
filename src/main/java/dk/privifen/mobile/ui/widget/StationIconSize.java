/*
 * Fixed size presets for station icons, each holding seven floats that are read through getters:
 * width, height, label size, top offset, stroke width, stroke height and padding. The constructor
 * arguments follow that order, so BIG means width 40, height 95, label 28, top offset 80, stroke 4
 * by 7 and padding 6.
 */
package dk.privifen.mobile.ui.widget;

/**
 * Station icon sizes. Width, height and font size
 */
public enum StationIconSize {

    /**
     * The values shrink from BIG to EXTRA_SMALL; keep the seven-argument order when adding a
     * preset.
     */
    BIG(40f, 95f, 28f, 80F, 4f, 7f, 6f),
    SMALL(25f, 50f, 18f, 40f, 2f, 4f, 3f),
    EXTRA_SMALL(18f, 38f, 14f, 30F, 2f, 3f, 2f);

    private final float width;
    private final float height;
    private final float labelSize;
    private final float topOffset;
    private final float strokeWidth;
    private final float strokeHeight;
    private final float padding;

    StationIconSize(float width, float height, float labelSize, float topOffset, float strokeWidth, float strokeHeight, float padding) {
        this.width = width;
        this.height = height;
        this.labelSize = labelSize;
        this.topOffset = topOffset;
        this.strokeWidth = strokeWidth;
        this.strokeHeight = strokeHeight;
        this.padding = padding;
    }

    public final float getLabelSize() {
        return labelSize;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final float getTopOffset() {
        return topOffset;
    }

    public final float getPadding() {
        return padding;
    }

    public final float getStrokeHeight() {
        return strokeHeight;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }
}
