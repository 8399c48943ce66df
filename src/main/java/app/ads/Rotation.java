package app.ads;

/**
 * Suit id to suit index: 1 spades, 2 diamonds, 3 clubs and 4 hearts give 0 to 3, the order of the
 * card sprites (s, d, c, h) and of the bots' suit groups. 0 (no trump yet) gives -1.
 */
public final class Rotation {
    private Rotation() {
    }

    public static int index(int suit) {
        return suit - 1;
    }
}
