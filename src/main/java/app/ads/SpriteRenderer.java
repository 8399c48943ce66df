/*
 * Draws one texture into a fixed rectangle with a tint. In mode 0 the texture coordinates run past
 * 1 so the texture repeats once per texture size in device pixels, and any other mode stretches
 * the texture over the rectangle. updateScale derives those repeat counts and must run again
 * whenever the rectangle or the screen-to-device scale changes.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CoreGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SpriteRenderer {

    public final com.badlogic.gdx.graphics.Texture texture;
    public int mode = 0;
    public final Color tint = new Color();
    public final com.badlogic.gdx.math.Rectangle rect = new com.badlogic.gdx.math.Rectangle();

    /**
     * Extra repeat multipliers applied on top of uScale and vScale in mode 0.
     */
    public float xScale = 1.0f;
    public float yScale = 1.0f;
    public float uScale;
    public float vScale;

    public SpriteRenderer(com.badlogic.gdx.graphics.Texture tex, int drawMode,
            com.badlogic.gdx.math.Rectangle rect) {
        texture = tex;
        mode = drawMode;
        // Copies the given rectangle's values into this object's own rect, so later changes to the
        // argument do not move the sprite.
        this.rect.set(rect);

        tint.set(1.0f, 1.0f, 1.0f, 1.0f);

        updateScale();
    }

    public final void draw() {
        if (texture != null) {
            SpriteBatch batch = CoreGame.m_batch;
            batch.setColor(tint);

            com.badlogic.gdx.graphics.Texture reg = texture;
            int mode = this.mode;
            com.badlogic.gdx.math.Rectangle rect = this.rect;
            float x = rect.x;
            float y = rect.y;
            float w = rect.width;
            float h = rect.height;
            if (mode == 0) {
                // Quad whose texture coordinates reach past 1 so the texture repeats over the rect
                float x2 = x + w;
                float y2 = y + h;
                float u = 0.0f;
                float u2 = uScale * xScale;
                float v2 = vScale * yScale;
                float v = 0.0f;
                // Checked here because the vertices go straight to batch.draw, which needs begin
                // to have been called first.
                if (!batch.isDrawing()) {
                    throw new IllegalStateException(
                            "SpriteBatch.begin must be called before draw.");
                }
                // Four corners of five floats each: x, y, packed tint color, u and v, in the order
                // bottom-left, top-left, top-right, bottom-right.
                float[] vertices = new float[20];

                float color = batch.getPackedColor();
                int idx = 0;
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
                batch.draw(reg, vertices, 0, idx);
            } else {
                // Non-zero modes stretch the whole texture over the rectangle.
                CoreGame.m_batch.draw(reg, x, y, w, h);
            }
        }
    }

    /**
     * Converts the rectangle size to device pixels and divides by the texture size; for example, a
     * width of 200 at scale 1.5 gives 300 pixels, and a 64-pixel texture gives a uScale of 4.6875.
     */
    public final void updateScale() {
        if (texture != null) {
            float scaleVals = rect.width * CoreGame.m_screenToDeviceScaleWidth;
            float h = rect.height * CoreGame.m_screenToDeviceScaleHeight;
            uScale = scaleVals / texture.getWidth();
            vScale = h / texture.getHeight();
        }
    }
}
