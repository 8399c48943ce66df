/*
 * Holds a rectangle in game coordinates and derives from it a device rectangle, laid out relative
 * to an owner rectangle, the screen, or itself. Rectangles form a tree: the add…Of methods place
 * one rectangle beside another and register it as that one's slave. fixAspect then walks down the
 * tree, computing a parent's device rectangle before its children's, because each child reads its
 * owner's. Scaling comes from up to four UIAspectRateScaler objects (two for size, two for
 * spacing) that fall back on one another, and horizontal values are also multiplied by
 * CoreGame.m_deviceAspectFactorW. Setters return this so calls can be chained.
 */
package com.vellelia.core.ui;

import com.badlogic.gdx.math.Rectangle;
import com.vellelia.core.CoreGame;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

public class UIRectangle
{
	/**
	 * Anchor bit flags: an anchor combines at most one horizontal flag (left, center, right) with
	 * one vertical flag (top, middle, bottom). When several flags of one axis are set, fixAspect
	 * tests top before middle before bottom, and left before center before right.
	 */
	public static final int left = 0x1;
	public static final int center = 0x2;
	public static final int right = 0x4;
	public static final int top = 0x8;
	public static final int middle = 0x10;
	public static final int bottom = 0x20;
	public static final int left_top 		= left | top;
	public static final int left_middle 	= left | middle;
	public static final int left_bottom 	= left | bottom;
	public static final int center_top 		= center | top;
	public static final int center_middle 	= center | middle;
	public static final int center_bottom 	= center | bottom;
	public static final int right_top 		= right | top;
	public static final int right_middle 	= right | middle;
	public static final int right_bottom 	= right | bottom;

	/**
	 * Point on the owner (or on the screen or self reference) that this rectangle is measured
	 * from; 0 means bottom vertically and right horizontally.
	 */
	int		m_anchorOwner;
	/**
	 * Point on this rectangle that keeps its distance from the owner's anchor point; with no flag
	 * of an axis set, that axis is centred vertically or left unscaled horizontally.
	 */
	int  	m_anchorSelf;
	//x,y,w,h
	Rectangle		m_gameRect;
	/**
	 * Output of fixAspect. Until fixAspect runs it holds zeros or whatever set(UIRectangle) copied
	 * into it.
	 */
	Rectangle		m_deviceRect = new Rectangle();

	boolean	m_isOwnerSelf = false;// 表示当没有owner的时候，是根据自己本身的矩形做对齐，还是根据屏幕。

	float	m_match = 1f;
	/**
	 * When true, the gap to the owner's anchor is not multiplied by the spacing factor, so only
	 * the size scales.
	 */
	boolean	m_isKeepVisualSpacingW = false;
	boolean	m_isKeepVisualSpacingH = false;

	UIAspectRateScaler 	m_arsSizeWidth 	= null;
	UIAspectRateScaler 	m_arsSizeHeight 	= null;
	UIAspectRateScaler 	m_arsSpaceWidth 	= null;
	UIAspectRateScaler 	m_arsSpaceHeight 	= null;

	/**
	 * Set only through addSlave and removeSlave, which keep it paired with the owner's m_childs
	 * list.
	 */
	UIRectangle 			m_owner 			= null;
	ArrayList<UIRectangle> 	m_childs 			= null;

	public UIRectangle()
	{
		m_gameRect = new Rectangle();
	}
	public UIRectangle(float x, float y, float w, float h)
	{
		m_gameRect = new Rectangle();
		m_gameRect.set(x,y,w,h);
	}
	public UIRectangle(Rectangle rect)
	{
		m_gameRect = new Rectangle();
		m_gameRect.set(rect);
	}

	private UIRectangle setOwner(UIRectangle owner)
	{
		m_owner = owner;
		return this;
	}

	/***
	 * 相对于other，在上方。(假设other占据的位置（计算完相对于owner后）是最终位置，用这个偏移量值更新自己的位置)。
	 * @param other		参照矩形
	 * @param padding	间距
	 * @param skipSet	为true时不按other的矩形重新设置自己。
	 * @param skipARS	为true时不复制other的缩放设置。
	 */
	public void addAboveOf(UIRectangle other, float padding, boolean skipSet, boolean skipARS)
	{
		if(!skipSet)
			set(other.g());

		// The slave's bottom sits padding above the other's top, in game units.
		m_gameRect.y = other.gUY() + padding;

		if(!skipARS)
			setARS(other);
		//设置为绑定到上方
		setAnchor(UIRectangle.center_top, UIRectangle.center_bottom);
		other.addSlave(this);
	}
	public void addBelowOf(UIRectangle other, float padding, boolean skipSet, boolean skipARS)
	{
		if(!skipSet)
			set(other.g());

		// Uses this rectangle's own height, which comes from other when skipSet is false.
		m_gameRect.y = other.g().y - m_gameRect.height - padding;

		if(!skipARS)
			setARS(other);
		//设置为绑定到下方
		setAnchor(UIRectangle.center_bottom, UIRectangle.center_top);
		other.addSlave(this);
	}
	public void addLeftOf(UIRectangle other, float padding, boolean skipSet, boolean skipARS)
	{
		if(!skipSet)
			set(other.g());

		// Places this rectangle's right edge padding to the left of other's left edge; the
		// right-middle self anchor below keeps that edge as the reference.
		m_gameRect.x = other.g().x - m_gameRect.width - padding;

		if(!skipARS)
			setARS(other);
		setAnchor(UIRectangle.left_middle, UIRectangle.right_middle);
		other.addSlave(this);
	}
	public void addRightOf(UIRectangle other, float padding, boolean skipSet, boolean skipARS)
	{
		if(!skipSet)
			set(other.g());

		// This rectangle's left edge starts padding past other's right edge.
		m_gameRect.x = other.gRX() + padding;

		if(!skipARS)
			setARS(other);
		setAnchor(UIRectangle.right_middle, UIRectangle.left_middle);
		other.addSlave(this);
	}
	public void addSlave(UIRectangle slave)
	{
		// Reassigns ownership without removing the slave from any list it is already in.
		slave.setOwner(this);

		if(m_childs == null)
			m_childs = new ArrayList<UIRectangle>(1);

		// contains uses equals, which UIRectangle does not override, so duplicates are judged by
		// identity and the same slave is never updated twice per pass.
		if(!m_childs.contains(slave))
	    	m_childs.add(slave);
	}

	public Rectangle getDeviceRect()
	{
		return m_deviceRect;
	}
	/**
	 * Returns the live device rectangle, not a copy, so changes to it persist until the next
	 * fixAspect.
	 */
	public Rectangle d()
	{
		return m_deviceRect;
	}
	public float dCX()
	{
		return m_deviceRect.x + m_deviceRect.width*0.5f;
	}
	public float dCY()
	{
		return m_deviceRect.y + m_deviceRect.height*0.5f;
	}
	public float dRX()
	{
		return m_deviceRect.x + m_deviceRect.width;
	}
	public float dUY()
	{
		return m_deviceRect.y + m_deviceRect.height;
	}

	/**
	 * Draws at the device rectangle, so fixAspect must run first or the texture lands at stale
	 * coordinates.
	 */
	public void draw(Batch batch, Texture texture)
	{
		batch.draw(texture, m_deviceRect.x, m_deviceRect.y, m_deviceRect.width, m_deviceRect.height);
	}
	public void draw(Batch batch, TextureRegion region)
	{
		batch.draw(region, m_deviceRect.x, m_deviceRect.y, m_deviceRect.width, m_deviceRect.height);
	}
	public UIRectangle fixAspect()
	{
		return fixAspect(true);
	}
	/**
	 * Recomputes m_deviceRect from m_gameRect. It measures the game-unit distance between this
	 * rectangle's self anchor and the reference's owner anchor, scales that distance by the
	 * spacing factor and the size by the size factor, and then re-applies both from the
	 * reference's device anchor point.
	 */
	public UIRectangle fixAspect(boolean updateChilds)
	{
		float xs		= 1f;
		float ys		= 1f;
		float xs2		= 1f;
		float ys2		= 1f;
		// Size factors fall back width→height→1 for x and height→x factor for y, so a single
		// height scaler scales both axes; spacing factors fall back to the matching size factor.
		if(m_arsSizeWidth != null)
			xs	= m_arsSizeWidth.get();
		else if(m_arsSizeHeight != null)
			xs	= m_arsSizeHeight.get();

		if(m_arsSizeHeight != null)
			ys	= m_arsSizeHeight.get();
		else 
			ys	= xs;

		if(m_arsSpaceWidth != null)
			xs2	= m_arsSpaceWidth.get();
		else 
			xs2	= xs;

		if(m_arsSpaceHeight != null)
			ys2	= m_arsSpaceHeight.get();
		else 
			ys2	= ys;

		// Starts from the game rectangle so an axis whose self anchor has no flag keeps its game
		// position and size.
		m_deviceRect.set(m_gameRect);

		float owx,owy,oww,owh;//owner左下
		float odx,ody,odw,odh;//绘图左下
		if(m_owner == null)
		{
			// Without an owner, the reference's game and device rectangles are the same, either
			// the full screen or this rectangle's own game rectangle.
			if(!m_isOwnerSelf)
			{
				owx		= 0f;
				owy		= 0f;
				oww		= CoreGame.SCREEN_WIDTH;
				owh		= CoreGame.SCREEN_HEIGHT;
			}
			else
			{
				owx		= m_gameRect.x;
				owy		= m_gameRect.y;
				oww		= m_gameRect.width;
				owh		= m_gameRect.height;
			}
			odx		= owx;
			ody		= owy;
			odw		= oww;
			odh		= owh;
		}
		else
		{
			Rectangle pddr	= m_owner.g();
			owx		= pddr.x;
			owy		= pddr.y;
			oww		= pddr.width;
			owh		= pddr.height;
			// Reads the owner's device rectangle, which is only current if the owner's fixAspect
			// already ran in this pass.
			pddr	= m_owner.d();
			odx		= pddr.x;
			ody		= pddr.y;
			odw		= pddr.width;
			odh		= pddr.height;
		}
		//1.确定y
		if((m_anchorOwner & UIRectangle.top) != 0)
		{
			owy		+= owh;
			ody		+= odh;
		}
		else if((m_anchorOwner & UIRectangle.middle) != 0)
		{
			owy		+= owh*0.5f;
			ody		+= odh*0.5f;
		}
		if((m_anchorSelf & UIRectangle.top) != 0)
		{
			m_deviceRect.height	*= ys;

			// Example: owner anchor owy=100, ody=200, game y=60, height=20, ys=2, ys2=1.5. The
			// distance is 100-80=20 and the device height is 40, so y=200-20*1.5-40=130, or 140
			// with vertical spacing kept.
			m_deviceRect.y	= ody - (owy - (m_gameRect.y + m_gameRect.height)) - m_deviceRect.height;	
			if(!m_isKeepVisualSpacingH)
				m_deviceRect.y	= ody - (owy - (m_gameRect.y + m_gameRect.height)) * ys2 - m_deviceRect.height;
		}
		else if((m_anchorSelf & UIRectangle.middle) != 0)
		{
			m_deviceRect.height	*= ys;

			m_deviceRect.y	= ody - (owy - (m_gameRect.y + m_gameRect.height*0.5f)) - m_deviceRect.height*0.5f;
			if(!m_isKeepVisualSpacingH)
				m_deviceRect.y	= ody - (owy - (m_gameRect.y + m_gameRect.height*0.5f)) * ys2 - m_deviceRect.height*0.5f;
		}
		else if((m_anchorSelf & UIRectangle.bottom) != 0)
		{
			m_deviceRect.height	*= ys;

			m_deviceRect.y	= ody - (owy - (m_gameRect.y));
			if(!m_isKeepVisualSpacingH)
				m_deviceRect.y	= ody - (owy - (m_gameRect.y)) * ys2;
		}
		else
		{
			// With no vertical self flag, the centre keeps its unscaled game distance from the
			// anchor, and ys2 is not applied.
			m_deviceRect.height	*= ys;

			m_deviceRect.y	= ody - (owy - (m_gameRect.y + m_gameRect.height*0.5f)) - m_deviceRect.height*0.5f;
		}
		//2.确定x
		if((m_anchorOwner & UIRectangle.left) != 0)
		{
		}
		else if((m_anchorOwner & UIRectangle.center) != 0)
		{
			owx		+= oww*0.5f;
			odx		+= odw*0.5f;
		}
		else
		{
			owx		+= oww;
			odx		+= odw;
		}

		if((m_anchorSelf & UIRectangle.left) != 0)
		{
			m_deviceRect.width	*= xs;
			m_deviceRect.width	*= CoreGame.m_deviceAspectFactorW;

			// Example: owx=0, odx=0, game x=50, width=100, xs=1, xs2=1, device factor 1.2. The
			// width becomes 120 and dx=1.2*(0-50)=-60, so x=60.
			float dx		= CoreGame.m_deviceAspectFactorW * (owx - m_gameRect.x);
			m_deviceRect.x	= odx - dx;
			if(!m_isKeepVisualSpacingW)
				m_deviceRect.x	= odx - dx * xs2;
		}
		else if((m_anchorSelf & UIRectangle.center) != 0)
		{
			// m_deviceRect.x and width still equal the game values here, so ax is the game centre
			// and aw half the game width.
			float ax		= m_deviceRect.x + m_deviceRect.width*0.5f;
			float aw		= m_deviceRect.width*0.5f;

			aw				*= xs * CoreGame.m_deviceAspectFactorW;
			float dx		= CoreGame.m_deviceAspectFactorW * (owx - ax);
			if(!m_isKeepVisualSpacingW)
				dx		= CoreGame.m_deviceAspectFactorW * (owx - ax) * xs2;
			m_deviceRect.x	= odx - dx - aw;
			// Width is rebuilt from the scaled half width, so the rectangle grows evenly around
			// its placed centre.
			m_deviceRect.width	= aw*2f;
		}
		else if((m_anchorSelf & UIRectangle.right) != 0)
		{
			m_deviceRect.width	*= xs;		
			m_deviceRect.width	*= CoreGame.m_deviceAspectFactorW;

			// Measures from this rectangle's right edge, so the device x is then set back by the
			// scaled width.
			float dx		= CoreGame.m_deviceAspectFactorW * (owx - (m_gameRect.x + m_gameRect.width));
			if(!m_isKeepVisualSpacingW)
				dx		= CoreGame.m_deviceAspectFactorW * (owx - (m_gameRect.x + m_gameRect.width)) * xs2;
			m_deviceRect.x	= odx - dx - m_deviceRect.width;
		}
		if(updateChilds)
			fixAspectOfChilds();

		return this;
	}
	public void fixAspectOfChilds()
	{
		if(m_childs == null)
			return;

		// fixAspect() passes true, so this recurses through the whole subtree in parent-first
		// order.
		for(UIRectangle i : m_childs)
		{
			if(i != null)
				i.fixAspect();
		}
	}
	public Rectangle getGameRect()
	{
		return m_gameRect;
	}
	public Rectangle g()
	{
		return m_gameRect;
	}
	public float gCX()
	{
		return m_gameRect.x + m_gameRect.width*0.5f;
	}
	public float gCY()
	{
		return m_gameRect.y + m_gameRect.height*0.5f;
	}
	public float gRX()
	{
		return m_gameRect.x + m_gameRect.width;
	}
	public float gUY()
	{
		return m_gameRect.y + m_gameRect.height;
	}
	public int getAnchorOwner()
	{
		return m_anchorOwner;
	}
	public int getAnchorSelf()
	{
		return m_anchorSelf;
	}
	public ArrayList<UIRectangle> getChild()
	{
		return m_childs;
	}
	/**
	 * Identity check as in addSlave; false when no slave was ever added.
	 */
	public boolean isHasThisSlave(UIRectangle slave)
	{
		if(m_childs != null)
			return m_childs.contains(slave);
		else 
			return false;
	}
	public UIRectangle keepVisualSpacing(boolean keep)
	{
		return keepVisualSpacing(keep, keep);
	}
	public UIRectangle keepVisualSpacing(boolean w, boolean h)
	{
		m_isKeepVisualSpacingW 	= w;
		m_isKeepVisualSpacingH 	= h;

		return this;
	}
	public UIRectangle ownerScreen()
	{
		m_isOwnerSelf = false;

		return this;
	}
	public UIRectangle ownerSelf()
	{
		m_isOwnerSelf = true;

		return this;
	}
	/**
	 * Only empties the list; the removed slaves still keep this rectangle as their owner.
	 */
	public void removeAllSlaves()
	{
		if(m_childs != null)
			m_childs.clear();
	}
	public void removeSlave(UIRectangle slave)
	{
		// The slave's owner is cleared even when it was not in this list.
		slave.setOwner(null);

		if(m_childs != null)
			m_childs.remove(slave);
	}
	public UIRectangle set(float x, float y, float w, float h)
	{
		m_gameRect.set(x,y,w,h);

		return this;
	}
	public UIRectangle set(Rectangle rect)
	{
		m_gameRect.set(rect);

		return this;
	}
	/**
	 * Copies the game rectangle, the device rectangle and the scaler settings, but not anchors,
	 * owner or children.
	 */
	public UIRectangle set(UIRectangle rect)
	{
		m_gameRect.set(rect.g());

		m_deviceRect.set(rect.d());

		setARS(rect);

		return this;
	}
	/**
	 * Mirrors other's scalers and visual-spacing flags: each scaler is copied into a new object or
	 * an existing one, and a null in other clears the matching scaler here.
	 */
	public UIRectangle setARS(UIRectangle other)
	{
		this.m_isKeepVisualSpacingW 	= other.m_isKeepVisualSpacingW;
		this.m_isKeepVisualSpacingH 	= other.m_isKeepVisualSpacingH;

		if(other.m_arsSizeWidth != null)
		{
			if(this.m_arsSizeWidth == null)
				this.m_arsSizeWidth 	= new UIAspectRateScaler(other.m_arsSizeWidth);
			else 
				this.m_arsSizeWidth.set(other.m_arsSizeWidth);
		}
		else 
			this.m_arsSizeWidth 	= null;

		if(other.m_arsSizeHeight != null)
		{
			if(this.m_arsSizeHeight == null)
				this.m_arsSizeHeight	= new UIAspectRateScaler(other.m_arsSizeHeight);
			else 
				this.m_arsSizeHeight.set(other.m_arsSizeHeight);
		}
		else 
			this.m_arsSizeHeight 	= null;

		if(other.m_arsSpaceWidth != null)
		{
			if(this.m_arsSpaceWidth == null)
				this.m_arsSpaceWidth	= new UIAspectRateScaler(other.m_arsSpaceWidth);
			else 
				this.m_arsSpaceWidth.set(other.m_arsSpaceWidth);
		}
		else 
			this.m_arsSpaceWidth 	= null;

		if(other.m_arsSpaceHeight != null)
		{
			if(this.m_arsSpaceHeight == null)
				this.m_arsSpaceHeight	= new UIAspectRateScaler(other.m_arsSpaceHeight);
			else 
				this.m_arsSpaceHeight.set(other.m_arsSpaceHeight);
		}
		else 
			this.m_arsSpaceHeight 	= null;

		return this;
	}
	public UIRectangle setAnchor(int anchor)
	{
		m_anchorOwner	= anchor;
		m_anchorSelf	= anchor;

		return this;
	}
	public UIRectangle setAnchor(int anchorOwner, int anchorSelf)
	{
		m_anchorOwner	= anchorOwner;
		m_anchorSelf	= anchorSelf;

		return this;
	}
	public UIRectangle setMatch(float value)
	{
		m_match = value;

		return this;
	}
	/**
	 * Creates both size scalers if needed and gives both the same value, so fixAspect then takes x
	 * scale from the width scaler and y scale from the height scaler instead of from the
	 * fallbacks.
	 */
	public UIRectangle setSizeAspectMax(float v)
	{
		if(m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		m_arsSizeWidth.m_aspectMax	= v;
		m_arsSizeHeight.m_aspectMax	= v;

		return this;
	}
	public UIRectangle setSizeAspectMin(float v)
	{
		if(m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		m_arsSizeWidth.m_aspectMin	= v;
		m_arsSizeHeight.m_aspectMin	= v;

		return this;
	}
	public UIRectangle setSizeMagnification(float v)
	{
		if(m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		m_arsSizeWidth.m_magFactor	= v;
		m_arsSizeHeight.m_magFactor	= v;

		return this;
	}
	/**
	 * min goes to m_minFactor and max to m_magFactor on both size scalers.
	 */
	public UIRectangle setSizeMinMagFactor(float min, float max)
	{
		if(m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		m_arsSizeWidth.m_minFactor	= min;
		m_arsSizeWidth.m_magFactor	= max;

		m_arsSizeHeight.m_minFactor	= min;
		m_arsSizeHeight.m_magFactor	= max;

		return this;
	}
	public UIRectangle setSizeMinification(float v)
	{
		if(m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		m_arsSizeWidth.m_minFactor	= v;
		m_arsSizeHeight.m_minFactor	= v;

		return this;
	}
	/**
	 * Touches only the height spacing scaler; horizontal spacing still falls back to its own
	 * scaler or the x size factor.
	 */
	public UIRectangle setSpaceHeightAspectMax(float v)
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler();

		m_arsSpaceHeight.m_aspectMax	= v;

		return this;
	}
	public UIRectangle setSpaceHeightAspectMin(float v)
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler();

		m_arsSpaceHeight.m_aspectMin	= v;

		return this;
	}
	public UIRectangle setSpaceHeightMagnification(float v)
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler(m_arsSpaceHeight);

		m_arsSpaceHeight.m_magFactor	= v;

		return this;
	}
	public UIRectangle setSpaceHeightMinMagFactor(float min, float max)
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler(m_arsSpaceHeight);

		m_arsSpaceHeight.m_minFactor	= min;
		m_arsSpaceHeight.m_magFactor	= max;

		return this;
	}
	public UIRectangle setSpaceHeightMinification(float v)
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler(m_arsSpaceHeight);

		m_arsSpaceHeight.m_minFactor	= v;

		return this;
	}
	public UIRectangle setSpaceWidthAspectMax(float v)
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler();

		m_arsSpaceWidth.m_aspectMax	= v;

		return this;
	}
	public UIRectangle setSpaceWidthAspectMin(float v)
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler();

		m_arsSpaceWidth.m_aspectMin	= v;

		return this;
	}
	public UIRectangle setSpaceWidthMagnification(float v)
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler(m_arsSpaceWidth);

		m_arsSpaceWidth.m_magFactor	= v;

		return this;
	}
	public UIRectangle setSpaceWidthMinMagFactor(float min, float max)
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler(m_arsSpaceWidth);

		m_arsSpaceWidth.m_minFactor	= min;
		m_arsSpaceWidth.m_magFactor	= max;

		return this;
	}
	public UIRectangle setSpaceWidthMinification(float v)
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler(m_arsSpaceWidth);

		m_arsSpaceWidth.m_minFactor	= v;

		return this;
	}
	/**
	 * Creates the scaler on first access, which by itself changes fixAspect, since ys then comes
	 * from this scaler instead of from the x factor.
	 */
	public UIAspectRateScaler sizeHeight()
	{
		if(m_arsSizeHeight == null)
			m_arsSizeHeight	= new UIAspectRateScaler();

		return m_arsSizeHeight;
	}
	/**
	 * Creating this scaler makes it the x size factor, and through the fallbacks also the default
	 * for spacing width.
	 */
	public UIAspectRateScaler sizeWidth()
	{
		if( m_arsSizeWidth == null)
			m_arsSizeWidth	= new UIAspectRateScaler();

		return m_arsSizeWidth;
	}
	public UIAspectRateScaler spaceHeight()
	{
		if(m_arsSpaceHeight == null)
			m_arsSpaceHeight	= new UIAspectRateScaler();

		return m_arsSpaceHeight;
	}
	public UIAspectRateScaler spaceWidth()
	{
		if(m_arsSpaceWidth == null)
			m_arsSpaceWidth	= new UIAspectRateScaler();

		return m_arsSpaceWidth;
	}
}
