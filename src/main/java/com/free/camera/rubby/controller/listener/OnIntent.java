/*
 * Callback interface handing one path string to its implementer.
 */
package com.free.camera.rubby.controller.listener;

public interface OnIntent {
    void getIntent(String path);
}
