/*
 * Turns a settings screen's input into changes to game settings, with the action id fixed when the
 * object is built; invoke's param is a step direction for the stepped settings. Most cases step
 * one GameSettings range up on a positive param, down on a negative one, leave it alone on zero,
 * and then notify the screen's observers with a code for that setting. The player-count and
 * deck-size cases keep each other consistent, and several cases recompute the screen's reset state
 * afterwards.
 */
package app.ads;

import com.vellelia.core.CoreSettings;
import com.vellelia.core.IObserver;
import com.vellelia.core.NumWithRange;
import game.Localization;

public final class ActionObserver implements IObserver
{
	public final int action;
	public final SortOptionsScreen screen;

	public ActionObserver(SortOptionsScreen screen, int action)
	{
		this.action=action;
		this.screen=screen;
	}

	@Override
	public final void invoke(int param)
	{
		// Each case returns on its own. Any action id not listed falls to default, which steps the
		// card count.
		switch (action)
		{
			case 0:
			if (param>0)
			{
				GameSettings.ruleId.inc();				
			}
			else if (param<0)
			{
				GameSettings.ruleId.dec();				
			}
			this.screen.notifyObservers(6);
			SortOptionsScreen.updateResetState(this.screen);
			return;

			case 1:
			// The transition's duration and alpha range are set before setState(2), so the new
			// state sees these values.
			this.screen.transition.duration=0.21f;
			this.screen.transition.startAlpha=0.15f;
			this.screen.transition.endAlpha=0f;
			this.screen.setState(2);
			return;

			case 2:
			this.screen.notifyObservers(10);
			return;

			case 3:
			// Language index toggles between 1 and 0; any value other than 1 becomes 1.
			if (CoreSettings.m_mui==1)
			{
				CoreSettings.m_mui=0;
			}
			else
			{
				CoreSettings.m_mui=1;
			}
			Localization.setCurrentLang(CoreSettings.m_mui);
			// After the language changes, all four selectors get labels rebuilt in the new
			// language; primary and tertiary share the same value labels.
			this.screen.directionButton.setText(Localization.getLangCode());
			final String[] stringsValue=SortOptionsScreen.buildValueLabels();
			final String[] stringsTypes=SortOptionsScreen.buildTypeLabels();
			final String[] stringsSorting=SortOptionsScreen.buildSortLabels();
			this.screen.primarySelector.updateValues(stringsValue);
			this.screen.secondarySelector.updateValues(stringsTypes);
			this.screen.tertiarySelector.updateValues(stringsValue);
			this.screen.trumpSelector.updateValues(stringsSorting);

			// Language 0 gets a slightly larger close-button label scale; fixAspect runs after
			// either scale.
			if (CoreSettings.m_mui==0)
			{
				this.screen.closeButton.setLabelScale(1.125f,1.165f);
			}
			else
			{
				this.screen.closeButton.setLabelScale(1f,1f);
			}
			this.screen.closeButton.fixAspect();

			return;

			case 4:
			// From state 2 it notifies 8 or 9 depending on whether a reset is needed, then goes to
			// 3. From state 0 it goes to 1. Any other state does nothing.
			final int state=this.screen.state;
			if (state==2)
			{
				final boolean needsReset=SortOptionsScreen.updateResetState(this.screen);

				if (needsReset)
				{
					this.screen.notifyObservers(8);
				}
				else
				{
					this.screen.notifyObservers(9);
				}
				this.screen.setState(3);
			}
			else if (state==0)
			{
				this.screen.setState(1);
			}
			return;

			case 5:
			// Only when deskId is at its maximum, the last primary label is rewritten in place as
			// the random text plus "(#n)" with n = param+1, so param 0 gives "(#1)".
			// shiftSelection(0) is then called with a zero step.
			if (GameSettings.deskId.isMax())
			{
				if (this.screen.primarySelector!=null)
				{
					final String[] values=this.screen.primarySelector.stringValues;
					values[values.length-1]=Localization.getText(GameText.RANDOM)+"(#"+(param+1)+")";

					this.screen.primarySelector.shiftSelection(0);
				}
			}
			return;

			case 6:
			if (param>0)
			{
				GameSettings.deskId.inc();				
			}
			else if (param<0)
			{
				GameSettings.deskId.dec();				
			}
			this.screen.notifyObservers(0);
			return;

			case 7:
			if (param>0)
			{
				GameSettings.cardId.inc();				
			}
			else if (param<0)
			{
				GameSettings.cardId.dec();				
			}
			this.screen.notifyObservers(1);
			return;

			case 8:
			if (param>0)
			{
				GameSettings.cardBackId.inc();				
			}
			else if (param<0)
			{
				GameSettings.cardBackId.dec();				
			}
			this.screen.notifyObservers(2);
			return;

			case 9:
			if (param>0)
			{
				GameSettings.sortId.inc();				
			}
			else if (param<0)
			{
				GameSettings.sortId.dec();				
			}
			this.screen.notifyObservers(3);
			return;

			case 10:
			if (param>0)
			{
				GameSettings.lightId.inc();				
			}
			else if (param<0)
			{
				GameSettings.lightId.dec();				
			}
			this.screen.notifyObservers(4);
			return;

			case 11:
			if (param>0)
			{
				GameSettings.playersId.inc();				
			}
			else if (param<0)
			{
				GameSettings.playersId.dec();				
			}
			this.screen.notifyObservers(7);
			// Example: stepping players from 2 to 3 while cardCountId is 0 raises it to 1 and
			// moves deckSelector to index 1.
			if (GameSettings.playersId.get()>2)
			{
				// more than 2 players: move off the first deck size
				final NumWithRange gsDeck=GameSettings.cardCountId;

				if (gsDeck.get()==0)
				{
					// increase deck
					gsDeck.inc();
					this.screen.deckSelector.setSelectedIndex(gsDeck.get());
				}
			}
			SortOptionsScreen.updateResetState(this.screen);
			return;

			default:
			if (param>0)
			{
				GameSettings.cardCountId.inc();				
			}
			else if (param<0)
			{
				GameSettings.cardCountId.dec();				
			}
			this.screen.notifyObservers(5);

			// This is the reverse rule: deck index 0 with more than 2 players forces players back
			// to 2 and syncs handCountSelector.
			if (GameSettings.cardCountId.get()==0)
			{
				// decrease count of the players 
				final NumWithRange gsPlayers=GameSettings.playersId;

				if (gsPlayers.get()>2)
				{
					gsPlayers.set(2);
					this.screen.handCountSelector.setSelectedIndex(gsPlayers.get());
				}
			}
			SortOptionsScreen.updateResetState(this.screen);
		}
	}
}
