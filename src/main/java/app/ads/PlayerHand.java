/*
 * Holds one seat's hand of cards and animates it through a state machine driven by update(delta).
 * addCard, markReady, takeCards, announceFirstMove and refreshTurn set a state, and update
 * advances it once the relevant cards report idle. layoutAll builds the hand, avatar and info
 * rectangles for the seat's screen position and the device orientation. placeCards and resize then
 * spread the cards along that hand rectangle. Subclasses supply the turn decisions through
 * startTransfer, think and startDefence.
 */
package app.ads;

import com.badlogic.gdx.math.Vector2;
import com.vellelia.core.CoreGame;
import com.vellelia.core.IDrawable;
import com.vellelia.core.Rnd;
import com.vellelia.core.ui.UIRectangle;
import com.vellelia.core.ui.UIText;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Array.ArrayIterator;

public abstract class PlayerHand implements IDrawable {
    private final static float AVATAR_SIZE_SMALL = 100;
    private final static float AVATAR_SIZE_LARGE = 80;

    private final static float TURN_TIME = 1.65f;

    private static final int PLAYER_0 = 0;
    private static final int PLAYER_1 = 1;
    private static final int PLAYER_2 = 2;
    private static final int PLAYER_3 = 3;
    private static final int PLAYER_4 = 4;

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 100;
    private static final int STATE_START = 1;
    private static final int STATE_FAN_OUT = 2;
    private static final int STATE_FAN_IN = 3;
    private static final int STATE_SHOW = 4;
    private static final int STATE_SHOW_2 = 5;
    private static final int STATE_SHOW_OUT = 6;
    private static final int STATE_SHOW_OUT2 = 7;
    private static final int STATE_HIT = 101;

    private static final int STATE_BUSTED = 200;
    private static final int STATE_IDLE_SPLIT_A = 201;
    private static final int STATE_RIGHT_FIRE = 202;

    private static final int STATE_STAND = 302;
    private static final int STATE_HIT_2 = 303;

    private static final int STATE_CHOICE_1 = 401;

    private static final int STATE_ROUND_OVER = 500;

    /**
     * Current step of the hand's state machine. update() moves through the animation states, other
     * methods jump straight to a state, and the is/has queries below each test for one value.
     */
    public int state = STATE_IDLE;

    public int avatarIndex;

    public final UIText countText = new UIText(1.0f, 1.0f);
    public final UIText valueText = new UIText(1.0f, 1.0f);
    public final boolean autoFlip;
    /**
     * Starts at -1 so the first layoutAll always sees a change of orientation and builds the
     * rectangles.
     */
    public int orientation = -1;

    /**
     * Untyped libGDX Array; every element is cast to RotaryWheel where it is read. It stays null
     * until the first addCard.
     */
    public Array cards;

    public UIRectangle handArea;
    /**
     * Fixed seat number given at construction. placeCards and resizeCards compare this, not
     * position, against PLAYER_0.
     */
    public final int seatId;
    /**
     * Screen slot (PLAYER_0..PLAYER_4) chosen by the constructor from the seat and player count.
     * The layout and slot code choose their branch by this value.
     */
    public int position;

    public float turnTimer;
    /**
     * Index of the first card canTransfer found mergeable, or -1 when it found none.
     */
    public int activeIndex = -1;

    public int handIndex;
    /**
     * Value last passed to setFinishedPlace, or -1 before any call.
     */
    public int lastCommand;

    public float targetX;
    public float targetY;

    public UIRectangle infoArea;
    public UIRectangle avatarArea;

    public float cardScale;
    public SlotPanel table;

    public abstract void startTransfer();
    public abstract void think();
    public abstract void startDefence();

    private final static float FIRE_TO_ADV = 0.25f;

    /**
     * Card index used by announceFirstMove and the SHOW states of update. findLowestCard sets it,
     * including to Integer.MAX_VALUE when no card matches.
     */
    public int selectedIndex;

    /**
     * autoFlip decides the seat. A hand without it always sits at PLAYER_0. With it, two players
     * put it at PLAYER_2, and three players map seat 1 to PLAYER_1 and seat 2 to PLAYER_3. Any
     * other count uses the seat id directly. With three players, seat 0 keeps the default 0.
     */
    public PlayerHand(int seatId, int playerTotal, boolean autoFlip) {
        this.autoFlip = autoFlip;
        this.seatId = seatId;
        this.lastCommand = -1;

        if(!autoFlip) {
            position = PLAYER_0;
        } else {
            if(playerTotal == 2) {
                position = PLAYER_2;
            } else if(playerTotal == 3) {
                if(seatId == 1){
                    position = PLAYER_1;
                } else if(seatId == 2) {
                    position = PLAYER_3;
                }
            } else {
                position = seatId;
            }
        }

        countText.setColor(1.0f, 1.0f, 0.7f, 1);
        countText.setText("W");
        countText.setFont(GameAssets.defaultFont);
        countText.aspect(1.0f, 1.7777778f)
                .minmag(0.5f, 1);

        valueText.setColor(1.0f, 0.9f, 0.9f, 1);
        valueText.setText("0");
        valueText.setFont(GameAssets.defaultFont);
        valueText.aspect(0.75f, 1.7777778f)
                .minmag(0.2f, 1);

        // Lays out while countText still reads "W", so the info area is first sized around that
        // text. Clearing the text afterwards does not lay it out again.
        layoutAll();
        countText.setText("");
    }

    public final void showMessage(int id) {
        countText.setText(id);
        layoutCountText();
    }

    /**
     * Resizes the info box to the current text and centres the text in it. Does nothing before
     * layoutAll has created infoArea.
     */
    public final void layoutCountText() {
        if(infoArea != null) {
            countText.fixAspect();
            // text width plus padding of nearly two "W" widths
            float width = countText.m_textWidth + (countText.getTextWidth("W") * 1.85f);

            // When bit 0 of the anchor is set, only the width changes and the left edge stays put.
            // Otherwise x is moved so that x plus the new width equals the old right edge, keeping
            // the right edge fixed.
            if((infoArea.getAnchorSelf() & 1) != 0)
                infoArea.d().width = width;
            else {
                infoArea.d().x = infoArea.dRX() - width;
                infoArea.d().width = width;
            }

            float cx = infoArea.dCX();
            float cy = infoArea.dCY();
            // Text is placed half its height above the box centre.
            countText.setPos(cx, cy + (countText.m_textHeight * 0.5f));
        }
    }

    // moves the selected card a quarter of the way towards the screen centre
    public final void announceFirstMove() {
        // Indices outside the hand, including the Integer.MAX_VALUE that findLowestCard leaves
        // when nothing matches, make this a no-op.
        if (selectedIndex >= 0 && selectedIndex < cards.size) {
            targetX = ((RotaryWheel) cards.get(selectedIndex)).m_centerX;
            targetY = ((RotaryWheel) cards.get(selectedIndex)).m_centerY;

            // 960 by 600 is the midpoint of the 1920 by 1200 layout space used in layoutAll.
            float distX = 960.0f - targetX;
            float distY = 600.0f - targetY;

            float distance = (float)Math.sqrt( (distX * distX) + (distY * distY) );

            float length = (float)Math.sqrt( (distX * distX) + (distY * distY) );

            if (length != 0) {
                distX /= length;
                distY /= length;
            }

            // The unit vector is scaled by a quarter of the distance. Example: a card at (560,300)
            // gives (400,300), distance 500, unit (0.8,0.6), offset (100,75), and a target of
            // (660,375).
            distX *= (distance * FIRE_TO_ADV);
            distY *= (distance * FIRE_TO_ADV);

            ((RotaryWheel) cards.get(selectedIndex)).moveTo(targetX + distX, targetY + distY);
            // update() waits in STATE_SHOW for this card to finish moving.
            state = STATE_SHOW;
        }
    }

    public void sortHand() {
        sortCards(11);
    }

    /**
     * Null entries are dropped before sorting so the comparator never sees them. placeCards then
     * animates the cards to their new order.
     */
    public final void sortCards(int mode) {
        if(cards != null && cards.size != 0) {
            checkCards("Player.sort(" + mode + "):");

            ModeComparator comparator = new ModeComparator(mode);
            cards.sort(comparator);

            placeCards();
        }
    }

    /**
     * Only a hand that is idle or still being dealt starts fanning out. Any other state is left as
     * it is.
     */
    public final void markReady() {
        if(state == STATE_IDLE || state == STATE_START)
            state = STATE_FAN_OUT;
    }

    public void updateLighting() {
    }

    // drops null entries from the hand and reports them
    public final void checkCards(String label) {
        if(cards == null)
            return;

        int i = 0;
        // After a removal, i is stepped back so the element that slid into slot i is checked next.
        // For [a, null, b], b moves to index 1 and is still examined.
        while(i < cards.size) {
            if(cards.get(i) == null) {
                SystemUtils.reportPotentialCrash(label + " m_cards[" + i + "]=null", "none");
                cards.removeIndex(i);
                --i;
            }
            ++i;
        }
    }

    /**
     * lastCommand is recorded on every call. The state change and the message happen only the
     * first time, so repeat calls just refresh. A value of 0 shows message 40 and 1000 shows
     * message 41; anything else, such as 2000 or 2001 from the wrappers below, clears the text.
     */
    public void setFinishedPlace(int playerState) {
        this.lastCommand = playerState;

        if(state != STATE_ROUND_OVER) {
            state = STATE_ROUND_OVER;

            if (playerState == 0)
                showMessage(40);
            else {
                if (playerState == 1000)
                    showMessage(41);
                else {
                    countText.setText("");
                    layoutCountText();
                }
            }
        }

        DurakGame.notifyRefresh();
    }

    public void setWinnerStatus() { setFinishedPlace(2000); }
    public void setFoolStatus() { setFinishedPlace(2001); }
    public void showFoolStatus() { setFinishedPlace(1000); }

    /**
     * Scans for the lowest rankValue in the given suit. Strict less-than keeps the first index on
     * ties. With no card of that suit, it returns Integer.MAX_VALUE and sets selectedIndex to
     * Integer.MAX_VALUE.
     */
    public final int findLowestCard(int suit) {
        int cardLength = cards.size;
        int lowest = Integer.MAX_VALUE;
        int index = Integer.MAX_VALUE;

        for (int i = 0; i < cardLength; ++i)
            if (((RotaryWheel) cards.get(i)).data.suit == suit)
                if (((RotaryWheel) cards.get(i)).data.rankValue() < lowest) {
                    lowest = ((RotaryWheel) cards.get(i)).data.rankValue();
                    index = i;
                }

        selectedIndex = index;

        return lowest;
    }

    /**
     * Moves every card in the table's active slots into this hand. Highlights on the existing
     * cards are cleared first. Each taken card is marked with highlightState 2 and sent towards
     * the hand centre. The table is reset only after all of them are added, and STATE_FAN_OUT
     * makes update() wait until they settle before spreading them.
     */
    public final void takeCards() {
        resetStatus();

        ArrayIterator iterator = GameRules.m_table.activeSlots.iterator();
        while (iterator.hasNext()) {
            RotaryWheel card = (RotaryWheel) iterator.next();
            card.highlightState = 2;
            card.dragTo(handArea.dCX(), handArea.dCY(), cardScale);

            cards.add(card);
        }

        GameRules.m_table.reset();
        state = STATE_FAN_OUT;
    }

    public void layoutAll() {
        int oldOrientation = orientation;

        // A device aspect above 1 counts as landscape (0); square or taller counts as portrait
        // (1).
        if(CoreGame.m_deviceAspect > 1.0f)
            orientation = 0;
        else
            orientation = 1;

        boolean orientationChanged = oldOrientation != orientation;
        UIRectangle rectangle = handArea;
        int index = position;

        // The rectangles are rebuilt only on first use or when the orientation flips. Otherwise
        // only aspect fixing and text placement below run again.
        if(rectangle == null || orientationChanged) {

            // Scales indexed by position. PLAYER_0 gets the own-hand scale that resizeCards also
            // uses for seat 0; every other slot gets GameRules.currentScale().
            float[] fArray = {GameRules.layoutCard == 0 ? GameRules.SCALE_LARGE : GameRules.SCALE_MEDIUM * 0.9f,
                    GameRules.currentScale(), GameRules.currentScale(),
                    GameRules.currentScale(), GameRules.currentScale()};

            if(orientation == 0) {
                avatarArea = new UIRectangle().keepVisualSpacing(true);
                avatarArea.g().width = AVATAR_SIZE_SMALL;
                avatarArea.g().height = AVATAR_SIZE_SMALL;
                avatarArea.sizeWidth().aspect(1, 1.7777778f).minmag(0.2f, 1);

                cardScale = fArray[index];

                // Opponent hand sizes scale linearly with the card scale. At 0.5 the ratio is 1
                // and the box is 450×300; at 0.4 it is 0.8 and the box is 360×240.
                float cardScaleRatio = cardScale / 0.5f;
                float handRectWidth = (450.0f * cardScaleRatio);
                float handRectHeight = (300.0f * cardScaleRatio);

                if(index == PLAYER_0) {
                    handArea = new UIRectangle(480, -10, 960, 280);
                    handArea.keepVisualSpacing(true).setAnchor(34);

                    handArea.sizeWidth().aspect(1, 1.7777778f).minmag(0.5f, 1);

                    handArea.spaceWidth().aspect(1.0f, 1.7777778f).minmag(0.3f, 1);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(-0.25f, 1);
                    handArea.spaceHeight().aspect(1.0f, 1.7777778f).minmag(0.3f, 1);

                } else if(index == PLAYER_1) {
                    // The side slots start 105 units in from the screen edge and hang down from
                    // the 1200 top edge.
                    handArea = new UIRectangle(105, 1200.0f - handRectHeight, handRectWidth, handRectHeight);
                    handArea.keepVisualSpacing(false, true).setAnchor(9);
                    handArea.sizeWidth().aspect(1.0f, 2.3333333f).minmag(0.5f * cardScaleRatio, 0.5f * cardScaleRatio);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.05f * cardScaleRatio, 0.2f * cardScaleRatio);
                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(-0.15f, 1.5f);

                    avatarArea.g().x = handArea.gRX() - 95;
                    avatarArea.g().y = handArea.g().y - 15.000001f;
                    avatarArea.setAnchor(36);
                    handArea.addSlave(avatarArea);

                    // Each rebuild of an opponent slot draws a fresh random avatar, so an
                    // orientation change can change it. PLAYER_0 never sets one here.
                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_2) {
                    handArea = new UIRectangle(960.0f - (handRectWidth * 0.5f), 1200.0f - handRectHeight, handRectWidth, handRectHeight);
                    handArea.keepVisualSpacing(true).setAnchor(10);
                    handArea.sizeWidth().aspect(1.0f, 2.3333333f).minmag(0.5f * cardScaleRatio, 0.5f * cardScaleRatio);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.05f * cardScaleRatio, 0.2f * cardScaleRatio);
                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(1.5f, 1.5f);

                    avatarArea.g().x = handArea.g().x + (handArea.g().width * 0.5f) - 50;
                    avatarArea.g().y = handArea.g().y - 15.000001f;
                    avatarArea.setAnchor(34);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_3) {
                    handArea = new UIRectangle(1920.0f - handRectWidth - 105, 1200.0f - handRectHeight, handRectWidth, handRectHeight);
                    handArea.keepVisualSpacing(false, true).setAnchor(12);
                    handArea.sizeWidth().aspect(1.0f, 2.3333333f).minmag(0.5f * cardScaleRatio, 0.5f * cardScaleRatio);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.05f * cardScaleRatio, 0.2f * cardScaleRatio);
                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(-0.15f, 1.5f);

                    avatarArea.g().x = handArea.g().x - 5;
                    avatarArea.g().y = handArea.g().y - 15.000001f;
                    avatarArea.setAnchor(33);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_4) {
                    // PLAYER_4 sits on the right edge, lowered by 2.25 hand heights below 1150 so
                    // it clears PLAYER_3.
                    handArea = new UIRectangle(1920.0f - handRectWidth, 1150 - (2.25f * handRectHeight), handRectWidth, handRectHeight);
                    handArea.keepVisualSpacing(true).setAnchor(12);
                    handArea.sizeWidth().aspect(1.0f, 2.3333333f).minmag(0.5f * cardScaleRatio, 0.5f * cardScaleRatio);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.05f * cardScaleRatio, 0.2f * cardScaleRatio);
                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(1.5f, 1.5f);

                    avatarArea.g().x = handArea.g().x - 5;
                    avatarArea.g().y = handArea.g().y - 15.000001f;
                    avatarArea.setAnchor(33);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);
                }
            } else {
                // In portrait, the opponent boxes below have fixed sizes; only cardScale still
                // comes from the table above.
                cardScale = fArray[index];

                avatarArea = new UIRectangle().keepVisualSpacing(true);
                avatarArea.g().width = AVATAR_SIZE_LARGE;
                avatarArea.g().height = AVATAR_SIZE_LARGE;
                avatarArea.sizeWidth().aspect(1, 1.7777778f).minmag(0.26f, 1);

                if(index == PLAYER_0) {
                    handArea = new UIRectangle(336, -10, 1248, 300);
                    handArea.keepVisualSpacing(true).setAnchor(34);
                    handArea.sizeWidth().aspect(0.45f, 1.7777778f).minmag(0.51f, 1f);

                    handArea.spaceWidth().aspect(0.75f, 1.7777778f).minmag(1f, 1f);
                    handArea.sizeHeight().aspect(0.75f, 1.7777778f).minmag(0.1f, 1f);
                    handArea.spaceHeight().aspect(0.75f, 1.7777778f).minmag(0.3f, 1);

                } else if(index == PLAYER_1) {
                    handArea = new UIRectangle(-10, 718, 140, 320);
                    handArea.keepVisualSpacing(true).setAnchor(9);
                    handArea.sizeWidth().aspect(1, 2.3333333f).minmag(0.62f, 0.5f);

                    handArea.sizeHeight()
                            .aspect(1.0f, 1.7777778f).minmag(0.2f, 0.2f);

                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(1.5f, 1.5f);

                    avatarArea.g().x = handArea.gRX() - 60;
                    avatarArea.g().y = (handArea.gUY() - 68);

                    avatarArea.setAnchor(12);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_2) {
                    handArea = new UIRectangle(800, 1045, 320, 180);
                    handArea.keepVisualSpacing(true).setAnchor(10);

                    handArea.sizeWidth().aspect(1, 2.3333333f).minmag(-0.05f, 0.5f);

                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.65f, 0.2f);

                    avatarArea.g().x = handArea.g().x + (handArea.g().width * 0.5f) - 40;
                    avatarArea.g().y = handArea.g().y - 12;
                    avatarArea.setAnchor(34);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_3) {
                    handArea = new UIRectangle(1790, 718, 140, 320);
                    handArea.keepVisualSpacing(true).setAnchor(12);
                    handArea.sizeWidth().aspect(1, 2.3333333f).minmag(0.62f, 0.5f);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.2f, 0.2f);
                    handArea.spaceWidth().aspect(1.0f, 3.4444444f).minmag(1.5f, 1.5f);

                    avatarArea.g().x = handArea.g().x - 20;
                    avatarArea.g().y = handArea.gUY() - 68;
                    avatarArea.setAnchor(9);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);

                } else if(index == PLAYER_4) {
                    handArea = new UIRectangle(1790, 350, 140, 320);
                    handArea.keepVisualSpacing(true).setAnchor(12);
                    handArea.sizeWidth().aspect(1, 2.3333333f).minmag(0.62f, 0.5f);
                    handArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.2f, 0.2f);
                    handArea.spaceWidth().aspect(1, 3.4444444f).minmag(1.5f, 1.5f);

                    avatarArea.g().x = handArea.g().x - 20;
                    avatarArea.g().y = handArea.g().y - 12;
                    avatarArea.setAnchor(33);
                    handArea.addSlave(avatarArea);

                    avatarIndex = Rnd.m_rand.nextInt(GameAssets.backgroundTextures.length);
                }
            }

            // infoArea is created once and then reused. Each rebuild attaches it to the newly
            // created hand or avatar rectangle.
            if(infoArea == null) {
                infoArea = new UIRectangle(0, 0, 220, 72);
                infoArea.keepVisualSpacing(true);
                infoArea.sizeWidth().aspect(1, 1.7777778f).minmag(0.25f, 1);
                infoArea.sizeHeight().aspect(1.0f, 1.7777778f).minmag(0.25f, 1);
            }

            // Your own seat hangs the info box off the top of the hand area. Other seats hang it
            // off the avatar, offset by fractions of its own size that depend on the slot and
            // orientation.
            if (index == PLAYER_0) {
                infoArea.setAnchor(9, 33);
                infoArea.g().x = handArea.g().x;
                infoArea.g().y = handArea.gUY();
                handArea.addSlave(infoArea);

            } else if (index == PLAYER_1) {
                infoArea.setAnchor(36, 9);
                infoArea.g().x = avatarArea.gRX() - (infoArea.g().width * 0.1f);

                if (!CoreGame.m_isMobileDevice && orientation == 0)
                    infoArea.g().y = avatarArea.g().y - (infoArea.g().height * 0.5f);
                else
                    infoArea.g().y = avatarArea.g().y - (infoArea.g().height * 0.7f);

                avatarArea.addSlave(infoArea);

            } else if (index == PLAYER_4 && orientation == 1) {
                infoArea.setAnchor(9, 36);
                infoArea.g().x = avatarArea.g().x - (infoArea.g().width * 0.9f);
                infoArea.g().y = avatarArea.gUY() - (infoArea.g().height * 0.3f);
                avatarArea.addSlave(infoArea);

            } else {
                if (!CoreGame.m_isMobileDevice && index == PLAYER_2 && orientation == 0) {
                    infoArea.setAnchor(33, 12);
                    infoArea.g().x = avatarArea.g().x - (infoArea.g().width * 0.9f);
                    infoArea.g().y = avatarArea.g().y - (infoArea.g().height * 0.4f);
                    avatarArea.addSlave(infoArea);

                } else {
                    infoArea.setAnchor(33, 12);
                    infoArea.g().x = avatarArea.g().x - (infoArea.g().width * 0.9f);
                    infoArea.g().y = avatarArea.g().y - (infoArea.g().height * 0.7f);
                    avatarArea.addSlave(infoArea);
                }
            }
        }

        handArea.fixAspect();

        // the card counter sits beside the avatar
        if(orientation == 0) {
            // In landscape, the count goes on the avatar side nearer the screen edge: the left
            // edge when the avatar centre is left of 960, otherwise the right edge.
            if(avatarArea.dCX() < 960.0f) {
                valueText.setPos(avatarArea.d().x, avatarArea.d().y + avatarArea.d().height * .25f);
            } else {
                valueText.setPos(avatarArea.dRX(), avatarArea.d().y + avatarArea.d().height * .25f);
            }
        } else {
            // In portrait, the left and right side seats put the count above the avatar; all other
            // slots put it level with the avatar at its right edge.
            if(index == PLAYER_1) {
                valueText.setPos(avatarArea.d().x, avatarArea.dUY() + avatarArea.d().height * .125f);
            } else if(index == PLAYER_3) {
                valueText.setPos(avatarArea.dRX(), avatarArea.dUY() + avatarArea.d().height * .125f);
            } else {
                valueText.setPos(avatarArea.dRX(), avatarArea.d().y + avatarArea.d().height * .25f);
            }
        }

        valueText.setScale(HAND_COUNT_SCALE, HAND_COUNT_SCALE);
        countText.setScale(HAND_COUNT_SCALE, HAND_COUNT_SCALE);

        valueText.fixAspect();
        countText.fixAspect();

        if(infoArea != null) {
            layoutCountText();
        }
    }

    public final boolean hasPlayedCard() {
        return state == STATE_IDLE_SPLIT_A;
    }

    /**
     * Only checked while the table's mergedCount is 0. It records the first card the table accepts
     * in activeIndex. In every other case activeIndex becomes -1 and the result is false.
     */
    public final boolean canTransfer() {
        if(GameRules.m_table.mergedCount == 0) {
            int cardLength = cards.size;

            for (int i = 0; i < cardLength; ++i)
                if (GameRules.m_table.canMerge(((RotaryWheel) cards.get(i)).data)) {
                    activeIndex = i;
                    return true;
                }
        }

        activeIndex = -1;
        return false;
    }

    public final boolean isSkipping() {
        return state == STATE_ROUND_OVER;
    }

    public final boolean isFinished() {
        // An empty hand counts as finished unless the hand is in STATE_BUSTED or STATE_HIT.
        return cards.size == 0 && state != STATE_BUSTED && state != STATE_HIT;
    }

    public final boolean isThinking() {
        return state == STATE_WAITING;
    }

    public final boolean hasDefended() {
        return state == STATE_HIT_2;
    }

    public final boolean isTaking() {
        return state == STATE_STAND;
    }

    public final boolean hasPassedTurn() {
        return state == STATE_RIGHT_FIRE;
    }

    public final boolean hasTransferred() {
        return state == STATE_CHOICE_1;
    }

    /**
     * Clears highlight state and tint on every card in the hand; cards must be non-null.
     */
    public final void resetStatus() {
        ArrayIterator iterator = cards.iterator();
        while (iterator.hasNext()) {
            RotaryWheel card = (RotaryWheel) iterator.next();

            card.highlightState = 0;
            card.tint.set(1.0f, 1.0f, 1.0f, 1.0f);
        }

    }

    @Override
    public void resize(int surfaceWidth, int surfaceHeight) {
        valueText.fixAspect();

        layoutAll();

        if(cards != null && cards.size > 0) {
            resizeCards(surfaceWidth, surfaceHeight);

            Vector2[] spots;

            float angle;

            // Portrait side seats (every position except PLAYER_0 and PLAYER_2) stack cards
            // vertically, turned 90 degrees for PLAYER_1 and -90 for the others. All other cases
            // lay them out in a flat row.
            if(orientation != 0 && position != PLAYER_0 && position != PLAYER_2) {
                spots = computeRotatedSlots();

                if(position == PLAYER_1) {
                    angle = 90;
                } else {
                    angle = -90;
                }
            } else {
                spots = computeCenteredSlots();
                angle = 0;
            }

            // Unlike placeCards, which animates with spinTo, resize writes the positions straight
            // into each card so the hand snaps into place.
            for(int cardIndex = 0, cardLength = cards.size; cardIndex < cardLength; ++cardIndex) {
                ((RotaryWheel) cards.get(cardIndex)).m_centerX = spots[cardIndex].x;
                ((RotaryWheel) cards.get(cardIndex)).m_centerY = spots[cardIndex].y;
                ((RotaryWheel) cards.get(cardIndex)).angle = angle;
                ((RotaryWheel) cards.get(cardIndex)).scale = cardScale;
                ((RotaryWheel) cards.get(cardIndex)).resize(surfaceWidth, surfaceHeight);
                spots[cardIndex] = null;
            }
        }
    }

    /**
     * Computes slots exactly as resize does, but sends each card there with an animated spinTo.
     */
    public final void placeCards() {
        if (cards.size > 0) {
            checkCards("Player.placement()");

            int playerIndex = seatId;

            // In portrait, seat 0 recomputes its card scale first, because resizeCards shrinks
            // that hand as the card count grows.
            if(playerIndex == PLAYER_0 && orientation == 1)
                resizeCards(0, 0);

            Vector2[] spots;
            float angle;

            if (orientation != 0 && position != PLAYER_0 && position != PLAYER_2) {
                spots = computeRotatedSlots();

                if (position == PLAYER_1) {
                    angle = 90;
                } else {
                    angle = -90;
                }
            } else {
                spots = computeCenteredSlots();
                angle = 0;
            }

            int cardLength = cards.size;
            for(int cardIndex = 0; cardIndex < cardLength; ++cardIndex) {
                // Only seat 0 draws its cards with the alternate sprites; every other seat
                // switches them off.
                if(playerIndex != PLAYER_0)
                    ((RotaryWheel) cards.get(cardIndex)).useAltSprites = false;
                else
                    ((RotaryWheel) cards.get(cardIndex)).useAltSprites = true;

                ((RotaryWheel) cards.get(cardIndex)).spinTo(spots[cardIndex].x, spots[cardIndex].y, angle, true);
                spots[cardIndex] = null;
            }
        }
    }

    @Override
    public boolean update(float delta) {
        if(cards != null) {
            for (int i = 0, length = cards.size; i < length; ++i)
                ((RotaryWheel) cards.get(i)).update(delta);
        }

        int cardIndex;

        // While cards are still being dealt, the count label shows how many have come to rest.
        if (state == STATE_START) {
            cardIndex = 0;

            ArrayIterator iterator = cards.iterator();
            while (iterator.hasNext())
                if (((RotaryWheel) iterator.next()).isIdle()) ++cardIndex;

            valueText.setText(Integer.toString(cardIndex));

        } else if (state == STATE_FAN_OUT) {
            cardIndex = 0;

            ArrayIterator iterator = cards.iterator();
            while (iterator.hasNext())
                if (((RotaryWheel) iterator.next()).isIdle()) ++cardIndex;

            valueText.setText(Integer.toString(cardIndex));

            // The hand spreads only after every card is idle and GameRules.m_trumpSuit is
            // non-zero. Until then it stays in STATE_FAN_OUT.
            if (cardIndex == cards.size && GameRules.m_trumpSuit != 0) {
                    placeCards();
                    state = STATE_FAN_IN;
            }

        } else if (state == STATE_FAN_IN) {
            cardIndex = 0;

            ArrayIterator iterator = cards.iterator();
            while (iterator.hasNext())
                if (((RotaryWheel) iterator.next()).isIdle()) ++cardIndex;

            if (cardIndex == cards.size) {
                // sortHand calls placeCards again, so STATE_SHOW_OUT2 waits for that second
                // movement to finish.
                sortHand();
                state = STATE_SHOW_OUT2;
            }

        } else if (state == STATE_SHOW) {
            // The card sent out by announceFirstMove switches to the alternate sprites once it has
            // arrived, and it stays shown for TURN_TIME seconds (1.65).
            if (((RotaryWheel) cards.get(selectedIndex)).isIdle()) {
                ((RotaryWheel) cards.get(selectedIndex)).useAltSprites = true;

                turnTimer = TURN_TIME;
                state = STATE_SHOW_2;
            }

        } else if (state == STATE_SHOW_2) {
            turnTimer -= delta;
            if (turnTimer < 0) {
                // An autoFlip hand switches the shown card back to the normal sprites when the
                // timer runs out.
                if (autoFlip)
                    ((RotaryWheel) cards.get(selectedIndex)).useAltSprites = false;

                state = STATE_SHOW_OUT;
            }

        } else if (state == STATE_SHOW_OUT) {
            if (((RotaryWheel) cards.get(selectedIndex)).isIdle()) {
                placeCards();
                state = STATE_SHOW_OUT2;
            }

        } else if (state == STATE_SHOW_OUT2) {
            cardIndex = 0;

            ArrayIterator iterator = cards.iterator();
            while (iterator.hasNext()) {
                if (((RotaryWheel) iterator.next()).isIdle()) {
                    ++cardIndex;
                }
            }

            // When every card is idle again, the hand returns to STATE_IDLE, where markReady can
            // restart the cycle.
            if (cardIndex == cards.size)
                state = STATE_IDLE;
        }

        return true;
    }

    // spreads the cards horizontally across the hand area
    public final Vector2[] computeCenteredSlots() {
        float width = ((RotaryWheel) cards.get(0)).scaledBounds.width;

        float x1 = handArea.d().x + (width * 0.35f);
        float x2 = handArea.dRX() - (width * 0.35f) - x1;

        float ox = x2 / (cards.size + 1);
        Vector2[] spots = new Vector2[cards.size];

        float y = handArea.dCY();
        // The portrait top seat aligns cards on the top edge of its box instead of its centre.
        if(orientation == 1 && position == PLAYER_2)
            y = handArea.dUY();

        for(int i = 0, length = cards.size; i < length; ++i) {
            x1 += ox;
            spots[i] = new Vector2(x1, y);
        }

        return spots;
    }

    // spreads the cards vertically for side seats
    public final Vector2[] computeRotatedSlots() {
        // The margin is the card width times the device's horizontal aspect factor, with 0.52 of
        // it kept clear at the top and bottom.
        float width = ((RotaryWheel) cards.get(0)).scaledBounds.width * CoreGame.m_deviceAspectFactorH;

        float y1 = handArea.d().y + (width * 0.52f);
        float y2 = handArea.dUY() - (width * 0.52f);

        float oy = (y2 - y1) / (cards.size + 1);

        Vector2[] spots = new Vector2[cards.size];

        float x;

        // PLAYER_1 starts from the top and steps downward along the left edge. PLAYER_2 uses the
        // centre line, and every other slot steps upward along the right edge.
        if(position == PLAYER_1) {
            x = handArea.d().x;
            y1 = y2;
            oy = -oy;
        } else if(position == PLAYER_2)
            x = handArea.dCX();
        else
            x = handArea.dRX();

        for(int i = 0, length = cards.size; i < length; ++i) {
            y1 += oy;
            spots[i] = new Vector2(x, y1);
        }

        return spots;
    }

    /**
     * Seat 0 uses the own-hand scale and shrinks it by 2.5 percent for each card above DROP, which
     * is 9 in landscape and 6 in portrait. For example, 12 cards in landscape give 1 - 3×0.025 =
     * 0.925 times the base scale. Other seats always use GameRules.currentScale().
     */
    public final void resizeCards(int surfaceWidth, int surfaceHeight) {
        if(seatId != 0) {
            cardScale = GameRules.currentScale();
        } else {

            cardScale = GameRules.layoutCard == 0 ? GameRules.SCALE_LARGE : GameRules.SCALE_MEDIUM * 0.9f;

            int DROP = 9;

            if(orientation == 1) {
                DROP = 6;
            }

            // shrink the cards once the hand holds more than DROP cards
            if(cards.size > DROP) {
                float jump = (cards.size - DROP) * 0.025f;

                cardScale = (1 - jump)* cardScale;
            }
        }

        for (int i = 0; i < cards.size; ++i) {
            RotaryWheel card = (RotaryWheel) cards.get(i);
            // Null entries are skipped here, since this can run before checkCards has removed
            // them.
            if(card != null) {
                card.scale = cardScale;
                card.resize(surfaceWidth, surfaceHeight);
            }
        }
    }

    private final static float HAND_COUNT_SCALE = 0.65f;

    /**
     * Clears the status text and puts the hand in STATE_WAITING, which isThinking reports as true.
     */
    public final void refreshTurn() {
        DurakGame.notifyRefresh();

        countText.setText("");
        layoutCountText();

        state = STATE_WAITING;
    }

    /**
     * The ordered card array is created on first use with room for 18 cards. Each added card sets
     * STATE_START again, so update() keeps counting idle cards until markReady.
     */
    public final void addCard(RotaryWheel wheel) {
        if (cards == null) {
            cards = new Array(true, 18);
        }

        cards.add(wheel);
        state = STATE_START;
    }
}
