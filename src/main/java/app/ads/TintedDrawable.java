package app.ads;

import render.Batch;
import render.ColoredImage;

/**
 * Wraps a ColoredImage with its own RGBA tint, white and opaque by default; origin, rotation and
 * scale are never applied.
 */
public final class TintedDrawable implements Drawable {
	public final ColoredImage sprite;

	public float r = 1.0f;
	public float g = 1.0f;
	public float b = 1.0f;
	public float a = 1.0f;

	public TintedDrawable(ColoredImage tex) {
		this.sprite = tex;
	}

	public void setRgba(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX, float scaleY) {
		// Black tint with scaleY as alpha; the stored colour is ignored, as are originX, rotation
		// and scaleX.
		batch.setColor(0, 0, 0, scaleY);
		sprite.draw(batch, x, y, width, height);
	}

    @Override
    public void drawWithColor(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX) {
        batch.setColor(r, g, b, a);
        sprite.draw(batch, x, y, width, height);
    }

	@Override
	public void drawRegion(Batch batch, com.badlogic.gdx.math.k_2 region) {
		batch.setColor(r, g, b, a);
		sprite.draw(batch, region.b, region.c, region.d, region.e);
	}

	@Override
	public Drawable setColor(float r, float g, float b, float a) {
		setRgba(r, g, b, a);
		return this;
	}

	@Override
	public int getWidth() {
		ColoredImage sprite = this.sprite;
        // A null sprite reports size 0.
        return sprite != null ? sprite.texture.i.getWidth() : 0;
	}

	@Override
	public int getHeight() {
        ColoredImage sprite = this.sprite;
        return sprite != null ? sprite.texture.i.getHeight() : 0;

	}

    @Override
    public float getAlpha() {
        return this.a;
    }
}
