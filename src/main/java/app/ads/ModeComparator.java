/*
 * Orders RotaryWheel cards by a suit slot and a rank value, where mode picks the ordering. Modes 0
 * to 3 compare suit slot first and modes 4 to 7 compare rank first. Mode 8 to 10, and every other
 * value, compare rank first unless either card sits in suit slot 3, in which case a suit-first
 * rule applies. The result is only ever 1 or -1, with -1 placing the first card earlier.
 */
package app.ads;

import java.util.Comparator;


public final class ModeComparator implements Comparator {

    public final int mode;

    public ModeComparator(int mode)
    {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        RotaryWheel card1 = (RotaryWheel) obj1;
        RotaryWheel card2 = (RotaryWheel) obj2;

        Rotation.index(card1.data.suit);
        Rotation.index(card2.data.suit);

        // With a target value set, the suit order is rotated relative to it.
        int sValue1;
        int sValue2;
        if(GameRules.m_trumpSuit != 0)
        {
            // The trump suit lands in slot 3. If Rotation.index gives 1 for the trump, a card of
            // that suit gets (3 - 1 + 1) % 4 = 3 and a card with index 2 gets 0. For index values
            // 0 to 3, the slot stays within 0 to 3.
            sValue1 = (3 - Rotation.index(GameRules.m_trumpSuit) + Rotation.index(card1.data.suit)) % 4;
            sValue2 = (3 - Rotation.index(GameRules.m_trumpSuit) + Rotation.index(card2.data.suit)) % 4;
        }
        else
        {
            // Without a trump, the raw suit index serves as the slot.
            sValue1 = Rotation.index(card1.data.suit);
            sValue2 = Rotation.index(card2.data.suit);
        }


        int fValue1 = card1.data.rankValue();
        int fValue2 = card2.data.rankValue();


        boolean ascending;
        // Mode 0 puts the higher suit slot first and, within one slot, the higher rank. Equal
        // slots with ranks 10 and 7 give -1, so the rank-10 card comes first.
        if(mode == 0) {
            if (sValue2 < sValue1 || (sValue2 == sValue1 && fValue2 < fValue1)) {
                ascending = false;
            } else {
                ascending = true;
            }
        }
        else if(mode == 1)
        {
            // Mode 1 puts the lower suit slot first, with the higher rank still first inside a
            // slot.
            if(sValue2 > sValue1 || (sValue2 == sValue1  && fValue2 < fValue1))
            {
                ascending = false;
            }
            else
            {
                ascending = true;
            }
        }
        else if(mode == 2) {
            // Mode 2 puts the higher suit slot first and the lower rank first; equal ranks in one
            // slot return 1.
            if (sValue2 < sValue1 || (sValue2 == sValue1 && fValue2 >= fValue1)) {
                ascending = false;
            } else {
                ascending = true;
            }
        }
        else if(mode == 3)
        {
            // Mode 3 puts the lower suit slot and the lower rank first.
            if(sValue2 > sValue1 || (sValue2 == sValue1  && fValue2 >= fValue1))
            {
                ascending = false;
            }
            else
            {
                ascending = true;
            }
        }
        else if(mode == 4) {
            // Mode 4 puts the higher rank first; on equal ranks the first card leads when its slot
            // is higher or equal.
            if (fValue2 < fValue1 || (fValue2 == fValue1 && sValue2 <= sValue1)) {
                ascending = false;
            } else {
                ascending = true;
            }
        }
        else if(mode == 5)
        {
            // Mode 5 puts the higher rank first, with ties going to the lower suit slot.
            if(fValue2 < fValue1 || (fValue2 == fValue1  && sValue2 > sValue1))
            {
                ascending = false;
            }
            else
            {
                ascending = true;
            }
        }
        else if(mode == 6) {
            // Mode 6 puts the lower rank first, with ties going to the higher or equal suit slot.
            if (fValue2 > fValue1 || (fValue2 == fValue1 && sValue2 <= sValue1)) {
                ascending = false;
            } else {
                ascending = true;
            }
        }
        else if(mode == 7)
        {
            // Mode 7 puts the lower rank first, with ties going to the lower suit slot.
            if(fValue2 > fValue1 || (fValue2 == fValue1  && sValue2 > sValue1))
            {
                ascending = false;
            }
            else
            {
                ascending = true;
            }
        }
        else if(mode == 8) {
            // Modes 8, 9, 10 and the final branch pick a rule per pair. When a slot-3 card is
            // involved (the trump, once one is set), they use the suit-first rule of modes 0, 1, 2
            // and 3 respectively. Otherwise rank decides as in modes 4, 4, 6 and 6.
            if(sValue1 == 3 || sValue2 == 3) {
                if (sValue2 < sValue1 || (sValue2 == sValue1 && fValue2 < fValue1)) {
                    ascending = false;
                } else {
                    ascending = true;
                }
            }
            else
            {
                if (fValue2 < fValue1 || (fValue2 == fValue1 && sValue2 <= sValue1)) {
                    ascending = false;
                } else {
                    ascending = true;
                }
            }
        }
        else if(mode == 9)
        {
            if(sValue1 == 3 || sValue2 == 3) {
                if(sValue2 > sValue1 || (sValue2 == sValue1  && fValue2 < fValue1))
                {
                    ascending = false;
                }
                else
                {
                    ascending = true;
                }
            }
            else
            {
                if(fValue2 < fValue1 || (fValue2 == fValue1  && sValue2 <= sValue1))
                {
                    ascending = false;
                }
                else
                {
                    ascending = true;
                }
            }
        }
        else if(mode == 10) {
            if(sValue1 == 3 || sValue2 == 3) {
                if (sValue2 < sValue1 || (sValue2 == sValue1 && fValue2 >= fValue1)) {
                    ascending = false;
                } else {
                    ascending = true;
                }
            }
            else
            {
                if (fValue2 > fValue1 || (fValue2 == fValue1 && sValue2 <= sValue1)) {
                    ascending = false;
                } else {
                    ascending = true;
                }
            }
        }
        else
        {
            // Any mode above 10, or below 0, ends up here.
            if(sValue1 == 3 || sValue2 == 3) {
                if(sValue2 > sValue1 || (sValue2 == sValue1  && fValue2 >= fValue1))
                {
                    ascending = false;
                }
                else
                {
                    ascending = true;
                }
            }
            else
            {
                if(fValue2 > fValue1 || (fValue2 == fValue1  && sValue2 <= sValue1))
                {
                    ascending = false;
                }
                else
                {
                    ascending = true;
                }
            }

        }

        return ascending ? 1 :-1;
    }
}
