/*
 * Two-phase move. The first act plays the seat's sound and performs the move by kind: 0 removes
 * the hand card, 1 tries a table merge, and any other kind removes the card and shows message 44.
 * Later calls wait until the table's dirty flag is 0, then set nextState and return false.
 */
package app.ads;

public final class MoveAction implements CardTween
{
	public boolean started;
	public int kind;
	public int index;
	public int nextState;

	@Override
	public final boolean act(BotHand screen, float delta)
	{
		if (started)
		{
			// wait for the battle area to settle, then go to the next state
			if (GameRules.m_table.dirty==0)
			{
				screen.state=nextState;
				return false;
			}
		}
		else
		{
			SystemUtils.playSoundAt(screen.seatId);
			if (kind==0)
			{
				screen.removeItem(index);
				started=true;
			}
			else
			{
				if (kind==1)
				{
					final int pick=index;
					// On a successful merge, the card is dropped from the hand, which is re-laid
					// out and its count text updated. started is set even when the merge fails.
					if (GameRules.m_table.tryMerge((RotaryWheel) screen.cards.get(pick)))
					{
						((RotaryWheel) screen.cards.get(pick)).data.describe();
						screen.cards.removeIndex(pick);
						screen.placeCards();
						final String text=Integer.toString((screen.cards.size));
						screen.valueText.setText(text);
					}
					started=true;
				}
				else
				{
					((RotaryWheel) screen.cards.get(index)).data.describe();
					screen.removeItem(index);
					screen.showMessage(44);
					started=true;
				}
			}
		}
		return true;
	}
}
