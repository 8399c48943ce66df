/*
 * Static helpers that draw textured quads through the shared CoreGame.m_batch, either by handing
 * off to the batch's own draw calls or by filling the shared vertices buffer with four corners and
 * submitting it directly. The centeredW and centeredH overloads without rotation rescale width or
 * height about the quad's middle by CoreGame.m_deviceAspectFactorW or m_deviceAspectFactorH. Their
 * rotating overloads take an alpha that squeezes the quad towards its middle along one axis.
 * rotate and rotateScale pick between the two squeeze paths and a plain batch draw, while colored
 * and repeated build custom vertex data for per-corner colors and tiling.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Draw
{
	/**
	 * Values for the centered argument of rotate and rotateScale; any value other than CENTERED_W
	 * or CENTERED_H, NONE included, takes the plain batch draw.
	 */
	public static final int NONE = 0;
	public static final int CENTERED_W = 1;
	public static final int CENTERED_H = 2;
	/**
	 * Four corners of five floats each (x, y, packed color, u, v), shared by every method here
	 * that builds its own quad; each such call overwrites all 20 entries before passing the array
	 * to the batch.
	 */
	static final float vertices[] = new float[20];
	
	/**
	 * Rescales the width by the device factor while keeping the horizontal center fixed, e.g.
	 * x=100, width=200, factor 0.8 gives multi=100, x=100+100-80=120, width=160, so the center
	 * stays at 200.
	 */
	public static void centeredW(Texture tex, float x, float y, float width, float height)
	{
		// A factor of exactly 1 skips the correction and draws the rectangle unchanged.
		if(CoreGame.m_deviceAspectFactorW != 1)
		{
			float multi = width*0.5f;
			x = x + multi - multi*CoreGame.m_deviceAspectFactorW;
			width *= CoreGame.m_deviceAspectFactorW;
		}
		
		CoreGame.m_batch.draw(tex, x,y, width,height);
	}
	
	/**
	 * Draws the region's source rectangle of its texture, with no flip, through the
	 * source-rectangle overload below.
	 */
	public static void centeredW(TextureRegion tr, float x, float y, float width, float height)
	{
		centeredW(tr.getTexture(), x, y, width, height, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), tr.getRegionHeight(), false, false);
	}

	/**
	 * Applies the same center-preserving width correction, then draws the given source rectangle
	 * with the requested flips.
	 */
	public static void centeredW(Texture tex, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY)
	{
		if(CoreGame.m_deviceAspectFactorW != 1)
		{
			float multi = width*0.5f;
			x = x + multi - multi*CoreGame.m_deviceAspectFactorW;
			width *= CoreGame.m_deviceAspectFactorW;
		}
		
		CoreGame.m_batch.draw(tex, x,y, width,height, srcX,srcY, srcWidth,srcHeight, flipX,flipY);
	}

	/**
	 * Vertical counterpart of centeredW: y=0, height=50, factor 1.2 gives multi=25, y=25-30=-5,
	 * height=60, so the center stays at 25.
	 */
	public static void centeredH(Texture tex, float x, float y, float width, float height)
	{
		if(CoreGame.m_deviceAspectFactorH != 1)
		{
			float multi = height*0.5f;
			y = y + multi - multi*CoreGame.m_deviceAspectFactorH;
			height *= CoreGame.m_deviceAspectFactorH;
		}
		
		CoreGame.m_batch.draw(tex, x,y, width,height);
	}
	
	/**
	 * Forwards the region's source rectangle, unflipped, to the source-rectangle overload below.
	 */
	public static void centeredH(TextureRegion tr, float x, float y, float width, float height)
	{
		centeredH(tr.getTexture(), x, y, width, height, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), tr.getRegionHeight(), false, false);
	}
	
	/**
	 * Same center-preserving height correction as above, followed by a draw of the given source
	 * rectangle with flips.
	 */
	public static void centeredH(Texture tex, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY)
	{
		if(CoreGame.m_deviceAspectFactorH != 1)
		{
			float multi = height*0.5f;
			y = y + multi - multi*CoreGame.m_deviceAspectFactorH;
			height *= CoreGame.m_deviceAspectFactorH;
		}
		
		CoreGame.m_batch.draw(tex, x,y, width,height, srcX,srcY, srcWidth,srcHeight, flipX,flipY);
	}
	
	/**
	 * Builds a quad whose corners get the packed colors c1 to c4 in the order bottom-left,
	 * top-left, top-right, bottom-right, with v running from 0.65 at the bottom to 0 at the top,
	 * both shifted down by scrollY; scrollY=0.1 gives 0.55 and -0.1.
	 */
	public static void colored(Texture texture,
			float x, float y,
            float width, float height,
            float c1, float c2, float c3, float c4,
            float scrollY, boolean centerW, boolean centerH, boolean flip)
	{
		final float fx2 = x+width, fy2 = y+height, v_temp=0.65f-scrollY, v_temp2=0.00f-scrollY;
		float u = 0, u2 = 1, v = v_temp, v2 = v_temp2;
		// centerH swaps u and u2, mirroring the texture left to right.
		if (centerH) {
			u = 1;
			u2 = 0;
		}
		// centerW swaps the two v values, mirroring the texture top to bottom.
		if (centerW) {
			v = v2;
			v2 = v_temp;
		}

		float[] vtx = vertices;
		vtx[0] = x;
		vtx[1] = y;
		vtx[2] = c1;
		vtx[3] = u;
		vtx[4] = v;

		vtx[5] = x;
		vtx[6] = fy2;
		vtx[7] = c2;
		vtx[8] = u;
		vtx[9] = v2;

		vtx[10] = fx2;
		vtx[11] = fy2;
		vtx[12] = c3;
		vtx[13] = u2;
		vtx[14] = v2;

		vtx[15] = fx2;
		vtx[16] = y;
		vtx[17] = c4;
		vtx[18] = u2;
		vtx[19] = v;
		CoreGame.m_batch.draw(texture, vtx, 0, 20);
	}
	
	/**
	 * Tiles the texture once per texture-sized step at its own pixel size, with no scroll.
	 */
	public static void repeated(Texture texture,
						 float x, float y,
                         float width, float height)
	{
		repeated(texture, x, y, width, height, 1, 1, 0, 0);
	}
	
	/**
	 * Tiles with scaled tile size and no scroll.
	 */
	public static void repeated(Texture texture,
			 float x, float y,
            float width, float height,
            float scaleW, float scaleH)
	{
		repeated(texture, x, y, width, height, scaleW, scaleH, 0, 0);
	}
	
	//scaleW и scaleH - это множитель размера квадрата, масштабируя их по W и H в одну и ту же сторону
	public static void repeated(Texture texture,
			 float x, float y,
            float width, float height,
            float scaleW, float scaleH,
            float scrollX, float scrollY)
	{
		// Texture coordinates run past 1 so the image repeats once per scaled tile, e.g.
		// width=256, texture width 64, scaleW=2 gives u2=256/128=2, two 128-pixel tiles; it tiles
		// only if the texture's wrap is set to repeat, and scroll shifts both coordinates equally.
		final float fx2 = x+width, fy2 = y+height;
        final float u = 0+scrollX,
                v2 = height/(texture.getHeight()*scaleH)+scrollY,
                u2 = width/(texture.getWidth()*scaleW)+scrollX,
                v = 0+scrollY;

        // Every corner takes the batch's current packed color, so a tint set on the batch still
        // applies to this custom quad.
        final float color = CoreGame.m_batch.getPackedColor();
        float[] vtx = vertices;
        // Bottom corners use v2 and top corners v, the same bottom-to-larger-v layout the alpha
        // paths below use.
        vtx[0] = x;
        vtx[1] = y;
        vtx[2] = color;
        vtx[3] = u;
        vtx[4] = v2;
        
        vtx[5] = x;
        vtx[6] = fy2;
        vtx[7] = color;
        vtx[8] = u;
        vtx[9] = v;
        
        vtx[10] = fx2;
        vtx[11] = fy2;
        vtx[12] = color;
        vtx[13] = u2;
        vtx[14] = v;
        
        vtx[15] = fx2;
        vtx[16] = y;
        vtx[17] = color;
        vtx[18] = u2;
        vtx[19] = v2;
        CoreGame.m_batch.draw(texture, vtx, 0, 20);
	}

	/**
	 * Rotates the whole texture about its center at scale 1; the centered modes go to the alpha
	 * overloads, which squeeze by alpha instead of applying the device aspect factors.
	 */
	public static void rotate(Texture texture,
			final float x, final float y,
			final float w, final float h,
			final float rotation,
			final int centered,
			final float alpha)
	{
		float w_2 = w*0.5f, h_2 = h*0.5f;
		
		final int texWidth = texture.getWidth(), texHeight = texture.getHeight();

		// Without a centered mode, alpha is ignored and the batch draws the rotated quad directly.
		if(centered == CENTERED_H)
			centeredH(texture, x,y, w_2,h_2, w,h, 1,1, rotation, 0,0,texWidth,texHeight, false, false, alpha);
		else if(centered == CENTERED_W)
			centeredW(texture, x,y, w_2,h_2, w,h, 1,1, rotation, 0,0,texWidth,texHeight, false, false, alpha);
		else CoreGame.m_batch.draw(texture, x,y, w_2,h_2, w,h, 1,1, rotation, 0,0, texWidth,texHeight, false, false);
	}
	
	/**
	 * Region version of rotate: the source rectangle is the region's offset and size within its
	 * texture.
	 */
	public static void rotate(TextureRegion tr,
			final float x, final float y,
			final float w, final float h,
			final float rotation,
			final int centered,
			final float alpha)
	{
		float w_2 = w*0.5f, h_2 = h*0.5f;
		
		final int ox = tr.getRegionX(), oy = tr.getRegionY(), texWidth = tr.getRegionWidth(), texHeight = tr.getRegionHeight();

		if(centered == CENTERED_H)
			centeredH(tr.getTexture(), x,y, w_2,h_2, w,h, 1,1, rotation, ox,oy,texWidth,texHeight, false, false, alpha);
		else if(centered == CENTERED_W)
			centeredW(tr.getTexture(), x,y, w_2,h_2, w,h, 1,1, rotation, ox,oy,texWidth,texHeight, false, false, alpha);
		else CoreGame.m_batch.draw(tr.getTexture(), x,y, w_2,h_2, w,h, 1,1, rotation, ox,oy, texWidth,texHeight, false, false);
	}
	
	/**
	 * Like rotate, with an extra scale applied about the quad's center.
	 */
	public static void rotateScale(Texture texture,
			final float x, final float y,
			final float w, final float h,
			final float scaleX, final float scaleY,
			final float rotation,
			final int centered,
			final float alpha)
	{
		final float w_2 = w*0.5f, h_2 = h*0.5f;
		
		final int texWidth = texture.getWidth(), texHeight = texture.getHeight();

		if(centered == CENTERED_H)
			centeredH(texture, x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, 0,0,texWidth,texHeight, false, false, alpha);
		else if(centered == CENTERED_W)
			centeredW(texture, x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, 0,0,texWidth,texHeight, false, false, alpha);
		else CoreGame.m_batch.draw(texture, x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, 0,0, texWidth,texHeight, false, false);
	}
	
	/**
	 * Region version of rotateScale, taking the source rectangle from the region.
	 */
	public static void rotateScale(TextureRegion tr,
			final float x, final float y,
			final float w, final float h,
			final float scaleX, final float scaleY,
			final float rotation,
			final int centered,
			final float alpha)
	{
		final float w_2 = w*0.5f, h_2 = h*0.5f;
		
		final int ox = tr.getRegionX(), oy = tr.getRegionY(), texWidth = tr.getRegionWidth(), texHeight = tr.getRegionHeight();

		if(centered == CENTERED_H)
			centeredH(tr.getTexture(), x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, ox,oy,texWidth,texHeight, false, false, alpha);
		else if(centered == CENTERED_W)
			centeredW(tr.getTexture(), x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, ox,oy,texWidth,texHeight, false, false, alpha);
		else CoreGame.m_batch.draw(tr.getTexture(), x,y, w_2,h_2, w,h, scaleX,scaleY, rotation, ox,oy, texWidth,texHeight, false, false);
	}

	/**
	 * Forwards the region's source rectangle, with no flip, to the alpha overload below.
	 */
	public static void centeredH(TextureRegion tr, 
			float x, float y, 
			float originX, float originY, 
			float width, float height, 
			float scaleX, float scaleY, 
			float rotation, float alpha)
	{
		centeredH(tr.getTexture(),
				x, y, 
				originX, originY, 
				width, height, 
				scaleX, scaleY, 
				rotation, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), 
				tr.getRegionHeight(), false, false, alpha);
	}
	
	/**
	 * With alpha exactly 1 this is a plain batch draw; otherwise it computes the four transformed
	 * corners itself, scaled and rotated about the origin, then pulls their y values towards their
	 * average by the factor alpha, so alpha scales the drawn height rather than opacity.
	 */
	public static void centeredH(Texture tex,
									float x, float y,
									float originX, float originY,
									float width, float height, 
									float scaleX, float scaleY, 
									float rotation, 
									int srcX, int srcY, int srcWidth, int srcHeight, 
									boolean flipX, boolean flipY,
									float alpha)
	{
		// Only an exact 1 takes the batch path; a value such as 0.999 still goes through the
		// manual corners.
		if(alpha != 1)
		{
			float worldOriginX = x + originX;
			float worldOriginY = y + originY;
			float fx = -originX;
			float fy = -originY;
			float fx2 = width - originX;
			float fy2 = height - originY;

			// Corners are offsets from the origin, so scaling them here scales the quad about the
			// origin rather than about x and y.
			if (scaleX != 1 || scaleY != 1) {
				fx *= scaleX;
				fy *= scaleY;
				fx2 *= scaleX;
				fy2 *= scaleY;
			}

			float p1x = fx;
			float p1y = fy;
			float p2x = fx;
			float p2y = fy2;
			float p3x = fx2;
			float p3y = fy2;
			float p4x = fx2;
			float p4y = fy;

			float x1;
			float y1;
			float x2;
			float y2;
			float x3;
			float y3;
			float x4;
			float y4;
			
			if (rotation != 0)
			{
		        final float x_a = fx;
		        final float y_a = fy;
		        final float x_b = fx;
		        final float y_b = fy2;
		        final float x_c = fx2;
		        final float y_c = fy2;
		        // Rotation is in degrees, counterclockwise for positive values: at 90 degrees
		        // cos=0 and sin=1, so a corner offset (-10,-5) becomes (5,-10).
		        final float cos = MathUtils.cosDeg(rotation);
		        final float sin = MathUtils.sinDeg(rotation);
				p1x = x_a * cos - y_a * sin;
				p1y = x_a * sin + y_a * cos;
				p2x = x_b * cos - y_b * sin;
				p2y = x_b * sin + y_b * cos;
				p3x = x_c * cos - y_c * sin;
				p3y = x_c * sin + y_c * cos;
				// the fourth corner completes the parallelogram
				p4x = p1x + (p3x - p2x);
				p4y = p3y - (p2y - p1y);
			}

			// Adding the world origin turns the origin-relative corners back into screen
			// positions.
			p1x += worldOriginX;
			p1y += worldOriginY;
			p2x += worldOriginX;
			p2y += worldOriginY;
			p3x += worldOriginX;
			p3y += worldOriginY;
			p4x += worldOriginX;
			p4y += worldOriginY;
			
			x1 = p1x;
			y1 = p1y;
			x2 = p2x;
			y2 = p2y;
			x3 = p3x;
			y3 = p3y;
			x4 = p4x;
			y4 = p4y;
			
			// Pixel rectangle to texture coordinates, with v taken from the bottom edge: a 256x128
			// texture with source (64,0,64,32) gives u=0.25, u2=0.5, v=0.25, v2=0.
			float u  = srcX * (1 / (float)tex.getWidth());
			float v  = (srcY + srcHeight) * (1 / (float)tex.getHeight());
			float u2 = (srcX + srcWidth) * (1 / (float)tex.getWidth());
			float v2 = srcY * (1 / (float)tex.getHeight());

			if (flipX) {
				float tmp = u;
				u = u2;
				u2 = tmp;
			}

			if (flipY) {
				float tmp = v;
				v = v2;
				v2 = tmp;
			}

			float color = CoreGame.m_batch.getPackedColor();
			float[] vtx = vertices;
			// squeeze the corners towards the vertical center of the quad by alpha
			float centerY = (y1+y2+y3+y4)*0.25f;
			// With an unrotated quad from y=0 to y=100 and alpha 0.5, centerY=50, y1 becomes 25
			// and y2 becomes 75; alpha 0 collapses the quad to a line and a negative alpha mirrors
			// it.
			y1=centerY-(centerY-y1)*alpha;
			y2=centerY-(centerY-y2)*alpha;
			y3=centerY-(centerY-y3)*alpha;
			y4=centerY-(centerY-y4)*alpha;
			
			// Corners go in the order they were built (origin-relative bottom-left, top-left,
			// top-right, bottom-right before rotation), each with the shared color and its u or u2
			// and v or v2.
			vtx[0] = x1;
			vtx[1] = y1;
			vtx[2] = color;
			vtx[3] = u;
			vtx[4] = v;

			vtx[5] = x2;
			vtx[6] = y2;
			vtx[7] = color;
			vtx[8] = u;
			vtx[9] = v2;

			vtx[10] = x3;
			vtx[11] = y3;
			vtx[12] = color;
			vtx[13] = u2;
			vtx[14] = v2;

			vtx[15] = x4;
			vtx[16] = y4;
			vtx[17] = color;
			vtx[18] = u2;
			vtx[19] = v;
	        CoreGame.m_batch.draw(tex, vtx, 0, 20);
		}
		else CoreGame.m_batch.draw(tex,
                x, y,
                originX,originY,
                width,height,
                scaleX, scaleY,
                rotation,
                srcX, srcY,
                srcWidth, srcHeight,
                flipX, flipY);
	}
	
	/**
	 * Forwards the region's source rectangle, with no flip, to the horizontal alpha overload
	 * below.
	 */
	public static void centeredW(TextureRegion tr, 
			float x, float y, 
			float originX, float originY, 
			float width, float height, 
			float scaleX, float scaleY, 
			float rotation, float alpha)
	{
		centeredW(tr.getTexture(),
				x, y, 
				originX, originY, 
				width, height, 
				scaleX, scaleY, 
				rotation, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), 
				tr.getRegionHeight(), false, false, alpha);
	}
	
	/**
	 * Same corner computation as the vertical alpha overload, except that alpha pulls the x values
	 * towards their average, scaling the drawn width; alpha exactly 1 hands off to the batch.
	 */
	public static void centeredW(Texture tex,
			float x, float y,
			float originX, float originY,
			float width, float height, 
			float scaleX, float scaleY, 
			float rotation, 
			int srcX, int srcY, int srcWidth, int srcHeight, 
			boolean flipX, boolean flipY,
			float alpha)
	{
		if(alpha != 1)
		{
			float worldOriginX = x + originX;
			float worldOriginY = y + originY;
			float fx = -originX;
			float fy = -originY;
			float fx2 = width - originX;
			float fy2 = height - originY;

			if (scaleX != 1 || scaleY != 1) {
				fx *= scaleX;
				fy *= scaleY;
				fx2 *= scaleX;
				fy2 *= scaleY;
			}

			float p1x = fx;
			float p1y = fy;
			float p2x = fx;
			float p2y = fy2;
			float p3x = fx2;
			float p3y = fy2;
			float p4x = fx2;
			float p4y = fy;

			float x1;
			float y1;
			float x2;
			float y2;
			float x3;
			float y3;
			float x4;
			float y4;
			
			if (rotation != 0)
			{
		        final float x_a = fx;
		        final float y_a = fy;
		        final float x_b = fx;
		        final float y_b = fy2;
		        final float x_c = fx2;
		        final float y_c = fy2;
		        final float cos = MathUtils.cosDeg(rotation);
		        final float sin = MathUtils.sinDeg(rotation);
				p1x = x_a * cos - y_a * sin;
				p1y = x_a * sin + y_a * cos;
				p2x = x_b * cos - y_b * sin;
				p2y = x_b * sin + y_b * cos;
				p3x = x_c * cos - y_c * sin;
				p3y = x_c * sin + y_c * cos;
				// the fourth corner completes the parallelogram
				p4x = p1x + (p3x - p2x);
				p4y = p3y - (p2y - p1y);
			}

			p1x += worldOriginX;
			p1y += worldOriginY;
			p2x += worldOriginX;
			p2y += worldOriginY;
			p3x += worldOriginX;
			p3y += worldOriginY;
			p4x += worldOriginX;
			p4y += worldOriginY;
			
			x1 = p1x;
			y1 = p1y;
			x2 = p2x;
			y2 = p2y;
			x3 = p3x;
			y3 = p3y;
			x4 = p4x;
			y4 = p4y;
			
			float u  = srcX * (1 / (float)tex.getWidth());
			float v  = (srcY + srcHeight) * (1 / (float)tex.getHeight());
			float u2 = (srcX + srcWidth) * (1 / (float)tex.getWidth());
			float v2 = srcY * (1 / (float)tex.getHeight());

			if (flipX) {
				float tmp = u;
				u = u2;
				u2 = tmp;
			}

			if (flipY) {
				float tmp = v;
				v = v2;
				v2 = tmp;
			}

			float color = CoreGame.m_batch.getPackedColor();
			float[] vtx = vertices;
			// squeeze the corners towards the horizontal center of the quad by alpha
			float centerX = (x1+x2+x3+x4)*0.25f;
			// For an unrotated quad from x=0 to x=40 with alpha 0.25, centerX=20, so x1 becomes 15
			// and x3 becomes 25.
			x1=centerX-(centerX-x1)*alpha;
			x2=centerX-(centerX-x2)*alpha;
			x3=centerX-(centerX-x3)*alpha;
			x4=centerX-(centerX-x4)*alpha;
			
			vtx[0] = x1;
			vtx[1] = y1;
			vtx[2] = color;
			vtx[3] = u;
			vtx[4] = v;

			vtx[5] = x2;
			vtx[6] = y2;
			vtx[7] = color;
			vtx[8] = u;
			vtx[9] = v2;

			vtx[10] = x3;
			vtx[11] = y3;
			vtx[12] = color;
			vtx[13] = u2;
			vtx[14] = v2;

			vtx[15] = x4;
			vtx[16] = y4;
			vtx[17] = color;
			vtx[18] = u2;
			vtx[19] = v;
	        CoreGame.m_batch.draw(tex, vtx, 0, 20);
		}
		else CoreGame.m_batch.draw(tex,
                x, y,
                originX,originY,
                width,height,
                scaleX, scaleY,
                rotation,
                srcX, srcY,
                srcWidth, srcHeight,
                flipX, flipY);
	}
}
