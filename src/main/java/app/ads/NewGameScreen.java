/*
 * Shows a cross-promotion screen in four stages. The constructor checks that content exists;
 * buildLayout creates the panels, buttons and promo image once and recomputes the derived
 * rectangles on every call; update animates a bouncing pointer; present draws everything in one
 * SpriteBatch pass. titlePanel doubles as the built flag: while it is null, update pops the screen
 * and present returns at once. The touch listener is added in arise, removed in hide, and removed
 * and dropped in dispose.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CrossPromo;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

/**
 * Full-screen cross-promotion screen for type 1 (a new game) or type 2 (a promo). When the
 * requested content is not available, the constructor builds nothing and update steps back to the
 * previous screen.
 */
public final class NewGameScreen extends ScreenAbstract {
    /**
     * Direction of the pointer's bounce; update resets it to (0, 1) every frame.
     */
    public final com.badlogic.gdx.math.Vector2 wobbleVector;
    /**
     * The card panel's device rectangle grown by 28.5% on each axis and kept centred. For a
     * 400-wide rect, expandW is 114, x moves left by 57 and the width becomes 514.
     */
    public final com.badlogic.gdx.math.Rectangle highlightRect = new com.badlogic.gdx.math.Rectangle();
    public final com.badlogic.gdx.math.Rectangle spinnerBaseRect = new com.badlogic.gdx.math.Rectangle();
    /**
     * Recomputed each frame from spinnerBaseRect and animTime.
     */
    public final com.badlogic.gdx.math.Rectangle spinnerRect = new com.badlogic.gdx.math.Rectangle();
    public final int promoType;
    public Panel titlePanel;
    public Panel subtitlePanel;
    public ImageButton cardPanel;
    public ImageButton upperButtonRow;
    public ImageButton lowerButtonRow;
    /**
     * animTime bounces between 0 and 1; animDirection (+1 or -1) gives the current sweep
     * direction.
     */
    public float animTime = 0.0f;
    public float animDirection = 1.0f;
    public CrossPromo.PromoData promoData;
    public final Color backgroundColor = new Color(0.81777775f, 0.24444444f, 0.15294118f, 1.0f);
    private final Color shadowColor = new Color(0.0f, 0.0f, 0.0f, 0.25f);
    public final Color highlightColor = new Color(1.0f, 1.0f, 0.5f, 1.0f);
    public final Color textColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    public ScreenTouchListener inputProcessor;
    public String analyticsType;

    public NewGameScreen(int type) {
        com.badlogic.gdx.math.Vector2 vector = new com.badlogic.gdx.math.Vector2(0.0f, 1.0f);
        vector.nor();
        this.wobbleVector = vector;
        this.promoType = type;
        // A new-game promo needs CrossPromo.hasNewGame, and showing it records newGameType = 1 in
        // GameSettings.
        if (type == 1 && CrossPromo.hasNewGame()) {
            app.ads.GameSettings.newGameType = 1;
            buildLayout();
            this.inputProcessor = new ScreenTouchListener(this);
            this.analyticsType = "new_game";
            com.vellelia.core.CoreAnalytic.sendAnalyticEvent("promo_view", "type", "new_game");
            return;
        }
        if (type == 2 && CrossPromo.hasPromo()) {
            // A promo copies defaultPromoMode (5 unless changed) into GameSettings.runMode.
            app.ads.GameSettings.runMode = app.ads.GameSettings.defaultPromoMode;
            buildLayout();
            this.inputProcessor = new ScreenTouchListener(this);
            this.analyticsType = "promo";
            com.vellelia.core.CoreAnalytic.sendAnalyticEvent("promo_view", "type", "promo");
            return;
        }
        // This is reached with titlePanel and the buttons still null: present draws nothing, and
        // update steps back once this screen is installed (not yet here, inside the constructor).
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
        // The null check and clearing make a repeated dispose do nothing.
        if (this.inputProcessor != null) {
            com.vellelia.core.CoreGame.inputRemoveProcessor(this.inputProcessor);
            this.inputProcessor = null;
            log("   remove input processor");
        }
    }

    public void buildLayout() {
        String[] localizations;
        // Panels are built only on the first call. Later calls, such as from resize, skip to the
        // layout pass below, so the randomly chosen promoData stays the same across resizes.
        if (this.titlePanel == null) {
            if (this.promoType != -1) {
                // A random promo of this type is picked; its title is an array of per-language
                // strings.
                this.promoData = com.vellelia.core.CrossPromo.getPromoRand(this.promoType);
                localizations = this.promoData.getTitle();
            } else {
                localizations = null;
            }
            // The fourth Panel argument becomes 1120 when a subtitle will follow and 1055 when
            // there is none.
            float shrinkDivisor = (localizations == null || localizations.length <= 0) ? 145.0f : 80.0f;
            this.titlePanel = new Panel(1.75f, 1.75f, 0.0f, 1200.0f - shrinkDivisor, 1920.0f);
            ((UIRectangle) this.titlePanel.rectangle).setAnchor(10).keepVisualSpacing(true);
            this.titlePanel.setAlignment(10);
            // Type 1 uses text id 81; every other type uses 78.
            if (this.promoType == 1) {
                ((LabelText) this.titlePanel.label).textView.setText(81);
            } else {
                ((LabelText) this.titlePanel.label).textView.setText(78);
            }
            ((LabelText) this.titlePanel.label).textView.setFont(GameAssets.defaultFont).setColor(this.highlightColor).markupEnabled().aspect(0.42857143f, 1.7777778f).minmag(0.2f, -0.41f);
            LabelText titleLabel = (LabelText) this.titlePanel.label;
            titleLabel.setOffset(5.0f, -5.0f);
            titleLabel.setScaleAndClearPad(0.25f);
            // text without [markup] tags
            titleLabel.label = titleLabel.textView.getText().replaceAll("\\[[^\\]]*\\]", "");
            ((LabelText) this.titlePanel.label).align = 1;
            // A subtitle panel exists only when the promo supplied a non-empty title array.
            if (localizations != null && localizations.length > 0) {
                this.subtitlePanel = new Panel(1.1f, 1.2f, 0.0f, 1100.0f, 1920.0f);
                ((UIRectangle) this.subtitlePanel.rectangle).setAnchor(10).keepVisualSpacing(true);
                this.subtitlePanel.setAlignment(10);
                // The subtitle hangs 60 units below the title rectangle.
                this.subtitlePanel.attachBelow((UIRectangle) this.titlePanel.rectangle, 60.0f, true);
                int langId = com.vellelia.core.CoreSettings.m_mui;
                // The language index falls back to entry 0 when it exceeds the array. For example,
                // with 3 entries and m_mui 5, entry 0 is used.
                if (langId < localizations.length) {
                    ((LabelText) this.subtitlePanel.label).textView.setText(localizations[langId]);
                } else {
                    ((LabelText) this.subtitlePanel.label).textView.setText(localizations[0]);
                }
                ((LabelText) this.subtitlePanel.label).textView.setFont(GameAssets.defaultFont).setColor(this.textColor).markupEnabled().aspect(0.42857143f, 1.7777778f).minmag(0.2f, -0.41f);
                LabelText subtitleLabel = (LabelText) this.subtitlePanel.label;
                subtitleLabel.setOffset(4.0f, -4.0f);
                subtitleLabel.setScaleAndClearPad(0.15f);
                subtitleLabel.label = subtitleLabel.textView.getText().replaceAll("\\[[^\\]]*\\]", "");
                ((LabelText) this.subtitlePanel.label).align = 1;
            }
            // Positions are in the 1920×1200 space that present's background covers: a square card
            // centred horizontally, and two full-width rows at y 300 and 100.
            this.cardPanel = new ImageButton(795.0f, 600.0f, 330.0f, 330.0f);
            this.upperButtonRow = new ImageButton(50.0f, 300.0f, 1820.0f, 130.0f);
            this.lowerButtonRow = new ImageButton(50.0f, 100.0f, 1820.0f, 130.0f);
            this.cardPanel.bounds.keepVisualSpacing(true).setAnchor(10);
            this.cardPanel.bounds.sizeWidth().aspect(1.7777778f, 1.7777778f).minmag(0.2f, 1.0f);
            // The two ColoredImage objects are shared by all three buttons, so changing one's
            // colour changes it on every button.
            ColoredImage bgDrawable = new ColoredImage(GameAssets.roundedPatch);
            bgDrawable.setRgba(1.0f, 1.0f, 1.0f, 0.125f);
            ColoredImage bgDrawableHover = new ColoredImage(GameAssets.roundedStrokePatch);
            bgDrawableHover.setRgba(1.0f, 1.0f, 1.0f, 0.65f);
            PlacedImage bgImage = new PlacedImage(bgDrawable);
            PlacedImage bgImageHover = new PlacedImage(bgDrawableHover);
            PlacedImage buttonImage2 = new PlacedImage(bgDrawable);
            PlacedImage buttonImage2Hover = new PlacedImage(bgDrawableHover);
            PlacedImage buttonImage3 = new PlacedImage(bgDrawable);
            PlacedImage buttonImage3Hover = new PlacedImage(bgDrawableHover);
            this.cardPanel.addLayer(bgImage, bgImage);
            this.cardPanel.addLayer(bgImageHover, bgImageHover);
            this.upperButtonRow.addLayer(buttonImage2, buttonImage2);
            this.upperButtonRow.addLayer(buttonImage2Hover, buttonImage2Hover);
            this.lowerButtonRow.addLayer(buttonImage3, buttonImage3);
            this.lowerButtonRow.addLayer(buttonImage3Hover, buttonImage3Hover);
            // The rows get text ids 79 and 80; the lower row's label is dimmed to 65% alpha.
            this.upperButtonRow.setNumber(79).setDefaultOffset();
            this.lowerButtonRow.setNumber(80).setDefaultOffset();
            if (this.lowerButtonRow.label != null) {
                this.lowerButtonRow.label.textView.setColor(1.0f, 1.0f, 1.0f, 0.65f);
            }
            com.badlogic.gdx.graphics.Texture cardTexture = null;
            // The interstitial image is preferred over the banner, each picked by language index
            // with the same fallback to entry 0.
            if (this.promoData != null) {
                com.vellelia.core.CrossPromo.InternetImage[] interstitialImages = this.promoData.getInterstitialImage();
                com.vellelia.core.CrossPromo.InternetImage[] bannerImages = this.promoData.getBannerImage();
                if (interstitialImages != null && interstitialImages.length > 0) {
                    int langId2 = com.vellelia.core.CoreSettings.m_mui;
                    cardTexture = langId2 < interstitialImages.length ? interstitialImages[langId2].getTexture() : interstitialImages[0].getTexture();
                } else if (bannerImages != null && bannerImages.length > 0) {
                    int langId3 = com.vellelia.core.CoreSettings.m_mui;
                    cardTexture = langId3 < bannerImages.length ? bannerImages[langId3].getTexture() : bannerImages[0].getTexture();
                }
            }
            // Without a texture, the card panel shows only its two background layers.
            if (cardTexture != null) {
                RotatedDrawable cardDrawable = new RotatedDrawable();
                cardDrawable.r = 1.0f;
                cardDrawable.g = 1.0f;
                cardDrawable.b = 1.0f;
                cardDrawable.a = 1.0f;
                cardDrawable.source = cardTexture;
                this.cardPanel.setImage(new PlacedImage(cardDrawable), 0.01f, 0.5f, 0.96f);
            }
        }
        // Runs on every call, so a resize refreshes positions and the derived rectangles below.
        this.titlePanel.layout();
        if (this.subtitlePanel != null) {
            this.subtitlePanel.layout();
        }
        this.cardPanel.fixAspect();
        this.upperButtonRow.fixAspect();
        this.lowerButtonRow.fixAspect();
        float expandW = this.cardPanel.bounds.getDeviceRect().width * 0.285f;
        float expandH = this.cardPanel.bounds.getDeviceRect().height * 0.285f;
        float highX = this.cardPanel.bounds.getDeviceRect().x - expandW * 0.5f;
        float highY = this.cardPanel.bounds.getDeviceRect().y - expandH * 0.5f;
        float highW = this.cardPanel.bounds.getDeviceRect().width + expandW;
        float highH = this.cardPanel.bounds.getDeviceRect().height + expandH;
        this.highlightRect.set(highX, highY, highW, highH);
        // The pointer is half the card's game-rect size. Its x sits a quarter of its width left of
        // the card's right edge, and it is centred vertically on the card's bottom edge.
        float spinnerW = this.cardPanel.bounds.getGameRect().width * 0.5f;
        float spinnerH = this.cardPanel.bounds.getGameRect().height * 0.5f;
        float spinnerX = this.cardPanel.bounds.getDeviceRect().x + this.cardPanel.bounds.getDeviceRect().width - spinnerW * 0.25f;
        float spinnerY = this.cardPanel.bounds.getDeviceRect().y - spinnerH * 0.5f;
        this.spinnerBaseRect.x = spinnerX;
        this.spinnerBaseRect.y = spinnerY;
        this.spinnerBaseRect.width = spinnerW;
        this.spinnerBaseRect.height = spinnerH;
    }

    @Override
    public void resize(int width, int height) {
        buildLayout();
    }

    @Override
    public int update(float dt) {
        // Stepping back is done here because the constructor runs before the screen is installed;
        // the check avoids popping some other screen.
        if (this.titlePanel == null) {
            if (com.vellelia.core.CoreGame.getScreen() == this) com.vellelia.core.CoreGame.screenBack(0.0f);
            return 0;
        }
        // At 1.25 units per second a full sweep takes 0.8 s. For example, animTime 0.95 with dt
        // 0.1 gives 1.075, which is clamped to 1, and the direction flips to -1.
        this.animTime = this.animDirection * 1.25f * dt + this.animTime;
        if (this.animTime > 1.0f) {
            this.animTime = 1.0f;
            this.animDirection = -1.0f;
        } else if (this.animTime < 0.0f) {
            this.animTime = 0.0f;
            this.animDirection = 1.0f;
        }
        this.wobbleVector.x = 0.0f;
        this.wobbleVector.y = 1.0f;
        this.wobbleVector.nor();
        // Because the wobble x is always 0, the pointer only rises, by up to 55 units, while
        // shrinking by up to 40 units in each dimension.
        this.spinnerRect.x = (this.animTime * (com.vellelia.core.CoreGame.m_deviceAspectFactorW * 55.0f) * this.wobbleVector.x) + this.spinnerBaseRect.x;
        this.spinnerRect.y = (this.animTime * 55.0f * this.wobbleVector.y) + this.spinnerBaseRect.y;
        this.spinnerRect.width = this.spinnerBaseRect.width - (this.animTime * 40.0f);
        this.spinnerRect.height = this.spinnerBaseRect.height - (this.animTime * 40.0f);
        return 0;
    }

    @Override
    public void onBackPressed() {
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
    public void onAdsAfterFullscreenExitCallback() {
    }

    @Override
    public void onDeviceOrientationDidChange() {
    }

    @Override
    public void present(float dt, boolean needRedraw) {
        // Nothing was built, so nothing is drawn.
        if (this.titlePanel == null) return;
        if (needRedraw) {
            clearScreen();
        }
        GLES20.glViewport(com.vellelia.core.CoreGame.m_deviceScreenX, com.vellelia.core.CoreGame.m_deviceScreenY, com.vellelia.core.CoreGame.m_deviceScreenWidth, com.vellelia.core.CoreGame.m_deviceScreenHeight);
        com.vellelia.core.CoreGame.m_batch.setProjectionMatrix(com.vellelia.core.CoreGame.m_cam2D.combined);
        com.vellelia.core.CoreGame.m_batch.begin();
        com.badlogic.gdx.graphics.g2d.SpriteBatch batch = com.vellelia.core.CoreGame.m_batch;
        Color backColor = this.backgroundColor;
        batch.setColor(backColor);
        // The full-screen background is the tinted rounded patch, then its stroke at 90% of the
        // RGB and 80% of the alpha.
        GameAssets.roundedPatch.draw(com.vellelia.core.CoreGame.m_batch, 0.0f, 0.0f, 1920.0f, 1200.0f);
        com.vellelia.core.CoreGame.m_batch.setColor(backColor.r * 0.9f, backColor.g * 0.9f, backColor.b * 0.9f, backColor.a * 0.8f);
        GameAssets.roundedStrokePatch.draw(com.vellelia.core.CoreGame.m_batch, 0.0f, 0.0f, 1920.0f, 1200.0f);
        this.titlePanel.draw();
        if (this.subtitlePanel != null) {
            this.subtitlePanel.draw();
        }
        com.vellelia.core.CoreGame.m_batch.setColor(1.0f, 1.0f, 1.0f, 0.65f);
        // The highlight is drawn before the card so the card covers its middle.
        GameAssets.bevelPatch.draw(com.vellelia.core.CoreGame.m_batch, this.highlightRect.x, this.highlightRect.y, this.highlightRect.width, this.highlightRect.height);
        this.cardPanel.redraw();
        this.upperButtonRow.redraw();
        this.lowerButtonRow.redraw();
        // The batch colour is reset to opaque white so the pointer is not tinted; it is drawn
        // rotated by 35.
        com.vellelia.core.CoreGame.m_batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        com.vellelia.core.Draw.rotate(GameAssets.fingerTexture, this.spinnerRect.x, this.spinnerRect.y, this.spinnerRect.width, this.spinnerRect.height, 35.0f, 1, com.vellelia.core.CoreGame.m_deviceAspectFactorW);
        com.vellelia.core.CoreGame.m_batch.end();
    }

    @Override
    public void arise() {
        log("arise");
        if (this.inputProcessor != null) {
            com.vellelia.core.CoreGame.inputAddProcessor(this.inputProcessor);
            log("   add input processor");
        }
    }

    @Override
    public void hide() {
        log("hide");
        // Unlike dispose, hide keeps the listener reference so a later arise can add it again.
        if (this.inputProcessor != null) {
            com.vellelia.core.CoreGame.inputRemoveProcessor(this.inputProcessor);
            log("   remove input processor");
        }
    }

    public static void log(String message) {
        System.out.println("[ScreenNewGame]: " + message);
    }
}
