/*
 * Asks the player whether they like the game, with a title, a subtitle area and a like and a
 * dislike button over a gradient made from shades of one base color. Field initializers and the
 * two instance initializer blocks run before the constructor body, so the colors and update
 * counters are ready before the constructor formats the rate text, builds the widgets with
 * layoutUi and then creates the input handler. Later layoutUi calls, such as those from resize,
 * only re-run layout on the existing widgets. arise and hide register and unregister the handler
 * with CoreGame, and present draws the gradient and then all four widgets through the shared
 * batch.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.vellelia.core.CoreGame;
import com.vellelia.core.Fmt;
import com.vellelia.core.MyColor;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

import game.Localization;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public final class RateUsScreen extends ScreenAbstract {
    public static void logMessage(String msg) { System.out.println("[ScreenRateUs]: " + msg); }
    
    public Panel titlePanel;
    public Panel subtitlePanel;
    public ImageButton likeButtons;
    public ImageButton dislikeButtons;

    public int pendingStage = 0;

    public final float likeScale = 1.15f;
    public final float dislikeScale = 1.05f;
    /**
     * Base color of the gradient's far edge and the source of both highlight shades; it must stay
     * declared above the initializer block that reads it, because initializers run in textual
     * order.
     */
    public final Color likeColor = new Color(0.78039217f, 0.25882354f, 0.30980393f, 0.85f);
    private final Color greyClr = new Color(0.0f, 0.0f, 0.0f, 0.25f);
    public final Color whiteColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    public final Color bodyColor = new Color(1.0f, 1.0f, 1.0f, 0.95f);
    /**
     * Both highlight colors start empty and are filled in by the HSL block below.
     */
    public final Color highlightColorA = new Color();
    public final Color highlightColorB = new Color();
    public final String rateMarkupText;
    public final String rateText;
    
    public final ScreenInputHandler inputProcessor;
    public final ShapeRenderer renderer = new ShapeRenderer();

    {
        // With these starting values update returns 1, the count drops to 0, and since 0 < 5 it is
        // reset to 1, so each frame reports 1 until something raises the count.
        m_updateActions = 1;
        m_maxSkipFrames = 5;
    }

    {
        // Two lighter shades of the base color for the background gradient
        MyColor tmpA = new MyColor();
        MyColor tmpB = new MyColor();
        tmpA.setRGB(likeColor.r, likeColor.g, likeColor.b);
        tmpB.setRGB(likeColor.r, likeColor.g, likeColor.b);
        // Only the lightness field is changed between the two conversions, scaled by 1.25 for A
        // and 1.15 for B, so A comes out the lighter of the two.
        tmpA.rgbToHsl();
        tmpB.rgbToHsl();
        tmpA.l *= 1.25f;
        tmpB.l *= 1.15f;
        tmpA.hslToRgb();
        tmpB.hslToRgb();
        // Alpha is set to 1 for both shades, unlike likeColor's 0.85.
        highlightColorA.set(tmpA.r,tmpA.g,tmpA.b,1.0f);
        highlightColorB.set(tmpB.r,tmpB.g,tmpB.b,1.0f);
    }
    
    public RateUsScreen() {
        // The arguments are three opening and closing pairs of libGDX color markup tags for the
        // localized rate text.
        rateMarkupText = Fmt.format(Localization.getText(GameText.RATE_TEXT),"[#FFFF00]","[]","[#FFFF00]","[]","[#FFFF00]","[]");
        // The same text is formatted with empty strings in every tag position, giving a version
        // without markup.
        rateText = Fmt.format(Localization.getText(GameText.RATE_TEXT),"","","","","","");

        // layoutUi runs before inputProcessor is assigned, so the handler is only created once the
        // widgets exist.
        layoutUi();

        inputProcessor = new ScreenInputHandler(this, 3);
    }

    public void layoutUi() {
        if (titlePanel==null) {
            final float labelScale = 2.25f;
            
            titlePanel = new Panel(labelScale,labelScale, 0,1100,1920);
            ((UIRectangle) titlePanel.rectangle).setAnchor(10).keepVisualSpacing(false);
            titlePanel.setAlignment(10);
            
            ((LabelText) titlePanel.label)
            .textView
            .setFont(GameAssets.defaultFont)
            .setText(20)
            .setColor(whiteColor)
            .aspect(0.75f,1.7777778f)
            .minmag(0.46f, 0.215f);
            LabelText titleLabel = (LabelText) titlePanel.label;
            titleLabel.setOffset(+6, -6);
            titleLabel.setScaleAndClearPad(0.15f);
            
            subtitlePanel = new Panel(0.65f,0.65f,0,920,1920);
            ((UIRectangle) subtitlePanel.rectangle).setAnchor(34, 10).keepVisualSpacing(true);
            subtitlePanel.setAlignment(10);
            subtitlePanel.attachBelow((UIRectangle) titlePanel.rectangle, 40,false);
            ((LabelText) subtitlePanel.label).textView
            .setFont(GameAssets.defaultFont)
            .setText("\n\n\n")
            .setColor(bodyColor)
            .aspect(3/7f,1.7777778f)
            .minmag(0.28f, -0.41f);
            LabelText subtitleLabel = (LabelText) subtitlePanel.label;
            subtitleLabel.setOffset(+2,-2);
            subtitleLabel.setScaleAndClearPad(0.15f);
        }
            
        // Both buttons are built together because, in the wide branch, the dislike button's
        // position comes from the like button, and in both branches its height rule is copied from
        // it.
        if (likeButtons==null) {
            likeButtons = new ImageButton(50,550, 1820, 180);
            dislikeButtons = new ImageButton(50,350, 1820, 180);

            ColoredImage img = new ColoredImage(GameAssets.roundedPatch);
            img.setRgba(0.0f, 0.4f, 0.0f, 0.65f);
            ColoredImage imgC = new ColoredImage(GameAssets.roundedStrokePatch);
            // The dislike button gets only this white outline at 0.65 alpha, while the like button
            // gets a tinted fill plus an outline.
            ColoredImage imgD = new ColoredImage(GameAssets.roundedStrokePatch);
            imgD.setRgba(1.0f, 1.0f, 1.0f, 0.65f);

            PlacedImage img1 = new PlacedImage(img);
            PlacedImage img1C = new PlacedImage(imgC);
            PlacedImage img1D = new PlacedImage(imgD);

            likeButtons.addLayer(img1, img1);
            likeButtons.addLayer(img1C, img1C);
            dislikeButtons.addLayer(img1D, img1D);
            likeButtons.setText(Localization.getText(GameText.DYL_LIKE)).setDefaultOffset();
            dislikeButtons.setText(Localization.getText(GameText.DYL_DONT_LIKE)).setDefaultOffset();
            if (dislikeButtons.label!=null) dislikeButtons.label
            .textView
            .setColor(1.0f,1.0f,1.0f, 0.85f);

            likeButtons.setLabelScale(likeScale,likeScale);
            dislikeButtons.setLabelScale(dislikeScale,dislikeScale);

            // When m_gameAspect is above 1 the like button follows the subtitle 100 units down and
            // the dislike button follows the like button 150 units down; otherwise each button is
            // placed by its own anchor.
            if (CoreGame.m_gameAspect>1.0f) {
                likeButtons.bounds.keepVisualSpacing(false);
                likeButtons.bounds.addBelowOf((UIRectangle) subtitlePanel.rectangle,100, true,true);
                likeButtons.bounds.sizeWidth().aspect(3/7f,1.7777778f).minmag(0.62f, -2.5f);
                likeButtons.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);
                likeButtons.bounds.spaceWidth().minmag(1.0f,1.5f);
                likeButtons.bounds.spaceHeight().minmag(0.10f,+0.15f);

                likeButtons.label.textView.aspect(3/7f,1.7777778f).minmag(0.25f,1.00f);

                dislikeButtons.bounds.keepVisualSpacing(false);
                dislikeButtons.bounds.addBelowOf(likeButtons.bounds,150, true,true);
                dislikeButtons.bounds.sizeWidth().aspect(3/7f,1.7777778f).minmag(0.62f, -2.5f);
                // This copies the like button's height rule, so that rule must be set on the line
                // above before this runs.
                dislikeButtons.bounds.sizeHeight().set(likeButtons.bounds.sizeHeight());
                dislikeButtons.label.textView.aspect(3/7f,1.7777778f).minmag(0.30f,1.00f);
            }
            else {
                likeButtons.bounds.keepVisualSpacing(false);
                likeButtons.bounds.setAnchor(10);
                likeButtons.bounds.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);

                likeButtons.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);

                likeButtons.bounds.spaceWidth().minmag(1.0f,1.5f);
                likeButtons.bounds.spaceHeight().minmag(-0.10f,+0.15f);

                dislikeButtons.bounds.keepVisualSpacing(false);
                dislikeButtons.bounds.setAnchor(10);
                dislikeButtons.bounds.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);
                dislikeButtons.bounds.sizeHeight().set(likeButtons.bounds.sizeHeight());

                dislikeButtons.bounds.spaceWidth().minmag(1.0f,1.5f);
                // Only this vertical spacing differs from the like button's, using 0.10 as the
                // second value instead of 0.15.
                dislikeButtons.bounds.spaceHeight().minmag(-0.10f,0.10f);
            }
        }
        
        // Layout runs on every call, so size changes from resize reach the existing widgets.
        titlePanel.layout();
        subtitlePanel.layout();
        likeButtons.fixAspect();
        dislikeButtons.fixAspect();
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
        // The renderer was created by this screen's field initializer, so the screen releases it
        // here.
        renderer.dispose();
    }

    @Override
    public int update(float dt) {
        // If a handler raises the count to 7, successive calls return 7, 6 and 5, with the count
        // lowered each time; after returning 5 it drops to 4, which is below 5, so it is reset to
        // 1.
        int result = m_updateActions;
        m_updateActions--;
        if (m_updateActions<m_maxSkipFrames) m_updateActions=1;
        return result;
    }
    
    @Override
    public void present(float dt, boolean justCreated) {
        if (justCreated) clearScreen();
        // As in the other screens, the viewport is reset every frame to CoreGame's device screen
        // rectangle.
        GLES20.glViewport(CoreGame.m_deviceScreenX,CoreGame.m_deviceScreenY,CoreGame.m_deviceScreenWidth,CoreGame.m_deviceScreenHeight);

        Matrix4 m = CoreGame.m_cam2D.combined;
        renderer.setProjectionMatrix(m);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        // By ShapeRenderer's corner order, highlightColorA and highlightColorB sit at y=0 and
        // likeColor fills the y=1200 edge.
        renderer.rect(0, 0, 1920, 1200, highlightColorA, highlightColorB, likeColor, likeColor);
        renderer.end();

        // The batch begins only after the shape renderer has ended, because the two must not be
        // active at once.
        CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
        CoreGame.m_batch.begin();

        titlePanel.draw();
        subtitlePanel.draw();
        likeButtons.redraw();
        dislikeButtons.redraw();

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
