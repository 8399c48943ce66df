package pager;

import android.view.ViewGroup;

/** A child view's place in a paged container: decor views apart, the rest by position (SortComparator kind 2). */
public class LayoutParams extends ViewGroup.LayoutParams {
	public boolean isDecor;
	public int position;

	public LayoutParams() {
		super(MATCH_PARENT, MATCH_PARENT);
	}
}
