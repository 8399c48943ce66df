package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.vellelia.core.CoreGame;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

import layout.RectLayout;
import render.GradientRenderer;

/**
 * Screen with a gradient background, a title, body text with a footer and one button. Input
 * reaches it only while it is shown, through inputProcessor.
 */
public final class NewVersionScreen extends ScreenAbstract {
    public static void logMessage(String msg) { System.out.println("[ScreenNewVersion]: " + msg); }

    public float scale;
    public String titleText;
    public String bodyText;
    public String footerText;
    public Color accentColor;
    public Color titleColor;
    public Color bodyColor;
    public Color topColor;
    public Color midColor;

    public AlignedLabel headerPanel;
    public AlignedLabel bodyPanel;
    public ImageButton buttons;
    
    public ScreenInputHandler inputProcessor;
    public GradientRenderer renderer;
    
    /**
     * Widgets are built on the first call only, and later calls such as from resize reuse them.
     * The header is built before the body, which attaches below it. The body is built before the
     * button, which wide layouts place below the body.
     */
    public void layoutUi() {
        if (headerPanel==null) {
            final float labelScale = 1.85f;
            
            headerPanel = new AlignedLabel(labelScale,labelScale, 0,950,1920);
            ((UIRectangle) headerPanel.rect).setAnchor(10).keepVisualSpacing(false);
            headerPanel.setAlignment(10);
            
            ((TextLabel) headerPanel.label)
            .view
            .setFont(Assets.defaultFont)
            .setText(titleText)
            .setColor(titleColor)
            .aspect(0.75f,1.7777778f)
            .minmag(0.46f, 0.215f);
            // The chained setup ends on the view, so the label is cast again to set its offset and
            // scale.
            TextLabel headerLabel = (TextLabel) headerPanel.label;
            headerLabel.setOffset(+5, -5);
            headerLabel.setScaleAndClearPad(0.21f);

            bodyPanel = new AlignedLabel(1.2f,1.2f,760,880,400);
            ((UIRectangle) bodyPanel.rect).setAnchor(34, 10).keepVisualSpacing(true);
            bodyPanel.setAlignment(9);
            bodyPanel.attachBelow((UIRectangle) headerPanel.rect, 80,false);
            ((TextLabel) bodyPanel.label)
            .view
            .setFont(Assets.defaultFont)
            .setText(bodyText)
            .setColor(bodyColor)
            .markupEnabled()
            .aspect(3/7f,1.7777778f)
            .minmag(0.28f, -0.41f);
            TextLabel bodyLabel = (TextLabel) bodyPanel.label;
            // The footer is drawn as extra text inside the body label, with its own alignment
            // value.
            bodyLabel.extraText = footerText;
            bodyLabel.extraAlign = 8;
            bodyLabel.setOffset(+3,-3);
            bodyLabel.setScaleAndClearPad(0.25f);
        }
        
        if (buttons==null) {
            buttons = new ImageButton(50,450,1820,180);

            TintedDrawable img = new TintedDrawable(Assets.buttonLanguage);
            img.setRgba(0.0f, 0.4f, 0.0f, 0.65f);
            TintedDrawable imgC = new TintedDrawable(Assets.buttonScore);
            PlacedImage img1 = new PlacedImage(img);
            PlacedImage img1C = new PlacedImage(imgC);

            buttons.addLayer(img1, img1);
            buttons.addLayer(img1C, img1C);
            buttons.setText(Localization.getText(GameText.BTN_PLAY_CONTINUE)).build();

            // The public scale field is read only when the button is first built, so it must be
            // set before the first layout. Changing it later has no effect.
            buttons.setLabelScale(scale,scale);

            // When the screen is wider than tall, the button is stacked 120 units below the body.
            // Otherwise it is anchored on its own and does not reference the body.
            if (CoreGame.m_gameAspect>1.0f) {
                buttons.rect.keepVisualSpacing(false);
                buttons.rect.addBelowOf((UIRectangle) bodyPanel.rect,120, true,true);
                RectLayout.setSizeAspect(buttons.rect, 3/7f,1.7777778f,   0.62f, -2.5f);
                buttons.rect.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);
                buttons.rect.spaceWidth().minmag(1.0f,1.5f);
                buttons.rect.spaceHeight().minmag(0.10f,+0.15f);

                buttons.label.view.aspect(3/7f,1.7777778f).minmag(0.25f,1.00f);
            }
            else {
                buttons.rect.keepVisualSpacing(false);
                buttons.rect.setAnchor(10);
                buttons.rect.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);

                buttons.rect.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);

                buttons.rect.spaceWidth().minmag(1.0f,1.5f);
                buttons.rect.spaceHeight().minmag(-0.10f,+0.15f);
            }
        }
        
        // Runs on every call, so a resize recomputes positions for the existing widgets.
        headerPanel.layout();
        bodyPanel.layout();
        buttons.fixAspect();
    }
    
    @Override
    public void onDeviceOrientationDidChange() {
    }
    
    @Override
    public void resize(int width, int height) {
        // The size arguments are not used. The layout reads the aspect from CoreGame.
        layoutUi();
    }

    @Override
    public void arise() {
        logMessage("arise");
        // Pairs with hide(), so the handler is registered only while the screen is shown.
        if (inputProcessor!=null) { CoreGame.inputAddProcessor(inputProcessor); logMessage("   add input processor"); }
    }

    @Override
    public void hide() {
        logMessage("hide");
        if (inputProcessor!=null) { CoreGame.inputRemoveProcessor(inputProcessor); logMessage("   remove input processor"); }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public int update(float dt) {
        // Returns the pending count, then counts down. Once the decremented value drops below
        // m_maxSkipFrames it resets to 1. With a limit of 5: 6 returns 6 and leaves 5, then 5
        // returns 5, drops to 4 and resets to 1.
        int result = m_updateActions;
        m_updateActions--;
        if (m_updateActions<m_maxSkipFrames) m_updateActions=1;
        return result;
    }
    
    @Override
    public void present(float dt, boolean justCreated) {
        // The screen is cleared only on the first frame. Later frames draw over the previous one.
        if (justCreated) clearScreen();
        GLES20.glViewport(CoreGame.m_deviceScreenX,CoreGame.m_deviceScreenY,CoreGame.m_deviceScreenWidth,CoreGame.m_deviceScreenHeight);

        Matrix4 m = CoreGame.m_cam2D.f;
        // The 2D camera matrix is copied in every frame and flagged dirty so the change is not
        // ignored.
        renderer.projectionMatrix.set(m);
        renderer.matrixDirty = true;
        renderer.begin(3);
        // Drawn before the batch, so the panels and the button appear on top of the gradient.
        renderer.drawGradient(topColor, midColor, accentColor, accentColor);
        renderer.end();

        CoreGame.m_batch.t(CoreGame.m_cam2D.f);
        CoreGame.m_batch.l();

        // Draw order sets stacking, so the button is drawn last and ends up on top.
        headerPanel.draw();
        bodyPanel.draw();
        buttons.redraw();
        CoreGame.m_batch.r();
    }
    
    @Override
    public void onBackPressed() {
    }
    
    @Override
    public void onIAPSuccessCallback() {
    }
    
    @Override
    public void onAdsAfterFullscreenExitCallback() {
    }
    
    @Override
    public void onAdsBeforeFullscreenEnterCallback() {
    }
    
    @Override
    public void onAdsEarnedRewardCallback() {
    }
}//class
