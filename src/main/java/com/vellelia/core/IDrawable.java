/*
 * Per-frame contract: update with a time step, handle resize, then render.
 */
package com.vellelia.core;

public interface IDrawable {
    boolean update(float p_deltaTimeL);
    void resize(int width, int height);
    void render(float delta, RenderParentParams p_renderParams);
}
