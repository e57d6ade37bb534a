package com.free.camera.rubby.model;

/**
 * One corner of a bounding polygon, in the pixels of the image sent to detection.
 */
public class ToaDoDiem {
    /**
     * Gson leaves a coordinate at 0 when the answer omits it.
     */
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
