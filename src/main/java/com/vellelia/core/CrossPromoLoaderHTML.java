/*
 * Loads promo images without any network access: non-http URLs are read synchronously as internal
 * asset textures, failures are logged, and http URLs are ignored, so their img stays null and the
 * promo list is never used.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;

public class CrossPromoLoaderHTML implements ICrossPromoLoader {

    private void log(String msg) {
        CoreGame.log0("CrossPromoLoaderHTML", msg);
    }

    @Override
    public void loadImg(CrossPromo.InternetImage netImg, final ArrayList<CrossPromo.PromoData> promo) {
        log("CrossPromo.loadImg: url=" + netImg.url);

        if (netImg.url == null || netImg.url.isEmpty()) return;

        if (!netImg.url.startsWith("http")) {//local asset
            try {
                netImg.img = new Texture(Gdx.files.internal(netImg.url), Pixmap.Format.RGBA8888, false);
                netImg.img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            catch (Exception e) {
                log("FAILED to load texture: " + netImg.url + ", exception: " + e.toString());
            }
        }
    }
}
