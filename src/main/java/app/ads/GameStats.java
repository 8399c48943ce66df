/*
 * Lifetime game counters, persisted through GameSettings' Stats.* keys, plus a list of MoveTimer
 * records that the count methods tally by result code. A result of exactly 1000 counts as a win, 1
 * to 999 as played and 2000 or more as a fool.
 */
package app.ads;

public abstract class GameStats {
    public static long startGameCount = 0;
    public static long roundsStartedCount = 0;
    public static long roundsFinishedCount = 0;
    public static final com.badlogic.gdx.utils.Array recordList = new com.badlogic.gdx.utils.Array();

    public static long winCount = 0;
    public static long foolCount = 0;
    public static long tieCount = 0;
    public static long notWinCount = 0;
    public static int currentIndex = -1;

    public static int countWins() {
        int count = 0;
        for (int i = 0, n = recordList.size; i < n; i++) {
            count += ((MoveTimer) recordList.get(i)).result == 1000 ? 1 : 0;
        }
        return count;
    }

    public static int countPlayed() {
        int count = 0;
        for (int i = 0, n = recordList.size; i < n; i++) {
            // Results of 1000 and up are excluded, so wins are never counted as played; zero or
            // negative results count nowhere.
            int typ = ((MoveTimer) recordList.get(i)).result;
            count += typ > 0 && typ < 1000 ? 1 : 0;
        }
        return count;
    }

    public static int countFools() {
        int count = 0;
        for (int i = 0, n = recordList.size; i < n; i++) {
            count += ((MoveTimer) recordList.get(i)).result >= 2000 ? 1 : 0;
        }
        return count;
    }

    public static MoveTimer current() {
        // Returns the most recently added record; libGDX Array.peek throws IllegalStateException
        // when the list is empty.
        return (MoveTimer) recordList.peek();
    }
}
