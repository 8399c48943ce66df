package app.ads;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.vellelia.core.CoreGame;

/**
 * A card face or back built from stacked drawables. Layer type 0 is the card itself (RotaryWheel
 * tints it), type 1 an overlay that keeps its own colour. `layer` is how many stacked copies are
 * drawn: 1 for a single card, more for the deck and the pregame pile.
 */
public final class LayeredCard {
    private static final float SHADOW_ALPHA = 0.25f;

    public final Array<Drawable> layers;
    public final IntArray layerTypes;
    public int layer;

    public LayeredCard(int layerCount, int layer) {
        layers = new Array<>(true, Math.max(1, layerCount));
        layerTypes = new IntArray(true, Math.max(1, layerCount));
        this.layer = layer;
    }

    public void addToLayer(int layerType, Drawable drawable) {
        layers.add(drawable);
        layerTypes.add(layerType);
    }

    /**
     * Draws a shadow one step below the lowest copy, then `layer` copies from the bottom up, each
     * one (stepX, stepY) above the previous, so the top copy lands at (x, y).
     */
    public void draw(float x, float y, float width, float height, float angle, int renderMode,
            float aspectFactor, float stepX, float stepY) {
        final Batch batch = CoreGame.m_batch;
        final int count = layers.size;

        for (int i = 0; i < count; i++) {
            if (layerTypes.get(i) == 0) {
                layers.get(i).draw(batch, x + layer * stepX, y + layer * stepY, width, height, angle, renderMode,
                        aspectFactor, SHADOW_ALPHA);
                break;
            }
        }

        for (int k = layer - 1; k >= 0; k--) {
            for (int i = 0; i < count; i++) {
                layers.get(i).drawWithColor(batch, x + k * stepX, y + k * stepY, width, height, angle, renderMode,
                        aspectFactor);
            }
        }
    }
}
