/*
 * Pairs a Card with an int position, both fixed once built.
 */
package app.ads;

public final class IndexedItem {
    public final int index;
    public final Card item;

    public IndexedItem(int index, Card item) {
        this.index = index;
        this.item = item;
    }
}
