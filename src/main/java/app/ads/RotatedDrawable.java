/*
 * Drawable over either a TextureRegion (mode 0, built by the first constructor with a white
 * colour) or a Texture (mode 1, built by the no-argument constructor, with source set afterwards
 * through the public field). Every method switches on mode to cast source to the matching type, so
 * a source of the other type fails with a ClassCastException. draw tints with black and uses its
 * last argument as alpha, while drawWithColor and drawRegion use the stored r, g, b, a.
 */
package app.ads;

import com.vellelia.core.Draw;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class RotatedDrawable implements Drawable {
	public final int mode;
    /**
     * Must hold a TextureRegion in mode 0 and a Texture in mode 1.
     */
    public Object source;

	public RotatedDrawable(TextureRegion source) {

        mode = 0;
        r = 1.0f;
        g = 1.0f;
        b = 1.0f;
        a = 1.0f;
        this.source = source;
	}

	public RotatedDrawable() {
        // The colour fields stay at 0 here until setColor or setRgba is called.
        mode = 1;
	}

	public float r;
	public float g;
	public float b;
	public float a;

    public void setRgba(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

	@Override
	public void draw(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX, float scaleY) {
		switch (mode)
        {
            case 0: {
                // The last argument, named scaleY, is used only as the alpha of a black batch
                // colour. With the default batch shader, 0.5 draws the image as half-opaque black.
                batch.setColor(0, 0, 0, scaleY);
                Draw.rotate((TextureRegion) source, x, y, width, height, originX, rotation, scaleX);
                break;
            }
            default: {
                batch.setColor(0, 0, 0, scaleY);
                Draw.rotate((com.badlogic.gdx.graphics.Texture) source, x, y, width, height, originX, rotation, scaleX);
                break;
            }
        }
	}

    @Override
    public void drawWithColor(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX) {
        switch (mode)
        {
            case 0: {
                // Neither draw method restores the batch colour, so later draws on the same batch
                // keep it.
                batch.setColor(r, g, b, a);
                Draw.rotate((TextureRegion) source, x, y, width, height, originX, rotation, scaleX);
                break;
            }
            default: {
                batch.setColor(r, g, b, a);
                Draw.rotate((com.badlogic.gdx.graphics.Texture) source, x, y, width, height, originX, rotation, scaleX);
                break;
            }
        }
    }

	@Override
	public void drawRegion(Batch batch, com.badlogic.gdx.math.Rectangle region) {
        switch (mode)
        {

            case 0: {
                batch.setColor(r, g, b, a);
                // Stretches the whole source over the rectangle, without rotation.
                batch.draw((TextureRegion) source, region.x, region.y, region.width, region.height);
                break;
            }
            default: {
                batch.setColor(r, g, b, a);
                batch.draw((com.badlogic.gdx.graphics.Texture) source, region.x, region.y, region.width, region.height);
                break;
            }
        }

	}

	@Override
	public Drawable setColor(float r, float g, float b, float a) {
        // Both modes store the colour the same way, and returning this lets calls chain.
        switch (mode)
        {
            case 0: {
                setRgba(r, g, b, a);
                return this;
            }
            default: {
                this.r = r;
                this.g = g;
                this.b = b;
                this.a = a;
                return this;
            }
        }
	}

	@Override
	public int getWidth() {
        // A null source gives a width of 0 rather than an exception, and getHeight does the same.
        switch (mode)
        {
            case 0: {
                TextureRegion r = (TextureRegion) this.source;
                return r != null ? r.getRegionWidth() : 0;
            }
            default: {
                com.badlogic.gdx.graphics.Texture r = (com.badlogic.gdx.graphics.Texture) this.source;
                return r != null ? r.getWidth() : 0;
            }
        }
	}

	@Override
	public int getHeight() {
        switch (mode)
        {
            case 0: {
                TextureRegion r = (TextureRegion) this.source;
                return r != null ? r.getRegionHeight() : 0;
            }
            default: {
                com.badlogic.gdx.graphics.Texture r = (com.badlogic.gdx.graphics.Texture) this.source;
                return r != null ? r.getHeight() : 0;
            }
        }
	}

    @Override
    public float getAlpha() {
        // Returns the stored alpha, not the last value passed to draw.
        switch (mode)
        {
            case 0: {
                return this.a;
            }
            default: {
                return this.a;
            }
        }
    }
}
