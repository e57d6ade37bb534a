/*
 * Callback carrying a block list and a vertical offset; CustomCanvas implements it.
 */
package com.free.camera.rubby.controller.listener;

import com.free.camera.rubby.model.Point;

import java.util.List;

public interface OnReDraw {
    void reDraw(List<Point> point, int h);
}
