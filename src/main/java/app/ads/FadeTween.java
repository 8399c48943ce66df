package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.IObserver;
import easing.Easing;
import render.ColoredImage;

public final class FadeTween {

    public float startAlpha;
    public float endAlpha;
    public float elapsed;
    public float duration;
    public ColoredImage shape;
    public IObserver onComplete;

    /**
     * Tweens a black rect from `from` to `to`. Once elapsed reaches duration, onComplete fires on
     * every later call and nothing is drawn. A zero duration completes at once without dividing.
     */
    public final void update(com.badlogic.gdx.math.k_2 from, com.badlogic.gdx.math.k_2 to, float delta) {
        elapsed += delta;

        if (elapsed >= duration) {
            if (onComplete != null) {
                onComplete.invoke(1);
            }
        } else {
            // Progress runs from 0 up to, but not including, 1.
            float v = 1.0f * elapsed / duration;

            float fx = from.b;
            float fy = from.c;
            float fw = from.d;
            float fh = from.e;

            float tx = to.b;
            float ty = to.c;
            float tw = to.d;
            float th = to.e;

            float x = Easing.interpolate(tx, fx, v, fx);
            float y = Easing.interpolate(ty, fy, v, fy);
            float width = Easing.interpolate(tw, fw, v, fw);
            float height = Easing.interpolate(th, fh, v, fh);

            float alpha = Easing.interpolate(endAlpha, startAlpha, v, startAlpha);
            // Clamped so the color alpha stays within 0 to 1.
            if (alpha < 0.0f) {
                alpha = 0.0f;
            } else if (alpha > 1.0f) {
                alpha = 1.0f;
            }

            CoreGame.m_batch.setColor(0.0f, 0.0f, 0.0f, alpha);
            shape.draw(CoreGame.m_batch, x, y, width, height);
        }
    }
}
