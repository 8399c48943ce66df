/*
 * Counts remaining down by delta scaled by game speed. On expiry it sets a non-negative nextState
 * and reports false.
 */
package app.ads;

public final class CountdownAction implements CardTween
{
	public float remaining;
	public int nextState;

	@Override
	public final boolean act(BotHand screen, float delta)
	{
		remaining-=(delta)*GameRules.DivideGameSpeed;
		if (remaining<=0f)
		{
			if (nextState>=0)
			{
				screen.state=nextState;
			}
		}
		return remaining>0f;
	}
}
