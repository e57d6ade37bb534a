package com.free.camera.rubby.model;

/**
 * One detected text block: its text and the polygon around it, filled by Gson from a text
 * detection answer's annotation.
 */
public class Point {
    /**
     * Gson fills both fields by name; either stays null when the answer lacks it.
     */
    private String description;
    private BoundingPoly boundingPoly;

    public String getDescription() {
        return description;
    }

    public BoundingPoly getBoundingPoly() {
        return boundingPoly;
    }
}
