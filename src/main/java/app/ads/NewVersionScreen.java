/*
 * Shows a full-screen notice with a title panel, a body panel and one button over a vertical
 * gradient drawn with libGDX. The public text and color fields, and renderer, must be set before
 * the first layoutUi and present calls, because those read them directly. The widgets are built
 * once; later layoutUi calls, such as those from resize, only re-run their layout. The button is
 * placed relative to the body panel, so the panels are always built first. arise and hide add and
 * remove the input handler with CoreGame, and present draws the gradient and then the widgets each
 * frame.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.vellelia.core.CoreGame;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

import game.Localization;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public final class NewVersionScreen extends ScreenAbstract {
    public static void logMessage(String msg) { System.out.println("[ScreenNewVersion]: " + msg); }

    /**
     * Label scale for the button text in both axes; it is read only when the button is created, so
     * a later change has no effect unless buttons is set back to null.
     */
    public float scale;
    public String titleText;
    public String markupText;
    public String plainText;
    public Color accentColor;
    public Color titleColor;
    public Color bodyColor;
    /**
     * topColor and midColor fill the gradient's y=0 edge and accentColor its far edge; see
     * present.
     */
    public Color topColor;
    public Color midColor;

    public Panel headerPanel;
    public Panel bodyPanel;
    public ImageButton buttons;
    
    public ScreenInputHandler inputProcessor;
    public ShapeRenderer renderer;
    
    public void layoutUi() {
        // The null check makes creation happen only on the first call, so calls from resize keep
        // the existing panels and only reach the layout calls at the end.
        if (headerPanel==null) {
            final float labelScale = 1.85f;
            
            headerPanel = new Panel(labelScale,labelScale, 0,950,1920);
            ((UIRectangle) headerPanel.rectangle).setAnchor(10).keepVisualSpacing(false);
            headerPanel.setAlignment(10);
            
            ((LabelText) headerPanel.label)
            .textView
            .setFont(GameAssets.defaultFont)
            .setText(titleText)
            .setColor(titleColor)
            .aspect(0.75f,1.7777778f)
            .minmag(0.46f, 0.215f);
            LabelText headerLabel = (LabelText) headerPanel.label;
            headerLabel.setOffset(+5, -5);
            headerLabel.setScaleAndClearPad(0.21f);

            // The body panel is built in the same block as the header because it is attached 80
            // units below the header's rectangle, which must already exist.
            bodyPanel = new Panel(1.2f,1.2f,760,880,400);
            ((UIRectangle) bodyPanel.rectangle).setAnchor(34, 10).keepVisualSpacing(true);
            bodyPanel.setAlignment(9);
            bodyPanel.attachBelow((UIRectangle) headerPanel.rectangle, 80,false);
            ((LabelText) bodyPanel.label)
            .textView
            .setFont(GameAssets.defaultFont)
            .setText(markupText)
            .setColor(bodyColor)
            .markupEnabled()
            .aspect(3/7f,1.7777778f)
            .minmag(0.28f, -0.41f);
            LabelText bodyLabel = (LabelText) bodyPanel.label;
            // The label keeps the unmarked plainText next to the markup version given to its text
            // view above.
            bodyLabel.label = plainText;
            bodyLabel.align = 8;
            bodyLabel.setOffset(+3,-3);
            bodyLabel.setScaleAndClearPad(0.25f);
        }
        
        // This block must run after the panel block: the wide branch chains the button below
        // bodyPanel's rectangle.
        if (buttons==null) {
            buttons = new ImageButton(50,450,1820,180);

            ColoredImage img = new ColoredImage(GameAssets.roundedPatch);
            img.setRgba(0.0f, 0.4f, 0.0f, 0.65f);
            ColoredImage imgC = new ColoredImage(GameAssets.roundedStrokePatch);
            PlacedImage img1 = new PlacedImage(img);
            PlacedImage img1C = new PlacedImage(imgC);

            // The tinted fill layer is added before the outline layer.
            buttons.addLayer(img1, img1);
            buttons.addLayer(img1C, img1C);
            buttons.setText(Localization.getText(GameText.BTN_PLAY_CONTINUE)).setDefaultOffset();

            buttons.setLabelScale(scale,scale);

            // When m_gameAspect is above 1 the button follows the body panel 120 units down and
            // its label gets its own aspect sizing; otherwise it is placed by its own anchor and
            // the label keeps the scale from setLabelScale.
            if (CoreGame.m_gameAspect>1.0f) {
                buttons.bounds.keepVisualSpacing(false);
                buttons.bounds.addBelowOf((UIRectangle) bodyPanel.rectangle,120, true,true);
                buttons.bounds.sizeWidth().aspect(3/7f,1.7777778f).minmag(0.62f, -2.5f);
                buttons.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);
                buttons.bounds.spaceWidth().minmag(1.0f,1.5f);
                buttons.bounds.spaceHeight().minmag(0.10f,+0.15f);

                buttons.label.textView.aspect(3/7f,1.7777778f).minmag(0.25f,1.00f);
            }
            else {
                buttons.bounds.keepVisualSpacing(false);
                buttons.bounds.setAnchor(10);
                buttons.bounds.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);

                buttons.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);

                buttons.bounds.spaceWidth().minmag(1.0f,1.5f);
                buttons.bounds.spaceHeight().minmag(-0.10f,+0.15f);
            }
        }
        
        // Layout runs on every call, including the first, so new screen sizes reach the widgets
        // that already exist.
        headerPanel.layout();
        bodyPanel.layout();
        buttons.fixAspect();
    }
    
    @Override
    public void onDeviceOrientationDidChange() {
    }
    
    @Override
    public void resize(int width, int height) {
        layoutUi();
    }

    @Override
    public void arise() {
        logMessage("arise");
        // hide mirrors this check, so inputProcessor should stay the same object between arise and
        // hide for the removal to match the addition.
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
        // renderer is not created in this class, so it must be assigned before dispose runs.
        renderer.dispose();
    }

    @Override
    public int update(float dt) {
        // Returns the pending count, then lowers it by one and resets it to 1 once it falls below
        // m_maxSkipFrames; with a count of 3 and m_maxSkipFrames of 5 this returns 3, drops to 2,
        // and since 2 < 5 the next call sees 1.
        int result = m_updateActions;
        m_updateActions--;
        if (m_updateActions<m_maxSkipFrames) m_updateActions=1;
        return result;
    }
    
    @Override
    public void present(float dt, boolean justCreated) {
        if (justCreated) clearScreen();
        // The viewport is reset every frame to the device screen rectangle that CoreGame holds.
        GLES20.glViewport(CoreGame.m_deviceScreenX,CoreGame.m_deviceScreenY,CoreGame.m_deviceScreenWidth,CoreGame.m_deviceScreenHeight);

        Matrix4 m = CoreGame.m_cam2D.combined;
        renderer.setProjectionMatrix(m);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        // ShapeRenderer.rect takes corner colors in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h),
        // so this 1920 by 1200 quad blends from topColor and midColor at y=0 to accentColor at
        // y=1200.
        renderer.rect(0, 0, 1920, 1200, topColor, midColor, accentColor, accentColor);
        renderer.end();

        // The shape renderer is ended before the shared batch begins, because libGDX renderers
        // must not be active at the same time.
        CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
        CoreGame.m_batch.begin();

        headerPanel.draw();
        bodyPanel.draw();
        buttons.redraw();
        CoreGame.m_batch.end();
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
