/*
 * Holds a card's rank and a suit id from 1 to 4. rankValue computes (rank+11)%13, so rank 2 maps
 * to 0, rank 13 to 11 and rank 1 to 12, the highest. beats is true for a higher rankValue in the
 * same suit, or for a trump against a non-trump.
 */
package app.ads;

public final class Card
{
	// suit ids: 1 spades, 2 diamonds, 3 clubs, 4 hearts
	private static final int[] VALUES=new int[] { 1,2,3,4 };
	public int suit;
  public int rank;
	public Card(int cardRank, int suitId)
	{
		// suitId 0–3 maps to suit ids 1–4. With suitId 4 or more, rank and suit keep their default
		// 0.
		if (suitId<4)
		{
			rank=cardRank;
			suit=VALUES[suitId];
		}
	}

	public final String describe()
	{
		return "Card["+rank+":"+(suit==1?"SPADES":suit==2?"DIAMONDS":suit==3?"CLUBS":suit==4?"HEARTS":"null")+"]";
	}

	public final int rankValue()
	{
		return (rank+11)%13;
	}


	public final boolean beats(int trumpSuit, Card defender)
	{
  	final int attackRank=(rank+11)%13;
  	final int defRank=(defender.rank+11)%13;

  	boolean canBeat=false;
		if (suit==defender.suit&&attackRank>defRank)
		{
			// same suit and higher rank
			describe();
			defender.describe();
			canBeat=true;
		}
		else
		{
			if (suit==trumpSuit&&suit!=defender.suit)
			{
				// trump vs non trump
				describe();
				defender.describe();
				canBeat=true;
			}
			else
			{
				describe();
				defender.describe();
			}
		}
		return canBeat;
	}
}
