package com.free.camera.rubby.model;

import java.util.List;

/**
 * The corners of a detected block, clockwise from top-left.
 */
public class BoundingPoly {
    /**
     * Filled by Gson from the vertices array; null when the answer lacks it.
     */
    private List<ToaDoDiem> vertices;

    public List<ToaDoDiem> getVertices() {
        return vertices;
    }
}
