package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CoreGame;

import render.RenderBatch;

/**
 * Draws one texture over a rect, either tiled (mode 0) or stretched (any other mode). A null
 * texture draws nothing.
 */
public final class SpriteRenderer {

    public final com.badlogic.gdx.graphics.k_2 texture;
    public int mode = 0;
    public final Color tint = new Color();
    public final com.badlogic.gdx.math.k_2 rect = new com.badlogic.gdx.math.k_2();

    public float xScale = 1.0f;
    public float yScale = 1.0f;
    /**
     * Texture repeats across the rect, set by updateScale(). With a rect 512 device pixels wide
     * and a 128-pixel texture, uScale is 4.
     */
    public float uScale;
    public float vScale;

    public SpriteRenderer(com.badlogic.gdx.graphics.k_2 tex, int drawMode,
            com.badlogic.gdx.math.k_2 rect) {
        texture = tex;
        mode = drawMode;
        this.rect.b(rect);

        tint.d(1.0f, 1.0f, 1.0f, 1.0f);

        updateScale();
    }

    public final void draw() {
        if (texture != null) {
            RenderBatch batch = CoreGame.m_batch;
            batch.color.e(tint);
            batch.packedColor = tint.f();

            com.badlogic.gdx.graphics.k_2 reg = texture;
            int mode = this.mode;
            com.badlogic.gdx.math.k_2 rect = this.rect;
            float x = rect.b;
            float y = rect.c;
            float w = rect.d;
            float h = rect.e;
            // Writes four vertices of five floats each (x, y, packed color, u, v), ordered
            // bottom-left, top-left, top-right, bottom-right.
            if (mode == 0) {
                // Quad whose texture coordinates reach past 1 so the texture repeats over the rect
                float x2 = x + w;
                float y2 = y + h;
                float u = 0.0f;
                float u2 = uScale * xScale;
                float v2 = vScale * yScale;
                float v = 0.0f;
                if (!batch.drawing) {
                    throw new IllegalStateException(
                            "SpriteBatch.begin must be called before draw.");
                }
                com.badlogic.gdx.graphics.k_2 texture = batch.lastTexture;
                float[] vertices = batch.vertices;
                if (reg != texture) {
                    // Binding another texture or finding the buffer full is handled before
                    // writing, because the 20 floats go straight into the batch array.
                    batch.switchTexture(reg);
                } else if (batch.index == vertices.length) {
                    batch.flush();
                }

                float color = batch.packedColor;
                int idx = batch.index;
                vertices[idx++] = x;
                vertices[idx++] = y;
                vertices[idx++] = color;
                vertices[idx++] = u;
                vertices[idx++] = v;
                vertices[idx++] = x;
                vertices[idx++] = y2;
                vertices[idx++] = color;
                vertices[idx++] = u;
                vertices[idx++] = v2;
                vertices[idx++] = x2;
                vertices[idx++] = y2;
                vertices[idx++] = color;
                vertices[idx++] = u2;
                vertices[idx++] = v2;
                vertices[idx++] = x2;
                vertices[idx++] = y;
                vertices[idx++] = color;
                vertices[idx++] = u2;
                vertices[idx++] = v;
                batch.index = idx;
            } else {
                CoreGame.m_batch.draw(reg, x, y, w, h);
            }
        }
    }

    /**
     * Uses the current rect and screen scale only. Call it again after either changes, or the
     * tiling stays stale.
     */
    public final void updateScale() {
        if (texture != null) {
            float scaleVals = rect.d * CoreGame.m_screenToDeviceScaleWidth;
            float h = rect.e * CoreGame.m_screenToDeviceScaleHeight;
            uScale = scaleVals / texture.i.getWidth();
            vScale = h / texture.i.getHeight();
        }
    }
}
