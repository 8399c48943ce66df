/*
 * Lays out the RotaryWheel cards played on a table panel. activeSlots holds every card in play
 * order. primarySlots[i] gives the index of the card placed at position i, and secondarySlots[i]
 * gives the index of the card that beat it, or -1. addItem places a new primary and tryMerge or
 * mergeInto covers an open one, while the rank checks gate which cards may join. update advances
 * card animations and refreshes player 0's lighting once motion settles; resize and relayout
 * recompute positions for the screen aspect.
 */
package app.ads;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Array.ArrayIterator;
import com.vellelia.core.CoreGame;
import com.vellelia.core.IDrawable;
import com.vellelia.core.RenderParentParams;
import com.vellelia.core.ui.UIRectangle;

public final class SlotPanel implements IDrawable {

    /**
     * Every card that adds itself here adds exactly one entry, so its size always equals count().
     */
    public final Array activeSlots = new Array();
    public int activeCount = 0;
    public int mergedCount = 0;
    /**
     * Entries fill from index 0 without gaps because addItem uses activeCount as the index; a
     * seventh addItem before reset would index past these six entries.
     */
    public final int[] primarySlots = { -1, -1, -1, -1, -1, -1 };
    public final int[] secondarySlots = { -1, -1, -1, -1, -1, -1 };
    public final Array fadingSlots = new Array();

    public UIRectangle rootRect;

    public boolean available = true;

    /**
     * Position index for the next primary; it moves in step with activeCount, since both start at
     * 0, rise only in addItem and are cleared in reset.
     */
    public int layoutIndex = 0;
    public int layoutMode = -1;
    /**
     * Set to 1 whenever cards change or are still moving; update clears it once after they all
     * settle.
     */
    public int dirty = 0;

    public SlotPanel() {
        relayout();
    }

    /**
     * Places the card as a new uncovered primary at the next layout position, with rotation 0.
     */
    public final void addItem(RotaryWheel card) {
        com.badlogic.gdx.math.Vector3 pos = slotPosition(layoutIndex++);
        card.data.describe();
        card.reset();
        card.rotateTo(pos.x, pos.y, pos.z, 0.0f);
        // Runs before the card is added, so the new card is compared only with the cards already
        // on the table.
        updateAvailability(card.data.rank);
        // Records the list index the card is about to take, because activeSlots.size is read
        // before the add.
        primarySlots[activeCount++] = activeSlots.size;
        card.useAltSprites = true;
        card.highlightState = 0;
        card.tint.set(1.0f, 1.0f, 1.0f, 1.0f);
        activeSlots.add(card);
        dirty = 1;
    }

    /**
     * Sends every card on the table toward one fixed point that depends on the layout mode, and
     * turns off the alternate sprites.
     */
    public final void animateIn() {
        float fromX;
        float fromY;
        if (layoutMode == 0) {
            fromX = 1820.0f;
            fromY = 150.0f;
        } else {
            fromX = 2880.0f;
            fromY = -100.0f;
        }
        int count = activeSlots.size;
        for (int i = 0; i < count; i++) {
            RotaryWheel card = (RotaryWheel) activeSlots.get(i);
            card.reset();
            card.useAltSprites = false;
            card.moveTo(fromX, fromY);
        }
    }

    /**
     * Sets available to false when any card on the table already has this rank, and to true
     * otherwise.
     */
    public final void updateAvailability(int rank) {
        boolean found = false;
        ArrayIterator it = activeSlots.iterator();
        while (it.hasNext()) {
            RotaryWheel slot = (RotaryWheel) it.next();
            if (slot.data.rank == rank) {
                found = true;
                break;
            }
        }
        available = !found;
    }

    /**
     * Leaves fadingSlots, dirty and layoutMode as they are; only the table contents and counters
     * are cleared.
     */
    public final void reset() {
        activeSlots.clear();
        activeCount = 0;
        mergedCount = 0;
        for (int i = 0; i < primarySlots.length; i++) {
            primarySlots[i] = -1;
            secondarySlots[i] = -1;
        }
        layoutIndex = 0;
    }

    /**
     * Cards move to fadingSlots before reset so that render still draws them after the table is
     * empty.
     */
    public final void clearAll() {
        int size = activeSlots.size;
        for (int i = 0; i < size; i++) {
            RotaryWheel card = (RotaryWheel) activeSlots.get(i);
            card.reset();
            fadingSlots.add(card);
        }
        reset();
        GameRules.m_players[0].updateLighting();
    }

    /**
     * Returns true and places the card if it can cover an open primary; the caller gets false and
     * nothing changes otherwise.
     */
    public final boolean tryMerge(RotaryWheel card) {
        Card target;
        Card existing;
        // A trump card prefers an open trump primary while more than one primary is open; for
        // example, with a plain card open at slot 0 and a trump at slot 1, a trump that beats both
        // covers slot 1.
        if (card.data.suit == GameRules.m_trumpSuit
                && activeCount - mergedCount > 1) {
            for (int i = 0; i < primarySlots.length; i++) {
                int slotIdx = primarySlots[i];
                if (slotIdx < 0) {
                    // Primaries are filled without gaps, so the first -1 marks the end.
                    break;
                }
                existing = ((RotaryWheel) activeSlots.get(slotIdx)).data;
                if (primarySlots[i] != -1 && secondarySlots[i] == -1
                        && existing.suit == GameRules.m_trumpSuit
                        && card.data.beats(GameRules.m_trumpSuit, existing)) {
                    mergeInto(i, card);
                    return true;
                }
            }
        }

        // Fallback for any card: it covers the first open primary it beats, scanning from slot 0.
        for (int i = 0; i < primarySlots.length; i++) {
            int slotIdx = primarySlots[i];
            if (slotIdx != -1 && secondarySlots[i] == -1) {
                target = card.data;
                existing = ((RotaryWheel) activeSlots.get(slotIdx)).data;
                if (target.beats(GameRules.m_trumpSuit, existing)) {
                    mergeInto(i, card);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Covers primary slotIndex with the card, offset 16 right and 24 down and tilted -15, the same
     * offset resize uses.
     */
    public final void mergeInto(int slotIndex, RotaryWheel card) {
        mergedCount++;
        // Stores the index the card will take, since the add comes later.
        secondarySlots[slotIndex] = activeSlots.size;
        ((RotaryWheel) activeSlots.get(primarySlots[slotIndex])).data.describe();
        card.data.describe();
        updateAvailability(card.data.rank);

        com.badlogic.gdx.math.Vector3 pos = slotPosition(slotIndex);
        card.reset();
        card.rotateTo(pos.x + 16.0f, pos.y + -24.0f, pos.z, -15.0f);
        card.useAltSprites = true;
        card.highlightState = 0;
        card.tint.set(1.0f, 1.0f, 1.0f, 1.0f);
        activeSlots.add(card);
        dirty = 1;
    }

    /**
     * Cards on the table, counting both primaries and covering cards.
     */
    public final int count() {
        return activeCount + mergedCount;
    }

    /**
     * Returns the x and y for a position, with z from slotDepth; an index that no branch handles
     * leaves x and y at 0.
     */
    public final com.badlogic.gdx.math.Vector3 slotPosition(int slotIndex) {
        com.badlogic.gdx.math.Vector3 result = new com.badlogic.gdx.math.Vector3();
        float cardWidth = 0.0f;
        float cardHeight = 0.0f;
        // Spacing comes from the first card's scaled size, so it is 0 while the table is empty,
        // which only position 0 can meet and it ignores the width.
        if (activeSlots.size > 0) {
            cardWidth = ((RotaryWheel) activeSlots.get(0)).scaledBounds.width;
            cardHeight = ((RotaryWheel) activeSlots.get(0)).scaledBounds.height;
        }

        if (layoutMode == 0) {
            // Landscape on desktop, or on a narrower mobile screen, uses two rows: 0 to 2 on top,
            // 3 to 5 below, and 6 to 9 as outer columns. With a card width of 100, slot 1 sits 125
            // left of the center and slot 7 sits 250 right of it.
            if (!CoreGame.m_isMobileDevice || CoreGame.m_deviceAspect < 1.77f) {
                float vertOffset = rootRect.d().height * 0.255f;
                if (slotIndex == 0) {
                    result.x = rootRect.dCX();
                    result.y = rootRect.dCY() + vertOffset;
                } else if (slotIndex == 1) {
                    result.x = rootRect.dCX() - 1.25f * cardWidth;
                    result.y = rootRect.dCY() + vertOffset;
                } else if (slotIndex == 2) {
                    result.x = rootRect.dCX() + 1.25f * cardWidth;
                    result.y = rootRect.dCY() + vertOffset;
                } else if (slotIndex == 3) {
                    result.x = rootRect.dCX();
                    result.y = rootRect.dCY() - vertOffset;
                } else if (slotIndex == 4) {
                    result.x = rootRect.dCX() - 1.25f * cardWidth;
                    result.y = rootRect.dCY() - vertOffset;
                } else if (slotIndex == 5) {
                    result.x = rootRect.dCX() + 1.25f * cardWidth;
                    result.y = rootRect.dCY() - vertOffset;
                } else if (slotIndex == 6) {
                    result.x = rootRect.dCX() - 2.5f * cardWidth;
                    result.y = rootRect.dCY() + vertOffset;
                } else if (slotIndex == 7) {
                    result.x = rootRect.dCX() + 2.5f * cardWidth;
                    result.y = rootRect.dCY() + vertOffset;
                } else if (slotIndex == 8) {
                    result.x = rootRect.dCX() - 2.5f * cardWidth;
                    result.y = rootRect.dCY() - vertOffset;
                } else if (slotIndex == 9) {
                    result.x = rootRect.dCX() + 2.5f * cardWidth;
                    result.y = rootRect.dCY() - vertOffset;
                }
            } else {
                // A wide mobile landscape screen uses one row 60 to the right of center, where
                // even slots go right and odd slots go left, outward in steps of 1.25 card widths.
                float baseLine = 60.0f + rootRect.dCX();
                if (slotIndex == 0) {
                    result.x = baseLine;
                } else if (slotIndex == 1) {
                    result.x = baseLine - 1.25f * cardWidth;
                } else if (slotIndex == 2) {
                    result.x = baseLine + 1.25f * cardWidth;
                } else if (slotIndex == 3) {
                    result.x = baseLine - 2.5f * cardWidth;
                } else if (slotIndex == 4) {
                    result.x = baseLine + 2.5f * cardWidth;
                } else if (slotIndex == 5) {
                    result.x = baseLine - 3.75f * cardWidth;
                } else if (slotIndex == 6) {
                    result.x = baseLine + 3.75f * cardWidth;
                }
                result.y = rootRect.dCY();
            }
            result.z = slotDepth();
        } else {
            // Portrait uses a row at 0.18 of the rect height above center, a second row 1.25 card
            // heights below it, and slots 6 to 8 higher up at 0.375.
            if (slotIndex == 0) {
                result.x = rootRect.dCX();
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f;
            } else if (slotIndex == 1) {
                result.x = rootRect.dCX() - 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f;
            } else if (slotIndex == 2) {
                result.x = rootRect.dCX() + 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f;
            } else if (slotIndex == 3) {
                result.x = rootRect.dCX();
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f - 1.25f * cardHeight;
            } else if (slotIndex == 4) {
                result.x = rootRect.dCX() - 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f - 1.25f * cardHeight;
            } else if (slotIndex == 5) {
                result.x = rootRect.dCX() + 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.18f - 1.25f * cardHeight;
            } else if (slotIndex == 6) {
                result.x = rootRect.dCX();
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.375f;
            } else if (slotIndex == 7) {
                result.x = rootRect.dCX() - 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.375f;
            } else if (slotIndex == 8) {
                result.x = rootRect.dCX() + 1.25f * cardWidth;
                result.y = rootRect.dCY()
                        + rootRect.d().height * 0.375f;
            }
            result.z = slotDepth();
        }

        return result;
    }

    /**
     * Serves as both the z given to card moves and the card scale in resize: 1.165, 1.05 or 1.15
     * times GameRules.currentScale(), matching the three layout branches.
     */
    public final float slotDepth() {
        if (layoutMode == 0) {
            return GameRules.currentScale()
                    * ((CoreGame.m_isMobileDevice && !(CoreGame.m_deviceAspect < 1.77f)) ? 1.165f
                            : 1.05f);
        }
        return GameRules.currentScale() * 1.15f;
    }

    /**
     * An aspect above 1 gives landscape mode 0, and exactly 1 or less gives portrait mode 1.
     */
    public final void relayout() {
        int prev = layoutMode;
        if (CoreGame.m_deviceAspect > 1.0f) {
            layoutMode = 0;
        } else {
            layoutMode = 1;
        }
        boolean changed = prev != layoutMode;

        // The rectangle is rebuilt only on the first call or when the mode flips, but fixAspect
        // runs every time. The constructor calls this, so rootRect is set before any slotPosition
        // call.
        if (rootRect == null || changed) {
            if (layoutMode == 0) {
                (rootRect = new UIRectangle(460.0f, 375.0f, 1000.0f, 450.0f))
                        .keepVisualSpacing(false).setAnchor(10);
                rootRect.sizeWidth().aspect(1.0f, 1.7777778f).minmag(0.5f, 1.0f);
                rootRect.spaceWidth().aspect(1.0f, 1.7777778f).minmag(0.3f,
                        1.0f);
                rootRect.sizeHeight().aspect(1.0f, 1.7777778f).minmag(-0.25f,
                        0.42f);
                rootRect.spaceHeight().aspect(1.0f, 1.7777778f).minmag(0.7f,
                        -1.16f);
            } else {
                (rootRect = new UIRectangle(610.0f, 462.5f, 700.0f, 550.0f))
                        .keepVisualSpacing(true).setAnchor(18);
                rootRect.sizeWidth().aspect(1.0f, 1.7777778f).minmag(0.75f, 1.0f);
                rootRect.spaceWidth().aspect(1.0f, 1.7777778f).minmag(0.3f,
                        1.0f);
                rootRect.sizeHeight().aspect(1.0f, 1.7777778f).minmag(-0.25f,
                        1.0f);
                rootRect.spaceHeight().aspect(1.0f, 1.7777778f).minmag(0.3f,
                        1.0f);
            }
        }

        rootRect.fixAspect();
    }

    /**
     * True only when at least one primary exists and every primary has a covering card.
     */
    public final boolean isFull() {
        return activeCount > 0 && activeCount == mergedCount;
    }

    /**
     * Same test as the second pass of tryMerge, so this is true exactly when that pass would place
     * the card.
     */
    public final boolean hasMatchingSlot(Card candidate) {
        for (int i = 0; i < primarySlots.length; i++) {
            int slotIdx = primarySlots[i];
            if (slotIdx != -1 && secondarySlots[i] == -1) {
                Card existing = ((RotaryWheel) activeSlots.get(slotIdx)).data;
                if (candidate.beats(GameRules.m_trumpSuit, existing)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty table accepts any card; otherwise the rank must match some card on it, covered or
     * not.
     */
    public final boolean canShow(Card candidate) {
        if (count() > 0) {
            int size = activeSlots.size;
            for (int i = 0; i < size; i++) {
                RotaryWheel card = (RotaryWheel) activeSlots.get(i);
                if (card.data.rank == candidate.rank)
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only for ruleId 2, after at least one battle, before any card is covered, and while one more
     * primary would not exceed the card count of the player advanceIndex returns from m_defender.
     * Then the rank must match a card on the table.
     */
    public final boolean canMerge(Card candidate) {
        int nextPlayer = GameRules.advanceIndex(GameRules.m_defender);
        int opponentCards = GameRules.m_players[nextPlayer].cards.size;
        if (GameSettings.ruleId.get() == 2
                && GameRules.m_battleCount > 0
                && mergedCount == 0
                && activeCount + 1 <= opponentCards) {
            int size = activeSlots.size;
            for (int i = 0; i < size; i++) {
                RotaryWheel card = (RotaryWheel) activeSlots.get(i);
                if (card.data.rank == candidate.rank)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void render(float deltaTime, RenderParentParams parent) {
        // Table cards are drawn first, so fading cards appear above them.
        for (int i = 0; i < activeSlots.size; i++)
            ((RotaryWheel) activeSlots.get(i)).render(0.0f, null);
        for (int i = 0; i < fadingSlots.size; i++)
            ((RotaryWheel) fadingSlots.get(i)).render(0.0f, null);
    }

    @Override
    public final void resize(int width, int height) {
        // Recomputes the mode and rectangle first, so the positions below use the new layout.
        relayout();

        for (int i = 0; i < primarySlots.length; i++) {
            if (primarySlots[i] != -1) {
                ((RotaryWheel) activeSlots.get(primarySlots[i])).scale = slotDepth();
                ((RotaryWheel) activeSlots.get(primarySlots[i])).resize(width, height);
                com.badlogic.gdx.math.Vector3 pos = slotPosition(i);
                ((RotaryWheel) activeSlots.get(primarySlots[i])).reset();
                ((RotaryWheel) activeSlots.get(primarySlots[i])).dragTo(pos.x, pos.y, pos.z);
            }
        }
        // Covering cards take the same 16 right and 24 down offset as in mergeInto.
        for (int i = 0; i < secondarySlots.length; i++) {
            if (secondarySlots[i] != -1) {
                ((RotaryWheel) activeSlots.get(secondarySlots[i])).scale = slotDepth();
                ((RotaryWheel) activeSlots.get(secondarySlots[i])).resize(width, height);
                com.badlogic.gdx.math.Vector3 pos = slotPosition(i);
                ((RotaryWheel) activeSlots.get(secondarySlots[i])).reset();
                ((RotaryWheel) activeSlots.get(secondarySlots[i])).dragTo(pos.x + 16.0f,
                        pos.y + -24.0f, pos.z);
            }
        }

        // Fading cards are set directly at a fixed point for the mode rather than being moved
        // there.
        float fadeX;
        float fadeY;
        if (layoutMode == 0) {
            fadeX = 1820.0f;
            fadeY = 150.0f;
        } else {
            fadeX = 2070.0f;
            fadeY = -100.0f;
        }
        ArrayIterator it = fadingSlots.iterator();
        while (true) {
            if (!it.hasNext())
                break;
            RotaryWheel fadingCard = (RotaryWheel) it.next();
            fadingCard.scale = GameRules.currentScale();
            fadingCard.resize(width, height);
            fadingCard.m_centerX = fadeX;
            fadingCard.m_centerY = fadeY;
            fadingCard.updateBounds();
        }
    }

    @Override
    public final boolean update(float deltaTime) {
        // Counts cards whose animation has finished after this frame's step.
        int idleSlots = 0;
        ArrayIterator it = activeSlots.iterator();
        while (it.hasNext()) {
            RotaryWheel card = (RotaryWheel) it.next();
            card.update(deltaTime);
            if (card.isIdle()) {
                idleSlots++;
            }
        }

        // An empty table counts as settled because 0 equals count(). The lighting refresh runs
        // once per change, after every card stops, and only when ruleId is not 0 or player 0 is
        // the current player or the defender.
        if (idleSlots == count()) {
            if (dirty == 1) {
                dirty = 0;
                if (GameSettings.ruleId.get() != 0
                        || GameRules.m_current == 0
                        || GameRules.m_defender == 0) {
                    GameRules.m_players[0].updateLighting();
                }
            }
        } else {
            dirty = 1;
        }

        // Always returns true.
        return true;
    }
}
