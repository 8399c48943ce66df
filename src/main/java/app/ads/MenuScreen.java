/*
 * Runs the card-table screen: the constructor builds the table background, deck view, two corner
 * buttons and the options panel, registers them in the static GameRules state, and opens the panel
 * through startNewRound. Each frame, update takes at most one queued action from pendingAction,
 * advances GameRules.updateGameState, steps the screen's own state machine (changelog, reopen the
 * panel, wait for the panel to close and then deal or resume, play), counts down the promo and
 * rate-us delays, and ticks the overlays. update raises m_updateActions; present redraws the scene
 * into an offscreen framebuffer only when that counter is nonzero, blits the buffer, and resets
 * the counter. dispose undoes the GameRules registrations, input processors and observers that the
 * constructor and startNewRound set up.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreAssets;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.CrossPromo;
import com.vellelia.core.GameID;
import com.vellelia.core.IDrawable;
import com.vellelia.core.MyColor;
import com.vellelia.core.Rnd;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.Secure;
import com.vellelia.core.ui.UIRectangle;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import game.Localization;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MenuScreen extends ScreenAbstract {
    /**
     * Per-screen half of the offscreen buffer: holds the dirty flag and the bufferState failure
     * counter, while the FrameBuffer, its size and the blit shader are static on
     * FrameBufferHolder.
     */
    public final FrameBufferHolder frameBuffer;
    /**
     * Added to DurakGame.events in the constructor and removed in dispose.
     */
    public final StateObserver gameStateObserver;
    public ImageButton rightButton;
    public ImageButton leftButton;
    public PlacedImage soundOnIcon;
    public PlacedImage soundOffIcon;
    /**
     * Codes read by update: 1 builds the changelog screen, 2 reopens the options panel, 3 idles
     * while the panel is up, 4 and 5 wait for the panel to close and then deal or resume, 10 is
     * play with inputProcessor active; dispose sets 0.
     */
    public int state;
    /**
     * Set the first time updateGameState returns 2 and never cleared here; startNewRound copies it
     * into the panel's changed flag.
     */
    public boolean hasPlayedRound = false;
    /**
     * Holds -1 when empty; update reads and clears it with one getAndSet, so each value is handled
     * once, and a second value stored before the next update replaces the first.
     */
    public final AtomicInteger pendingAction = new AtomicInteger(-1);
    /**
     * IDrawables that update ticks and present draws above the table; update drops any whose
     * update returns false.
     */
    public final ArrayList overlays = new ArrayList();
    public SortOptionsScreen gameInput;
    public final ArrayList disposables = new ArrayList();
    public boolean promoPending = false;
    /**
     * Seconds left before the promo or ad screen opens once promoPending is set; checkTimedPromo
     * resets it to 1.5.
     */
    public float promoTimer = 1.5f;
    public boolean rateUsPending = false;
    /**
     * Set when RateUsScreen is opened, so resume can run checkTimedPromo once on the way back.
     */
    public boolean rateUsShown = false;
    public float rateUsTimer = 1.5f;
    /**
     * While true, every update raises m_updateActions, which makes present redraw the scene on
     * every frame.
     */
    public boolean renderRequested = false;
    public final ScreenInputHandler inputProcessor;
    /**
     * Allows one promo check per round: re-armed when updateGameState returns 9 and spent at the
     * next return of 2.
     */
    public boolean promoArmed = true;

    /**
     * Both buttons are built only on the first call, guarded by rightButton alone; fixAspect runs
     * on every call, so resize reapplies the aspect rules to the current screen.
     */
    public final void createButtons() {
        if (rightButton == null) {
            // Both buttons use 100x100 boxes on the same top row, placed at opposite ends of a
            // 1920-wide design space.
            rightButton = new ImageButton(1815.0f, 1095.0f, 100.0f, 100.0f);
            rightButton.setDefaultImages();
            PlacedImage bi;
            bi = new PlacedImage(new RotatedDrawable(GameAssets.settingsTexture));
            rightButton.setImage(bi, 1.0f, 1.0f, 0.8f);
            rightButton.bounds.keepVisualSpacing(true).setAnchor(12);
            rightButton.bounds.sizeWidth().aspect(0.75f, 1.7777778f).minmag(0.2f, 1.0f);
            rightButton.bounds.spaceWidth().aspect(0.75f, 1.7777778f).minmag(0.1f, 1.0f);

            leftButton = new ImageButton(5.0f, 1095.0f, 100.0f, 100.0f);
            leftButton.setDefaultImages();
            // Both sound icons are created up front, and the button shows the one that matches the
            // current sound setting.
            soundOnIcon = new PlacedImage(new RotatedDrawable(GameAssets.soundOnTexture));
            soundOffIcon = new PlacedImage(new RotatedDrawable(GameAssets.soundOffTexture));
            if (CoreSettings.m_isSoundEnabled) leftButton.setImage(soundOnIcon, 1.0f, 1.0f, 0.8f);
            else leftButton.setImage(soundOffIcon, 1.0f, 1.0f, 0.8f);
            leftButton.bounds.keepVisualSpacing(true).setAnchor(9);
            leftButton.bounds.sizeWidth().aspect(0.75f, 1.7777778f).minmag(0.2f, 1.0f);
            leftButton.bounds.spaceWidth().aspect(0.75f, 1.7777778f).minmag(0.1f, 1.0f);
        }
        rightButton.fixAspect();
        leftButton.fixAspect();
    }

    /**
     * Order matters: createButtons must run before the options panel is built, because the panel's
     * sideArea copies rightButton.bounds, and startNewRound needs the panel and both buttons to
     * exist.
     */
    public MenuScreen() {
        // Observer with code 0 goes to GameRules.observer and to the options panel; the one with
        // code 1 listens to global game events.
        StateObserver tempObserver = new StateObserver(this, 0);
        gameStateObserver = new StateObserver(this, 1);
        frameBuffer = new FrameBufferHolder();
        frameBuffer.dirty = false;
        frameBuffer.bufferState = 0;
        DurakGame.events.addObserver(gameStateObserver);
        // Buffer sides are rounded up to powers of two, for example a 1920x1080 device gets a
        // 2048x2048 buffer.
        frameBuffer.ensureBuffer(MathUtils.nextPowerOfTwo(CoreGame.m_deviceScreenWidth), MathUtils.nextPowerOfTwo(CoreGame.m_deviceScreenHeight));
        // The counter is raised before the analytic event, so the event reports a count that
        // includes this start.
        GameStats.startGameCount++;
        CoreSettings.actionHappened(true, true);
        CoreAnalytic.sendAnalyticEvent("start",
                new String[]{"count", "lang"},
                new Object[]{Long.valueOf(GameStats.startGameCount), Localization.getLangCode()});
        if (CoreGame.isTargetHTML5_Yandex()) {
            CoreGame.sendEvent(103);
        }
        //BEGIN cross promo init
        if (CoreGame.isTargetHTML5_Yandex()) {
            String[] promoIcons = new String[]{
                    "textures/icon_game014_yandex-en.jpg",
                    "textures/icon_game014_yandex-ru.jpg",
            };
            String url = GameID.m_yandexURL + "/games/app/YANDEX_APP_ID";
            // A language query is added only for system language IDs 0 and 1; for any other
            // language the link is used bare.
            if (CoreGame.m_systemLanguageID == 0) url = url + "?lang=en";
            else if (CoreGame.m_systemLanguageID == 1) url = url + "?lang=ru";
            CrossPromo.add(2, null, url, promoIcons, null);
        } else if (CoreGame.isTargetAndroid() && !CoreGame.getResponse(15)) {
            String[] promoIcons = new String[]{
                    "textures/icon_game014-en.jpg",
                    "textures/icon_game014-ru.jpg",
            };
            CrossPromo.add(2, null, "market://details?id=com.example.cardgame", promoIcons, null);
        }
        //END cross promo init
        inputProcessor = new ScreenInputHandler(this, 0);
        createButtons();
        overlays.clear();
        DeskView deck = new DeskView();
        // Ordered libGDX Array with room for 52 cards reserved up front.
        deck.cards = new Array(true, 52);
        TableState table = new TableState(0);
        // Background paths that TableState picks from by its index; update case 0 unloads the
        // entry at t.index before reloading.
        table.texturePaths = new String[]{
                "textures/desk/desktop-004.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-002.basis",
                "textures/desk/desktop-003.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-001.basis",
                "textures/desk/desktop-004.basis",
                "textures/desk/desktop-004.basis",
                "textures/desk/desktop-004.basis",
                "textures/desk/desktop-002.basis",
                "textures/desk/desktop-003.basis",
                "textures/desk/desktop-006.basis",
                "textures/desk/desktop-007.basis",
                "textures/desk/desktop-005.basis",
                "textures/desk/desktop-005.basis",
                "textures/desk/desktop-005.basis",
                "textures/desk/desktop-005.basis",
        };
        table.tints = new Color[]{
                new Color(0.55f, 1.00f, 0.55f, 1.0f),
                new Color(0.98f, 0.95f, 1.00f, 1.0f),
                new Color(0.85f, 0.85f, 0.35f, 1.0f),
                new Color(1.00f, 1.00f, 0.55f, 1.0f),
                new Color(0.98f, 0.25f, 1.00f, 1.0f),
                new Color(0.98f, 0.25f, 0.70f, 1.0f),
                new Color(0.98f, 0.25f, 0.50f, 1.0f),
                new Color(0.98f, 0.15f, 0.50f, 1.0f),
                new Color(0.06f, 0.70f, 1.00f, 1.0f),
                new Color(0.06f, 0.60f, 1.00f, 1.0f),
                new Color(0.10f, 0.55f, 1.00f, 1.0f),
                new Color(0.10f, 0.45f, 1.00f, 1.0f),
                new Color(0.55f, 0.88f, 0.90f, 1.0f),
                new Color(0.40f, 0.64f, 1.00f, 1.0f),
                new Color(0.08f, 0.50f, 1.00f, 1.0f),
                new Color(0.85f, 0.85f, 0.70f, 1.0f),
                new Color(1.00f, 1.00f, 0.85f, 1.0f),
                new Color(1.00f, 1.00f, 1.00f, 1.0f),
                new Color(1.00f, 1.00f, 1.00f, 1.0f),
                new Color(1.00f, 1.00f, 1.00f, 1.0f),
                new Color(0.86f, 0.01f, 1.00f, 1.0f),
                new Color(1.00f, 1.00f, 0.35f, 1.0f),
                new Color(0.00f, 1.00f, 1.00f, 1.0f),
                new Color(),
        };
        table.loadBackground();
        // Highlight sprite over the table area in design coordinates, drawn at 25% alpha by the
        // next line.
        table.overlay = new SpriteRenderer(GameAssets.deskHighlightTexture, 1, new Rectangle(0.0f, 160.0f, 1920.0f, 1040.0f));
        table.overlay.tint.set(1.0f, 1.0f, 1.0f, 0.25f);
        deck.table = table;
        // The deck is stored in three places: deskView for game logic, spareList so dispose can
        // free it, and the render list as its only entry so present draws it.
        GameRules.deskView = deck;
        GameRules.spareList.add(deck);
        ArrayList updatables = GameRules.m_renderList;
        updatables.clear();
        updatables.add(GameRules.deskView);
        GameRules.updatePiles();
        // Zero size here only gives a first layout; resize later passes the real width and height.
        GameRules.doLayout(0, 0);
        GameRules.m_battleCount = 0;
        GameRules.m_roundCount = 0;
        GameRules.observer = tempObserver;
        // State 3 keeps update's state switch idle while the panel set up below is open.
        state = 3;
        UIRectangle anchor = rightButton.bounds;
        SortOptionsScreen options = new SortOptionsScreen(0);
        options.state = 0;
        PanelFrame panel = new PanelFrame(4, false);
        panel.outerRect = new Rectangle();
        panel.innerRect = new Rectangle();
        panel.touchRect = new Rectangle();
        options.panel = panel;
        options.selectedItem = null;
        options.controls = new ArrayList<>();
        // -1 marks each saved setting as not yet captured; startNewRound fills them from
        // GameSettings.
        options.savedDeckSetting = -1;
        options.savedHandSetting = -1;
        options.savedVariantSetting = -1;
        options.layoutMode = -1;
        options.pendingUpdates = 1;
        // The panel's side area is cloned from the settings button's rectangle and takes its
        // aspect rules, so the panel lines up with that button.
        Rectangle anchorRect = anchor.g();
        (options.sideArea = new UIRectangle(anchorRect)).setARS(anchor);
        options.layoutControls();
        options.addObserver(tempObserver);
        gameInput = options;
        // Opens the panel right away; the check below may still switch state to 1, so the
        // changelog screen is shown on the first update.
        startNewRound();
        // a stored changelog version means the update notice has to be shown first
        if (GameSettings.cachedVersion >= 0) state = 1;
    }

    /**
     * Gives input to the options panel alone: the table processor is removed and both corner
     * buttons are disabled until update sees the panel closed in state 4 or 5.
     */
    public final void startNewRound() {
        CoreGame.inputRemoveProcessor(inputProcessor);
        SortOptionsScreen input = gameInput;
        boolean changed = hasPlayedRound;
        // closing left its own fade in the tween; the panel opens with the opening fade again
        input.transition.duration = 0.3f;
        input.transition.startAlpha = 0.05f;
        input.transition.endAlpha = 0.15f;
        input.setState(0);
        input.layoutControls();
        // Snapshots the current player, card-count and rule settings into the panel each time it
        // opens.
        input.savedDeckSetting = GameSettings.playersId.get();
        input.savedHandSetting = GameSettings.cardCountId.get();
        input.savedVariantSetting = GameSettings.ruleId.get();
        input.changed = changed;
        // The close button gets a different number only after a round has been played.
        if (changed) input.closeButton.setNumber(29);
        overlays.add(gameInput);
        CoreGame.inputAddProcessor(gameInput);
        rightButton.disable();
        leftButton.disable();
    }

    @Override
    public final void arise() {
        Secure.SecureInt minInterval = AdTimers.minIntervalA;
        CoreGame.sendEvent(200);
        SortOptionsScreen input = gameInput;
        if (input != null && input.state != 3) {
            CoreGame.inputAddProcessor(input);
        }
        if (state == 10) CoreGame.inputAddProcessor(inputProcessor);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
        // True only when this screen opened RateUsScreen, so coming back from it runs the timed
        // promo check exactly once.
        if (rateUsShown) {
            rateUsShown = false;
            checkTimedPromo();
        }
    }

    @Override
    public final void hide() {
        // Mirrors arise so the screen shown on top does not share input with this one.
        SortOptionsScreen input = gameInput;
        if (input != null && input.state != 3) {
            CoreGame.inputRemoveProcessor(input);
        }
        CoreGame.inputRemoveProcessor(inputProcessor);
    }

    @Override
    public final void dispose() {
        // Teardown order: free the objects GameRules owns, clear the render list, detach player
        // 0's observers, then null and zero the static game state, so the next screen starts from
        // empty GameRules fields.
        overlays.clear();
        ArrayList updatables;
        ArrayList spare;
        int cardCount;
        spare = GameRules.spareList;
        cardCount = spare.size();
        for (int i = 0; i < cardCount; i++) {
            ((Disposable) spare.get(i)).dispose();
        }
        spare.clear();
        updatables = GameRules.m_renderList;
        updatables.clear();
        if (GameRules.m_players != null) {
            if (GameRules.m_players[0] != null)
                ((RoundScene) GameRules.m_players[0]).removeAllObserver();
        }
        for (int i = 0; i < GameRules.m_playersCnt; i++) {
            // Clears each filled slot up to m_playersCnt before the array itself is dropped.
            GameRules.m_players[i] = null;
        }
        GameRules.m_playersCnt = 0;
        GameRules.m_players = null;
        GameRules.m_trumpSuit = 0;
        if (GameRules.wheelArr != null) {
            GameRules.wheelArr = null;
        }
        if (GameRules.m_firstCard != null) {
            GameRules.m_firstCard = null;
        }
        if (GameRules.m_secondCard != null) {
            GameRules.m_secondCard = null;
        }
        if (GameRules.m_table != null) {
            GameRules.m_table = null;
        }
        GameRules.deskView = null;
        GameRules.m_battleCount = 0;
        GameRules.m_roundCount = 0;
        GameRules.observer = null;
        GameRules.m_mode = 0;
        // Frees the objects this screen registered in disposables, then the offscreen buffer.
        cardCount = disposables.size();
        for (int i = 0; i < cardCount; i++) {
            ((Disposable) disposables.get(i)).dispose();
        }
        disposables.clear();
        frameBuffer.dispose();
        if (gameInput != null) {
            CoreGame.inputRemoveProcessor(gameInput);
            gameInput = null;
        }
        if (rightButton != null) {
            rightButton = null;
        }
        if (leftButton != null) {
            leftButton = null;
        }
        CoreGame.inputRemoveProcessor(inputProcessor);
        // Removing the event observer stops global game events from reaching a disposed screen.
        DurakGame.events.removeObserver(gameStateObserver);
        state = 0;
    }

    @Override
    public final void resize(int width, int height) {
        // Reapplies the button aspect rules before layout, because the panel and the GameRules
        // layout depend on button bounds.
        createButtons();
        GameRules.doLayout(width, height);
        int cardCount = overlays.size();
        IDrawable d;
        for (int i = 0; i < cardCount; i++) {
            d = (IDrawable) overlays.get(i);
            d.resize(width, height);
        }
        // The buffer is sized from the device screen rather than from width and height, rounded up
        // to powers of two as in the constructor.
        int w = MathUtils.nextPowerOfTwo(CoreGame.m_deviceScreenWidth);
        int h = MathUtils.nextPowerOfTwo(CoreGame.m_deviceScreenHeight);
        frameBuffer.ensureBuffer(w, h);
        // Requests a redraw so the resized layout appears even if no update action is pending.
        DurakGame.notifyRefresh();
    }

    /**
     * Arms the delayed promo when enough seconds have passed since the last ad; the limit grows in
     * steps with GameSettings.getDay(): minIntervalA below 2, minIntervalB at 2, minIntervalC from
     * 3. For example, with day 1, 200 s elapsed and minIntervalA 180, 200 > 180, so promoPending
     * is set and the 1.5 s countdown restarts.
     */
    public final void checkTimedPromo() {
        Secure.SecureInt minInterval = AdTimers.minIntervalA;
        long elapsed = (System.currentTimeMillis() - AdTimers.lastShownMillis) / 1000L;
        long level = GameSettings.getDay();
        if (elapsed > (level < 2L ? AdTimers.minIntervalA.get() : level < 3L ? AdTimers.minIntervalB.get() : AdTimers.minIntervalC.get())) {
            promoPending = true;
            promoTimer = 1.5f;
        }
        // This event is sent on the HTML5 target whether or not the promo was armed.
        if (CoreGame.isTargetHTML5_Yandex()) {
            CoreGame.sendEvent(102);
        }
    }

    @Override
    public final void onIAPSuccessCallback() {
    }

    @Override
    public final void onAdsBeforeFullscreenEnterCallback() {
    }

    @Override
    public final void onAdsAfterFullscreenExitCallback() {
    }

    @Override
    public final void onAdsEarnedRewardCallback() {
    }

    @Override
    public final void onDeviceOrientationDidChange() {
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void present(float renderTime, boolean renderThis) {
        // When the caller asks, the screen is cleared before drawing; the buffer path below then
        // draws over it.
        if (renderThis) clearScreen();
        CoreGame.m_viewport.apply();
        FrameBuffer buffer = FrameBufferHolder.frameBuffer;
        if (buffer != null) buffer.begin();
        // The scene is redrawn only when update reported work or there is no buffer; otherwise the
        // buffer still holds the last frame and is only blitted again.
        if (m_updateActions > 0 || FrameBufferHolder.frameBuffer == null) {
            CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
            CoreGame.m_batch.begin();
            {
                int updSize = GameRules.m_renderList.size();
                for (int i = 0; i < updSize; i++) {
                    IDrawable d = (IDrawable) GameRules.m_renderList.get(i);
                    d.render(renderTime, null);
                }
                //Score
                if (GameRules.m_StatusOfNumWheel != null) {
                    CardBounds b = GameRules.m_addButtonBounds;
                    CoreGame.m_batch.setColor(b.red, b.green, b.blue, b.alpha);
                    CoreGame.m_batch.draw(GameAssets.ringTexture, b.x, b.y, b.width, b.height);
                    // Wheel status text is drawn twice: first a dark copy at 35% alpha offset by 3
                    // scaled units right and 3 down, then the text itself on top.
                    if (!GameRules.m_StatusOfNumWheel.m_isNoText) {
                        GameRules.m_StatusOfNumWheel.draw(GameAssets.defaultFont, CoreGame.m_batch, 0.0f, 0.0f, 0.0f, 0.35f, 1, 3.0f * CoreGame.m_deviceAspectFactorW, -3.0f);
                        GameRules.m_StatusOfNumWheel.draw(GameAssets.defaultFont, CoreGame.m_batch, 1);
                    } else if (GameRules.m_trumpSuit != 0) {
                        CoreGame.m_batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        CoreGame.m_batch.draw(GameAssets.suitTextures[Rotation.index(GameRules.m_trumpSuit)], GameRules.m_quickInfoRect.x, GameRules.m_quickInfoRect.y, GameRules.m_quickInfoRect.width, GameRules.m_quickInfoRect.height);
                    }
                }
                //Timer & Layout info
                if (GameRules.m_mode == 9) {
                    LabelText t = GameRules.labelText;
                    // The countdown is truncated to whole seconds, so a timer of 4.7 shows 4.
                    String msg = Localization.getText(GameText.NEXT_ROUND_AFTER_X_SEC) + Integer.toString((int) GameRules.m_divvyTimer);
                    // Labels with an offset first get an extra offset copy, drawn before the label
                    // itself.
                    if (t.hasOffset)
                        t.textView.draw(GameAssets.defaultFont, CoreGame.m_batch, msg, t.padX, t.padY, t.rotation, t.scale, t.align, t.offsetX * CoreGame.m_deviceAspectFactorW, t.offsetY);
                    t.textView.draw(GameAssets.defaultFont, CoreGame.m_batch, msg, t.align);
                }
                //Overlays
                int cardCount = overlays.size();
                // Overlays are drawn after the table and the buttons after the overlays, so the
                // buttons stay on top.
                for (int i = 0; i < cardCount; i++) {
                    IDrawable d = (IDrawable) overlays.get(i);
                    d.render(renderTime, null);
                }
                if (rightButton != null) rightButton.render(renderTime, null);
                if (leftButton != null) leftButton.render(renderTime, null);
            }
            CoreGame.m_batch.end();
        }
        buffer = FrameBufferHolder.frameBuffer;
        if (buffer != null) {
            buffer.end();
            //draw the offscreen buffer to the screen
            CoreGame.m_viewport.apply();
            FrameBufferHolder.shader.bind();
            FrameBufferHolder.shader.setUniformMatrix("u_vpMatrix", CoreAssets.m_quadCam.combined);
            // The buffer's color texture is bound to unit 0 with linear filtering and drawn as a
            // 6-vertex quad through the holder's shader.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            FrameBuffer current = FrameBufferHolder.frameBuffer;
            Array<Texture> textures;
            if (current != null) {
                textures = current.getTextureAttachments();
            } else {
                textures = null;
            }
            GLTexture texture;
            if (textures != null) {
                texture = (Texture) textures.first();
                if (texture != null) {
                    texture.bind();
                    Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                    texture.unsafeSetFilter(filter, filter, false);
                    FrameBufferHolder.shader.setUniformi("u_texture", 0);
                    // The texel-size uniform is set only when the holder is marked dirty; for a
                    // 2048-wide buffer that is 1/2048.
                    if (frameBuffer.dirty) {
                        FrameBufferHolder.shader.setUniformf("u_texcoordOffset", 1.0f / FrameBufferHolder.frameWidth, 1.0f / FrameBufferHolder.frameHeight);
                    }
                    CoreAssets.m_quad.bind(FrameBufferHolder.shader);
                    CoreAssets.m_quad.render(FrameBufferHolder.shader, 6);
                    CoreAssets.m_quad.unbind(FrameBufferHolder.shader);
                    // A successful blit resets the counter and returns early, skipping the failure
                    // path.
                    m_updateActions = 0;
                    return;
                }
            } else {
                texture = null;
            }
            // Reached when the buffer has no texture attachments or the first one is null; each
            // such frame raises bufferState.
            FrameBufferHolder.log("render(). Error at getColorBufferTexture(). errorCount=" + frameBuffer.bufferState);
            //after repeated failures fall back to direct rendering
            if (++frameBuffer.bufferState > 5) {
                FrameBufferHolder.log("dispose frameBuffer and now use direct rendering. errorCount=" + frameBuffer.bufferState);
                SystemUtils.reportPotentialCrash("MyFrameBuffer.render()", "fbta=" + textures + ", fbt=" + texture + ", errorCount=" + frameBuffer.bufferState);
                FrameBuffer stale = FrameBufferHolder.frameBuffer;
                if (stale != null) {
                    stale.dispose();
                    FrameBufferHolder.frameBuffer = null;
                }
            }
        }
        m_updateActions = 0;
    }

    @Override
    public final int update(float deltaTime) {
        // m_updateActions goes up by one for a standing render request and by one more when an
        // action is taken.
        if (renderRequested) m_updateActions += 1;
        int action = pendingAction.getAndSet(-1);
        if (action != -1) m_updateActions += 1;
        switch (action) {
            case -1: //no action
                break;
            case 0: //reload desk
                // Reloads the background: the current texture is unloaded from the asset manager
                // by its path before loadBackground picks it up again.
                TableState t = GameRules.deskView.table;
                if (t != null) {
                    if (t.texture != null) {
                        CoreAssets.m_manager.unload(t.texturePaths[t.index]);
                        t.texture = null;
                    }
                    t.loadBackground();
                }
                break;
            case 1: //refresh cards
                GameAssets.loadCards();
                break;
            case 2: //refresh cards back
                GameAssets.loadBacks();
                break;
            case 3: //sort hand
                PlayerHand ph = GameRules.gameUser();
                if (ph != null) ph.sortHand();
                break;
            case 4: //reset player
                if (GameRules.m_players != null) {
                    if (GameRules.m_players[0] != null) {
                        GameRules.m_players[0].updateLighting();
                    }
                }
                break;
            case 5: //redraw
                if (GameRules.wheelArr != null && GameRules.wheelArr[GameRules.wheelArr.length - 1] != null)
                    GameRules.wheelArr[GameRules.wheelArr.length - 1].drawLayer = GameSettings.cardCountId.get() + 6;
                DurakGame.notifyRefresh();
                break;
            case 6:
                break;
            case 7: //redraw
                DurakGame.notifyRefresh();
                break;
            case 8: //new round
                // New-round and resume requests are ignored during play (state 10); they only take
                // effect while the panel is up.
                if (state != 10) {
                    GameStats.recordList.clear();
                    CoreGame.inputRemoveProcessor(gameInput);
                    if (GameRules.wheelArr != null) {
                        int count = GameRules.wheelArr.length;
                        for (int i = 0; i < count; i++) {
                            RotaryWheel card = GameRules.wheelArr[i];
                            card.useAltSprites = false;
                            // Each wheel is spun to a new angle: its current angle plus a random
                            // multiple of 15 degrees taken from getRandMinMaxRange(1, 5, true).
                            card.spinTo(-380.0f, 600.0f, card.angle + Rnd.getRandMinMaxRange(1, 5, true) * 15.0f, false);
                        }
                    }
                    // State 4 waits in the state switch below until the panel reports state 3,
                    // then deals.
                    state = 4;
                }
                break;
            case 9: //resume round
                if (state != 10) {
                    CoreGame.inputRemoveProcessor(gameInput);
                    state = 5;
                }
                break;
            case 10:
                CoreGame.inputRemoveProcessor(gameInput);
                // The panel's input is removed before switching; arise adds it back when this
                // screen returns.
                CoreGame.setScreen(new InfoScreen(), 0.0f, this);
                break;
            case 11: //rate us
                {
                    boolean ratedUs = GameSettings.isRatedUs;
                    // roundsFinished > loadedFlag - 1 means at least loadedFlag rounds: with
                    // loadedFlag 5, five finished rounds give 5 > 4, so the rate-us screen is
                    // queued.
                    boolean rateUsInternal = GameStats.roundsFinishedCount > GameSettings.loadedFlag - 1;
                    GameSettings.log("m_isRatedUs=" + ratedUs + ", Stats.roundsFinished()=" + GameStats.roundsFinishedCount + ", m_rateUsInterval-1=" + (GameSettings.loadedFlag - 1));
                    // The HTML5 target, an existing rating, or too few rounds all fall back to the
                    // timed promo check instead.
                    if (CoreGame.isTargetHTML5_Yandex() || ratedUs || !rateUsInternal) {
                        checkTimedPromo();
                    } else {
                        rateUsPending = true;
                        rateUsTimer = 1.5f;
                    }
                    break;
                }
            case 14: //timed promo interstitial
                checkTimedPromo();
                break;
            default:
                break;
        }
        // Results 2 and 9 drive hasPlayedRound and the once-per-round promo arming.
        int gameState = GameRules.updateGameState(deltaTime);
        switch (gameState) {
            case 2:
                if (!hasPlayedRound) hasPlayedRound = true;
                break;
            case 9:
                promoArmed = true;
                break;
            default:
                break;
        }
        if (promoArmed && gameState == 2) {
            promoArmed = false;
            // Short-circuit order matters: runMode is decremented only when the new-game branch is
            // not taken, and its screen opens once that counter drops below zero.
            if (GameSettings.newGameType < 0 && CrossPromo.hasNewGame()) {
                CoreGame.setScreen(new NewGameScreen(1), 0.0f, this);
            } else if (--GameSettings.runMode < 0 && CrossPromo.hasPromo()) {
                CoreGame.setScreen(new NewGameScreen(2), 0.0f, this);
            }
        }
        switch (state) {
            case 1: //changelog
                {
                    // State is set to 3 first, so the changelog is built only once even if this
                    // screen is shown again.
                    state = 3;
                    CoreGame.inputRemoveProcessor(gameInput);
                    int version = GameSettings.cachedVersion;
                    NewVersionScreen changelog = new NewVersionScreen();
                    changelog.renderer = new ShapeRenderer();
                    changelog.scale = 1.15f;
                    Color panelColor = new Color(0.10980392f, 0.20784314f, 0.5529412f, 0.85f);
                    changelog.accentColor = panelColor;
                    new Color(0.0f, 0.0f, 0.0f, 0.25f);
                    changelog.titleColor = new Color(1.0f, 1.0f, 0.15f, 1.0f);
                    changelog.bodyColor = new Color(1.0f, 1.0f, 1.0f, 0.95f);
                    // Two lighter shades of the panel color: HSL lightness times 1.25 and 1.15
                    // with alpha kept; the panel's lightness of about 0.33 becomes about 0.41 and
                    // 0.38.
                    Color lightColor = changelog.topColor = new Color();
                    Color midColor = changelog.midColor = new Color();
                    MyColor light = new MyColor();
                    MyColor mid = new MyColor();
                    light.setRGB(panelColor.r, panelColor.g, panelColor.b);
                    mid.setRGB(panelColor.r, panelColor.g, panelColor.b);
                    light.rgbToHsl();
                    mid.rgbToHsl();
                    light.l *= 1.25f;
                    mid.l *= 1.15f;
                    light.hslToRgb();
                    mid.hslToRgb();
                    lightColor.set(light.r, light.g, light.b, panelColor.a);
                    midColor.set(mid.r, mid.g, mid.b, panelColor.a);
                    if (CoreSettings.m_mui == 1) {
                        changelog.titleText = "\u0418\u0433\u0440\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0430";
                        // Version 0 lists one more item than any other version, in both languages.
                        if (version == 0) {
                            changelog.markupText = "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u044b:\n   [#FF0000]\u2665[] [#FFFFaa]\u041d\u043e\u0432\u044b\u0435 \u043a\u0430\u0440\u0442\u044b[]\n   [#FF0000]\u2665[] [#FFFFaa]\u041d\u043e\u0432\u044b\u0435 \"\u0440\u0443\u0431\u0430\u0448\u043a\u0438\"[]\n   [#FF0000]\u2665[] [#FFFFaa]\u041d\u043e\u0432\u044b\u0435 \u0441\u0442\u043e\u043b\u044b[]";
                            changelog.plainText = "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u044b:\n   \u2665 \u041d\u043e\u0432\u044b\u0435 \u043a\u0430\u0440\u0442\u044b\n   \u2665 \u041d\u043e\u0432\u044b\u0435 \"\u0440\u0443\u0431\u0430\u0448\u043a\u0438\"\n   \u2665 \u041d\u043e\u0432\u044b\u0435 \u0441\u0442\u043e\u043b\u044b";
                        } else {
                            changelog.markupText = "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u044b:\n   [#FF0000]\u2665[] [#FFFFaa]\u041d\u043e\u0432\u044b\u0435 \u043a\u0430\u0440\u0442\u044b[]\n   [#FF0000]\u2665[] [#FFFFaa]\u041d\u043e\u0432\u044b\u0435 \"\u0440\u0443\u0431\u0430\u0448\u043a\u0438\"[]";
                            changelog.plainText = "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u044b:\n   \u2665 \u041d\u043e\u0432\u044b\u0435 \u043a\u0430\u0440\u0442\u044b\n   \u2665 \u041d\u043e\u0432\u044b\u0435 \"\u0440\u0443\u0431\u0430\u0448\u043a\u0438\"\n";
                        }
                    } else {
                        changelog.titleText = "The game\nhas been updated";
                        if (version == 0) {
                            changelog.markupText = "Added:\n   [#FF0000]\u2665[] [#FFFFaa]New cards[]\n   [#FF0000]\u2665[] [#FFFFaa]New card's backs[]\n   [#FF0000]\u2665[] [#FFFFaa]New tables[]";
                            changelog.plainText = "Added:\n   \u2665 New cards\n   \u2665 New card's backs\n   \u2665 New tables";
                        } else {
                            changelog.markupText = "Added:\n   [#FF0000]\u2665[] [#FFFFaa]New cards[]\n   [#FF0000]\u2665[] [#FFFFaa]New card's backs[]";
                            changelog.plainText = "Added:\n   \u2665 New cards\n   \u2665 New card's backs";
                        }
                    }
                    changelog.layoutUi();
                    // The changelog gets its own handler (code 2) and replaces this screen, which
                    // gets control back through arise.
                    changelog.inputProcessor = new ScreenInputHandler(changelog, 2);
                    CoreGame.setScreen(changelog, 0.0f, this);
                    break;
                }
            case 2:
                // Reopens the panel and returns to idle state 3 on the same frame.
                startNewRound();
                state = 3;
                break;
            case 4:
            case 5:
                // Nothing happens until the panel reaches state 3; then it leaves the overlays,
                // and the round is either dealt (4) or resumed (5).
                if (gameInput.state == 3) {
                    overlays.remove(gameInput);
                    if (state == 4) {
                        GameRules.initCards();
                    } else {
                        if (GameRules.m_players != null)
                            if (GameRules.m_players[0] != null)
                                GameRules.m_players[0].updateLighting();
                        if (GameRules.m_players != null)
                            if (GameRules.m_players[0] != null) {
                                RoundScene hs = (RoundScene) GameRules.m_players[0];
                                hs.paused = false;
                                // Only buttons that were enabled when play paused are enabled
                                // again.
                                if (!hs.actionButtonWasDisabled) hs.actionButton.enable();
                                if (!hs.speedButtonWasDisabled) hs.speedButton.enable();
                            }
                        // Restores the mode that was in effect before the pause.
                        GameRules.m_mode = GameRules.m_extraState;
                        // This requires a non-empty recordList whose top entry is a MoveTimer. The
                        // time since pauseStartTime is added to it, for example 30 s stored plus 12 s
                        // since start gives 42.
                        MoveTimer t = (MoveTimer) GameStats.recordList.peek();
                        t.pausedSeconds = (int) (t.pausedSeconds + ((System.currentTimeMillis() - t.pauseStartTime) / 1000L));
                    }
                    // Both branches end in play: corner buttons on, table input on, state 10.
                    rightButton.enable();
                    leftButton.enable();
                    CoreGame.inputAddProcessor(inputProcessor);
                    state = 10;
                }
                break;
            default:
                break;
        }
        if (promoPending) {
            promoTimer -= deltaTime;
            if (promoTimer <= 0.0f) {
                promoPending = false;
                Secure.SecureInt minInterval = AdTimers.minIntervalA;
                boolean show = false;
                // A promo screen is considered only when m_targetOS is below 3 and no ad is
                // showing; otherwise AdWaitScreen opens.
                if (CoreGame.m_targetOS < 3) {
                    show = !AdTimers.showing;
                }
                if (show && (CrossPromo.hasNewGame() || CrossPromo.hasPromo())) {
                    // newGameType is counted down only on this path; the new-game screen opens
                    // when it drops below zero and a new game exists, else the promo screen opens
                    // if a promo exists.
                    if (--GameSettings.newGameType < 0 && CrossPromo.hasNewGame()) {
                        CoreGame.setScreen(new NewGameScreen(1), 0.0f, this);
                    } else if (CrossPromo.hasPromo()) {
                        CoreGame.setScreen(new NewGameScreen(2), 0.0f, this);
                    }
                } else {
                    CoreGame.setScreen(new AdWaitScreen(), 0.0f, this);
                }
            }
        }
        if (rateUsPending) {
            rateUsTimer -= deltaTime;
            if (rateUsTimer <= 0.0f) {
                rateUsPending = false;
                rateUsShown = true;
                // rateUsShown lets resume chain into checkTimedPromo after this screen closes.
                CoreGame.setScreen(new RateUsScreen(), 0.0f, this);
            }
        }
        int cardCount = overlays.size();
        for (int i = 0; i < cardCount; i++) {
            IDrawable d = (IDrawable) overlays.get(i);
            if (!d.update(deltaTime)) {
                // remove(Object) takes out the first equal element; the loop bound is reduced and
                // the index stepped back so the element that moved into this slot is not skipped.
                overlays.remove(d);
                cardCount -= 1;
                i--;
            }
        }
        // Nonzero when this frame had a render request or a handled action; present checks the
        // same field and resets it.
        return m_updateActions;
    }
}
