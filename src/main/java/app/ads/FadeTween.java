/*
 * Moves a black nine-patch between two rectangles while blending its alpha, then signals
 * completion.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.IObserver;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public final class FadeTween {

    public float startAlpha;
    public float endAlpha;
    public float elapsed;
    public float duration;
    public NinePatch shape;
    public IObserver onComplete;

    public final void update(Rectangle from, Rectangle to, float delta) {
        // The time is added before the check, so a zero duration completes on the first call
        // without dividing.
        elapsed += delta;

        if (elapsed >= duration) {
            // Once past the duration, every later call draws nothing and calls onComplete with 1
            // again.
            if (onComplete != null) {
                onComplete.invoke(1);
            }
        } else {
            // Linear progress; for example, elapsed 0.25 of a duration of 1 gives v 0.25, so
            // from.x 0 and to.x 100 gives x 25.
            float v = 1.0f * elapsed / duration;

            float fx = from.x;
            float fy = from.y;
            float fw = from.width;
            float fh = from.height;

            float tx = to.x;
            float ty = to.y;
            float tw = to.width;
            float th = to.height;

            float x = fx + (tx - fx) * v;
            float y = fy + (ty - fy) * v;
            float width = fw + (tw - fw) * v;
            float height = fh + (th - fh) * v;

            float alpha = startAlpha + (endAlpha - startAlpha) * v;
            if (alpha < 0.0f) {
                alpha = 0.0f;
            } else if (alpha > 1.0f) {
                alpha = 1.0f;
            }

            // Leaves the shared batch tinted black at this alpha for any drawing that follows.
            CoreGame.m_batch.setColor(0.0f, 0.0f, 0.0f, alpha);
            shape.draw(CoreGame.m_batch, x, y, width, height);
        }
    }
}
