/*
 * One comparator serves several unrelated sorts, chosen by sortKind: cards in IndexedItem, Order
 * entries by position, Views by decor flag then position, and Slot entries by sortOrder. It also
 * sorts Long values, and falls back to the natural order of anything Comparable.
 */
package app.ads;

import android.view.View;

import java.util.Comparator;

import pager.LayoutParams;
import pager.Order;
import render.Slot;
public final class SortComparator implements Comparator {

    public final int sortKind;

    public SortComparator(int sortKind)
    {
        this.sortKind = sortKind;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        switch (sortKind)
        {
            case 0: {
                IndexedItem card1 = (IndexedItem) obj1;
                IndexedItem card2 = (IndexedItem) obj2;

                Rotation.index(card1.item.suit);
                Rotation.index(card2.item.suit);

                Rotation.index(GameRules.m_trumpSuit);

                int sValue1;
                int sValue2;
                // The trump suit takes slot 3 and so sorts last. The result orders by slot, then
                // rank, lowest first, and gives 0 only when both match.
                sValue1 = (3 - Rotation.index(GameRules.m_trumpSuit) + Rotation.index(card1.item.suit)) % 4;
                sValue2 = (3 - Rotation.index(GameRules.m_trumpSuit) + Rotation.index(card2.item.suit)) % 4;

                int fValue1 = card1.item.rankValue();
                int fValue2 = card2.item.rankValue();


                boolean ascending;
                if(sValue1 >= sValue2) {
                    if (sValue2 == sValue1 && fValue1 < fValue2) {
                        ascending = false;
                    } else {
                        ascending = true;
                    }
                }
                else
                {
                    ascending = false;
                }

                if (sValue1 == sValue2 && fValue1 == fValue2) return 0;
                return ascending ? 1 :-1;
            }
            case 1:
            {
                Order o1 = (Order) obj1;
                Order o2 = (Order) obj2;
                return o1.position - o2.position;
            }
            case 2:
            {
                View v1 = (View) obj1;
                View v2 = (View) obj2;
                LayoutParams l1 = (LayoutParams) v1.getLayoutParams();
                LayoutParams l2 = (LayoutParams) v2.getLayoutParams();
                // A decor view sorts after a non-decor one; otherwise the lower position comes
                // first.
                if(l1.isDecor != l2.isDecor)
                    return l1.isDecor ? 1 : -1;
                return l1.position - l2.position;
            }
            case 3:
            {
                final Slot lhs = (Slot) obj1;
                final Slot rhs = (Slot) obj2;
                // A sortOrder of -1 counts as the largest value, so such slots go last. Orders 2
                // and -1 give 2 - MAX_VALUE, a negative result.
                int order1 = lhs.sortOrder == -1 ? Integer.MAX_VALUE : lhs.sortOrder;
                int order2 = rhs.sortOrder == -1 ? Integer.MAX_VALUE : rhs.sortOrder;
                return order1 - order2;
            }
            case 4:
            {
                return Long.compare((Long) obj1, (Long) obj2);
            }
            // Any other kind assumes both objects are Comparable with each other.
            default: {
                Comparable rhs = (Comparable) obj2;
                return ((Comparable)obj1).compareTo(rhs);
            }
        }
    }
}
