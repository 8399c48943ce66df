/*
 * Loads a cross-promotion image, given the list of promo entries.
 */
package com.vellelia.core;

import java.util.ArrayList;

public interface ICrossPromoLoader {
    void loadImg(CrossPromo.InternetImage p_pimg, ArrayList<CrossPromo.PromoData> p_promo);
}
