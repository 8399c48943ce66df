package pager;

/** An item and the position that SortComparator kind 1 orders it by. */
public class Order {
	public int position;
}
