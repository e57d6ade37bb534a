/*
 * Callback interface through which an implementer receives one text string.
 */
package com.free.camera.rubby.controller.listener;

public interface OnGetText {
    void getText(String text);
}
