package render;

/** A slot with a sort order, -1 for none (SortComparator kind 3). */
public class Slot {
	public int sortOrder = -1;
}
