/*
 * Shows a splash image and caption that fade in, then loads the game's shared font, atlases,
 * nine-patches, sounds and quad mesh into static fields of GameAssets and CoreAssets, then fades
 * out and hands over to MenuScreen. update runs a stage machine (0 to 4) on a timer, and present
 * draws two sub-rectangles of introTexture using the alphas that update sets. All loading happens
 * synchronously inside a single update call and is guarded by assetsLoaded, so it runs at most
 * once per screen instance. A touch (outside the Yandex HTML5 target) sets a sticky skip flag: it
 * jumps ahead to loading, or opens the menu once loading is done.
 */
package app.ads;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.vellelia.core.CoreAssets;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.Mesh3;
import com.vellelia.core.ScreenAbstract;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.vellelia.core.ui.UIRectangle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.crashinvaders.basisu.gdx.BasisuTextureData;
import game.Localization;

public final class IntroScreen extends ScreenAbstract {
  /**
   * Opacity of the splash image, kept between 0 and 1 and passed to the batch colour in present.
   */
  public float imageAlpha;
  /**
   * Opacity of the caption strip, kept between 0 and 1 like imageAlpha.
   */
  public float textAlpha;
  /**
   * Seconds accumulated from clamped frame deltas; it drives the fade-in in stage 1 and is reset
   * to 0 at the start of stage 4 so it can time the fade-out.
   */
  public float timer;
  /**
   * Progress through the intro: 0 initial, 1 fade-in, 2 force fully visible, 3 load assets, 4 fade
   * out and switch screens.
   */
  public int stage;
  public com.badlogic.gdx.graphics.Texture introTexture = null;
  public boolean assetsLoaded;

  public final UIRectangle imageRect;
  public final UIRectangle textRect;

  /**
   * Once true it stays true, so the skip branch in update keeps acting on every later frame even
   * without a new touch.
   */
  public boolean skipRequested;

  public static void logMessage(String message) {
    System.out.println("[ScreenIntro]: " + message);
  }

  /**
   * The ad, purchase and orientation callbacks do nothing on this screen.
   */
  @Override
  public void onAdsAfterFullscreenExitCallback() {

  }
  @Override
  public void onAdsBeforeFullscreenEnterCallback() {

  }
  @Override
  public void onAdsEarnedRewardCallback() {

  }
  @Override
  public void onIAPSuccessCallback() {

  }

  @Override
  public void onDeviceOrientationDidChange() {

  }

  public IntroScreen() {
    logMessage("begin : "+(System.currentTimeMillis()-CoreGame.m_appRunMillis)+"ms");

    m_clearR = 0;
    m_clearG = 0;
    m_clearB = 0.06f;
    m_clearA = 1;

    timer=0;
    imageAlpha =0;
    textAlpha =0;

    // On target 1 the fade-in is skipped: with the image already opaque and timer at 3, the first
    // stage-1 update finds timer above 2 and moves straight to stage 2.
    if(CoreGame.m_targetOS != 1) {
      stage =0;
    }else {
      stage =1;
      imageAlpha =1f;
      timer = 3f;
    }

    // The intro texture holds both the image (texel rows 0 to 200) and the caption strip (rows 200
    // to 264) that present cuts out of it; dispose releases it.
    introTexture = new com.badlogic.gdx.graphics.Texture(new BasisuTextureData(Gdx.files.internal("textures/warlock-game-intro.basis")));
    introTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

    assetsLoaded = false;
    skipRequested = false;

    // Both rectangles are sized from a fraction of the width and then have their aspect fixed;
    // resize repeats fixAspect for new screen sizes.
    imageRect = new UIRectangle(644, 600, 632, 248);
    imageRect.setAnchor(18);
    imageRect.sizeWidth().minmag(0.45f, 0.0f);
    imageRect.fixAspect();

    textRect = new UIRectangle(644, 500, 632, 76);
    textRect.setAnchor(18);
    textRect.sizeWidth().minmag(0.45f, 0.0f);
    textRect.fixAspect();
    CoreGame.sendEvent(1);
    logMessage("end : "+(System.currentTimeMillis()-CoreGame.m_appRunMillis)+"ms");
  }

  @Override
  public void onBackPressed () {
    // OS back key is not handled on this screen
  }


  @Override
  public int update(float delta) {

    // Every path through update returns this value of 1.
    m_updateActions = 1;

    // The shared touch point is zeroed each frame, so the intro never passes a touch position on
    // to other code.
    CoreGame.m_touchPoint.x = 0;
    CoreGame.m_touchPoint.y = 0;

    // Clamping means a 0.05 s frame counts as only 0.02 s, so each one-second fade takes at least
    // 50 updates and a long stall cannot jump past a stage.
    if(delta > 0.02f) delta = 0.02f;

    timer = timer + delta;

    // Stage 0 lasts a single update, which is also the only update in which present draws nothing.
    if( stage ==0 ) {
      stage =1;
    }else

      if( stage ==1 ) {
        // show image
        if( timer <=1.0f ) {
          // The image alpha rises by delta per second, reaching 1 at about timer = 1 before being
          // clamped; the caption then fades in over the next second the same way.
          if( imageAlpha < 1.0f ) {
            imageAlpha = imageAlpha + delta * 1.0f;
          }
          if( imageAlpha >1.0f ) imageAlpha =1.0f;
        }else
          if( timer >1.0f && timer <=2.0f  ){
            if( textAlpha < 1.0f ) {
              textAlpha = textAlpha + delta * 1.0f;
            }
            if( textAlpha >1.0f ) textAlpha =1.0f;
          }else {
            // After 2 seconds of timer both fades are done, so the machine moves on to stage 2.
            stage =2;
          }
      }else
        if( stage ==2 ) {
          // Stage 2 snaps both alphas to 1, because a skip can jump here in the middle of a fade.
          imageAlpha =1.0f;
          textAlpha =1.0f;
          stage =3;
        }else
          if( stage ==3 ) {

            // Loading blocks this frame: each AssetManager finishLoading call waits until the
            // queued atlas is ready before get is used on the next line.
            if( !assetsLoaded ) {
              GameSettings.loadSettings();

              // The bitmap font uses two page textures, tex0 and tex1, which are built as regions
              // in page order to match the .fnt file.
              com.badlogic.gdx.graphics.Texture tex0 = new com.badlogic.gdx.graphics.Texture(new BasisuTextureData(Gdx.files.internal("font/centyry-gothic-60b_0.basis")));
              com.badlogic.gdx.graphics.Texture tex1 = new com.badlogic.gdx.graphics.Texture(new BasisuTextureData(Gdx.files.internal("font/centyry-gothic-60b_1.basis")));
              tex0.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
              tex1.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
              Array<TextureRegion> textures = new Array<TextureRegion>();
              textures.add(new TextureRegion(tex0));
              textures.add(new TextureRegion(tex1));
              BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/centyry-gothic-60b.fnt"), false);
              // Only the font object is added to disposables here; no separate entries are added
              // for its page textures.
              GameAssets.defaultFont = new BitmapFont(data, textures, false);
              GameAssets.disposables.add(GameAssets.defaultFont);

              // The UI atlas is loaded through the shared manager, so its lifetime follows the
              // manager rather than GameAssets.disposables.
              CoreAssets.m_manager.load("textures/gameUI.atlas", TextureAtlas.class);
              CoreAssets.m_manager.finishLoading();
              GameAssets.backsAtlas = (TextureAtlas) CoreAssets.m_manager.get("textures/gameUI.atlas");

              // Each named region in the atlas becomes a NinePatch stored in a GameAssets field;
              // createPatch needs the region to carry split data.
              GameAssets.buttonNewGame = GameAssets.backsAtlas.createPatch("button-2");
              GameAssets.buttonUndo = GameAssets.backsAtlas.createPatch("button-3");
              GameAssets.buttonHint = GameAssets.backsAtlas.createPatch("button-4");
              GameAssets.buttonMenu = GameAssets.backsAtlas.createPatch("button-5");
              GameAssets.buttonOptions = GameAssets.backsAtlas.createPatch("button-6");

              GameAssets.roundedPatch = GameAssets.backsAtlas.createPatch("ui_rounded");
              GameAssets.roundedShadowPatch = GameAssets.backsAtlas.createPatch("ui_rounded_shadow");
              GameAssets.roundedStrokePatch = GameAssets.backsAtlas.createPatch("ui_rounded_stroke");
              GameAssets.roundedGlowPatch = GameAssets.backsAtlas.createPatch("ui_rounded_glow");
              GameAssets.shadowRightPatch = GameAssets.backsAtlas.createPatch("ui_shadow_right");
              GameAssets.shadowBottomPatch  = GameAssets.backsAtlas.createPatch("ui_shadow_bottom");

              GameAssets.buttonPlayNormal = GameAssets.backsAtlas.createPatch("say-cloud-left-top");
              GameAssets.buttonStop = GameAssets.backsAtlas.createPatch("say-cloud-left-bottom");
              GameAssets.buttonPlayAlt = GameAssets.backsAtlas.createPatch("say-cloud-right-top");
              GameAssets.buttonPlayOther = GameAssets.backsAtlas.createPatch("say-cloud-right-bottom");
              GameAssets.progressBackPatch =GameAssets.backsAtlas.createPatch("progress-back");
              GameAssets.progressBarPatch =GameAssets.backsAtlas.createPatch("progress-bar");
              GameAssets.bevelPatch = GameAssets.backsAtlas.createPatch("big-bevel-00");

              // buttonRow holds four entries: slot 0 is buttonPlayNormal, and slots 1 to 3 are
              // buttonPlayAlt.
              GameAssets.buttonRow = new NinePatch[4];
              GameAssets.buttonRow[0] = GameAssets.buttonPlayNormal;
              GameAssets.buttonRow[1] = GameAssets.buttonPlayAlt;
              GameAssets.buttonRow[2] = GameAssets.buttonPlayAlt;
              GameAssets.buttonRow[3] = GameAssets.buttonPlayAlt;

              // Every nine-patch created above is added to GameAssets.scaledSprites; a new patch
              // has to be added here as well to be in that list.
              GameAssets.scaledSprites.add(GameAssets.buttonNewGame);
              GameAssets.scaledSprites.add(GameAssets.buttonUndo);
              GameAssets.scaledSprites.add(GameAssets.buttonHint);
              GameAssets.scaledSprites.add(GameAssets.buttonMenu);
              GameAssets.scaledSprites.add(GameAssets.buttonOptions);

              GameAssets.scaledSprites.add(GameAssets.roundedPatch);
              GameAssets.scaledSprites.add(GameAssets.roundedShadowPatch);
              GameAssets.scaledSprites.add(GameAssets.roundedStrokePatch);
              GameAssets.scaledSprites.add(GameAssets.roundedGlowPatch);
              GameAssets.scaledSprites.add(GameAssets.shadowRightPatch);
              GameAssets.scaledSprites.add(GameAssets.shadowBottomPatch);

              GameAssets.scaledSprites.add(GameAssets.buttonPlayNormal);
              GameAssets.scaledSprites.add(GameAssets.buttonStop);
              GameAssets.scaledSprites.add(GameAssets.buttonPlayAlt);
              GameAssets.scaledSprites.add(GameAssets.buttonPlayOther);
              GameAssets.scaledSprites.add(GameAssets.progressBackPatch);
              GameAssets.scaledSprites.add(GameAssets.progressBarPatch);

              GameAssets.scaledSprites.add(GameAssets.bevelPatch);

              GameAssets.settingsTexture = GameAssets.backsAtlas.findRegion("settings");
              GameAssets.soundOnTexture = GameAssets.backsAtlas.findRegion("sound-on");
              GameAssets.soundOffTexture = GameAssets.backsAtlas.findRegion("sound-off");

              GameAssets.aboutTexture = GameAssets.backsAtlas.findRegion("about-02");
              GameAssets.avatarBackTexture = GameAssets.backsAtlas.findRegion("avatar-00");
              // The seven avatar regions fill backgroundTextures in order, so index 0 holds
              // avatar-01 and index 6 holds avatar-07.
              GameAssets.backgroundTextures = new TextureAtlas.AtlasRegion[7];
              GameAssets.backgroundTextures[0] = GameAssets.backsAtlas.findRegion("avatar-01");
              GameAssets.backgroundTextures[1] = GameAssets.backsAtlas.findRegion("avatar-02");
              GameAssets.backgroundTextures[2] = GameAssets.backsAtlas.findRegion("avatar-03");
              GameAssets.backgroundTextures[3] = GameAssets.backsAtlas.findRegion("avatar-04");
              GameAssets.backgroundTextures[4] = GameAssets.backsAtlas.findRegion("avatar-05");
              GameAssets.backgroundTextures[5] = GameAssets.backsAtlas.findRegion("avatar-06");
              GameAssets.backgroundTextures[6] = GameAssets.backsAtlas.findRegion("avatar-07");
              GameAssets.backsAtlas.findRegion("white-squre");
              GameAssets.ringTexture = GameAssets.backsAtlas.findRegion("ring-in");
              GameAssets.backsAtlas.findRegion("ring-out");


              GameAssets.facebookTexture = GameAssets.backsAtlas.findRegion("facebook");
              GameAssets.twitterTexture = GameAssets.backsAtlas.findRegion("twitterX");
              GameAssets.foolHatTexture = GameAssets.backsAtlas.findRegion("hat-fool");
              GameAssets.winnerHatTexture = GameAssets.backsAtlas.findRegion("hat-winner");
              GameAssets.speedX1Texture = GameAssets.backsAtlas.findRegion("play-speedx1");
              GameAssets.speedX2Texture = GameAssets.backsAtlas.findRegion("play-speedx2");
              GameAssets.fingerTexture = GameAssets.backsAtlas.findRegion("tapping-finger-02");
              // Suit regions are indexed 0 spades, 1 diamonds, 2 clubs and 3 hearts.
              GameAssets.suitTextures = new TextureAtlas.AtlasRegion[4];
              GameAssets.suitTextures[0] = GameAssets.backsAtlas.findRegion("suits-spades-01");
              GameAssets.suitTextures[1] = GameAssets.backsAtlas.findRegion("suits-diamonds-01");
              GameAssets.suitTextures[2] = GameAssets.backsAtlas.findRegion("suits-clubs-01");
              GameAssets.suitTextures[3] = GameAssets.backsAtlas.findRegion("suits-hearts-01");


              CoreAssets.m_manager.load("textures/card-glow.atlas", TextureAtlas.class);
              CoreAssets.m_manager.finishLoading();
              // Only one named region is taken from each of the glow and grunge atlases; the
              // atlases themselves stay owned by the manager.
              GameAssets.highlightTexture = ((TextureAtlas) CoreAssets.m_manager.get("textures/card-glow.atlas")).findRegion("card-inner-glow");

              CoreAssets.m_manager.load("textures/cards-grunge.atlas", TextureAtlas.class);
              CoreAssets.m_manager.finishLoading();
              GameAssets.overlayTexture = ((TextureAtlas) CoreAssets.m_manager.get("textures/cards-grunge.atlas")).findRegion("grunge-03");


              // Repeat wrapping on both axes lets this texture tile when it is drawn with texture
              // coordinates outside 0 to 1.
              GameAssets.deskHighlightTexture = new com.badlogic.gdx.graphics.Texture(new BasisuTextureData(Gdx.files.internal("textures/desk/hightlight.basis")));
              GameAssets.deskHighlightTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
              GameAssets.deskHighlightTexture.setWrap(com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat, com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat);
              GameAssets.disposables.add(GameAssets.deskHighlightTexture);


              GameAssets.loadCards();

              // scale is set before onResize(0, 0), so that call runs with a scale of 1.0.
              GameAssets.scale = 1.0f;
              GameAssets.onResize(0, 0);

              GameAssets.tickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/tick-02m.mp3"));
              GameAssets.winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/magic-02.mp3"));
              GameAssets.roundEndSound = Gdx.audio.newSound(Gdx.files.internal("sounds/ding-01.mp3"));
              // The round-end and fool sounds are separate Sound instances made from the same
              // file.
              GameAssets.foolSound = Gdx.audio.newSound(Gdx.files.internal("sounds/ding-01.mp3"));

              // The ten card sounds reuse some files, each loaded as its own instance, so all ten
              // slots are non-null and can be disposed in the loop below.
              GameAssets.cardSounds = new Sound[10];

              GameAssets.cardSounds[0] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-01.mp3"));
              GameAssets.cardSounds[1] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-04.mp3"));
              GameAssets.cardSounds[2] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-05.mp3"));
              GameAssets.cardSounds[3] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-01.mp3"));
              GameAssets.cardSounds[4] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-04.mp3"));
              GameAssets.cardSounds[5] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-08-1.mp3"));
              GameAssets.cardSounds[6] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-08-2.mp3"));
              GameAssets.cardSounds[7] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-08-3.mp3"));
              GameAssets.cardSounds[8] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-08-3.mp3"));
              GameAssets.cardSounds[9] = Gdx.audio.newSound(Gdx.files.internal("sounds/cards-give-08-3.mp3"));

              for(int i=0;i< GameAssets.cardSounds.length;i++)
                GameAssets.disposables.add(GameAssets.cardSounds[i]);

              // quad mesh from -64 to 64 with texture coordinates
              com.badlogic.gdx.graphics.VertexAttribute[] attributes = new com.badlogic.gdx.graphics.VertexAttribute[2];
              // Each vertex has five floats, three for position and two for texture coordinates,
              // matching the vertex rows given to setVertices below.
              attributes[0]= new com.badlogic.gdx.graphics.VertexAttribute(1, 3, 5126, false, "a_position", 0);
              attributes[1]= new com.badlogic.gdx.graphics.VertexAttribute(16, 2, 5126, false, "a_texCoords", 0);
              // The mesh is created with four vertices and zero indices.
              CoreAssets.m_quad = new Mesh3( true, 4,0, attributes);
              // With corners at -64 and +64 the quad spans 128 units, the same as the 128 by 128
              // orthographic camera below, so the quad fills that camera's view.
              float unitSprite = 64;
              CoreAssets.m_quad.setVertices(new float[] {
                      -unitSprite, -unitSprite, 0,   0,0,
                      unitSprite, -unitSprite, 0,  1,0,
                      unitSprite, unitSprite, 0,   1,1,
                      -unitSprite, unitSprite, 0,   0,1
              } );
              CoreAssets.m_quadCam = new com.badlogic.gdx.graphics.OrthographicCamera(128,128);
              CoreAssets.m_quadCam.update();

              // This reads CoreSettings.m_mui at this point, after GameSettings.loadSettings has
              // run at the start of the block.
              Localization.setCurrentLang(CoreSettings.m_mui);

              // The ready flag is raised only after every asset above has been created.
              DurakGame.ready = true;

              // Marking the load as done keeps a later pass through stage 3 from creating the
              // assets again.
              assetsLoaded = true;
            }

            // Resetting timer here gives stage 4 a full second measured from the end of loading.
            stage =4;
            timer = 0;
          }else
            if( stage ==4 ) {
              if( timer < 1.0f ) {
                // At 1.1764705 per second, an alpha of 1 falls to 0 in about 0.85 s, so both
                // alphas are clamped to 0 before timer reaches 1.
                imageAlpha = imageAlpha - delta * 1.1764705f;
                textAlpha = textAlpha - delta * 1.1764705f;
                if( imageAlpha < 0 ) imageAlpha =0;
                if( textAlpha < 0 ) textAlpha =0;
              }else {
                // When the second is up, the menu screen is created and installed with a 0.1 value
                // passed to setScreen, and update returns at once, which also skips the touch
                // check for this frame.
                imageAlpha =0;
                timer =0;
                logMessage("start switchToGame");
                ScreenAbstract menuScreen = new MenuScreen();
                CoreGame.setScreen(menuScreen, 0.1f);
                return m_updateActions;
              }
            }


    // Touch skipping does not run on the Yandex HTML5 target, which also hides the caption in
    // present.
    if( CoreGame.isTargetHTML5_Yandex() == false ) {
      // justTouched reports only a new touch, but skipRequested keeps the skip active on later
      // frames.
      boolean isTouched = (Gdx.input.justTouched() ||skipRequested);
      if( isTouched ==true) {
        skipRequested = true;
        if( assetsLoaded ==false ) {
          // Before loading, any stage below 3 jumps to 2, so the next updates make both alphas
          // opaque and then load; a skip that arrives during stage 3 or 4 before loading finishes
          // leaves the stage alone.
          if( stage <3) stage =2 ;
        }else {
          // Once the assets are loaded, a skip opens the menu from this same update; the stage-3
          // frame that loads the assets reaches here straight away when skipRequested is already
          // set.
          logMessage("start switchToGame");
          ScreenAbstract menuScreen = new MenuScreen();
          CoreGame.setScreen(menuScreen, 0.1f);
        }
      }
    }

    return m_updateActions;
  }

  @Override
  public void present(float delta, boolean doClear) {
    if (doClear) clearScreen();

    float sx0,sy0,sw0,sh0;
    float dx0,dy0,dw0,dh0;

    // The viewport is set to the device screen area stored in CoreGame before the batch is
    // started.
    GLES20.glViewport(CoreGame.m_deviceScreenX, CoreGame.m_deviceScreenY, CoreGame.m_deviceScreenWidth, CoreGame.m_deviceScreenHeight);

    CoreGame.m_cam2D.update();
    CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
    CoreGame.m_batch.begin();

    // Both parts are drawn in stages 1 to 4, with their opacity coming only from the alphas that
    // update sets.
    if(stage >0 && stage <5 ) {
      // for all screen U,V map mode
      sx0 = 0; sy0= 0; sw0 = 512; sh0 = 200;
      dx0 = imageRect.getDeviceRect().x;
      dy0 = imageRect.getDeviceRect().y;
      dw0 = imageRect.getDeviceRect().width;
      dh0 = imageRect.getDeviceRect().height;
      CoreGame.m_batch.setColor(1f, 1f, 1f, imageAlpha);
      CoreGame.m_batch.draw(
              introTexture,
              dx0,dy0,
              dw0, dh0,
              (int)sx0, (int)sy0,
              (int)sw0, (int)sh0,false,false);

      if (!CoreGame.isTargetHTML5_Yandex()) {
        // for all screen U,V map mode
        sx0 = 0; sy0= 200; sw0 = 512; sh0 = 64;
        dx0 = textRect.getDeviceRect().x;
        dy0 = textRect.getDeviceRect().y;
        dw0 = textRect.getDeviceRect().width;
        dh0 = textRect.getDeviceRect().height;
        CoreGame.m_batch.setColor(1f, 1f, 1f, textAlpha);
        CoreGame.m_batch.draw(
                introTexture,
                dx0,dy0,
                dw0, dh0,
                (int)sx0, (int)sy0,
                (int)sw0, (int)sh0,false,false);
      }
    }
    // end is reached on every path, pairing with the begin above even when neither draw runs.
    CoreGame.m_batch.end();
  }

  @Override
  public void resize(int width, int height) {
    logMessage("resize() width="+width+", height="+height);
    // Re-fixing the aspect here keeps both rectangles proportional after the screen size changes.
    imageRect.fixAspect();
    textRect.fixAspect();
  }

  @Override
  public void hide() {
    logMessage("hide()");
  }

  @Override
  public void dispose() {
    Gdx.app.log("ScreenIntro", "dispose");
    // Stage returns to 0 and the texture is nulled, so a second dispose call skips the texture
    // branch instead of disposing it twice.
    stage = 0;
    if( introTexture != null ) {
      introTexture.dispose();
      introTexture = null;
    }
  }

  @Override
  public void arise() {
    logMessage("arise()");
  }

  @Override
  public void pause() {
    logMessage("pause()");
  }

  @Override
  public void resume() {
    logMessage("resume()");
  }


}
