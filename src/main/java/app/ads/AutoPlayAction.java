/*
 * Plans a bot seat's next move by filling screen.actions with a MoveAction hint followed by a
 * CountdownAction delay. Mode 0 leads or adds an attacking card. Mode 1 tries to cover every
 * uncovered table card. Any other mode queues a kind-2 hint on the active index. When a mode finds
 * no move, it sets a fallback screen state (202 or 302) and returns false. Modes 0 and 1 do
 * nothing and return true while the table's dirty flag is nonzero, so they are retried on later
 * calls.
 */
package app.ads;

import com.vellelia.core.Rnd;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Array;

public final class AutoPlayAction implements CardTween
{
	public final int mode;

	public AutoPlayAction(int mode)
	{
		this.mode=mode;
	}

	@Override
	public final boolean act(BotHand screen, float delta)
	{
		switch (mode)
		{
			case 0:
			{
				boolean result=true;
				if (GameRules.m_table.dirty==0)
				{
					screen.groupItems();
					int pick= -1;

					final int current=screen.seatId;
					// rivalAttacks means the defender sits directly before this seat;
					// defenderAttacks means the defender sits two seats before it.
					boolean rivalAttacks=(GameRules.previousIndex(current)==GameRules.m_defender);
					boolean defenderAttacks=GameRules.previousIndex(GameRules.previousIndex(current))==GameRules.m_defender;

					// chances out of 10 to play a trump card and a high non trump card
					int trumpChance;
					int regularChance;
					// These are chances out of 10. Example: with the deck empty and one card in
					// hand, both are 10, so any legal card is played. With the defender finished,
					// regular is 10 and trump is 0.
					if (GameRules.m_players[GameRules.m_defender].isFinished()==false)
					{
						trumpChance=2;
						if (GameRules.deskView.cards.size==0)
						{
							// deck is empty
							if (screen.cards.size==1)
							{
								regularChance=10;
								trumpChance=10;
							}
							else if (rivalAttacks)
							{
								regularChance=10;
								trumpChance=8;
							}
							else if (defenderAttacks)
							{
								regularChance=0;
								trumpChance=0;
							}
							else
							{
								// trumpChance keeps the value 2 set above; the same applies to the
								// last else branch below.
								regularChance=10;
							}
						}
						else if (rivalAttacks==false)
						{
							if (defenderAttacks)
							{
								regularChance=3;
							}
							else
							{
								regularChance=10;
							}
							trumpChance=0;
						}
						else
						{
							regularChance=10;
						}
					}
					else
					{
						regularChance=10;
						trumpChance=0;
					}

					// Each flag is computed once per planning pass from its chance out of 10 and
					// applies to every card checked below.
					final boolean trumpOffensiveFlag=Rnd.isGotChance(trumpChance,10);
					final boolean regularOffensiveFlag=Rnd.isGotChance(regularChance,10);

					final CountdownAction pileDeck=screen.selection;
					final MoveAction hint=screen.hint;
					final Array actions=screen.actions;

					if (GameRules.m_table.count()>0)
					{
						// add a card of a rank already shown in the battle
						for (int i=0, len=screen.cards.size; i<len; i++)
						{
							final Card it=((RotaryWheel) screen.cards.get(i)).data;
							final boolean found=GameRules.m_table.canShow(it);
							// A non-trump card with rankValue below 8 may always be added. A
							// higher non-trump card needs the regular flag, and a trump card needs
							// the trump flag. The first such card in hand order is picked, and
							// i=len ends the loop.
							final boolean placeCard=it.suit!=GameRules.m_trumpSuit&&(it.rankValue()<8||(it.rankValue()>7&&regularOffensiveFlag));
							final boolean placeTrumpCard=it.suit==GameRules.m_trumpSuit&&(trumpOffensiveFlag);

							if (found&&(placeCard||placeTrumpCard))
							{
								pick=i;
								i=len;
							}
						}
						if (pick<0)
						{
							screen.state=202;
							result=false;
						}
						else
						{
							// The kind-0 hint removes the hand card and moves to state 201 once
							// the table settles. The countdown's nextState -1 makes it only a
							// 1-unit delay.
							hint.kind=0;
							hint.index=pick;
							hint.nextState=201;
							hint.started=false;

							pileDeck.remaining=1f;
							pileDeck.nextState=-1;

							actions.clear();
							actions.add(hint);
							actions.add(pileDeck);

							screen.showMessage(51);
						}
					}
					else
					{
						// open with the non trump suit holding the most cards or the lowest first card
						int lowestValue=100;
						int suitCards=0;
						Array result2=null;

						for (int i=0, len=4; i<len; i++)
						{
							if (Rotation.index(GameRules.m_trumpSuit)!=i)
							{
								if (screen.groups[i].size>suitCards||(screen.groups[i].size>0&&((IndexedItem) screen.groups[i].get(0)).item.rankValue()<lowestValue))
								{
									lowestValue=((IndexedItem) screen.groups[i].get(0)).item.rankValue();
									suitCards=screen.groups[i].size;

									result2=screen.groups[i];
								}
							}
						}
						// If every non-trump group is empty, hand index 0 is played, whatever its
						// suit.
						pick=result2!=null?((IndexedItem) result2.get(0)).index:0;
						hint.kind=0;
						hint.index=pick;
						hint.nextState=201;
						hint.started=false;

						pileDeck.remaining=1f;
						pileDeck.nextState=-1;

						actions.clear();
						actions.add(hint);
						actions.add(pileDeck);					
					}
				}
				return result;
			}

			case 1:
			{
				boolean result=true;
				final SlotPanel slotPanel=GameRules.m_table;
				if (slotPanel.dirty==0)
				{
					final Array lPile=new Array(true,4);
					if (slotPanel.dirty==0)
					{
						// cards in a primary slot that are not yet covered
						final int[] backLinks=slotPanel.primarySlots;
						// An open card is one whose primary slot is filled while the matching
						// secondary slot is -1.
						for (int i=0, len=backLinks.length, index; i<len; i++)
						{
							index=backLinks[i];
							if (index!=-1&&slotPanel.secondarySlots[i]==-1)
							{
								lPile.add(((RotaryWheel) slotPanel.activeSlots.get(index)).data);
							}
						}
					}
					if (lPile.size>0)
					{
						screen.groupItems();
						int targetIndex=-1;
						if (lPile.size==1)
						{
							targetIndex=findTargetPile(screen,(Card) lPile.get(0),null);
						}
						else
						{
							// every open card needs its own card to beat it
							int found=0;
							int moved=0;
							final IntArray taken=new IntArray(true,lPile.size);
							final int[] out=new int[lPile.size];
							// Walks from the last open card to the first, sharing taken so that no
							// hand card is assigned twice.
							for (int i=out.length-1; i>=0; i--)
							{
								out[i]=findTargetPile(screen,(Card) lPile.get(i),taken);
								found+=((out[i]!=-1)?1:0);
							}
							for (int i=0, len=out.length-1; i<len; i++)
							{
								final int value=out[i];
								final int nextValue=out[i+1];
								if (value==nextValue&&value!=-1)
								{
									i=out.length;
									moved=1;
								}
							}
							// The plan succeeds only if every open card got a beater; only out[0],
							// the beater of the first open card, is queued now.
							if (found==lPile.size&&moved==0)
							{
								targetIndex=out[0];
							}
							else
							{
								targetIndex=-1;
							}
						}
						if (targetIndex>=0)
						{
							screen.showMessage(49);
							final MoveAction hint=screen.hint;
							hint.kind=1;
							hint.index=targetIndex;
							// The kind-1 hint merges the card onto the table and then leads to
							// state 303.
							hint.nextState=303;
							hint.started=false;

							final CountdownAction pileDeck=screen.selection;
							pileDeck.remaining=1f;
							pileDeck.nextState=-1;

							final Array actions=screen.actions;
							actions.clear();
							actions.add(hint);
							actions.add(pileDeck);
						}
						else
						{
							// When no full defence exists, it shows message 50, sets state 302 and
							// returns false.
							screen.showMessage(50);
							screen.state=302;
							result=false;
						}
					}
				}
				return result;
			}

			default:
			{
				final MoveAction hint=screen.hint;
				hint.kind=2;
				hint.index=screen.activeIndex;
				hint.nextState=401;
				hint.started=false;

				final CountdownAction pileDeck=screen.selection;
				pileDeck.remaining=1.25f;
				pileDeck.nextState=-1;

				final Array actions=screen.actions;
				actions.clear();
				actions.add(screen.hint);
				actions.add(pileDeck);

				screen.showMessage(44);
				return true;
			}
		}
	}

	/**
	 * Scans the hand group of the item's suit, then the trump group, and returns the hand index of
	 * the first card that beats the item and is not listed in restricted, or -1. A null restricted
	 * excludes nothing; otherwise the pick is appended to it.
	 */
	public static int findTargetPile(BotHand screen, final Card item, final IntArray restricted)
	{
		int pick=-1;
		final Array buffer=screen.groups[Rotation.index(item.suit)];
		for (int j=0, size=buffer.size; j<size; j++)
		{
			final boolean beats=((IndexedItem) buffer.get(j)).item.beats(GameRules.m_trumpSuit,item);
			final boolean canAdd=restricted!=null&&restricted.contains(((IndexedItem) buffer.get(j)).index);
			if (beats&&(restricted==null||canAdd==false))
			{
				pick=((IndexedItem) buffer.get(j)).index;
				j=size;
			}
		}
		// nothing in the same suit: try the trumps
		if (pick<0)
		{
			final Array trumps=screen.groups[Rotation.index(GameRules.m_trumpSuit)];
			for (int j=0, size=trumps.size; j<size; j++)
			{
				final boolean beats=((IndexedItem) trumps.get(j)).item.beats(GameRules.m_trumpSuit,item);
				final boolean canAdd=restricted!=null&&restricted.contains(((IndexedItem) trumps.get(j)).index);
				if (beats&&(restricted==null||canAdd==false))
				{
					pick=((IndexedItem) trumps.get(j)).index;
					j=size;
				}
			}
		}
		if (pick>=0&&restricted!=null)
		{
			restricted.add(pick);
		}
		return pick;
	}
}
