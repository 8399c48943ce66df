package com.vellelia.core;

import com.badlogic.gdx.math.f_2;

import x0.I_2;

public class RadialSpriteArray
{
	private I_2 textureRegion;
	private float regionWidth;
	private float regionHeight;
	
	float angle;
	int count;
	
	public RadialSpriteArray(I_2 tr, int count, float cenAngle)
	{
		textureRegion = tr;
		regionWidth = textureRegion.f;
		regionHeight = textureRegion.g;
		angle = cenAngle;
		this.count = count;
	}
	
	public void draw(float pos_x, float pos_y, float raduis)
	{
		// Sprites are spaced evenly around the ring, e.g. count 4 gives 90 degree steps; a count
		// of zero or less draws nothing.
		float a = 360.0f / count;
		float alph = 0.0f;
		for(int i = 0; i < count; i++)
		{
			float cos = f_2.i(angle + alph);
			float sin = f_2.d(angle + alph);

			// Subtracting half the region size puts each sprite's center, not its corner, on the
			// ring.
			Draw.rotate(textureRegion, pos_x - regionWidth * 0.5f + cos * raduis, 
					pos_y - regionHeight * 0.5f + sin * raduis * CoreGame.m_deviceAspectFactorH, 
					regionWidth, regionHeight, -(angle + alph), 2, CoreGame.m_deviceAspectFactorH);
			alph += a;
		}
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
}
