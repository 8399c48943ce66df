/*
 * Drawing contract used with a libGDX Batch: rotated drawing with and without the stored colour,
 * stretching into a rectangle, colour setting, and size and alpha queries.
 */
package app.ads;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Drawable {
	void draw(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX, float scaleY);
	Drawable setColor(float r, float g, float b, float a);
	void drawWithColor(Batch batch, float x, float y, float width, float height, float originX, int rotation, float scaleX);
	void drawRegion(Batch batch, com.badlogic.gdx.math.Rectangle region);

    int getWidth();
	int getHeight();
    float getAlpha();
}
