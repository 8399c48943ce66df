/*
 * Draws one texture region count times, evenly spaced around a circle from a settable start angle,
 * with each copy rotated against its own angle.
 */
package com.vellelia.core;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RadialSpriteArray
{
	private TextureRegion textureRegion;
	private float regionWidth;
	private float regionHeight;
	
	float angle;
	int count;
	
	public RadialSpriteArray(TextureRegion tr, int count, float cenAngle)
	{
		textureRegion = tr;
		regionWidth = textureRegion.getRegionWidth();
		regionHeight = textureRegion.getRegionHeight();
		angle = cenAngle;
		this.count = count;
	}
	
	public void draw(float pos_x, float pos_y, float raduis)
	{
		// Step between copies: count 4 gives 90, so copies sit at angle, angle+90, angle+180 and
		// angle+270.
		float a = 360.0f / count;
		float alph = 0.0f;
		for(int i = 0; i < count; i++)
		{
			float cos = MathUtils.cosDeg(angle + alph);
			float sin = MathUtils.sinDeg(angle + alph);

			// Half-size offsets centre each copy on its circle point; only the y offset is scaled
			// by the aspect factor.
			Draw.rotate(textureRegion, pos_x - regionWidth * 0.5f + cos * raduis, 
					pos_y - regionHeight * 0.5f + sin * raduis * CoreGame.m_deviceAspectFactorH, 
					regionWidth, regionHeight, -(angle + alph), Draw.CENTERED_H, CoreGame.m_deviceAspectFactorH);
			alph += a;
		}
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
}
