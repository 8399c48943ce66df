package providers;

/** A provided value that only carries the index it was made for. */
public final class IndexedProvider {
    public final int index;

    public IndexedProvider(int index) {
        this.index = index;
    }
}
