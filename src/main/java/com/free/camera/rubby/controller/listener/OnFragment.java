/*
 * Callback interface delivering one string value to its implementer.
 */
package com.free.camera.rubby.controller.listener;

public interface OnFragment {
    void getFragment(String news);
}
