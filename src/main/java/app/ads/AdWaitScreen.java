/*
 * Shows a full-screen rounded panel with a header label and a footer label, and runs a small timed
 * state machine from update. Phase 0 waits over 860 ms, sends event 204 and restarts the clock.
 * Phase 1 swaps the header text after 250 ms. Phase 2 accepts a touch once 888 ms have passed,
 * then unmutes sound, calls the current screen's after-fullscreen callback and sets phase 3. Phase
 * 3 leaves through screenBack. onAdsAfterFullscreenExitCallback can jump straight to phase 3, and
 * it shares startTime with update.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CoreGame;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;

public final class AdWaitScreen extends ScreenAbstract {
    public final Color tint;
    public final Panel headerLabel;
    public final Panel footerLabel;
    /**
     * Current step of update's sequence: 0, 1, 2, then 3, which leads to screenBack.
     */
    public int phase;
    /**
     * Clock origin for the phase timers. It is reset at the 0 to 1 step and by the
     * after-fullscreen callback, but not at the 1 to 2 step.
     */
    public long startTime;
    /**
     * Set once the footer has been revealed, so update does not reveal it again.
     */
    public boolean hintShown;

    public AdWaitScreen() {
        this.tint = new Color(1, 1, 1, 1);
        // One translucent black text colour shared by both labels.
        Color color = new Color(0.0F, 0.0F, 0.0F, 0.3F);
        this.m_updateActions = 1;
        this.m_maxSkipFrames = 5;
        this.phase = 0;
        this.hintShown = false;
        Panel r = new Panel(1.6f, 1.54f, 0, 780f, 1920f);
        ((UIRectangle) r.rectangle).setAnchor(18).keepVisualSpacing(false);
        r.setAlignment(10);
        ((LabelText) r.label).textView.setFont(GameAssets.defaultFont).setText(47).setColor(color).aspect(0.42857143f, 1.7777778f).minmag(0.45f, 0.215f);
        this.headerLabel = r;
        Panel r2 = new Panel(1.05f, 1.05f, 0, 220f, 1920f);
        ((UIRectangle) r2.rectangle).setAnchor(18).keepVisualSpacing(false);
        r2.setAlignment(10);
        ((LabelText) r2.label).textView.setFont(GameAssets.defaultFont).setText(19).setColor(color).aspect(0.42857143f, 1.7777778f).minmag(0.45f, 0.215f);
        // Hidden at first; update reveals it later while waiting in phase 2.
        r2.visible = false;
        this.footerLabel = r2;
        // Both labels are laid out once here, and resize repeats this when the window size
        // changes.
        this.headerLabel.layout();
        this.footerLabel.layout();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void arise() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void present(float delta, boolean clearBefore) {
        if (clearBefore) this.clearScreen();

        // The viewport is set to the device area before the batch starts, so the fixed 1920 by
        // 1200 drawing below maps onto it through the 2D camera.
        GLES20.glViewport(CoreGame.m_deviceScreenX, CoreGame.m_deviceScreenY, CoreGame.m_deviceScreenWidth, CoreGame.m_deviceScreenHeight);
        CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
        CoreGame.m_batch.begin();
        Batch batch = CoreGame.m_batch;
        batch.setColor(this.tint);

        GameAssets.roundedPatch.draw(CoreGame.m_batch, 0.0f, 0.0f, 1920.0f, 1200.0f);
        // The stroke patch uses the tint darkened to 90% with 80% alpha; for the default white
        // tint that is 0.9, 0.9, 0.9, 0.8.
        CoreGame.m_batch.setColor(this.tint.r * 0.9f, this.tint.g * 0.9f, this.tint.b * 0.9f, this.tint.a * 0.8f);
        GameAssets.roundedStrokePatch.draw(CoreGame.m_batch, 0.0f, 0.0f, 1920.0f, 1200.0f);
        this.headerLabel.draw();
        this.footerLabel.draw();
        CoreGame.m_batch.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void onDeviceOrientationDidChange() {
    }

    @Override
    public void onIAPSuccessCallback() {
    }

    @Override
    public void onAdsEarnedRewardCallback() {
    }

    @Override
    public void onAdsBeforeFullscreenEnterCallback() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void resume() {
    }

    // Steps through timed phases; phase 3 returns to the previous screen.
    @Override
    public int update(float delta) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        int p = this.phase;
        if (p == 0) {
            if (elapsed > 860L) {
                this.phase = 1;
                this.startTime = System.currentTimeMillis();
             CoreGame.sendEvent(204);
            }
        } else if (p == 1) {
            if (elapsed > 250L) {
                ((LabelText) this.headerLabel.label).textView.setText(48);
                this.phase = 2;
            }
        } else if (elapsed > 888L) {
            if (p == 2) {
                Input input = Gdx.input;
                boolean ready = false;
                // Touch flags are read while holding the input's monitor.
                synchronized (input) {
                    // On a multitouch screen any of the first 20 pointers counts; otherwise only
                    // pointer 0 decides.
                    if (input.isPeripheralAvailable(Input.Peripheral.MultitouchScreen)) {
                        for (int i = 0; i < 20; i++) {
                            if (input.isTouched(i)) {
                                ready = true;
                                break;
                            }
                        }
                    }
                    if (!ready) {
                        ready = input.isTouched(0);
                    }
                }
                // Returning right after setting phase 3 means screenBack runs on the next update,
                // where elapsed is already above 888 ms.
                if (ready) {
                    SystemUtils.soundMuted = false;

                    if (CoreGame.getScreen() != null)
                        CoreGame.getScreen().onAdsAfterFullscreenExitCallback();

                    this.phase = 3;
                    return 1;
                }
            }
            if (this.phase == 3) {
                CoreGame.screenBack(0);
            } else {
                // With the same clock, the footer appears once elapsed passes 1138 ms, which is
                // 250 ms after touches start being accepted.
                if (!this.hintShown && elapsed > 1138L) {
                    this.hintShown = true;
                    this.footerLabel.visible = true;
                }
            }
        }
        return 1;
    }

    @Override
    public void onAdsAfterFullscreenExitCallback() {
        // Restarting the clock here delays update's screenBack by another 888 ms.
        this.startTime = System.currentTimeMillis();
        ((LabelText)this.headerLabel.label).textView.setText(48);
        this.footerLabel.visible = false; this.phase = 3;
    }

    @Override
    public void resize(int width, int height) {
        if (this.headerLabel != null)
            this.headerLabel.layout();

        if (this.footerLabel != null)
            this.footerLabel.layout();
    }
}
