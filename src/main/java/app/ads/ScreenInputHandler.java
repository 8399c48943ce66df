/*
 * Routes libGDX touch events to one of four screens, chosen by mode: 0 casts the screen to
 * MenuScreen and also drives the human player's cards in the current RoundScene, 1 is InfoScreen,
 * 2 is NewVersionScreen, and any other value is RateUsScreen. Each handler first unprojects the
 * raw window point into the shared CoreGame.m_touchPoint and reads world coordinates from it. For
 * cards, touchDown picks a card and starts a timer, and touchDragged measures the offset and sets
 * the drag flags. touchUp then chooses between playing the card and putting it back, and clears
 * the flags; touchCancelled drops the gesture without that choice. Card input only follows pointer
 * 0, and every touchDown path returns false, so no press is consumed here.
 */
package app.ads;

import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.GameMath;
import com.vellelia.core.Helper;
import com.vellelia.core.MyCircularBuffer;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;
import com.badlogic.gdx.math.Rectangle;
import game.Localization;
import com.badlogic.gdx.InputAdapter;

// Touch handling shared by several screens; mode selects the screen type.
public final class ScreenInputHandler extends InputAdapter {
    /**
     * Chooses the branch in every handler and fixes which screen subclass the screen field is cast
     * to; a mode that does not match the screen's type throws ClassCastException in the first
     * branch that casts.
     */
    public final int mode;
    public final ScreenAbstract screen;

    public ScreenInputHandler(ScreenAbstract sA, int mode) {
        super();
        this.mode = mode;
        this.screen = sA;
    }

    @Override
    public boolean touchCancelled(int i, int i2, int i3, int i4) {
        // Modes other than 0 have nothing to cancel and defer to InputAdapter, which returns
        // false.
        switch (this.mode) {
            case 0: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                RoundScene RoundScene = GameRules.gameUser();
                // The menu buttons get the cancel first; the round's gesture is dropped only when
                // neither of them reports it and the cancelled pointer is 0.
                if (!((MenuScreen)screen).rightButton.touchCancelled(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y) && !((MenuScreen)screen).leftButton.touchCancelled(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y) && RoundScene != null && i3 == 0) {
                    DurakGame.notifyRefresh();
                    // Code 0 is the same code touchUp sends; StateObserver's default mode answers
                    // it by clearing renderRequested.
                    DurakGame.events.notifyObservers(0);
                    // A cancelled pick stops the timer and clears both drag flags without the play
                    // or put-back choice that touchUp makes, so the card is neither played nor
                    // marked putBackPending.
                    if (RoundScene.timerRunning) {
                        RoundScene.timerRunning = false;
                        RoundScene.dragging = false;
                        RoundScene.dragPutsBack = false;
                    }
                    if (!RoundScene.actionButton.disabled) {
                        RoundScene.actionButton.touchCancelled(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    }
                    if (!RoundScene.speedButton.disabled) {
                        RoundScene.speedButton.touchCancelled(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    }
                }
                return super.touchCancelled(i, i2, i3, i4);
            }
            default: {
                return super.touchCancelled(i, i2, i3, i4);
            }
        }
    }

    @Override
    public final boolean touchDown(int i, int i2, int i3, int i4) {
        switch (this.mode) {
            case 0: {
                // unproject writes world coordinates into the shared CoreGame.m_touchPoint, which
                // the next unproject overwrites.
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                RoundScene RoundScene = GameRules.gameUser();
                // A press on either menu button ends handling here, so the same touch never also
                // picks a card.
                if (((MenuScreen)screen).rightButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    return false;
                }
                if (((MenuScreen)screen).leftButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    return false;
                }
                if (RoundScene != null && i3 == 0) {
                    float f = CoreGame.m_touchPoint.x;
                    float f2 = CoreGame.m_touchPoint.y;
                    DurakGame.notifyRefresh();
                    // Cards can be picked only in states 200 and 300; in other states the loop is
                    // skipped, but the two round buttons still get the press.
                    if (RoundScene.state == 200 || RoundScene.state == 300) {
                        // Topmost card under the touch point is checked first
                        int index = RoundScene.cards.size - 1;
                        while (true) {
                            if (index >= 0) {
                                RotaryWheel rotaryWheel = (RotaryWheel) RoundScene.cards.get(index);
                                Rectangle rect = rotaryWheel.scaledBounds;
                                // The hit test uses the card's scaled bounds moved on y by
                                // cooldown; with rect.y 40 and cooldown 10, the tested box starts
                                // at 50, so a touch at y 45 misses.
                                if (GameMath.PointInRect(rect.x, rect.y + rotaryWheel.cooldown, rect.width, rect.height, f, f2)) {
                                    // translateMode is recomputed for every card that is hit: it
                                    // can only become true in state 300, through canMerge, and is
                                    // forced false in state 200.
                                    RoundScene.translateMode = RoundScene.state != 300 ? false : GameRules.m_table.canMerge(rotaryWheel.data);
                                    // A hit card that fails these checks is passed over and the
                                    // loop goes on to the cards beneath it, so a lower eligible
                                    // card under the same point can still be picked.
                                    if (RoundScene.state == 200 && GameRules.m_table.canShow(rotaryWheel.data) || RoundScene.state == 300 && GameRules.m_table.hasMatchingSlot(rotaryWheel.data) || RoundScene.translateMode) {
                                        // If an earlier pick is still marked as dragged, that
                                        // card's center is restored from touchX and touchY, which
                                        // still hold its center from the moment it was picked,
                                        // before the new index replaces it. The range check keeps
                                        // a stale index from reading past the list.
                                        if (RoundScene.dragging && RoundScene.currentCardIndex >= 0 && RoundScene.currentCardIndex < RoundScene.cards.size) {
                                            RotaryWheel rotaryWheel2 = (RotaryWheel) RoundScene.cards.get(RoundScene.currentCardIndex);
                                            rotaryWheel2.m_centerX = RoundScene.touchX;
                                            rotaryWheel2.m_centerY = RoundScene.touchY;
                                            rotaryWheel2.updateBounds();
                                        }
                                        // startX and startY keep the touch point for the drag
                                        // offsets, and touchX and touchY keep the card's own
                                        // center for a later restore. elapsedTime restarts at 0,
                                        // so touchUp measures the hold from this press.
                                        RoundScene.currentCardIndex = index;
                                        RoundScene.startX = f;
                                        RoundScene.startY = f2;
                                        RoundScene.touchX = rotaryWheel.m_centerX;
                                        RoundScene.touchY = rotaryWheel.m_centerY;
                                        RoundScene.elapsedTime = 0.0f;
                                        RoundScene.timerRunning = true;
                                        RoundScene.addLog(new StringBuilder("picked card : ").append(rotaryWheel.data.describe()).toString());
                                        // StateObserver's default mode turns code 10 into
                                        // renderRequested = true. The break keeps only the first
                                        // eligible card counted from the top.
                                        DurakGame.events.notifyObservers(10);
                                        break;
                                    }
                                }
                                index--;
                            } else {
                                break;
                            }
                        }
                    }
                    // The round buttons get the press even after a card is picked, because the
                    // break only leaves the while loop.
                    if (!RoundScene.actionButton.disabled) {
                        RoundScene.actionButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    }
                    if (!RoundScene.speedButton.disabled) {
                        RoundScene.speedButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                        // This log line is written whenever the speed button is enabled, whether
                        // or not the press landed on it.
                        RoundScene.addLog("SPEED CHANGE DOWN");
                    }
                }
                return false;
            }
            case 1: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                // On the HTML5 target only rateButton takes presses; elsewhere all five buttons
                // do. m_updateActions counts every press in both cases.
                if (CoreGame.isTargetHTML5_Yandex()) {
                    ((InfoScreen)screen).rateButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                } else {
                    ((InfoScreen)screen).websiteButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    ((InfoScreen)screen).moreGamesButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    ((InfoScreen)screen).rateButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    ((InfoScreen)screen).leftIconButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                    ((InfoScreen)screen).rightIconButton.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                }
                ((InfoScreen)screen).m_updateActions++;
                return false;
            }
            case 2: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                ((NewVersionScreen)screen).buttons.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                return false;
            }
            default: {
                // Any mode other than 0, 1 and 2 is treated as RateUsScreen, and both the like and
                // the dislike buttons are offered the press.
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                ((RateUsScreen)screen).likeButtons.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                ((RateUsScreen)screen).dislikeButtons.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
                return false;
            }
        }
    }

    @Override
    public boolean touchDragged(int i, int i2, int i3) {
        // Only mode 0 uses drags; the other modes return InputAdapter's false.
        switch (this.mode) {
            case 0: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                RoundScene RoundScene = GameRules.gameUser();
                if (RoundScene != null && i3 == 0) {
                    float f = CoreGame.m_touchPoint.x;
                    float f2 = CoreGame.m_touchPoint.y;
                    DurakGame.notifyRefresh();
                    // Offsets update only while a pick from touchDown is active, so a drag that
                    // did not start on a pickable card changes nothing.
                    if (RoundScene.timerRunning) {
                        RoundScene.offsetX = f - RoundScene.startX;
                        RoundScene.offsetY = f2 - RoundScene.startY;
                        // Moving past 15 on either axis marks the gesture as a drag and restarts
                        // elapsedTime. From a start of (100, 200), a move to (110, 218) gives
                        // offsets of 10 and 18, which sets dragging. Once set, dragging stays true
                        // until touchUp or touchCancelled clears it.
                        if (Math.abs(RoundScene.offsetX) > 15.0f || Math.abs(RoundScene.offsetY) > 15.0f) {
                            RoundScene.dragging = true;
                            RoundScene.addLog(new StringBuilder("   dragged dX : ").append(RoundScene.offsetX).append(", dY : ").append(RoundScene.offsetY).toString());
                            RoundScene.elapsedTime = 0.0f;
                        }
                        // dragPutsBack holds while the vertical offset is under a tenth of the hand
                        // area's height, negative offsets included. With a height of 300 the limit
                        // is 30, so offsetY 45 leaves it false and 20 or -50 set it.
                        RoundScene.dragPutsBack = RoundScene.offsetY < RoundScene.handArea.getDeviceRect().height * 0.1f;
                    }
                }
                return super.touchDragged(i, i2, i3);
            }
            default: {
                return super.touchDragged(i, i2, i3);
            }
        }
    }

    @Override
    public final boolean touchUp(int i, int i2, int i3, int i4) {
        switch (this.mode) {
            case 0: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                RoundScene RoundScene = GameRules.gameUser();
                // The right menu button pauses the round: the menu moves to state 2, the old
                // GameRules.m_mode is kept in m_extraState, and m_mode becomes 10. After that, the
                // entry on top of GameStats.recordList gets the pause start time in milliseconds;
                // peek reads that entry without removing it.
                if (((MenuScreen)screen).rightButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    ((MenuScreen)screen).state = 2;
                    GameRules.m_extraState = GameRules.m_mode;
                    GameRules.m_mode = 10;
                    if (GameRules.m_players != null) {
                        PlayerHand[] players = GameRules.m_players;
                        // Only slot 0 is cast to RoundScene and paused; a null m_players array or
                        // a null slot skips the pause but still stamps the pause time.
                        if (players[0] != null) {
                            RoundScene user = (RoundScene) players[0];
                            user.paused = true;
                            // The panels' disabled states are recorded before both are disabled.
                            // speedButton's state is stored in speedButtonWasDisabled.
                            user.actionButtonWasDisabled = user.actionButton.disabled;
                            user.speedButtonWasDisabled = user.speedButton.disabled;
                            user.actionButton.disable();
                            user.speedButton.disable();
                        }
                    }
                    ((MoveTimer)GameStats.recordList.peek()).pauseStartTime = System.currentTimeMillis();
                } else if (((MenuScreen)screen).leftButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    // The left button toggles CoreSettings.m_isSoundEnabled and swaps its icon to
                    // match, and fixAspect runs after either swap.
                    if (CoreSettings.m_isSoundEnabled) {
                        CoreSettings.m_isSoundEnabled = false;
                        ((MenuScreen)screen).leftButton.setImage(((MenuScreen)screen).soundOffIcon, 1.0f, 1.0f, 0.8f);
                    } else {
                        CoreSettings.m_isSoundEnabled = true;
                        ((MenuScreen)screen).leftButton.setImage(((MenuScreen)screen).soundOnIcon, 1.0f, 1.0f, 0.8f);
                    }
                    ((MenuScreen)screen).leftButton.fixAspect();
                } else if (RoundScene != null && i3 == 0) {
                    float f = CoreGame.m_touchPoint.x;
                    float f2 = CoreGame.m_touchPoint.y;
                    DurakGame.notifyRefresh();
                    DurakGame.events.notifyObservers(0);
                    // Release handling only runs for a gesture that touchDown started. Afterwards
                    // dragging and dragPutsBack are cleared, but currentCardIndex keeps its value.
                    if (RoundScene.timerRunning) {
                        RoundScene.timerRunning = false;
                        // An index at or past the card count goes to the report branch instead of
                        // reading the list.
                        if (RoundScene.currentCardIndex < RoundScene.cards.size) {
                            // A release plays the card on the table after a short tap, or after a
                            // drag that ended with dragPutsBack false. It is put back after a hold
                            // of 1.0 or more without a drag, or after a drag with dragPutsBack set.
                            if ((RoundScene.dragging || RoundScene.elapsedTime >= 1.0f) && (!RoundScene.dragging || RoundScene.dragPutsBack)) {
                                // putBackPending is set only for a put-back that follows a drag; a
                                // long hold without a drag only logs.
                                if (RoundScene.dragging) {
                                    RoundScene.putBackPending = true;
                                }
                                RoundScene.addLog(new StringBuilder("   put it back : ").append(((RotaryWheel) RoundScene.cards.get(RoundScene.currentCardIndex)).data.describe()).append(", m_isDragged=").append(RoundScene.dragging).append(", m_isDraggedPutItBack=").append(RoundScene.dragPutsBack).toString());
                            } else {
                                // pendingAction marks the card for play; the trump check below can
                                // still turn a translation into a beat.
                                RoundScene.pendingAction = true;
                                RoundScene.addLog(new StringBuilder("   on table field : ").append(((RotaryWheel) RoundScene.cards.get(RoundScene.currentCardIndex)).data.describe()).toString());
                                if (RoundScene.dragging && RoundScene.translateMode) {
                                    // Only a card whose suit is the trump suit can turn a
                                    // translation into a beat.
                                    if (((RotaryWheel) RoundScene.cards.get(RoundScene.currentCardIndex)).data.suit == GameRules.m_trumpSuit) {
                                        // A trump dropped onto a card on the table beats it instead of translating
                                        SlotPanel table = GameRules.m_table;
                                        // primarySlots holds indexes into activeSlots, and
                                        // negative entries are skipped. The first table card whose
                                        // bounds contain the release point, edges included, ends
                                        // the search. For example, a release at (120, 80) hits a
                                        // card at x 100 with width 50 and y 60 with height 70.
                                        for (int i5 : table.primarySlots) {
                                            if (i5 >= 0) {
                                                Rectangle rect = ((RotaryWheel) table.activeSlots.get(i5)).scaledBounds;
                                                if (rect.x <= f && rect.x + rect.width >= f && rect.y <= f2 && rect.y + rect.height >= f2) {
                                                    RoundScene.translateMode = false;
                                                    RoundScene.addLog("Human Player put this trump card on other card on field. So, beat instead of translate");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // The report joins every line in SystemUtils.buffer while holding
                            // SystemUtils.lock, one line each, and sends the result along with the
                            // index and the card count.
                            RoundScene.addLog("potencialCrash");
                            String str = "";
                            synchronized (SystemUtils.lock) {
                                int i7 = SystemUtils.buffer.getSize();
                                for (int i8 = 0; i8 < i7; i8++) {
                                    StringBuilder append = new StringBuilder().append(str);
                                    MyCircularBuffer buffer = SystemUtils.buffer;
                                    str = append.append(buffer != null ? (String) buffer.getFirstPlusID(i8) : "").toString() + "\n";
                                }
                            }
                            SystemUtils.reportPotentialCrash(new StringBuilder("PlayerHuman.touchUp(): m_touchedID=").append(RoundScene.currentCardIndex).append(", m_cards.size=").append(RoundScene.cards.size).toString(), str);
                        }
                        RoundScene.dragging = false;
                        RoundScene.dragPutsBack = false;
                    }
                    // An enabled action button that takes the release moves state 200 to 202 and
                    // state 300 to 302, as the log names show, and leaves other states unchanged.
                    // The button is then disabled, so later releases skip it until something
                    // enables it again.
                    if (!RoundScene.actionButton.disabled && RoundScene.actionButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                        RoundScene.addLog("   default action");
                        if (RoundScene.state == 200) {
                            RoundScene.state = 202;
                            RoundScene.addLog("m_state = PLAY_STATE_SAY_PASS");
                        } else if (RoundScene.state == 300) {
                            RoundScene.state = 302;
                            RoundScene.addLog("m_state = PLAY_STATE_SAY_GRAB");
                        }
                        RoundScene.actionButton.disable();
                    }
                    // speedToggle is only ever set here; this handler never clears it.
                    if (!RoundScene.speedButton.disabled && RoundScene.speedButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                        RoundScene.speedToggle = true;
                        RoundScene.addLog("SPEED CHANGE UP");
                    }
                }
                return super.touchUp(i, i2, i3, i4);
            }
            case 1: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                // The first button whose touchUp reports a hit acts and the rest are skipped; a
                // release on none of them leaves the screen through screenBack.
                if (((InfoScreen)screen).websiteButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    Helper.openWarlockSite(0);
                } else if (((InfoScreen)screen).moreGamesButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    Helper.openPrivacySite();
                } else if (((InfoScreen)screen).rateButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    Helper.moreGames(0);
                } else if (((InfoScreen)screen).leftIconButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    Helper.followFacebook();
                } else if (((InfoScreen)screen).rightIconButton.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    Helper.followTwitter();
                } else {
                    CoreGame.screenBack(0.0f);
                }
                ((InfoScreen)screen).m_updateActions++;
                return super.touchUp(i, i2, i3, i4);
            }
            case 2: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                // Only a release on the button saves GameSettings and leaves the screen; other
                // releases do nothing.
                if (((NewVersionScreen)screen).buttons.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    GameSettings.save();
                    CoreGame.screenBack(0.0f);
                }
                return super.touchUp(i, i2, i3, i4);
            }
            default: {
                CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set((float) i, (float) i2, 0.0f));
                // The like button works in two stages: at pendingStage 0 it rewrites the screen
                // into a rating prompt and moves to stage 1, and at stage 1 it leaves the screen.
                if (((RateUsScreen)screen).likeButtons.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    if (((RateUsScreen)screen).pendingStage == 0) {
                        CoreAnalytic.sendAnalyticEvent("press_like");
                        ((LabelText)((RateUsScreen)screen).titlePanel.label).textView.setText("");
                        ((LabelText)((RateUsScreen)screen).subtitlePanel.label).textView.setText(((RateUsScreen)screen).rateMarkupText).markupEnabled();
                        ((LabelText)((RateUsScreen)screen).subtitlePanel.label).label = ((RateUsScreen)screen).rateText;
                        ((LabelText)((RateUsScreen)screen).subtitlePanel.label).textView.setScale(1.0f, 1.0f);
                        ((RateUsScreen)screen).subtitlePanel.attachBelow((UIRectangle) ((RateUsScreen)screen).titlePanel.rectangle, -50.0f, false);
                        // On the HTML5 target the prompt keeps one button, relabelled RATE_BACK,
                        // and dislike is disabled. Elsewhere both buttons are relabelled, rescaled
                        // and stacked under the subtitle: like is placed 125 below it and dislike
                        // 150 below like.
                        if (CoreGame.isTargetHTML5_Yandex()) {
                            ((RateUsScreen)screen).likeButtons.setText(Localization.getText(GameText.RATE_BACK));
                            ((RateUsScreen)screen).dislikeButtons.disable();
                            ((RateUsScreen)screen).likeButtons.bounds.addBelowOf((UIRectangle) ((RateUsScreen)screen).subtitlePanel.rectangle, 100.0f, true, true);
                            ((RateUsScreen)screen).likeButtons.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);
                            ((RateUsScreen)screen).titlePanel.layout();
                            ((RateUsScreen)screen).subtitlePanel.layout();
                            ((RateUsScreen)screen).likeButtons.fixAspect();
                        } else {
                            ((RateUsScreen)screen).likeButtons.setText(Localization.getText(GameText.RATE_BTN));
                            ((RateUsScreen)screen).dislikeButtons.setText(Localization.getText(GameText.RATE_LATER_BTN));
                            ((RateUsScreen)screen).likeButtons.setLabelScale(((RateUsScreen)screen).likeScale, ((RateUsScreen)screen).likeScale);
                            ((RateUsScreen)screen).dislikeButtons.setLabelScale(((RateUsScreen)screen).dislikeScale, ((RateUsScreen)screen).dislikeScale);
                            ((RateUsScreen)screen).likeButtons.bounds.addBelowOf((UIRectangle) ((RateUsScreen)screen).subtitlePanel.rectangle, 125.0f, true, true);
                            ((RateUsScreen)screen).dislikeButtons.bounds.addBelowOf(((RateUsScreen)screen).likeButtons.bounds, 150.0f, true, true);
                            ((RateUsScreen)screen).likeButtons.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);
                            ((RateUsScreen)screen).dislikeButtons.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.3f, 1.0f);
                            ((RateUsScreen)screen).titlePanel.layout();
                            ((RateUsScreen)screen).subtitlePanel.layout();
                            ((RateUsScreen)screen).likeButtons.fixAspect();
                            ((RateUsScreen)screen).dislikeButtons.fixAspect();
                        }
                        ((RateUsScreen)screen).pendingStage = 1;
                    } else if (((RateUsScreen)screen).pendingStage == 1) {
                        // Only off the HTML5 target is the rating recorded in GameSettings, saved,
                        // and opened through Helper.rateUs; the screen closes on both targets.
                        if (!CoreGame.isTargetHTML5_Yandex()) {
                            GameSettings.isRatedUs = true;
                            GameSettings.save();
                            Helper.rateUs();
                        }
                        CoreGame.screenBack(0.0f);
                    }
                } else if (((RateUsScreen)screen).dislikeButtons.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
                    // press_dislike is sent only at the first stage, but dislike closes the screen
                    // at either stage.
                    if (((RateUsScreen)screen).pendingStage == 0) {
                        CoreAnalytic.sendAnalyticEvent("press_dislike");
                    }
                    // loadedFlag gets the finished round count plus pendingMode, cast to int; with
                    // 12 rounds and a pendingMode of 5 it becomes 17.
                    GameSettings.loadedFlag = (int) (GameStats.roundsFinishedCount + GameSettings.pendingMode);
                    CoreGame.screenBack(0.0f);
                }
                return super.touchUp(i, i2, i3, i4);
            }
        }
    }
}
