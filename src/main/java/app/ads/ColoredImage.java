/*
 * Wraps a NinePatch as a Drawable that draws through a Batch with a stored RGBA tint.
 * drawWithColor and drawRegion draw in that tint. draw ignores it and paints the patch black,
 * using its last argument as the alpha; LayeredCard calls draw this way for its shadow.
 */
package app.ads;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public final class ColoredImage implements Drawable {
	public final NinePatch sprite;

	public float r = 1.0f;
	public float g = 1.0f;
	public float b = 1.0f;
	public float a = 1.0f;

	public ColoredImage(NinePatch tex) {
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
		// The last parameter is the alpha of a black silhouette, so this call draws a shadow, not
		// the image.
		batch.setColor(0, 0, 0, scaleY);
		sprite.draw(batch, x, y, width, height);
	}

    @Override
    public void drawWithColor(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX) {
        batch.setColor(r, g, b, a);
        sprite.draw(batch, x, y, width, height);
    }

	@Override
	public void drawRegion(Batch batch, com.badlogic.gdx.math.Rectangle region) {
		batch.setColor(r, g, b, a);
		sprite.draw(batch, region.x, region.y, region.width, region.height);
	}

	@Override
	public Drawable setColor(float r, float g, float b, float a) {
		setRgba(r, g, b, a);
		return this;
	}

	@Override
	public int getWidth() {
		NinePatch sprite = this.sprite;
        // The size is the whole backing texture's, not the patch region's, and 0 when no patch was
        // given.
        return sprite != null ? sprite.getTexture().getWidth() : 0;
	}

	@Override
	public int getHeight() {
        NinePatch sprite = this.sprite;
        return sprite != null ? sprite.getTexture().getHeight() : 0;

	}

    @Override
    public float getAlpha() {
        return this.a;
    }
}
