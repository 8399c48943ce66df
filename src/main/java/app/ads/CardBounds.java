/*
 * Sizes a card-shaped box centred on centerX and hanging below centerY. The factor is 1.95 below 9
 * cards and 2.5 otherwise, and width is also scaled by the device aspect.
 */
package app.ads;

import com.vellelia.core.CoreGame;

public final class CardBounds
{
	public float x;
	public float y;
	public float alpha;
	public float height;
	public float blue;
	public float width;
	public float green;
	public float red;

	public final void layout(float centerX, float centerY, float baseW, int cardsCount)
	{
		float widthFactor=cardsCount<9?1.95f:2.5f;
		width=widthFactor*baseW*CoreGame.m_deviceAspectFactorW;
		height=widthFactor*baseW;
		x=centerX-width*0.5f;
		y=centerY-baseW*0.5f-height*0.498f;
	}
}
