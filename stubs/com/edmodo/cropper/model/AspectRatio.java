/*
 * Stand-in for the cropper's aspect-ratio pieces, which the served cropper 1.0.1 lacks: a row of
 * ratios, free and fixed. See README.md.
 */
package com.edmodo.cropper.model;

public class AspectRatio {

    private final String label;
    private final int aspectRatioX;
    private final int aspectRatioY;

    /** 0:0 is the free ratio. */
    public AspectRatio(String label, int aspectRatioX, int aspectRatioY) {
        this.label = label;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFixed() {
        return aspectRatioX > 0 && aspectRatioY > 0;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
