/*
 * Runs one round at a time of a multi-player attack-and-defence card game as a frame-driven state
 * machine held entirely in static fields. initCards resets the round and sets m_mode to 1.
 * updateGameState is then called each frame with the elapsed time and moves through nine modes:
 * pregame fan, dealing, turning and placing the trump, choosing the first attacker, waiting for
 * hands, starting a bout, the bout itself, and the round-over pause. Inside mode 8, m_turnPhase
 * steps through attack, defence, delays, beating off or taking. After the state logic, every
 * drawable in m_renderList is updated. doLayout repositions the deck, trump and counters whenever
 * the screen size or aspect changes.
 */
package app.ads;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Rectangle;
import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.DeviceInfo;
import com.vellelia.core.IDrawable;
import com.vellelia.core.IObserver;
import com.vellelia.core.NumWithRange;
import com.vellelia.core.Rnd;
import com.vellelia.core.ui.UIText;

import java.util.ArrayList;

/**
 * Has only static members, so there is a single shared round state that every method reads and
 * mutates directly.
 */
public abstract class GameRules
{
  public static SlotPanel m_table;
  public static LabelText labelText;
  public static IObserver observer;
  /**
   * Set from the suit of the trump card when it is turned, or from the last dealt card when no
   * trump card was laid out; reset to 0 by initCards.
   */
  public static int m_trumpSuit;
  /**
   * Current state, 1 to 9, returned by updateGameState; it stays 0 until the first initCards call,
   * and doLayout uses that to lay out the pregame fan.
   */
  public static int m_mode;
  public static int m_extraState;
  /**
   * Sub-state used only while m_mode is 8: 1 attack, 2 defence, 3 and 4 beating off, 5 and 6 the
   * defender taking the cards.
   */
  public static int m_turnPhase;
  public static DeskView deskView;
  /**
   * Nine pregame cards laid out by updatePiles; mode 1 waits for all of them to be idle, then
   * removes them and sets this to null so the deck can be created.
   */
  public static RotaryWheel[] wheelArr;
  public static RotaryWheel m_firstCard;   // Card on top of the deck
  /**
   * Also null before the trump is turned and after it has been dealt out; advanceIndex,
   * previousIndex and inAction treat null as the deck being exhausted.
   */
  public static RotaryWheel m_secondCard;   // Trump card under the deck
  /**
   * Text showing how many cards remain in the deck; it is created off screen at -1000,-1000 and
   * positioned next to the deck sprite later.
   */
  public static UIText m_StatusOfNumWheel;
  public static int m_playersCnt;
  public static PlayerHand[] m_players;
  /**
   * Number of bouts finished in this round; 0 means the initial deal, which is round-robin and
   * limits the first attack to five cards.
   */
  public static int m_battleCount;
  /**
   * Incremented when a round ends; while 0, mode 5 picks the first attacker by lowest trump
   * instead of by the previous loser.
   */
  public static int m_roundCount;
  /**
   * Decremented by inAction each time a player empties their hand with the deck exhausted, and set
   * to 0 when a two-player end decides the round.
   */
  public static int m_playersInGame;
  /**
   * Single countdown reused for the 0.8 s pre-deal pause, the 0.25 s gap between dealt cards and
   * the 6 s pause after a round ends.
   */
  public static float m_divvyTimer;
  /**
   * Pause before the table is cleared or taken: 1.25 s when a bot acted last, 0 when the user is
   * involved or the last actor has no cards.
   */
  public static float m_turnDelay;
  /**
   * Seat indexes into m_players; m_current is whoever may act now, which can be an attacker other
   * than m_attacker when more players join the attack.
   */
  public static int m_attacker;
  public static int m_current;
  public static int m_defender;
  public static int m_lastAttacker;
  public static int m_lastDefender;
  /**
   * Cap on attacking cards in this bout: the smaller of 5 (first bout) or 6 and the defender's
   * hand size.
   */
  public static int m_maxAttackCards;
  /**
   * Reset when an attacker plays a card and increased on each pass; updateTurn stops passing the
   * move around once it reaches m_playersInGame - 1.
   */
  public static int m_passCount;
  /**
   * A rectangle 70% the size of m_addButtonBounds, sharing its centre.
   */
  public static final Rectangle m_quickInfoRect = new Rectangle();
  public static final CardBounds m_addButtonBounds;
  /**
   * Dealing cursor over player seats; its range is reset to the player count in mode 1 and it is
   * moved with inc while dealing.
   */
  public static final NumWithRange m_wheelsFillIndex = new NumWithRange(0, 0, 1);
  /**
   * Seat of the round's loser, or -1; it makes the next deal start after that seat and makes the
   * seat after it the first attacker.
   */
  public static int indexOfToShow = -1;
  /**
   * Everything drawn and updated each frame; the list order is the draw order, which mode 3
   * rebuilds so the trump lies under the deck.
   */
  public static final ArrayList m_renderList = new ArrayList<>();
  public static final ArrayList spareList = new ArrayList<>();
  /**
   * 0 for landscape and 1 for portrait, set by doLayout; while it is still -1, currentScale uses
   * the portrait branch.
   */
  public static int layoutCard = -1;
  public static final float SCALE_LARGE = 0.5f;
  public static final float SCALE_LANDSCAPE = 0.4f;
  public static final float SCALE_MEDIUM = 0.45f;
  public static final float SCALE_PORTRAIT = 0.3f;
  /**
   * Multiplier on deltaTime for the deal timer and the bout delays; modes 1 and 5 restore it to 1.
   */
  public static float DivideGameSpeed = 1f;

  /**
   * The add-button bounds start as translucent black (alpha 0.45); the same colour is applied
   * again whenever the deck count is refreshed.
   */
  static
  {
    CardBounds bounds = new CardBounds();
    bounds.red = 0f;
    bounds.green = 0f;
    bounds.blue = 0f;
    bounds.alpha = 0.45f;
    m_addButtonBounds = bounds;
  }

  // Called when the current attacker stops adding cards: hands the move to the next attacker or ends the bout
  public static void updateTurn()
  {
    // Remembered because m_current may change below, while the end-of-bout delay depends on who
    // just finished adding cards.
    int previous = m_current;
    // The message is shown by the player who stopped; its id depends only on whether the defender
    // has chosen to take the cards.
    if (m_players[m_defender].isTaking())
    {
      PlayerHand player = m_players[m_current];
      DurakGame.notifyRefresh();
      player.showMessage(45);
    }
    else
    {
      PlayerHand player = m_players[m_current];
      DurakGame.notifyRefresh();
      player.showMessage(46);
    }
    // Leaving this block normally or through break findNext means no other attacker can continue,
    // so the code below ends the bout.
    findNext:
    {
      // Other attackers may join only when ruleId is not 0, and only while fewer than all other
      // players in the game have passed in a row; for example, with 3 in game, the third
      // consecutive pass ends the bout.
      if (GameSettings.ruleId.get() != 0 && m_passCount < m_playersInGame - 1)
      {
        int next = advanceIndex(m_current);
        int defender = m_defender;
        // The defender never attacks their own bout, so the seat after them is taken instead.
        if (next == defender)
        {
          next = advanceIndex(defender);
        }
        // If advancing lands back on the same seat, nobody else can attack and the bout ends.
        if (m_current != next)
        {
          m_current = next;
          // Any seat other than 0 gets the move at once; its own turn logic decides whether to add
          // a card or pass.
          if (next != 0)
          {
            m_players[m_current].refreshTurn();
            return;
          }
          // Seat 0 gets the move only if it is not skipping; when it is skipping, control falls
          // out of the block and the bout ends.
          if (next == 0 && !m_players[next].isSkipping())
          {
            // While the table is not full, the user keeps the move only if at least one card in
            // hand passes m_table.canShow; with none, the loop breaks out and the bout ends. When
            // the table is full, the move is handed over without this check.
            if (!m_table.isFull())
            {
              Array.ArrayIterator it = m_players[m_current].cards.iterator();
              RotaryWheel wheel;
              do
              {
                if (!it.hasNext())
                {
                  break findNext;
                }
                wheel = (RotaryWheel) it.next();
              } while (!m_table.canShow(wheel.data));
              m_players[m_current].refreshTurn();
              return;
            }
            m_players[m_current].refreshTurn();
            return;
          }
        }
      }
    }
    // The bout ends in phase 5 when the defender is taking, and otherwise in phase 3 (beaten off);
    // a 1.25 s pause is added only when a bot that still holds cards made the last move.
    PlayerHand[] players = m_players;
    int cardsLeft = players[previous].cards.size;
    if (players[m_defender].isTaking())
    {
      if (previous != 0 && cardsLeft != 0)
      {
        m_turnDelay = 1.25f;
      }
      else
      {
        m_turnDelay = 0f;
      }
      m_turnPhase = 5;
    }
    else
    {
      if (previous != 0 && cardsLeft != 0)
      {
        m_turnDelay = 1.25f;
      }
      else
      {
        m_turnDelay = 0f;
      }
      m_turnPhase = 3;
    }
  }

  /**
   * Landscape always uses 0.4; portrait uses 0.3, shrunk in proportion when the aspect is below
   * 0.63. For example, aspect 0.5 gives 0.5 / 0.63 × 0.3 ≈ 0.238.
   */
  public static float currentScale()
  {
    float scale;
    if (layoutCard == 0)
    {
      scale = SCALE_LANDSCAPE;
    }
    else
    {
      float aspect = CoreGame.m_deviceAspect;
      scale = aspect < 0.63f ? aspect / 0.63f * SCALE_PORTRAIT : SCALE_PORTRAIT;
    }
    return scale;
  }

  /**
   * Returns seat 0 cast to RoundScene, or null before players exist or after initCards has cleared
   * them.
   */
  public static RoundScene gameUser()
  {
    PlayerHand[] players = m_players;
    if (players != null)
    {
      PlayerHand player = players[0];
      if (player != null)
      {
        return (RoundScene) player;
      }
    }
    return null;
  }

  /**
   * Lays out the nine pregame cards for landscape (aspect above 1) or portrait. Slots 0–3 form a
   * fan on one side, slots 4–7 form a second group, and slot 8 sits at the trump position. The
   * array and its cards are reused on later calls, so only their placement changes.
   */
  public static void updatePiles()
  {
    float[] offsets = {0f, 15f, 15f, 0f};
    float leftX;
    float leftY;
    float trumpX;
    float trumpY;
    float rightX;
    float rightY;
    float scale;
    float rightRotation;
    float rotationStep;
    if (CoreGame.m_deviceAspect > 1f)
    {
      leftX = 200f;
      leftY = 840f;
      trumpX = 300f;
      trumpY = 480f;
      rightX = 1855f;
      rightY = 240f;
      scale = 0.5f;
      rightRotation = 90f;
      rotationStep = 21f;
    }
    else
    {
      leftX = 960f;
      leftY = 168f;
      trumpX = 432f;
      trumpY = 144f;
      rightX = 900f;
      rightY = 1128f;
      scale = 0.35f;
      rightRotation = 20f;
      rotationStep = 15f;
    }

    // Counter advanced once per card; its value is the second argument when a card in slots 0–7 is
    // created.
    NumWithRange range = new NumWithRange(0, 0, 4);
    int[] values = new int[]{1, 13, 12, 11, 6, 7, 8, 9};
    boolean addSprites;
    if (wheelArr == null)
    {
      wheelArr = new RotaryWheel[9];
      // Sprites are appended to m_renderList only when the array is first created, so calling this
      // again after a resize adds no duplicates.
      addSprites = true;
    }
    else
    {
      addSprites = false;
    }
    // Slot 8 is excluded here and placed separately as the trump card.
    int count = wheelArr.length - 1;
    float leftRotation = 20f;
    ArrayList list = m_renderList;
    for (int index = 0; index < count; index++)
    {
      if (wheelArr[index] == null)
      {
        wheelArr[index] = new RotaryWheel(new Card(values[index], range.get()));
      }
      if (index < 4)
      {
        RotaryWheel wheel = wheelArr[index];
        float position = index;
        // Each card in the first group shifts 60 right and 10 down, plus the per-slot offset, and
        // turns 15 degrees further. For slot 2 in landscape this gives x = 320, y = 15 + 840 − 20
        // = 835 and angle −10.
        float y = offsets[index] + leftY - position * 10f;
        wheel.m_centerX = 60f * position + leftX;
        wheel.m_centerY = y;
        wheel.angle = leftRotation;
        wheel.scale = scale;
        wheel.updateBounds();
        wheel.useAltSprites = true;
        leftRotation -= 15f;
      }
      else
      {
        RotaryWheel wheel = wheelArr[index];
        float position = index;
        // Cards in the second group move only one unit per slot. For slot 4 in landscape this
        // gives x = 1855 + 4 − 240 = 1619, y = 240 − 4 − 40 = 196 and angle 90, and each later
        // slot turns a further rotationStep degrees back.
        wheel.m_centerX = rightX + position - 240f;
        wheel.m_centerY = rightY - position - 40f;
        wheel.angle = rightRotation;
        wheel.scale = scale;
        wheel.updateBounds();
        wheel.useAltSprites = true;
        rightRotation -= rotationStep;
      }
      if (addSprites)
      {
        list.add(wheelArr[index]);
      }
      range.inc();
    }

    if (wheelArr[8] == null)
    {
      wheelArr[8] = new RotaryWheel(new Card(10, 0));
    }
    RotaryWheel trump = wheelArr[8];
    trump.m_centerX = trumpX;
    trump.m_centerY = trumpY;
    trump.scale = scale;
    trump.updateBounds();
    trump.useAltSprites = false;
    // Draws the trump-position card on a layer that grows with the cardCountId setting.
    wheelArr[8].drawLayer = GameSettings.cardCountId.get() + 6;
    if (addSprites)
    {
      list.add(wheelArr[8]);
    }
  }

  // Returns true when the round is over and the loser is known
  public static boolean inAction()
  {
    boolean ended = false;
    if (m_secondCard == null)
    {
      if (m_playersInGame == 2)
      {
        PlayerHand[] players = m_players;
        PlayerHand current = players[m_current];
        if (current.cards.size == 0 && players[m_defender].cards.size == 0)
        {
          current.setFoolStatus();
          m_players[m_defender].setWinnerStatus();
          m_playersInGame = 0;
          // A two-player end leaves indexOfToShow at -1, so the next round picks its first
          // attacker by lowest trump again.
          indexOfToShow = -1;
          ended = true;
        }
      }
      if (!ended)
      {
        NumWithRange range = new NumWithRange(m_attacker, 0, m_players.length);
        int length = m_players.length;
        int withCards = 0;
        int lastWithCards = -1;
        for (int i = 0; i < length; i++)
        {
          int index = range.get();
          if (!m_players[index].isSkipping() && m_players[index].cards.size == 0)
          {
            // Places follow finishing order: with 4 seats and 4 in game, the first to finish gets
            // 4 − 4 = 0, and the next gets 1 after m_playersInGame drops. A skipping seat with no
            // cards is neither placed nor counted.
            m_players[index].setFinishedPlace(m_players.length - m_playersInGame);
            m_playersInGame--;
          }
          else if (m_players[index].cards.size > 0)
          {
            withCards++;
            lastWithCards = index;
          }
          range.inc();
        }
        if (withCards == 1)
        {
          m_players[lastWithCards].showFoolStatus();
          indexOfToShow = lastWithCards;
          return true;
        }
      }
    }
    return ended;
  }

  // Next player; skips players without cards once the trump card has been dealt
  public static int advanceIndex(int index)
  {
    boolean skipEmpty = m_secondCard == null;
    int steps = 0;
    PlayerHand[] players;
    do
    {
      steps++;
      index++;
      players = m_players;
      if (index >= players.length)
      {
        index = 0;
      }
    } while (skipEmpty && players[index].cards.size == 0 && steps < players.length - 1);
    return index;
  }

  /**
   * Mirror of advanceIndex going backwards and wrapping to the last seat; without the
   * exhausted-deck rule, it returns right after one step.
   */
  public static int previousIndex(int index)
  {
    boolean skipEmpty = m_secondCard == null;
    int steps = 0;
    PlayerHand[] players;
    do
    {
      steps++;
      if (--index < 0)
      {
        index = m_players.length - 1;
      }
      if (!skipEmpty)
      {
        return index;
      }
      players = m_players;
    } while (players[index].cards.size == 0 && steps < players.length - 1);
    return index;
  }

  /**
   * Call on each size change. It recreates the two text labels only on the first call, lays out
   * the pregame fan only before any round has started, and moves the deck and trump only when the
   * deck sprite is idle, so running animations are not overridden. It then resizes every drawable.
   */
  public static void doLayout(int width, int height)
  {
    if (CoreGame.m_deviceAspect > 1f)
    {
      layoutCard = 0;
    }
    else
    {
      layoutCard = 1;
    }

    if (labelText == null)
    {
      (labelText = new LabelText(1f, 1f)).textView.setColor(1f, 1f, 0.9f, 1f).setFont(GameAssets.defaultFont).setPos(960f, 695f)
          .setText(62);
      labelText.textView.aspect(0.75f, 1.7777778f).minmag(0.5f, 1f);
      labelText.setOffset(4f, -4f);
    }
    labelText.fixTextAspect();

    if (m_StatusOfNumWheel == null)
    {
      (m_StatusOfNumWheel = new UIText(1f, 1f)).setColor(1f, 0.9f, 0.9f, 1f);
      m_StatusOfNumWheel.setPos(-1000f, -1000f);
      m_StatusOfNumWheel.setText("0");
      m_StatusOfNumWheel.setFont(GameAssets.defaultFont);
      m_StatusOfNumWheel.aspect(0.75f, 1.7777778f).minmag(0.5f, 1f);
    }
    labelText.fixTextAspect();
    m_StatusOfNumWheel.fixAspect();

    if (m_mode < 1)
    {
      updatePiles();
    }

    RotaryWheel first = m_firstCard;
    // During play after the deck is gone (mode 8), the counter is instead placed 100 below the
    // usual deck height.
    if (first != null && first.isIdle())
    {
      if (CoreGame.m_isMobileDevice && layoutCard == 0)
      {
        RotaryWheel deck = m_firstCard;
        deck.m_centerX = 140f * CoreGame.m_deviceAspectFactorH;
        deck.m_centerY = 474f;
      }
      else
      {
        RotaryWheel deck = m_firstCard;
        deck.m_centerX = 170f * CoreGame.m_deviceAspectFactorH;
        deck.m_centerY = 474f;
      }
      RotaryWheel deck = m_firstCard;
      deck.angle = 0f;
      deck.scale = currentScale();
      deck.updateBounds();

      if (layoutCard == 0)
      {
        UIText text = m_StatusOfNumWheel;
        Rectangle bounds = m_firstCard.bounds;
        // In landscape the counter is centred under the deck; in portrait it sits a quarter
        // card-width to the right of the deck's right edge.
        text.setPos(bounds.width * 0.5f + bounds.x, bounds.y - text.m_textHeight);
      }
      else
      {
        UIText text = m_StatusOfNumWheel;
        Rectangle bounds = m_firstCard.bounds;
        text.setPos(bounds.width * 1.25f + bounds.x, bounds.y - text.m_textHeight);
      }

      RotaryWheel trump = m_secondCard;
      if (trump != null)
      {
        RotaryWheel top = m_firstCard;
        // The trump is turned 90 degrees and centred half a card width, scaled by the horizontal
        // aspect factor, to the right of the deck centre, so the deck partly covers it.
        float x = top.bounds.width * 0.5f * CoreGame.m_deviceAspectFactorW + top.m_centerX;
        float y = m_firstCard.m_centerY;
        trump.m_centerX = x;
        trump.m_centerY = y;
        trump.angle = 90f;
        trump.scale = currentScale();
        trump.updateBounds();
      }
    }
    else if (m_mode == 8)
    {
      if (layoutCard == 0)
      {
        if (CoreGame.m_isMobileDevice)
        {
          m_StatusOfNumWheel.setPos(140f * CoreGame.m_deviceAspectFactorH, 374f);
        }
        else
        {
          m_StatusOfNumWheel.setPos(170f * CoreGame.m_deviceAspectFactorH, 374f);
        }
      }
      else
      {
        m_StatusOfNumWheel.setPos(320f * CoreGame.m_deviceAspectFactorH, 374f);
      }
    }

    CardBounds bounds = m_addButtonBounds;
    UIText text = m_StatusOfNumWheel;
    // The add-button bounds follow the counter's position and text height, with a fixed count of
    // 52 passed here.
    bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, 52);
    Rectangle rect = m_quickInfoRect;
    // The quick-info rectangle is 70% of the bounds and keeps the same centre. For example, bounds
    // of 100×40 at (10,20) give 70×28 centred at (60,40).
    rect.set(bounds.x, bounds.y, bounds.width * 0.7f, bounds.height * 0.7f);
    rect.setCenter(bounds.width * 0.5f + bounds.x, bounds.height * 0.5f + bounds.y);

    for (int i = 0; i < m_renderList.size(); i++)
    {
      ((IDrawable) m_renderList.get(i)).resize(width, height);
    }
  }

  /**
   * Tears down the previous round and prepares a new one. It removes players, deck, trump and
   * table from the render list and nulls them, starts a new MoveTimer record and sends a
   * round_start analytics event, then saves settings. indexOfToShow and m_roundCount are kept so
   * the next round knows the previous loser.
   */
  public static void initCards()
  {
    m_mode = 1;
    PlayerHand[] players = m_players;
    if (players != null)
    {
      PlayerHand user = players[0];
      if (user != null)
      {
        ((RoundScene) user).removeAllObserver();
      }
    }

    ArrayList list = m_renderList;
    // Must run before m_players is nulled; it uses the old m_playersCnt, so it relies on that
    // count matching the array.
    for (int i = 0; i < m_playersCnt; i++)
    {
      list.remove(m_players[i]);
      m_players[i] = null;
    }
    m_playersCnt = 0;
    m_players = null;
    m_battleCount = 0;
    m_trumpSuit = 0;

    if (m_firstCard != null)
    {
      list.remove(m_firstCard);
      m_firstCard = null;
    }
    if (m_secondCard != null)
    {
      list.remove(m_secondCard);
      m_secondCard = null;
    }
    if (m_table != null)
    {
      list.remove(m_table);
      m_table = null;
    }

    GameStats.roundsStartedCount += 1L;
    // Every field is given a start value, result is set to the sentinel -1000, and startTime is
    // then set to the current wall-clock milliseconds.
    MoveTimer logger = new MoveTimer();
    logger.startTime = 0L;
    logger.endTime = -1L;
    logger.pausedSeconds = 0;
    logger.cardCounter = 0;
    logger.totalCount = 0;
    logger.totalIDs = 0;
    logger.totalIndexs = 0;
    logger.totalToggleCounter = 0;
    logger.totalTouchMale = 0;
    logger.totalTouchFemale = 0;
    logger.result = -1000;
    logger.startTime = System.currentTimeMillis();
    GameStats.recordList.add(logger);

    int round = m_roundCount;
    int deskId = GameSettings.deskId.get();
    int cardId = GameSettings.cardId.get();
    int backId = GameSettings.cardBackId.get();
    int sortId = GameSettings.sortId.get();
    int lightId = GameSettings.lightId.get();
    // The players setting is offset by 2, so 0 means two players; the card-count setting maps 0 to
    // 24, 1 to 36 and anything else to 52.
    int playersCount = GameSettings.playersId.get() + 2;
    NumWithRange cardCountId = GameSettings.cardCountId;
    int cardsCount = cardCountId.get() == 0 ? 24 : (cardCountId.get() == 1 ? 36 : 52);
    int ruleId = GameSettings.ruleId.get();
    String orientation = DeviceInfo.currentOrientationName();
    CoreAnalytic.sendAnalyticEvent("round_start",
        new String[]{"round", "deskID", "cardID", "backID", "sortID", "lightID", "playersCount", "cardsCount",
            "ruleID", "orientation", "startCount", "runCount", "day", "internet"},
        new Object[]{Integer.valueOf(round), Integer.valueOf(deskId), Integer.valueOf(cardId), Integer.valueOf(backId),
            Integer.valueOf(sortId), Integer.valueOf(lightId), Integer.valueOf(playersCount), Integer.valueOf(cardsCount),
            Integer.valueOf(ruleId), orientation, Long.valueOf(GameStats.startGameCount), Long.valueOf(GameSettings.getRunCount()),
            Long.valueOf(GameSettings.getDay()), Integer.valueOf(SystemUtils.countryState)});
    CoreSettings.actionHappened(true, true);
    GameSettings.save();
  }

  /**
   * Advances the state machine by one frame and returns the mode after this frame's transitions.
   * Each mode branch may set m_mode for the next call. All branches share the trailing loop that
   * updates every drawable.
   */
  public static int updateGameState(float deltaTime)
  {
    int mode = m_mode;
    CardBounds bounds = m_addButtonBounds;
    NumWithRange dealIndex = m_wheelsFillIndex;
    ArrayList list = m_renderList;

    if (mode == 1)
    {
      // Pregame: wait for the fan of cards to settle, then create the deck and the players
      DivideGameSpeed = 1f;
      // While the pregame fan exists, nothing else happens until all nine cards are idle; they are
      // then removed and the array dropped.
      if (wheelArr != null)
      {
        int length = wheelArr.length;
        int idle = 0;
        for (int i = 0; i < length; i++)
        {
          RotaryWheel wheel = wheelArr[i];
          if (wheel != null && wheel.isIdle())
          {
            idle++;
          }
        }
        if (idle == wheelArr.length)
        {
          int count = wheelArr.length;
          for (int i = 0; i < count; i++)
          {
            list.remove(wheelArr[i]);
            wheelArr[i] = null;
          }
          wheelArr = null;
        }
      }
      else
      {
        // The first frame after the fan is gone builds the deck, table and players. Later frames
        // wait for the deck sprite to finish moving, then count down 0.8 s before dealing starts.
        RotaryWheel first = m_firstCard;
        if (first == null)
        {
          m_playersCnt = GameSettings.playersId.get() + 2;
          deskView.fillDeck();
          deskView.shuffleDeck(m_playersCnt);
          m_secondCard = null;
          // The deck sprite shows the top card of the freshly shuffled deck and flies in from x =
          // −200 to the deck spot.
          RotaryWheel deck = new RotaryWheel((Card) deskView.cards.peek());
          m_firstCard = deck;
          deck.m_centerX = -200f;
          deck.m_centerY = 600f;
          deck.scale = currentScale();
          deck.updateBounds();
          deck.useAltSprites = false;
          int deckSize = deskView.cards.size;
          // Computes ceil(size × 0.2) through truncation from a large base. For 36 cards, 16384 −
          // 7.2 truncates to 16376, giving layer 8; an empty deck gives 0, which is forced to 1.
          int layer = 16384 - (int) (16384.0 - deckSize * 0.2f);
          m_firstCard.drawLayer = layer == 0 ? 1 : layer;
          if (CoreGame.m_isMobileDevice && layoutCard == 0)
          {
            m_firstCard.moveTo(140f * CoreGame.m_deviceAspectFactorH, 474f);
          }
          else
          {
            m_firstCard.moveTo(170f * CoreGame.m_deviceAspectFactorH, 474f);
          }
          list.add(m_firstCard);
          m_StatusOfNumWheel.setText(Integer.toString(deckSize));
          UIText text = m_StatusOfNumWheel;
          bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, deckSize);
          bounds.red = 0f;
          bounds.green = 0f;
          bounds.blue = 0f;
          bounds.alpha = 0.45f;
          m_divvyTimer = 0.8f;
          list.add(m_table = new SlotPanel());

          int count = m_playersCnt;
          (m_players = new PlayerHand[count])[0] = new RoundScene(count);
          PlayerHand user = m_players[0];
          user.table = m_table;
          ((RoundScene) user).addObserver(observer);
          for (int i = 1; i < m_playersCnt; i++)
          {
            m_players[i] = new BotHand(i, m_playersCnt);
            m_players[i].table = m_table;
          }
          m_playersInGame = m_players.length;
          // Dealing starts at seat 0 in the first round, and afterwards at the seat after the
          // previous loser.
          dealIndex.set(0, 0, m_playersCnt);
          int loser = indexOfToShow;
          if (loser >= 0)
          {
            dealIndex.set(loser);
            dealIndex.inc();
          }
          for (int i = 0; i < m_playersCnt; i++)
          {
            list.add(m_players[i]);
          }
          GameAssets.updateButtonImages(m_playersCnt);
          CoreGame.sendEvent(2);
        }
        else if (first.isIdle())
        {
          if ((m_divvyTimer -= deltaTime) < 0f)
          {
            // restoreSpeedButton is called when dealing begins; mode 5 disables it once the first
            // attacker is chosen.
            m_mode = 2;
            ((RoundScene) m_players[0]).restoreSpeedButton();
          }
          if (layoutCard == 0)
          {
            UIText text = m_StatusOfNumWheel;
            Rectangle rect = m_firstCard.bounds;
            text.setPos(rect.width * 0.5f + rect.x, rect.y - text.m_textHeight);
          }
          else
          {
            UIText text = m_StatusOfNumWheel;
            Rectangle rect = m_firstCard.bounds;
            text.setPos(rect.width * 1.25f + rect.x, rect.y - text.m_textHeight);
          }
          UIText text = m_StatusOfNumWheel;
          bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, 52);
        }
      }
    }
    else if (mode == 2)
    {
      // Dealing: one card per timer tick until every hand holds six cards
      if ((m_divvyTimer -= DivideGameSpeed * deltaTime) < 0f)
      {
        if (m_firstCard != null || m_secondCard != null)
        {
          int fullHands = 0;
          int count;
          int i = 0;
          while (true)
          {
            count = m_playersCnt;
            if (i >= count)
            {
              break;
            }
            int target = dealIndex.get();
            PlayerHand player = m_players[target];
            Array cards = player.cards;
            if (cards != null && cards.size >= 6)
            {
              // Full hands are marked ready only during refills, when the trump is already lying
              // under the deck; in the first deal they are marked when the trump is turned.
              if (m_secondCard != null)
              {
                player.markReady();
              }
              fullHands++;
            }
            else
            {
              RotaryWheel first = m_firstCard;
              // Both the deck and the trump ran out while hands were still short, so dealing stops
              // and play waits for hands to settle in mode 6.
              if (first == null && m_secondCard == null)
              {
                for (int p = 0; p < m_playersCnt; p++)
                {
                  m_players[p].markReady();
                }
                m_mode = 6;
              }
              else
              {
                RotaryWheel dealt;
                if (first != null)
                {
                  deskView.removeTop("STATE_DISTRIBUTION #1. m_playersCnt=" + m_playersCnt + ", Settings.cardsMax()=" + GameSettings.getCardCount()
                      + ". m_battleCount=" + m_battleCount);
                  dealt = new RotaryWheel(m_firstCard);
                  // When the deck empties without a trump card having been laid out, this last
                  // card shows its alternate sprite and sets the trump suit.
                  if (deskView.cards.size == 0 && m_secondCard == null)
                  {
                    dealt.useAltSprites = true;
                    m_trumpSuit = dealt.data.suit;
                  }
                }
                else
                {
                  // With the deck sprite gone, the trump card itself is dealt last and removed
                  // from the render list.
                  dealt = new RotaryWheel(m_secondCard);
                  list.remove(m_secondCard);
                  m_secondCard = null;
                }
                // The card flies to the centre of the hand area at that hand's scale, spinning by
                // a negated value from Rnd.getRandMinMaxRange(220, 360, false).
                dealt.flingTo(m_players[target].handArea.dCX(), m_players[target].handArea.dCY(), m_players[target].cardScale,
                    -Rnd.getRandMinMaxRange(220, 360, false));
                dealt.drawLayer = 1;
                dealt.useAltSprites = false;
                // Cards drawn in refills after the first bout get highlightState 1.
                if (m_battleCount > 0)
                {
                  dealt.highlightState = 1;
                }
                m_players[target].addCard(dealt);

                int length = m_players.length;
                if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted)
                {
                  Sound[] sounds = GameAssets.cardSounds;
                  if (sounds != null)
                  {
                    // Cycles sound slots 5 through 5 + seats − 1; for example, with 4 seats it
                    // plays slots 5, 6, 7, 8 and then wraps.
                    sounds[SystemUtils.logCount + 5].play(0.85f, 2f, -0.75f);
                    if (++SystemUtils.logCount >= length)
                    {
                      SystemUtils.logCount = 0;
                    }
                  }
                }

                Array deck = deskView.cards;
                if (deck.size == 0)
                {
                  // With only the trump left, the counter shows 1; with nothing left, the counter
                  // is blanked and the bounds turn opaque white with a count of 999.
                  if (m_secondCard != null)
                  {
                    UIText text = m_StatusOfNumWheel;
                    bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, 1);
                    bounds.red = 0f;
                    bounds.green = 0f;
                    bounds.blue = 0f;
                    bounds.alpha = 0.45f;
                    m_StatusOfNumWheel.setText("1");
                  }
                  else
                  {
                    bounds.red = 1f;
                    bounds.green = 1f;
                    bounds.blue = 1f;
                    bounds.alpha = 1f;
                    UIText text = m_StatusOfNumWheel;
                    bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, 999);
                    m_StatusOfNumWheel.setText("");
                    Rectangle rect = m_quickInfoRect;
                    rect.set(bounds.x, bounds.y, bounds.width * 0.7f, bounds.height * 0.7f);
                    rect.setCenter(bounds.width * 0.5f + bounds.x, bounds.height * 0.5f + bounds.y);
                  }
                  list.remove(m_firstCard);
                  m_firstCard = null;
                }
                else
                {
                  m_firstCard.data = (Card) deck.peek();
                  if (CoreGame.m_isMobileDevice && layoutCard == 0)
                  {
                    RotaryWheel top = m_firstCard;
                    top.m_centerX = 140f * CoreGame.m_deviceAspectFactorH;
                    top.m_centerY = 474f;
                  }
                  else
                  {
                    RotaryWheel top = m_firstCard;
                    top.m_centerX = CoreGame.m_deviceAspectFactorH * 170f;
                    top.m_centerY = 474f;
                  }
                  RotaryWheel top = m_firstCard;
                  top.scale = currentScale();
                  top.updateBounds();
                  top.useAltSprites = false;
                  // The count includes the trump card while it is still under the deck. For
                  // example, 10 cards plus the trump shows 11 and sets layer ceil(2.2) = 3.
                  int left = deskView.cards.size + (m_secondCard != null ? 1 : 0);
                  float layerOffset = left * 0.2f;
                  int layer = 16384 - (int) (16384.0 - layerOffset);
                  if (layer == 0)
                  {
                    layer = 1;
                  }
                  m_firstCard.drawLayer = layer;
                  m_StatusOfNumWheel.setText(Integer.toString(left));
                  UIText text = m_StatusOfNumWheel;
                  bounds.layout(text.m_posX, text.m_posY, text.m_textHeight, left);
                  bounds.red = 0f;
                  bounds.green = 0f;
                  bounds.blue = 0f;
                  bounds.alpha = 0.45f;
                }
                m_divvyTimer = 0.25f;
              }
              i = m_playersCnt + 1;
            }

            // In the first deal, the cursor moves one seat per scanned hand, so cards go
            // round-robin. In refills, it stays on a seat until that hand holds six, so each
            // player draws fully in turn, starting from the last attacker.
            if (m_battleCount == 0)
            {
              dealIndex.inc();
            }
            else
            {
              Array targetCards = m_players[target].cards;
              if (targetCards != null && targetCards.size >= 6)
              {
                dealIndex.inc();
                // When the cursor reaches the last defender, that seat is skipped while more than
                // one hand is still short, so the defender draws last.
                if (dealIndex.get() == m_lastDefender)
                {
                  int notFull = 0;
                  for (PlayerHand hand : m_players)
                  {
                    Array handCards = hand.cards;
                    if (handCards == null || handCards.size < 6)
                    {
                      notFull++;
                    }
                  }
                  if (notFull != 1)
                  {
                    dealIndex.inc();
                    dealIndex.get();
                  }
                }
              }
              else
              {
                int remaining = targetCards.size;
              }
            }
            i++;
          }

          // All hands full: in the first deal, the next deck card becomes the trump and spins 90
          // degrees to two card widths right of the deck, then mode 3 follows. In refills, play
          // resumes through mode 6.
          if (fullHands == count)
          {
            if (m_secondCard == null)
            {
              deskView.removeTop("STATE_DISTRIBUTION #2. m_playersCnt=" + m_playersCnt + ", Settings.cardsMax()=" + GameSettings.getCardCount()
                  + ", m_battleCount=" + m_battleCount);
              RotaryWheel trump = m_secondCard = new RotaryWheel(m_firstCard);
              RotaryWheel top = m_firstCard;
              trump.spinTo(top.bounds.width * 2f + top.m_centerX, top.m_centerY, -90f, false);
              RotaryWheel second = m_secondCard;
              second.drawLayer = 1;
              second.useAltSprites = false;
              list.add(second);
              m_trumpSuit = m_secondCard.data.suit;
              Array deck = deskView.cards;
              if (deck.size == 0)
              {
                list.remove(m_firstCard);
                m_firstCard = null;
              }
              else
              {
                m_firstCard.data = (Card) deck.peek();
              }
              for (int p = 0; p < m_playersCnt; p++)
              {
                m_players[p].markReady();
              }
              m_mode = 3;
            }
            else
            {
              m_mode = 6;
              for (int p = 0; p < m_playersCnt; p++)
              {
                m_players[p].markReady();
              }
            }
          }
        }
        else
        {
          // The timer expired with neither deck nor trump present: after the first bout play
          // resumes through mode 6, otherwise the first attacker is chosen in mode 5.
          if (m_battleCount != 0)
          {
            m_mode = 6;
          }
          else
          {
            m_mode = 5;
          }
          for (int p = 0; p < m_playersCnt; p++)
          {
            m_players[p].markReady();
          }
        }
      }
    }
    else if (mode == 3)
    {
      // Trump card has been turned: put it under the deck and rebuild the draw order
      RotaryWheel trump = m_secondCard;
      // Waits for the turning spin to finish before sliding the trump half a card width right of
      // the deck.
      if (trump != null && trump.isIdle())
      {
        RotaryWheel second = m_secondCard;
        second.useAltSprites = true;
        RotaryWheel first = m_firstCard;
        if (first != null)
        {
          second.moveTo(first.bounds.width * 0.5f * CoreGame.m_deviceAspectFactorW + first.m_centerX, m_firstCard.m_centerY);
        }
        // The render list is rebuilt as desk, table, trump, deck and then players, so the trump is
        // drawn beneath the deck and the hands on top.
        list.clear();
        list.add(deskView);
        list.add(m_table);
        list.add(m_secondCard);
        if (m_firstCard != null)
        {
          list.add(m_firstCard);
        }
        int length = m_players.length;
        for (int i = 0; i < length; i++)
        {
          list.add(m_players[i]);
        }
        m_mode = 4;
      }
    }
    else if (mode == 4)
    {
      RotaryWheel trump = m_secondCard;
      if (trump != null && trump.isIdle())
      {
        m_trumpSuit = m_secondCard.data.suit;
        m_mode = 5;
        // Set to -1 because mode 5 chooses the first attacker from scratch.
        m_attacker = -1;
      }
    }
    else if (mode == 5)
    {
      // Choose who moves first
      int length = m_players.length;
      int idle = 0;
      for (int i = 0; i < length; i++)
      {
        if (m_players[i].state == 0)
        {
          idle++;
        }
      }
      PlayerHand[] players = m_players;
      // Waits until every hand's state is 0.
      if (idle == players.length)
      {
        ((RoundScene) players[0]).disableSpeedButton();
        DivideGameSpeed = 1f;
        int loser;
        // After the first round, the seat after the previous loser attacks and bypasses mode 6. In
        // the first round, the lowest value from findLowestCard wins, and ties keep the earlier
        // seat.
        if (m_roundCount != 0 && (loser = indexOfToShow) >= 0)
        {
          int next = advanceIndex(loser);
          m_attacker = next;
          m_current = next;
          m_defender = advanceIndex(next);
          indexOfToShow = -1;
          m_mode = 7;
        }
        else
        {
          int count = m_players.length;
          int firstPlayer = -1;
          int lowest = Integer.MAX_VALUE;
          for (int i = 0; i < count; i++)
          {
            int value = m_players[i].findLowestCard(m_trumpSuit);
            if (value < lowest)
            {
              firstPlayer = i;
              lowest = value;
            }
          }
          // No hand returned a value below Integer.MAX_VALUE, so a random bot seat from 1 to
          // length − 1 starts; with 3 seats this is 1 or 2. A random card index from 0 to 5 of
          // that hand is selected and passed to moveTrumpTo.
          if (firstPlayer < 0)
          {
            firstPlayer = Rnd.m_rand.nextInt(m_players.length - 1) + 1;
            int cardIndex = Rnd.m_rand.nextInt(6);
            deskView.moveTrumpTo(((RotaryWheel) m_players[firstPlayer].cards.get(m_players[firstPlayer].selectedIndex = cardIndex)).data);
          }
          m_attacker = firstPlayer;
          m_current = firstPlayer;
          m_defender = advanceIndex(firstPlayer);
          m_mode = 6;
          m_players[m_attacker].announceFirstMove();
        }
      }
    }
    else if (mode == 6)
    {
      int ready = 0;
      for (PlayerHand hand : m_players)
      {
        if (hand.state == 0 || hand.isFinished())
        {
          ready++;
        }
      }
      // Players who have finished count as ready, so empty seats cannot stall the game.
      if (ready == m_players.length)
      {
        m_mode = 7;
      }
    }
    else if (mode == 7)
    {
      // Start a new bout
      inAction();
      int withCards = 0;
      for (PlayerHand hand : m_players)
      {
        if (hand.cards.size > 0)
        {
          withCards++;
        }
      }
      if (withCards > 1)
      {
        int attacker = m_attacker;
        int attackerCards = m_players[attacker].cards.size;
        PlayerHand[] players;
        int current;
        // An attacker with an empty hand passes the attack to the next seat, and the defender
        // moves with them. Because withCards is above 1, this ends on a seat that holds cards.
        while (true)
        {
          players = m_players;
          current = m_attacker;
          if (players[current].cards.size != 0)
          {
            break;
          }
          m_defender = advanceIndex(m_attacker = advanceIndex(current));
        }
        int limit;
        if (m_battleCount > 0)
        {
          limit = 6;
        }
        else
        {
          limit = 5;
        }
        int defenderCards = players[m_defender].cards.size;
        // For example, the first bout against a six-card hand allows 5 attacking cards, while a
        // later bout against a three-card hand allows 3.
        m_maxAttackCards = limit >= defenderCards ? defenderCards : limit;
        m_current = current;
        players[0].updateLighting();
        for (PlayerHand hand : m_players)
        {
          if (!hand.isFinished())
          {
            hand.refreshTurn();
          }
        }
        m_mode = 8;
        m_turnPhase = 1;
      }
      else
      {
        m_mode = 9;
        m_divvyTimer = 6f;
      }
    }
    else if (mode == 8)
    {
      int phase = m_turnPhase;
      if (phase == 1)
      {
        // Attacker's move
        if (m_players[m_current].isThinking() && !m_players[m_current].isSkipping())
        {
          m_players[m_current].think();
        }
        else if (m_players[m_current].hasPlayedCard())
        {
          m_players[m_current].refreshTurn();
          int defender = m_defender;
          m_passCount = 0;
          // A defender who is already taking gets no new defence request; phase 2 lets attackers
          // keep adding.
          if (!m_players[defender].isTaking())
          {
            int next = advanceIndex(m_defender);
            if (GameSettings.ruleId.get() == 2)
            {
              PlayerHand[] players = m_players;
              // Under rule 2, the defender is offered a transfer when the next seat holds at least
              // one more card than there are active cards on the table. For example, with 2 active
              // cards, the next seat needs 3.
              if (players[next].cards.size >= m_table.activeCount + 1 && players[m_defender].canTransfer())
              {
                m_players[m_defender].startTransfer();
              }
              else
              {
                m_players[m_defender].startDefence();
              }
            }
            else
            {
              m_players[m_defender].startDefence();
            }
          }
          m_turnPhase = 2;
        }
        else if (m_players[m_current].hasPassedTurn())
        {
          m_players[m_current].refreshTurn();
          m_passCount++;
          updateTurn();
        }
        else if (m_players[m_current].isSkipping())
        {
          updateTurn();
        }
      }
      else if (phase == 2)
      {
        // Defender's answer
        if (m_players[m_defender].hasDefended())
        {
          // While m_table.isFull() is false, the defender is asked to defend again. Otherwise
          // attackers get another turn if the cap allows; if not, the bout is beaten off after a
          // 1.25 s pause.
          if (!m_table.isFull())
          {
            m_players[m_defender].startDefence();
          }
          else
          {
            SlotPanel table = m_table;
            if (table.activeCount < m_maxAttackCards)
            {
              m_turnPhase = 1;
              m_current = m_attacker;
            }
            else
            {
              m_turnDelay = 1.25f;
              m_turnPhase = 3;
            }
          }
        }
        else if (m_players[m_defender].isTaking())
        {
          // After the defender decides to take, attackers may keep adding until the cap is
          // reached. The delay before taking is skipped when the user is the defender.
          if (m_table.activeCount < m_maxAttackCards)
          {
            m_players[m_current].refreshTurn();
            m_turnPhase = 1;
          }
          else
          {
            if (m_defender == 0)
            {
              m_turnDelay = 0f;
            }
            else
            {
              m_turnDelay = 1.25f;
            }
            m_turnPhase = 5;
          }
        }
        else if (m_players[m_defender].hasTransferred())
        {
          // After a transfer, the old defender becomes the acting attacker and the next seat
          // defends. If that seat is the original attacker, the attacker role moves one seat
          // further. The cap is then recomputed against the new defender's hand.
          int next = advanceIndex(m_defender);
          m_current = m_defender;
          m_defender = next;
          if (next == m_attacker)
          {
            m_attacker = advanceIndex(next);
          }
          PlayerHand[] players = m_players;
          players[m_current].state = 201;
          players[0].updateLighting();
          int limit;
          if (m_battleCount > 0)
          {
            limit = 6;
          }
          else
          {
            limit = 5;
          }
          int defenderCards = m_players[m_defender].cards.size;
          m_maxAttackCards = limit >= defenderCards ? defenderCards : limit;
          m_turnPhase = 1;
        }
      }
      else if (phase == 3)
      {
        // After the pause, the table animation starts; phase 4 waits for it to finish.
        if ((m_turnDelay -= DivideGameSpeed * deltaTime) < 0f)
        {
          m_table.animateIn();
          m_turnPhase = 4;
        }
      }
      else if (phase == 4)
      {
        // Bout beaten off
        SlotPanel table = m_table;
        // Waits until the table has no animation pending before clearing it.
        if (table.dirty == 0)
        {
          table.clearAll();
          if (!inAction())
          {
            for (PlayerHand hand : m_players)
            {
              if (!hand.isFinished())
              {
                DurakGame.notifyRefresh();
                hand.countText.setText("");
                hand.resetStatus();
                hand.state = 0;
              }
            }
            if (m_defender == 0)
            {
              GameStats.current().userDefended();
            }
            else if (m_attacker == 0)
            {
              GameStats.current().userAttackRepelled();
            }
            m_players[0].updateLighting();
            m_lastAttacker = m_attacker;
            int defender = m_defender;
            m_lastDefender = defender;
            // A defender who beat off the attack attacks next, unless they emptied their hand with
            // the deck exhausted, in which case the seat after them does. The refill starts at the
            // last attacker.
            if (m_players[defender].cards.size <= 0 && m_secondCard == null)
            {
              int next = advanceIndex(defender);
              m_attacker = next;
              m_current = next;
              m_defender = advanceIndex(next);
            }
            else
            {
              m_attacker = defender;
              m_current = defender;
              m_defender = advanceIndex(defender);
            }
            dealIndex.set(m_lastAttacker);
            m_mode = 2;
          }
          else
          {
            m_divvyTimer = 6f;
            m_mode = 9;
          }
          // Bout counters advance whether or not the round ended here.
          GameStats.current().totalCount++;
          m_battleCount++;
        }
      }
      else if (phase == 5)
      {
        // After the pause, the defender picks up the table cards, and phase 6 waits for that to
        // finish.
        if ((m_turnDelay -= DivideGameSpeed * deltaTime) < 0f)
        {
          m_players[m_defender].takeCards();
          m_turnPhase = 6;
        }
      }
      else if (phase == 6 && m_players[m_defender].state == 0)
      {
        // Defender took the cards
        if (!inAction())
        {
          for (PlayerHand hand : m_players)
          {
            if (!hand.isFinished())
            {
              DurakGame.notifyRefresh();
              hand.countText.setText("");
              hand.resetStatus();
              hand.state = 0;
            }
          }
          if (m_defender == 0)
          {
            GameStats.current().userTook();
          }
          else if (m_attacker == 0)
          {
            GameStats.current().userAttackTaken();
          }
          m_players[0].updateLighting();
          if (m_defender != 0)
          {
            m_players[0].updateLighting();
          }
          // A defender who took the cards loses their attack, so the seat after them attacks next
          // and the refill starts at the last attacker.
          m_lastAttacker = m_attacker;
          int next = advanceIndex(m_lastDefender = m_defender);
          m_attacker = next;
          m_current = next;
          m_defender = advanceIndex(next);
          dealIndex.set(m_lastAttacker);
          m_mode = 2;
        }
        else
        {
          m_divvyTimer = 6f;
          m_mode = 9;
        }
        m_battleCount++;
        GameStats.current().totalCount++;
      }
    }
    else if (mode == 9)
    {
      // Round over: wait, then start the next round
      DurakGame.notifyRefresh();
      // After the 6 s pause, the round counter advances and initCards restarts at mode 1, keeping
      // indexOfToShow so the loser determines the next first attacker.
      if ((m_divvyTimer -= DivideGameSpeed * deltaTime) < 0f)
      {
        m_roundCount++;
        initCards();
        CoreGame.sendEvent(3);
      }
    }

    // Runs in every mode; a drawable whose update returns false is removed, and the index and
    // cached size are stepped back so the next element is not skipped.
    int size = list.size();
    for (int index = 0; index < size; index++)
    {
      IDrawable drawable = (IDrawable) list.get(index);
      if (!drawable.update(deltaTime))
      {
        list.remove(drawable);
        size--;
        index--;
      }
    }
    return m_mode;
  }
}
