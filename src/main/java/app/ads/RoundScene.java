/*
 * Runs the human player's hand in a card round. Calls to think, startDefence and startTransfer put
 * the hand into state 200 or 300, update then moves a dragged or played card onto the table, and
 * state 500 shows an end-of-round panel with stats. Requests reach update through volatile flags
 * and touch fields (pendingAction, putBackPending, speedToggle, touchX/touchY), which it reads and
 * clears once per frame. After a card is played the state waits at 101 until the table's dirty
 * count is zero, then resumes the state stored in handIndex. setFinishedPlace updates GameStats,
 * the header, sound, observers and analytics, and sets the rank progress bar's target, which
 * update animates and render draws. layoutAll must run before any method that touches the buttons
 * or labels, because it builds them on its first call and only moves them afterwards.
 */
package app.ads;

import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreMUI;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.DeviceInfo;
import com.vellelia.core.IObserver;
import com.vellelia.core.ISubject;
import com.vellelia.core.MyCircularBuffer;
import com.vellelia.core.RenderParentParams;
import com.vellelia.core.ui.UIRectangle;
import com.vellelia.core.ui.UIText;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import game.Localization;
import com.badlogic.gdx.utils.Array.ArrayIterator;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public final class RoundScene extends PlayerHand implements ISubject {
   /**
    * Added to touchX and touchY in update to place the dragged card's centre; a touch at (400,
    * 120) with an offset of (-15, 30) gives a centre of (385, 150).
    */
   public volatile float offsetX;
   public volatile float offsetY;
   public ImageButton actionButton;
   public ImageButton speedButton;
   public PanelBounds progressBar;
   public LabelText headerLabel;
   public LabelText rankLabel;
   public LabelText roundLabel;
   public LabelText winsLabel;
   public LabelText lostLabel;
   public LabelText tieLabel;
   public LabelText notWinLabel;
   public boolean actionButtonWasDisabled = false;
   public boolean speedButtonWasDisabled = false;
   public PlacedImage fastSpeedImage;
   public PlacedImage normalSpeedImage;
   /**
    * Index into cards of the card being dragged or played; update checks it against cards.size
    * before moving a dragged card and before a put-back.
    */
   public volatile int currentCardIndex;
   public volatile float startX;
   public volatile float startY;
   public volatile float touchX;
   public volatile float touchY;
   /**
    * Grows by each frame's delta in update, but only while timerRunning is true; nothing in this
    * class resets it.
    */
   public volatile float elapsedTime = 0.0F;
   public volatile boolean timerRunning = false;
   public volatile boolean dragging = false;
   public volatile boolean dragPutsBack = false;
   /**
    * One-shot request that update clears: in state 200 the card at currentCardIndex goes to the
    * table, and in state 300 it is used to defend or to start a transfer.
    */
   public volatile boolean pendingAction = false;
   /**
    * One-shot request that update clears by calling moveTo on the card at currentCardIndex with
    * the touch point; update looks at it only on a frame where pendingAction is false.
    */
   public volatile boolean putBackPending = false;
   /**
    * When true, a card played in state 300 starts a transfer instead of a defence, and the attack
    * that follows ends with handIndex 401 instead of 201.
    */
   public volatile boolean translateMode = false;
   /**
    * Listeners for round-end events. notifyObservers walks this list with a for-each loop, so an
    * observer that adds or removes observers from inside invoke makes ArrayList throw
    * ConcurrentModificationException.
    */
   public final ArrayList<IObserver> observers = new ArrayList<>(1);
   /**
    * While true, update stops re-enabling a disabled action button in states 200 and 300.
    */
   public boolean paused = false;
   /**
    * One-shot request that update clears by switching GameRules.DivideGameSpeed between 1 and 5.
    */
   public boolean speedToggle = false;

   public RoundScene(int seat) {
      super(0, seat, false);
   }

   /**
    * Appends to the log buffer shared through SystemUtils, creating it with capacity 6 on first
    * use.
    */
   public static void addLog(String message) {
      // Creation and add happen under the same lock, so two first callers cannot each create a
      // buffer and lose one message.
      synchronized(SystemUtils.lock) {
         if (SystemUtils.buffer == null) {
            SystemUtils.buffer = new MyCircularBuffer<>(6);
         }

         SystemUtils.buffer.add(message);
      }
   }

   @Override
   public final void sortHand() {
      // Sorts by the sort mode stored in GameSettings, not by a value passed in.
      this.sortCards(GameSettings.sortId.get());
   }

   @Override
   public final void startTransfer() {
      DurakGame.notifyRefresh();
      this.showMessage(43);
      // Shares state 300 and button text 35 with startDefence; only the second message differs, 36
      // here and 39 there.
      this.state = 300;
      this.showMessage(36);
      this.actionButton.setNumber(35);
      this.actionButton.enable();
   }

   @Override
   public final void updateLighting() {
      DurakGame.notifyRefresh();
      this.checkCards("PlayerHuman.updateLightning:");
      // Nothing is tinted while cards is null.
      if (this.cards != null) {
         int lightMode = GameSettings.lightId.get();
         // Highlighting runs only for light modes 0 and 2 and only when the table holds cards. Any
         // other mode, or an empty table, takes the else branch, which sets every card back to
         // full colour with cooldown 0.
         if ((lightMode == 0 || lightMode == 2) && GameRules.m_table.count() > 0) {
            int count;
            int index;
            // When another seat is current, a card is lit if the table has a matching slot for it;
            // when this seat is current, it is lit if the table can show or merge it. Lit cards
            // get a full white tint and cooldown 7, the rest a 0.8 grey and cooldown 0.
            if (GameRules.m_current != this.seatId) {
               count = this.cards.size;

               for(index = 0; index < count; ++index) {
                  RotaryWheel card = (RotaryWheel)this.cards.get(index);
                  if (GameRules.m_table.hasMatchingSlot(card.data)) {
                     card.tint.set(1.0F, 1.0F, 1.0F, 1.0F);
                     card.cooldown = 7.0F;
                  } else {
                     card.tint.set(0.8F, 0.8F, 0.8F, 1.0F);
                     card.cooldown = 0.0F;
                  }
               }
            } else {
               count = this.cards.size;

               for(index = 0; index < count; ++index) {
                  RotaryWheel card = (RotaryWheel)this.cards.get(index);
                  if (!GameRules.m_table.canShow(card.data) && !GameRules.m_table.canMerge(card.data)) {
                     card.tint.set(0.8F, 0.8F, 0.8F, 1.0F);
                     card.cooldown = 0.0F;
                  } else {
                     card.tint.set(1.0F, 1.0F, 1.0F, 1.0F);
                     card.cooldown = 7.0F;
                  }
               }
            }
         } else {
            for(int index = 0; index < this.cards.size; ++index) {
               RotaryWheel card = (RotaryWheel)this.cards.get(index);
               card.tint.set(1.0F, 1.0F, 1.0F, 1.0F);
               card.cooldown = 0.0F;
            }
         }
      }

   }

   public final void restoreSpeedButton() {
      if (!this.speedButtonWasDisabled) {
         this.speedButton.enable();
      }

   }

   /**
    * Remembers whether the speed button was already disabled, then disables it. restoreSpeedButton
    * re-enables it only if it was enabled before. Calling this twice without restoreSpeedButton in
    * between records the button as disabled.
    */
   public final void disableSpeedButton() {
      this.speedButtonWasDisabled = this.speedButton.disabled;
      this.speedButton.disable();
   }

   @Override
   public final void think() {
      DurakGame.notifyRefresh();
      this.showMessage(42);
      // State 200 is the attacking state, in which a pending play in update moves the chosen card
      // onto the table.
      this.state = 200;
      this.showMessage(37);
      // With an empty table the button stays disabled until update sees cards on the table and
      // enables it again, unless paused is set.
      if (GameRules.m_table.count() > 0) {
         if (GameRules.m_players[GameRules.m_defender].isTaking()) {
            // When the defender is taking the button shows 38, otherwise 34. The
            // button is disabled while the table is empty.
            this.actionButton.setNumber(38);
         } else {
            this.actionButton.setNumber(34);
         }

         this.actionButton.enable();
      } else {
         this.actionButton.disable();
      }

      // The turn may come back for a throw-in without the table changing, so the lights follow it.
      this.updateLighting();
   }

   @Override
   public final void addObserver(IObserver observer) {
      this.observers.add(observer);
   }

   @Override
   public final void startDefence() {
      DurakGame.notifyRefresh();
      this.showMessage(43);
      // State 300 makes update pass a played card to the table's tryMerge, or to the transfer path
      // when translateMode is set.
      this.state = 300;
      this.showMessage(39);
      this.actionButton.setNumber(35);
      this.actionButton.enable();
   }

   /**
    * Place codes are 0 for a win, 2000 or 2001 for a tie, 1000 for a fool, and anything else for not
    * winning. 1000 also picks header 55 and observer event 14; every other place sends event 11.
    * Stats.recordList must already hold this round's record, because peek() is dereferenced
    * straight away.
    */
   @Override
   public final void setFinishedPlace(int place) {
      // roundsFinishedCount is raised before anything is read, so the round_end event below
      // already counts this round.
      super.setFinishedPlace(place);
      GameStats.roundsFinishedCount++;
      MoveTimer currentRecord = (MoveTimer)GameStats.recordList.peek();
      currentRecord.result = place;
      currentRecord.endTime = System.currentTimeMillis();
      if (place == 0) {
         ++GameStats.winCount;
      } else if (place >= 2000) {
         ++GameStats.tieCount;
      } else if (place == 1000) {
         ++GameStats.foolCount;
      } else {
         ++GameStats.notWinCount;
      }

      // The fool branch plays its sound at pitch 0.4 and leaves the speed button as it was; the
      // other branch enables it.
      if (place == 1000) {
         this.headerLabel.textView.setText(55);
         if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted && GameAssets.foolSound != null) {
            GameAssets.foolSound.play(1.0F, 0.4F, 0.0F);
         }

         this.notifyObservers(14);
      } else {
         // For places other than 0, the header follows lastCommand rather than place: below 1000
         // gives text 53, 2000 or 2001 gives 54, and any other value leaves the header text
         // unchanged and plays no sound.
         if (place == 0) {
            this.headerLabel.textView.setText(52);
            if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted && GameAssets.winSound != null) {
               GameAssets.winSound.play(1.0F);
            }

            CoreAnalytic.sendAnalyticEvent("player_win");
         } else if (this.lastCommand < 1000) {
            this.headerLabel.textView.setText(53);
            if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted && GameAssets.roundEndSound != null) {
               GameAssets.roundEndSound.play(1.0F);
            }
         } else if (this.lastCommand == 2000 || this.lastCommand == 2001) {
            this.headerLabel.textView.setText(54);
            if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted && GameAssets.roundEndSound != null) {
               GameAssets.roundEndSound.play(1.0F);
            }
         }

         this.notifyObservers(11);
         this.speedButton.enable();
      }

      // Only a win uses the higher header offset, -0.125 of the hand height instead of -0.225;
      // layoutAll makes the same choice from lastCommand.
      if (place == 0) {
         this.headerLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.125F);
         UIText rankText = this.rankLabel.textView;
         long winCount = GameStats.winCount;
         // first of the 12 rank thresholds not yet passed, the first rank otherwise
         int rank = 0;
         for(int level = 0; level < 12; ++level) {
            if (winCount <= RoundTables.thresholds[level]) {
               rank = level;
               break;
            }
         }

         rankText.setText(CoreMUI.get(RoundTables.codes[rank]) + " (" + winCount + "/" + RoundTables.thresholds[rank] + ")");
         PanelBounds bar = this.progressBar;
         long barWins = GameStats.winCount;
         // The long win count is narrowed to int before it becomes the bar's target, so a count
         // above Integer.MAX_VALUE would wrap.
         float progress = (int)barWins;
         int barRank = 0;
         // Repeats the rank search above, so barRank always equals rank and the bar's full length
         // is that rank's threshold.
         for(int level = 0; level < 12; ++level) {
            if (barWins <= RoundTables.thresholds[level]) {
               barRank = level;
               break;
            }
         }

         // The bar's target, offsetX, is the win count, and its length, scale, is the threshold of
         // the current rank.
         float target = RoundTables.thresholds[barRank];
         bar.offsetX = progress;
         bar.scale = target;
         DurakGame.notifyRefresh();
         PanelBounds shownBar = this.progressBar;
         // The shown value restarts a quarter of the bar length below the target and never below
         // 0, and update raises it back. With 7 wins and a threshold of 10 it starts at 4.5 and
         // climbs to 7, and render then fills 0.7 of the bar.
         shownBar.offsetY = shownBar.offsetX - shownBar.scale * 0.25F;
         if (shownBar.offsetY < 0.0F) {
            shownBar.offsetY = 0.0F;
         }
      } else {
         this.headerLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.225F);
      }

      CoreSettings.actionHappened(true, true);
      GameSettings.save();
      Array records = GameStats.recordList;
      int roundCount = records.size;
      int wins = 0;

      // The wins label counts saved round records whose result is 0; it does not read
      // GameStats.winCount.
      for(int index = 0; index < roundCount; ++index) {
         wins += ((MoveTimer)records.get(index)).result == 0 ? 1 : 0;
      }

      // The lost, tie and not-win labels show GameStats.countWins, countFools and countPlayed, in
      // that order.
      int lost = GameStats.countWins();
      int ties = GameStats.countFools();
      int notWins = GameStats.countPlayed();
      long roundsStarted = GameStats.roundsStartedCount;
      long roundsFinished = GameStats.roundsFinishedCount;
      MoveTimer lastRecord = (MoveTimer)records.peek();
      long endTime = lastRecord.endTime;
      // Round length in whole seconds; a record whose endTime is still negative is measured up to
      // now. A start of 10000 ms and an end of 75900 ms give 65 s, and with 5 paused seconds the
      // play time sent below is 60.
      int roundTime = (int)(endTime < 0L ? (System.currentTimeMillis() - lastRecord.startTime) / 1000L : (endTime - lastRecord.startTime) / 1000L);
      int pausedTime = ((MoveTimer)records.peek()).pausedSeconds;
      int battleCount = GameStats.current().totalCount;
      int attackBeat = GameStats.current().totalIDs;
      int attackGrab = GameStats.current().totalIndexs;
      int defenceBeat = GameStats.current().totalToggleCounter;
      int defenceGrab = GameStats.current().totalTouchMale;
      int transfer = GameStats.current().totalTouchFemale;
      String orientation = DeviceInfo.currentOrientationName();
      // Keys and values are matched by position, so a new field must go at the same index in both
      // arrays.
      CoreAnalytic.sendAnalyticEvent("round_end", new String[]{"place", "roundsStarted", "roundsFinished", "battleCount", "roundTimeInSec", "roundPlayTimeInSec", "roundPausedTimeInSec", "attackBeat", "attackGrab", "defenceBeat", "defenceGrab", "transfer", "orientation"}, new Object[]{Integer.valueOf(place), Long.valueOf(roundsStarted), Long.valueOf(roundsFinished), Integer.valueOf(battleCount), Integer.valueOf(roundTime), Integer.valueOf(roundTime - pausedTime), Integer.valueOf(pausedTime), Integer.valueOf(attackBeat), Integer.valueOf(attackGrab), Integer.valueOf(defenceBeat), Integer.valueOf(defenceGrab), Integer.valueOf(transfer), orientation});
      // roundCount is the size of the record list, so the round label shows how many records are
      // stored.
      this.roundLabel.textView.setText(Localization.getText(GameText.ROUND) + roundCount).fixAspect();
      this.winsLabel.textView.setText(Localization.getText(GameText.STATS_WIN) + wins).fixAspect();
      this.lostLabel.textView.setText(Localization.getText(GameText.STATS_LOST) + lost).fixAspect();
      this.tieLabel.textView.setText(Localization.getText(GameText.STATS_TIE) + ties).fixAspect();
      this.notWinLabel.textView.setText(Localization.getText(GameText.STATS_NOTWIN) + notWins).fixAspect();
   }

   @Override
   public final void setWinnerStatus() {
      super.setWinnerStatus();
      CoreAnalytic.sendAnalyticEvent("player_tie", "isLastHand", Boolean.FALSE);
   }

   @Override
   public final void setFoolStatus() {
      super.setFoolStatus();
      CoreAnalytic.sendAnalyticEvent("player_tie", "isLastHand", Boolean.TRUE);
   }

   @Override
   public final void showFoolStatus() {
      super.showFoolStatus();
      CoreAnalytic.sendAnalyticEvent("player_fool");
   }

   @Override
   public final void layoutAll() {
      super.layoutAll();
      this.countText.setColor(0.1F, 0.1F, 0.25F, 1.0F);
      // actionButton doubles as the built flag: the first call creates every widget, and later
      // calls only move them to the current handArea.
      if (this.actionButton == null) {
         this.actionButton = new ImageButton(this.handArea.gRX() - 300.0F, this.handArea.gUY(), 300.0F, 85.0F);
         this.actionButton.setDefaultImages();
         this.actionButton.bounds.keepVisualSpacing(true).setAnchor(12, 36);
         this.actionButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
         this.actionButton.bounds.spaceWidth().aspect(0.75F, 1.7777778F).minmag(0.1F, 1.0F);
         LabelText buttonLabel = this.actionButton.setNumber(34);
         buttonLabel.setDefaultOffset();
         buttonLabel.setScaleAndClearPad(0.85F);
         this.actionButton.disable();
         // The action button is 300 wide and ends at handArea's right edge, and this 85-wide
         // button ends at the same edge, so it sits over the action button's right end.
         this.speedButton = new ImageButton(this.handArea.gRX() - 85.0F, this.handArea.gUY(), 85.0F, 85.0F);
         this.speedButton.setDefaultImages();
         this.speedButton.bounds.keepVisualSpacing(true).setAnchor(12, 36);
         this.speedButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
         this.speedButton.bounds.spaceWidth().aspect(0.75F, 1.7777778F).minmag(0.1F, 1.0F);
         this.fastSpeedImage = new PlacedImage(new RotatedDrawable(GameAssets.speedX1Texture));
         this.normalSpeedImage = new PlacedImage(new RotatedDrawable(GameAssets.speedX2Texture));
         // The speed button starts with normalSpeedImage, which is also the image update chooses
         // whenever DivideGameSpeed is below 2.
         this.speedButton.setImage(this.normalSpeedImage, 1.0F, 1.0F, 0.8F);
         this.speedButton.disable();
         this.headerLabel = new LabelText();
         this.headerLabel.textView.setText("W").setScale(1.0F, 1.0F).setColor(1.0F, 1.0F, 1.0F, 1.0F).minmag(0.1F, 0.5F);
         this.headerLabel.setOffset(5.0F, -5.0F);
         this.headerLabel.textView.placeAtMiddle(this.handArea);
         this.headerLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.225F);
         this.rankLabel = new LabelText();
         // Initial rank text, shown until setFinishedPlace writes the rank for a win.
         this.rankLabel.textView.setText("Новичек (1/10)").setScale(0.75F, 0.85F).setColor(1.0F, 1.0F, 1.0F, 1.0F).minmag(0.1F, 0.5F);
         this.rankLabel.setOffset(5.0F, -5.0F);
         this.rankLabel.textView.placeAtMiddle(this.handArea);
         this.rankLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.5F);
         float barY = this.rankLabel.textView.m_posY + 20.0F;
         PanelBounds bar = new PanelBounds();
         // The bar rect starts at x 825 with a y taken from the rank label. Later in this method
         // its y is reset to the label's y plus 10, after fixAspect.
         UIRectangle barRect = bar.rect = new UIRectangle(825.0F, barY, 270.0F, 25.0F);
         bar.offsetX = 0.0F;
         bar.offsetY = 0.0F;
         bar.scale = 1.0F;
         this.progressBar = bar;
         barRect.addAboveOf(this.handArea, this.handArea.g().height * -0.5F, true, false);
         // Sets the bar's target to 3 with a length of 10 until a win sets real values; the reset
         // after the branch then starts its shown value at 0.5.
         this.progressBar.offsetX = 3.0F;
         this.progressBar.scale = 10.0F;
         DurakGame.notifyRefresh();
         this.roundLabel = new LabelText();
         this.roundLabel.align = 8;
         this.roundLabel.textView.setText("W").setScale(0.6F, 0.65F).setColor(1.0F, 1.0F, 1.0F, 0.5F).minmag(0.1F, 0.5F);
         this.roundLabel.setDefaultOffset();
         this.roundLabel.textView.align(this.handArea, 9, 18.0F * CoreGame.m_deviceAspectFactorW, -18.0F);
         this.winsLabel = new LabelText();
         this.winsLabel.align = 16;
         this.winsLabel.textView.setText("W").setScale(0.5F, 0.6F).setColor(1.0F, 1.0F, 0.7F, 0.65F).minmag(0.1F, 0.5F);
         this.winsLabel.setDefaultOffset();
         // The stats sit in two columns, at 0.38 of the hand width from the left edge and 0.21
         // from the right edge, with rows at y 80 and 40.
         this.winsLabel.textView.setPos(this.handArea.d().x + this.handArea.d().width * 0.38F, 80.0F);
         this.lostLabel = new LabelText();
         // The lost, tie and not-win texts copy winsLabel's text settings through set and change
         // only the colour, so winsLabel must be set up first.
         this.lostLabel.textView.set(this.winsLabel.textView).setColor(1.0F, 0.8F, 0.8F, 0.65F);
         this.lostLabel.align = 16;
         this.lostLabel.setDefaultOffset();
         this.lostLabel.textView.setPos(this.handArea.d().x + this.handArea.d().width * 0.38F, 40.0F);
         this.tieLabel = new LabelText();
         this.tieLabel.textView.set(this.winsLabel.textView).setColor(0.8F, 0.8F, 0.8F, 0.65F);
         this.tieLabel.align = 16;
         this.tieLabel.setDefaultOffset();
         this.tieLabel.textView.setPos(this.handArea.dRX() - this.handArea.d().width * 0.21F, 80.0F);
         this.notWinLabel = new LabelText();
         this.notWinLabel.textView.set(this.winsLabel.textView).setColor(0.8F, 0.8F, 1.0F, 0.65F);
         this.notWinLabel.align = 16;
         this.notWinLabel.setDefaultOffset();
         this.notWinLabel.textView.setPos(this.handArea.dRX() - this.handArea.d().width * 0.21F, 40.0F);
      } else {
         this.actionButton.bounds.g().set(this.handArea.gRX() - 300.0F, this.handArea.gUY(), 300.0F, 85.0F);
         this.speedButton.bounds.g().set(this.handArea.gRX() - 85.0F, this.handArea.gUY(), 85.0F, 85.0F);
         // Uses the same header heights as setFinishedPlace, chosen here from lastCommand: 0 gives
         // -0.125 of the hand height, and anything else gives -0.225.
         if (this.lastCommand == 0) {
            this.headerLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.125F);
         } else {
            this.headerLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.225F);
         }

         this.rankLabel.textView.alignYByTop(this.handArea.dUY(), this.handArea.d().height * -0.5F);
         this.roundLabel.textView.align(this.handArea, 9, 18.0F * CoreGame.m_deviceAspectFactorW, -18.0F);
         this.winsLabel.textView.setPos(this.handArea.d().x + this.handArea.d().width * 0.38F, 80.0F);
         this.lostLabel.textView.setPos(this.handArea.d().x + this.handArea.d().width * 0.38F, 40.0F);
         this.tieLabel.textView.setPos(this.handArea.dRX() - this.handArea.d().width * 0.21F, 80.0F);
         this.notWinLabel.textView.setPos(this.handArea.dRX() - this.handArea.d().width * 0.21F, 40.0F);
      }

      this.handArea.addSlave(this.actionButton.bounds);
      this.handArea.addSlave(this.speedButton.bounds);
      this.handArea.fixAspect();
      this.actionButton.fixAspect();
      this.speedButton.fixAspect();
      this.headerLabel.fixTextAspect();
      this.rankLabel.fixTextAspect();
      this.progressBar.rect.fixAspect();
      // Ties the bar's y to the rank label's y plus 10, after the label's aspect fix.
      this.progressBar.rect.d().y = this.rankLabel.textView.m_posY + 10.0F;
      // Every layout restarts the bar animation a quarter of its length below the target, clamped
      // at 0; with the starting values 3 and 10 that gives 0.5.
      this.progressBar.offsetY = this.progressBar.offsetX - this.progressBar.scale * 0.25F;
      if (this.progressBar.offsetY < 0.0F) {
         this.progressBar.offsetY = 0.0F;
      }

      this.roundLabel.fixTextAspect();
      this.winsLabel.fixTextAspect();
      this.lostLabel.fixTextAspect();
      this.tieLabel.fixTextAspect();
      this.notWinLabel.fixTextAspect();
      // Label texts are rebuilt from GameStats on every layout, so they match the saved stats
      // whether or not a round has just ended.
      this.roundLabel.textView.setText(Localization.getText(GameText.ROUND) + GameStats.recordList.size).fixAspect();
      UIText winsText = this.winsLabel.textView;
      StringBuilder builder = (new StringBuilder()).append(Localization.getText(GameText.STATS_WIN));
      Array records = GameStats.recordList;
      int count = records.size;
      int index = 0;

      int wins;
      for(wins = 0; index < count; ++index) {
         MoveTimer record = (MoveTimer)records.get(index);
         wins += record.result == 0 ? 1 : 0;
      }

      winsText.setText(builder.append(wins).toString()).fixAspect();
      this.lostLabel.textView.setText(Localization.getText(GameText.STATS_LOST) + GameStats.countWins()).fixAspect();
      this.tieLabel.textView.setText(Localization.getText(GameText.STATS_TIE) + GameStats.countFools()).fixAspect();
      this.notWinLabel.textView.setText(Localization.getText(GameText.STATS_NOTWIN) + GameStats.countPlayed()).fixAspect();
      // layoutCountText runs only once infoArea exists.
      if (this.infoArea != null) {
         this.layoutCountText();
      }

   }

   @Override
   public final void notifyObservers(int event) {
      for (IObserver observer : this.observers) {
         observer.invoke(event);
      }

   }

   @Override
   public final void removeAllObserver() {
      this.observers.clear();
   }

   @Override
   public final void removeObserver(IObserver observer) {
      this.observers.remove(observer);
   }

   @Override
   public final void render(float delta, RenderParentParams params) {
      // Any state other than 500 draws the playing hand; state 500 draws the end-of-round panel.
      if (this.state != 500) {
         CoreGame.m_batch.setColor(0.0F, 0.0F, 0.0F, 0.11F);
         GameAssets.roundedPatch.draw(CoreGame.m_batch, this.handArea.d().x, this.handArea.d().y, this.handArea.d().width, this.handArea.d().height);
         CoreGame.m_batch.setColor(1.0F, 0.8F, 0.0F, 0.3F);
         GameAssets.roundedStrokePatch.draw(CoreGame.m_batch, this.handArea.d().x, this.handArea.d().y, this.handArea.d().width, this.handArea.d().height);
         if (this.cards != null && this.cards.size > 0) {
            for(int index = 0; index < this.cards.size; ++index) {
               ((RotaryWheel)this.cards.get(index)).render(delta, params);
            }
         }

         this.actionButton.render(delta, params);
         // A disabled speed button is not drawn at all, not drawn greyed.
         if (!this.speedButton.disabled) {
            this.speedButton.render(delta, params);
         }

         // The count box is drawn only when infoArea exists and countText holds text. The order is
         // a shadow offset by (2, -2), then the panel, then the text drawn twice with different
         // arguments.
         if (this.infoArea != null && !this.countText.m_isNoText) {
            CoreGame.m_batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
            GameAssets.roundedGlowPatch.draw(CoreGame.m_batch, this.infoArea.d().x + 2.0F, this.infoArea.d().y - 2.0F, this.infoArea.d().width, this.infoArea.d().height);
            CoreGame.m_batch.setColor(1.0F, 1.0F, 0.9F, 1.0F);
            GameAssets.roundedPatch.draw(CoreGame.m_batch, this.infoArea.d().x, this.infoArea.d().y, this.infoArea.d().width, this.infoArea.d().height);
            this.countText.draw(GameAssets.defaultFont, CoreGame.m_batch, 1.0F, 1.0F, 1.0F, 0.5F, 1, 1.0F * CoreGame.m_deviceAspectFactorW, -1.0F);
            this.countText.draw(GameAssets.defaultFont, CoreGame.m_batch, 1);
         }
      } else {
         CoreGame.m_batch.setColor(0.0F, 0.0F, 0.0F, 0.15F);
         NinePatch shadow = GameAssets.roundedPatch;
         SpriteBatch batch = CoreGame.m_batch;
         float left = this.handArea.d().x;
         // The shadow panel is shifted in x by 30 times the device aspect factor and in y by -30.
         shadow.draw(batch, CoreGame.m_deviceAspectFactorW * 30.0F + left, this.handArea.d().y - 30.0F, this.handArea.d().width, this.handArea.d().height);
         CoreGame.m_batch.setColor(0.14117648F, 0.1882353F, 0.12156863F, 0.95F);
         GameAssets.roundedPatch.draw(CoreGame.m_batch, this.handArea.d().x, this.handArea.d().y, this.handArea.d().width, this.handArea.d().height);
         CoreGame.m_batch.setColor(1.0F, 1.0F, 0.5F, 1.0F);
         GameAssets.roundedStrokePatch.draw(CoreGame.m_batch, this.handArea.d().x, this.handArea.d().y, this.handArea.d().width, this.handArea.d().height);
         // The speed button is enabled on every frame of the end panel.
         this.speedButton.enable();
         GameAssets.defaultFont.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         // The panel content is chosen from lastCommand: 0 gives the win view with hat, rank and
         // bar; below 1000 gives header 53; 2000 or 2001 gives header 54; any other value from
         // 1000 up gives the fool view with its hat and header 55. setFinishedPlace, by contrast,
         // treats only exactly 1000 as the fool case.
         int result = this.lastCommand;
         if (result == 0) {
            CoreGame.m_batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            // The hat's width is scaled by the device aspect factor but its height is not, and it
            // is centred on handArea.dCX().
            float imageWidth = GameAssets.winnerHatTexture.getRegionWidth() * CoreGame.m_deviceAspectFactorW;
            float imageHeight = GameAssets.winnerHatTexture.getRegionHeight();
            CoreGame.m_batch.draw(GameAssets.winnerHatTexture, this.handArea.dCX() - 0.5F * imageWidth, this.handArea.dUY() - 0.18F * imageHeight, imageWidth, imageHeight);
            this.headerLabel.textView.setColor(1.0F, 0.827451F, 0.15686275F, 1.0F);
            this.headerLabel.textView.setText(52);
            this.headerLabel.draw();
            this.rankLabel.textView.setColor(1.0F, 1.0F, 1.0F, 0.8F);
            this.rankLabel.draw();
            PanelBounds bar = this.progressBar;
            CoreGame.m_batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            UIRectangle barRect = bar.rect;
            GameAssets.progressBackPatch.draw(CoreGame.m_batch, barRect.d().x, barRect.d().y, barRect.d().width, barRect.d().height);
            // fill share of the rank progress bar, drawn more opaque as it fills
            float fill = bar.offsetY / bar.scale;
            CoreGame.m_batch.setColor(1.0F, 1.0F, 1.0F, 0.4F * fill + 0.6F);
            GameAssets.progressBarPatch.draw(CoreGame.m_batch, barRect.d().x, barRect.d().y, fill * barRect.d().width, barRect.d().height);
         } else if (result < 1000) {
            this.headerLabel.textView.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.headerLabel.textView.setText(53);
            this.headerLabel.draw();
         } else if (result != 2000 && result != 2001) {
            CoreGame.m_batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            float imageWidth = GameAssets.foolHatTexture.getRegionWidth() * CoreGame.m_deviceAspectFactorW;
            float imageHeight = GameAssets.foolHatTexture.getRegionHeight();
            CoreGame.m_batch.draw(GameAssets.foolHatTexture, this.handArea.dCX() - 0.5F * imageWidth, this.handArea.dUY() - 0.19F * imageHeight, imageWidth, imageHeight);
            this.headerLabel.textView.setText(55);
            this.headerLabel.draw();
         } else {
            this.headerLabel.textView.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.headerLabel.textView.setText(54);
            this.headerLabel.draw();
         }

         this.speedButton.render(delta, params);
         this.roundLabel.draw();
         this.winsLabel.draw();
         this.lostLabel.draw();
         this.tieLabel.draw();
         this.notWinLabel.draw();
      }

   }

   @Override
   public final boolean update(float delta) {
      super.update(delta);
      if (this.state != 500) {
         // In state 0, every card is switched to its alternate sprites on each frame.
         if (this.state == 0 && this.cards != null) {
            ArrayIterator iterator = this.cards.iterator();

            while(iterator.hasNext()) {
               ((RotaryWheel)iterator.next()).useAltSprites = true;
            }
         }

         // Unless paused, an action button left disabled in state 200 or 300 is re-enabled
         // while the table holds cards.
         if (!this.paused && (this.state == 200 || this.state == 300) && GameRules.m_table.count() != 0 && this.actionButton.disabled) {
            this.actionButton.enable();
         }

         if (this.timerRunning) {
            this.elapsedTime += delta;
         }

         RotaryWheel card;
         int currentState;
         // While dragging, the card's centre follows the touch point plus offsetX/offsetY, and its
         // bounds are recomputed.
         if (this.dragging && this.currentCardIndex < this.cards.size) {
            card = (RotaryWheel)this.cards.get(this.currentCardIndex);
            float cardX = this.touchX + this.offsetX;
            float cardY = this.touchY + this.offsetY;
            card.m_centerX = cardX;
            card.m_centerY = cardY;
            ((RotaryWheel)this.cards.get(this.currentCardIndex)).updateBounds();
         }

         if (this.pendingAction) {
            this.pendingAction = false;
            SystemUtils.playSoundAt(this.seatId);
            currentState = this.state;
            // Attack: the card leaves the hand for the table, the button is disabled and the state
            // parks at 101 until the table settles. handIndex holds the state to resume: 201 after
            // an attack and 401 after a transfer.
            if (currentState == 200) {
               this.table.addItem((RotaryWheel)this.cards.get(this.currentCardIndex));
               this.cards.removeIndex(this.currentCardIndex);
               this.actionButton.disable();
               this.state = 101;
               if (!this.translateMode) {
                  this.handIndex = 201;
                  addLog("   Human player attack done!");
               } else {
                  this.handIndex = 401;
                  addLog("   Human player translate done!");
               }

               this.placeCards();
            } else if (currentState == 300) {
               // A transfer sets pendingAction again and switches to state 200, so on the next
               // frame the same card is played as an attack with handIndex 401. It also counts one
               // transfer toward the round_end event.
               if (this.translateMode) {
                  addLog("   Human player start translate");
                  this.pendingAction = true;
                  this.state = 200;
                  ++GameStats.current().totalTouchFemale;
               } else if (GameRules.m_table.tryMerge((RotaryWheel)this.cards.get(this.currentCardIndex))) {
                  addLog("   Human player defence");
                  this.cards.removeIndex(this.currentCardIndex);
                  this.actionButton.disable();
                  this.state = 101;
                  this.handIndex = 303;
               }

               this.placeCards();
            }
         } else if (this.putBackPending) {
            this.putBackPending = false;
            if (this.cards != null && this.currentCardIndex < this.cards.size) {
               card = (RotaryWheel)this.cards.get(this.currentCardIndex);
               card.moveTo(this.touchX, this.touchY);
            }

            addLog("   Human player put card back");
         }

         // State 101 holds until the table's dirty count drops to 0, then resumes the state stored
         // in handIndex.
         if (this.state == 101 && GameRules.m_table.dirty == 0) {
            this.state = this.handIndex;
         }
      }

      // The speed toggle is handled in every state, including the end panel.
      if (this.speedToggle) {
         this.speedToggle = false;
         // Any speed below 2 becomes 5 and any other speed becomes 1, so repeated toggles
         // alternate between 1 and 5.
         if (GameRules.DivideGameSpeed < 2.0F) {
            GameRules.DivideGameSpeed = 5.0F;
         } else {
            GameRules.DivideGameSpeed = 1.0F;
         }

         // The image follows the new speed: below 2 shows normalSpeedImage and logs speedx1,
         // otherwise fastSpeedImage and speedx2.
         if (GameRules.DivideGameSpeed < 2.0F) {
            this.speedButton.setImage(this.normalSpeedImage, 1.0F, 1.0F, 0.8F);
            addLog("    ---> speedx1");
         } else {
            this.speedButton.setImage(this.fastSpeedImage, 1.0F, 1.0F, 0.8F);
            addLog("    ---> speedx2");
         }
      }

      // animates the rank progress bar towards its target value
      if (this.state == 500) {
         PanelBounds bar = this.progressBar;
         float shown = bar.offsetY;
         float target = bar.offsetX;
         if (shown < target) {
            // Each step is the bar length times delta over 0.5, so a full bar fills in half a
            // second; with a length of 10 and a delta of 0.016 it rises 0.32 per frame. The clamp
            // stops it at the target, after which nothing moves.
            if ((bar.offsetY = shown + bar.scale * delta / 0.5F) > target) {
               bar.offsetY = target;
            }

            DurakGame.notifyRefresh();
         }
      }

      return true;
   }
}
