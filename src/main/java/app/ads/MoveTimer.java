package app.ads;

/**
 * Per-round record, one per round in GameStats.recordList. Times are System.currentTimeMillis()
 * values. A pause keeps its own start in pauseStartTime, so startTime stays the round's start.
 */
public final class MoveTimer
{
	public long startTime = System.currentTimeMillis();
	public long endTime = -1L;
	public long pauseStartTime;
	public int pausedSeconds;
	// place at round end: 0 win, 1..n place, 1000 fool, 2000/2001 tie; -1000 until the round ends
	public int result = -1000;
	public int cardCounter;
	// bouts played
	public int totalCount;
	// attack beaten off
	public int totalIDs;
	// attack taken
	public int totalIndexs;
	// defence beaten off
	public int totalToggleCounter;
	// defence taken
	public int totalTouchMale;
	// transfers
	public int totalTouchFemale;

	// the user defended and the bout was beaten off
	public final void userDefended()
	{
		totalToggleCounter++;
	}

	// the user was the main attacker and the bout was beaten off
	public final void userAttackRepelled()
	{
		totalIDs++;
	}

	// the user took the cards
	public final void userTook()
	{
		totalTouchMale++;
	}

	// the user attacked and the defender took the cards
	public final void userAttackTaken()
	{
		totalIndexs++;
	}
}
