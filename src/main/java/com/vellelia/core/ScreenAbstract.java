/*
 * Declares the abstract screen that concrete screens extend, leaving lifecycle, back-key,
 * orientation, advertising and purchase callbacks to subclasses. The base class itself only keeps
 * per-screen clear values in public fields and applies them in clearScreen.
 */
package com.vellelia.core;

import android.opengl.GLES20;

public abstract class ScreenAbstract {
    
    // Render need clear screen values
    public float m_clearR = 0.0f;
    public float m_clearG = 0.0f;
    public float m_clearB = 0.0f;
    public float m_clearA = 0.0f;
    public float m_clearZ = 1.0f;
    public int   m_clearS = 0;
    
	public boolean m_isBackPressed = false;
    
	public int m_updateActions = 1;
	public int m_maxSkipFrames = 0;

	public abstract void arise();

	public abstract int update(float deltaTime);

	public abstract void present(float deltaTime, boolean skipped_last_frame);

	public abstract void resize(final int widthPx, final int heightPx);

	public abstract void pause();

	public abstract void resume();

	public abstract void hide();

	public abstract void dispose();

	public abstract void onBackPressed();

	public abstract void onDeviceOrientationDidChange();

	public abstract void onAdsBeforeFullscreenEnterCallback();

	public abstract void onAdsAfterFullscreenExitCallback();

	public abstract void onAdsEarnedRewardCallback();

	public abstract void onIAPSuccessCallback();
    
    /**
     * Loads the stored color, depth and stencil clear values into GL state and then clears all
     * three buffers in one call, so a changed field takes effect on the next call. It must run on
     * the thread that owns the current GL context.
     */
    public void clearScreen() {
        GLES20.glClearColor(m_clearR, m_clearG, m_clearB, m_clearA);
        GLES20.glClearDepthf(m_clearZ);
        GLES20.glClearStencil(m_clearS);
        // Clear color, depth and stencil buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

    }
}
