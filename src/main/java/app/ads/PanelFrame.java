package app.ads;

import com.badlogic.gdx.math.Rectangle;

/**
 * Background frame of the options panel. setRect places the panel; rect is the area the panel is
 * drawn over, outerRect the same area, innerRect the area inset by the border and touchRect the
 * area that takes touches (the inner one when touchInner is set, else the outer one).
 */
public final class PanelFrame {
	public final int border;
	public final boolean touchInner;
	public final Rectangle rect = new Rectangle();
	public Rectangle outerRect = new Rectangle();
	public Rectangle innerRect = new Rectangle();
	public Rectangle touchRect = new Rectangle();

	public PanelFrame(int border, boolean touchInner) {
		this.border = border;
		this.touchInner = touchInner;
	}

	public final void setRect(float x, float y, float width, float height) {
		rect.set(x, y, width, height);
		outerRect.set(rect);
		innerRect.set(x + border, y + border, Math.max(0.0f, width - 2 * border), Math.max(0.0f, height - 2 * border));
		touchRect.set(touchInner ? innerRect : outerRect);
	}
}
