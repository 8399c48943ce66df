/*
 * Holds the deck as an Array of Card plus the TableState that describes the table background.
 * fillDeck builds the deck rank by rank, four suits at a time, and shuffleDeck mixes it by
 * repeated shuffles and riffles until a six-card deal gives no hand five cards of one suit.
 * moveTrumpTo and removeTop change cards at the end of the array, which serves as the top. For the
 * background, TableState.loadBackground queues a texture and sets loading; update then pumps the
 * asset manager, and once loading ends it builds the SpriteRenderer that render and resize use and
 * that dispose unloads.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CoreAssets;
import com.vellelia.core.IDrawable;
import com.vellelia.core.NumWithRange;
import com.vellelia.core.RenderParentParams;
import com.vellelia.core.Rnd;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.graphics.Texture;

public final class DeskView implements Disposable, IDrawable {
    /**
     * The top card is the last element: removeTop pops from the end, and the deal check in
     * shuffleDeck reads downward from size - 1.
     */
    public Array cards;
    /**
     * dispose sets this to null, while render and update read it without a null check, so they
     * need a non-null table.
     */
    public TableState table;

    @Override
    public final void dispose() {
        final TableState tableState = table;
        // The texture is unloaded only if a renderer was built, using the path at the current
        // index, which is the one loadBackground queued.
        if (tableState.texture != null) {
            CoreAssets.m_manager.unload(tableState.texturePaths[tableState.index]);
            tableState.texture = null;
        }
        table = null;
    }

    public final void removeTop(String sTag) {
        final Array cards = this.cards;
        if (cards.size > 0) {
            cards.pop();
        } else {
            // An empty deck is reported instead of popped, so the call returns normally and the
            // deck stays empty.
            SystemUtils.reportPotentialCrash("Desk.getTop(" + sTag + "): cards.size=" + cards.size, "none");
        }
    }

    public final void moveTrumpTo(Card card) {
        final Array cards = this.cards;
        // The scan runs from the top card down to index 0 and stops at the first trump it finds.
        int i = cards.size - 1;
        do {
            if (i < 0) {
                return;
            }

            if (((Card) cards.get(i)).suit == GameRules.m_trumpSuit) {
                // Rank and suit values are swapped, not the Card objects, so `card` and the deck
                // slot keep their identities.
                card.describe();
                ((Card) cards.get(i)).describe();
                //swap 
                final int rankTemp = card.rank;
                final int suitTemp = card.suit;
                card.rank = ((Card) cards.get(i)).rank;
                card.suit = ((Card) cards.get(i)).suit;
                ((Card) cards.get(i)).rank = rankTemp;
                ((Card) cards.get(i)).suit = suitTemp;
                // Setting i to 0 lets the --i below make it -1, so the next pass returns; only the
                // topmost trump is swapped. If no card is trump, the loop ends at -1 and `card` is
                // unchanged.
                i = 0;
            }
            --i;
        } while (true);
    }

    public final void fillDeck() {
        final Array cards = this.cards;
        cards.clear();

        // The starting rank comes from {9, 6, 2}, indexed by cardCountId, and NumWithRange is
        // given the bounds 1 and 13.
        final NumWithRange numWithRange = new NumWithRange((new int[]{9, 6, 2})[GameSettings.cardCountId.get()], 1, 13);
        final int cardCount = GameSettings.getCardCount();
        // Each pass adds one rank in all four suits and then advances it, so a count of 36 gives 9
        // passes and 36 cards; a count that is not a multiple of 4 is rounded up.
        for (int i = 0; i < cardCount; i += 4) {
            cards.add(new Card(numWithRange.get(), 0));
            cards.add(new Card(numWithRange.get(), 1));
            cards.add(new Card(numWithRange.get(), 2));
            cards.add(new Card(numWithRange.get(), 3));
            numWithRange.inc();
        }
    }

    public final void shuffleDeck(int suits) {
        final Array cards = this.cards;
        // The mixing rounds grow with deck size: a 36-card deck gets 43 rounds for each attempt.
        final int n2 = cards.size + 7;
        boolean b;
        // The whole mixing is repeated until the deal check below leaves b false.
        do {
            for (int j = 0; j < n2; ++j) {
                cards.shuffle();
                cards.reverse();
                cards.shuffle();
                cards.shuffle();

                // riffle: cut near the middle and interleave packets of 1-3 cards from both halves
                final Array list = new Array(true, cards.size);
                final int c = cards.size;
                final int n4 = c / 2;
                final int n5 = (int) (c * 0.25f);
                final int n6 = n5 / 2;
                // The cut lands within a quarter of the deck around its middle: for 36 cards, n4 =
                // 18, n5 = 9, n6 = 4, so n7 falls between 14 and 22.
                final int n7 = Rnd.m_rand.nextInt(n5) - n6 + n4;
                final int c2 = cards.size;
                // One coin flip per round decides which half gives the first packet in each step.
                final boolean nextBoolean = Rnd.m_rand.nextBoolean();
                int n8 = n7;
                int n9 = 0;
                // The loop runs until both halves are used up; once one half is empty, its inner
                // loop adds nothing and the other half is copied in packets.
                while (n9 < n7 || n8 < c2) {
                    if (nextBoolean) {
                        int n10 = Rnd.m_rand.nextInt(3) + 1;
                        for (int k = 0; k < n10 && n9 < n7; ++k, ++n9) {
                            list.add((Card) cards.get(n9));
                        }
                        int n11 = Rnd.m_rand.nextInt(3) + 1;
                        for (int k = 0; k < n11 && n8 < c2; ++k, ++n8) {
                            list.add((Card) cards.get(n8));
                        }
                    } else {
                        int n10 = Rnd.m_rand.nextInt(3) + 1;
                        for (int l = 0; l < n10 && n8 < c2; ++l, ++n8) {
                            list.add((Card) cards.get(n8));
                        }
                        int n11 = Rnd.m_rand.nextInt(3) + 1;
                        for (int l = 0; l < n11 && n9 < n7; ++l, ++n9) {
                            list.add((Card) cards.get(n9));
                        }
                    }
                }

                // The interleaved copy replaces the deck, so every card is kept and only the order
                // changes.
                cards.clear();
                cards.addAll(list.items, 0, list.size);
            }

            final Card[] array = {new Card(0, 0), new Card(0, 0), new Card(0, 0), new Card(0, 0), new Card(0, 0),
                    new Card(0, 0)};
            // Cards are dealt round-robin from the top. With suits = 2, hand 0 gets indices 35,
            // 33, 31, 29, 27 and 25 of a 36-card deck, so the deck needs at least 6 × suits cards.
            final int n18 = cards.size - 1;
            b = false;
            for (int n19 = 0; n19 < suits; ++n19) {
                final int[] array2 = {0, 0, 0, 0};
                int n20 = n19;
                for (int n21 = 0; n21 < 6; ++n21) {
                    final int n22 = n18 - n20;
                    array[n21].rank = ((Card) cards.get(n22)).rank;
                    array[n21].suit = ((Card) cards.get(n22)).suit;
                    // Suit counts go through Rotation.index; the copied cards in `array` are used
                    // only for describe().
                    array2[Rotation.index(((Card) cards.get(n22)).suit)]++;
                    n20 += suits;
                }

                for (int n24 = 0; n24 < 6; ++n24) {
                    array[n24].describe();
                }

                // A hand passes when no suit appears five or more times among its six cards.
                if (array2[0] < 5 && array2[1] < 5 && array2[2] < 5 && array2[3] < 5) {
                    continue;
                }

                // Setting n19 to suits ends the hand loop at the first failing hand, and b forces
                // a full reshuffle.
                n19 = suits;
                b = true;
            }
        } while (b);
    }

    @Override
    public final void render(float f, RenderParentParams params) {
        final TableState tableState;

        // Nothing is drawn until update has built the background renderer; the overlay is drawn on
        // top of it.
        if ((tableState = table).texture == null) {
            return;
        }
        tableState.texture.draw();
        tableState.overlay.draw();
    }

    @Override
    public final void resize(int nW, int nH) {
    	// Each renderer is rescaled only if it exists, so a resize while loading is still in
    	// progress is harmless.
    	if(table != null) {
	        if (table.texture != null) {
	        	table.texture.updateScale();
	        }
	        if (table.overlay != null) {
	        	table.overlay.updateScale();
	        }
    	}
    }

    @Override
    public final boolean update(float f) {
        final TableState tableState;

        if ((tableState = table).loading) {
            // let the asset manager load for up to 100 ms
            final long endTime = System.currentTimeMillis() + 100;
            boolean done;
            while (true) {
                // Each update() call lets the asset manager do one step of loading; the loop
                // repeats steps until loading finishes or the time limit passes.
                done = CoreAssets.m_manager.update();
                if (done || System.currentTimeMillis() > endTime) {
                    break;
                }
                Thread.yield();
            }

            if (done) {
                // The renderer is built only if the queued path is actually loaded. Otherwise
                // loading still ends, and render keeps skipping the background.
                if (CoreAssets.m_manager.isLoaded(tableState.texturePaths[tableState.index], Texture.class)) {
                    final SpriteRenderer renderer = new SpriteRenderer(CoreAssets.m_manager
                            .get(tableState.texturePaths[tableState.index], Texture.class), 0,
                            new com.badlogic.gdx.math.Rectangle(0.0f, 0.0f, 1920.0f, 1200.0f));
                    tableState.texture = renderer;
                    final int index = tableState.index;
                    // Backgrounds 2, 3, 15 and 16 get narrower xScale/yScale bounds.
                    if (index == 2 || index == 3) {
                        renderer.xScale = 0.35f;
                        renderer.yScale = 0.75f;
                    }
                    if (index == 15 || index == 16) {
                        renderer.xScale = 0.85f;
                        renderer.yScale = 1.0f;
                    }
                    // Tints are indexed like texturePaths, so tints must be at least as long as
                    // the path list.
                    final Color color = tableState.tints[index];
                    renderer.tint.set(color);
                }

                tableState.loading = false;
            }

            // Both paths return true, whether or not loading is in progress.
            return true;
        }

        return true;
    }
}
