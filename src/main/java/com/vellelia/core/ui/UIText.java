/*
 * Holds one piece of text, either a literal string or a numeric id resolved through CoreMUI, with
 * its font, colour, position and scale, and draws it through libGDX's BitmapFont. The inherited
 * aspect scaler feeds fixAspect, which turns the game scale into a device scale and then measures
 * the text into m_textWidth and m_textHeight. The vertical align and placeAtMiddle helpers read
 * that height, so measuring has to happen before vertical placement. m_posY is treated as the top
 * edge of the text. Drawing and measuring write scale, colour and markup settings onto the font
 * passed in, which other texts may also use.
 */
package com.vellelia.core.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreMUI;
import com.vellelia.core.ThreadSafe.PoolTS;
import com.vellelia.core.ThreadSafe.PoolsTS;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;


import com.badlogic.gdx.graphics.g2d.Batch;

public class UIText extends UIAspectRateScaler {

	/**
	 * Static, so the measuring methods of all instances serialize on one monitor around the pooled
	 * GlyphLayout and the font settings they change; the draw methods do not take it.
	 */
	private final static Object m_lock = new Object();

	/**
	 * Negative means no id. When it is 0 or more, draw fetches the string from CoreMUI and ignores
	 * m_text, whereas getText prefers m_text.
	 */
	public int m_textID = -1;
	public String m_text;
	Color m_color;
	/**
	 * Used by the overloads without a font argument and by fixAspect for measuring.
	 */
	BitmapFont m_font;
	/**
	 * Scale actually applied to the font; fixAspect derives it from the game scale, and set copies
	 * it.
	 */
	public float m_deviceScaleX, m_deviceScaleY;
	/**
	 * The draw calls centre the target width on m_posX; m_posY is the top of the text, and
	 * getBottom and getMiddle measure down from it.
	 */
	public float m_posX, m_posY;
	/**
	 * Game-space scale from setScale or the constructor; fixAspect multiplies it by the aspect
	 * factor.
	 */
	float m_gameScaleX, m_gameScaleY;

	/**
	 * Width the layout wraps and aligns within. Draw shifts left by half of it so the box is
	 * centred on m_posX; posX 200 and width 100 start the box at 150.
	 */
	private float m_targetWidth = 0;
	private boolean m_isWrap = false;

	/**
	 * Written only by initWidthHeight, so they hold the size from the last measurement and go
	 * stale after setText or a scale change.
	 */
	public float m_textWidth;
	public float m_textHeight;

	/**
	 * Stays true until setText receives a non-empty string or a non-negative id.
	 */
	public boolean m_isNoText = true;

	/**
	 * The methods that turn markup on for a font turn it off again before returning.
	 */
	private boolean m_isMarkupEnabled = false;

	public UIText() {

	}

	public UIText(float gameScaleX, float gameScaleY) {
		setScale(gameScaleX, gameScaleY);
	}

	public UIText(UIText text) {
		set(text);
	}

	public UIText align(Rectangle rect, int flag) {
		return align(rect, flag, 0, 0);
	}

	/**
	 * Horizontal checks run left, centre, right, and vertical ones run top, middle, bottom, so
	 * when several bits of one group are set the first wins. With no bit from a group, the old
	 * position is kept. The offset is still added, so repeated calls with a nonzero offset keep
	 * moving the text.
	 */
	public UIText align(Rectangle rect, int flag, float offsetX, float offsetY) {
		// 水平：1 左，2 居中，4 右
		if ((flag & UIRectangle.left) != 0) {
			m_posX = rect.x;
		} else if ((flag & UIRectangle.center) != 0) {
			m_posX = rect.x + 0.5f * rect.width;
		} else if ((flag & UIRectangle.right) != 0) {
			m_posX = rect.x + rect.width;
		}

		// 垂直：8 顶，0x10 居中，0x20 底
		if ((flag & UIRectangle.top) != 0) {
			// Puts the text's top edge on the rectangle's top edge.
			m_posY = rect.y + rect.height;
		} else if ((flag & UIRectangle.middle) != 0) {
			// Centring depends on m_textHeight, so measure with fixAspect first; rect.y 100,
			// rect.height 50 and height 20 give 135.
			m_posY = rect.y + 0.5f * rect.height + 0.5f * m_textHeight;
		} else if ((flag & UIRectangle.bottom) != 0) {
			// Because m_posY is the top, adding the height puts the text's bottom on rect.y; y 100
			// and height 20 give 120.
			m_posY = rect.y + m_textHeight;
		}

		m_posX += offsetX;
		m_posY += offsetY;
		return this;
	}

	public UIText align(UIRectangle rect, int flag) {
		return align(rect, flag, 0, 0);
	}

	/**
	 * Same rules as the Rectangle version, but reads the UIRectangle's device rectangle and its
	 * dCX and dCY values.
	 */
	public UIText align(UIRectangle rect, int flag, float offsetX, float offsetY) {
		// 水平：1 左，2 居中，4 右
		if ((flag & UIRectangle.left) != 0) {
			m_posX = rect.getDeviceRect().x;
		} else if ((flag & UIRectangle.center) != 0) {
			m_posX = rect.dCX();
		} else if ((flag & UIRectangle.right) != 0) {
			m_posX = rect.getDeviceRect().x + rect.getDeviceRect().width;
		}

		// 垂直：8 顶，0x10 居中，0x20 底
		if ((flag & UIRectangle.top) != 0) {
			m_posY = rect.getDeviceRect().y + rect.getDeviceRect().height;
		} else if ((flag & UIRectangle.middle) != 0) {
			m_posY = rect.dCY() + 0.5f * m_textHeight;
		} else if ((flag & UIRectangle.bottom) != 0) {
			m_posY = rect.getDeviceRect().y + m_textHeight;
		}

		m_posX += offsetX;
		m_posY += offsetY;
		return this;
	}

	/**
	 * Same effect as the base method; the override returns UIText so chains keep this type.
	 */
	@Override
	public UIText aspect(float a, float b) {
		m_aspectMin = a;
		m_aspectMax = b;
		return this;
	}

	/**
	 * m_posY becomes top plus gap; 400 and 10 give 410.
	 */
	public UIText alignYByTop(float top, float gap) {
		m_posY = top + gap;
		return this;
	}

	public void draw(Batch sb, int align) {
		draw(m_font, sb, align);
	}

	public void draw(Batch sb, String text, int align) {
		draw(m_font, sb, text, align);
	}

	public void draw(Batch sb, String text, int align, float offsetX, float offsetY) {
		draw(m_font, sb, text, align, offsetX, offsetY);
	}

	public void draw(BitmapFont font, Batch sb, int align) {
		draw(font, sb, align, 0, 0);
	}

	/**
	 * Sets the font's markup flag, scale and colour from this object, draws, then turns markup off
	 * again. The scale and colour remain on the font afterwards.
	 */
	public void draw(BitmapFont font, Batch sb, int align, float offsetX, float offsetY) {
		font.getData().markupEnabled = m_isMarkupEnabled;
		font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
		font.setColor(m_color);
		// An id takes precedence over m_text here, unlike in getText.
		if (m_textID >= 0) {
			font.draw(sb, CoreMUI.get(m_textID), m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY,
					m_targetWidth, align, m_isWrap);
		} else {
			font.draw(sb, m_text, m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY, m_targetWidth, align,
					m_isWrap);
		}
		font.getData().markupEnabled = false;
	}

	public void draw(BitmapFont font, Batch sb, float r, float g, float b, float a, int align) {
		draw(font, sb, r, g, b, a, align, 0, 0);
	}

	/**
	 * The colour comes from the arguments, and m_color is left untouched.
	 */
	public void draw(BitmapFont font, Batch sb, float r, float g, float b, float a, int align, float offsetX,
			float offsetY) {
		font.getData().markupEnabled = m_isMarkupEnabled;
		font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
		font.setColor(r, g, b, a);
		if (m_textID >= 0) {
			font.draw(sb, CoreMUI.get(m_textID), m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY,
					m_targetWidth, align, m_isWrap);
		} else {
			font.draw(sb, m_text, m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY, m_targetWidth, align,
					m_isWrap);
		}
		font.getData().markupEnabled = false;
	}

	public void draw(BitmapFont font, Batch sb, String text, int align) {
		draw(font, sb, text, align, 0, 0);
	}

	/**
	 * Draws the given string instead of the stored id or text; position, scale and colour still
	 * come from this object.
	 */
	public void draw(BitmapFont font, Batch sb, String text, int align, float offsetX, float offsetY) {
		font.getData().markupEnabled = m_isMarkupEnabled;
		font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
		font.setColor(m_color);
		font.draw(sb, text, m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY, m_targetWidth, align, m_isWrap);
		font.getData().markupEnabled = false;
	}

	public void draw(BitmapFont font, Batch sb, String text, float r, float g, float b, float a, int align) {
		draw(font, sb, text, r, g, b, a, align, 0, 0);
	}

	public void draw(BitmapFont font, Batch sb, String text, float r, float g, float b, float a, int align,
			float offsetX, float offsetY) {
		font.getData().markupEnabled = m_isMarkupEnabled;
		font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
		font.setColor(r, g, b, a);
		font.draw(sb, text, m_posX + offsetX - 0.5f * m_targetWidth, m_posY + offsetY, m_targetWidth, align, m_isWrap);
		font.getData().markupEnabled = false;
	}

	/**
	 * Counts down from the top using the last measured height; posY 300 and height 40 give a
	 * bottom of 260 and a middle of 280.
	 */
	public float getBottom() {
		return m_posY - m_textHeight;
	}

	public Color getColor() {
		return m_color;
	}

	public float getMiddle() {
		return m_posY - m_textHeight * 0.5f;
	}

	/**
	 * Literal text is preferred over the id; with neither set, the placeholder is returned instead
	 * of null.
	 */
	public String getText() {
		if (m_text != null)
			return m_text;
		else if (m_textID >= 0)
			return CoreMUI.get(m_textID);
		else
			return "not set";
	}

	public float getTextHeight(String text) {
		return getTextHeight(m_font, text);
	}

	public float getTextWidth(String text) {
		return getTextWidth(m_font, text);
	}

	public float getTop() {
		return m_posY;
	}

	/**
	 * Measures without target width, alignment or wrapping and stores the result; the pooled
	 * layout is returned before the lock is released.
	 */
	public void initWidthHeight(BitmapFont font, String text) {
		synchronized (m_lock) {
			font.getData().markupEnabled = m_isMarkupEnabled;
			font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			PoolTS<GlyphLayout> pool = PoolsTS.get(GlyphLayout.class);
			final GlyphLayout layout = pool.obtain();
			layout.setText(font, text);
			m_textWidth = layout.width;
			m_textHeight = layout.height;
			font.getData().markupEnabled = false;
			pool.free(layout);
		}
	}

	public UIText markupDisabled() {
		m_isMarkupEnabled = false;
		return this;
	}

	public UIText markupEnabled() {
		m_isMarkupEnabled = true;
		return this;
	}

	@Override
	public UIText minmag(float min, float mag) {
		m_minFactor = min;
		m_magFactor = mag;
		return this;
	}

	/**
	 * Centres vertically between the two values whatever their names; 100 and 300 with height 20
	 * give mid 200 and m_posY 210. m_posX is left alone.
	 */
	public UIText placeAtMiddle(float left, float right) {
		final float mid = (right - left) * 0.5f + left;
		m_posY = mid + m_textHeight * 0.5f;
		return this;
	}

	/**
	 * Needs a measured m_textHeight; it puts the text's centre on the rectangle's dCX and dCY.
	 */
	public UIText placeAtMiddle(UIRectangle rect) {
		m_posX = rect.dCX();
		m_posY = rect.dCY() + m_textHeight * 0.5f;
		return this;
	}

	/**
	 * The colour is copied into a new Color so the two texts do not share it, while the font is
	 * shared. A null source colour leaves this object's colour as it was. Target width, wrap,
	 * markup and m_isNoText are not copied.
	 */
	public UIText set(UIText a) {
		m_deviceScaleX = a.m_deviceScaleX;
		m_deviceScaleY = a.m_deviceScaleY;
		m_posX = a.m_posX;
		m_posY = a.m_posY;
		m_textID = a.m_textID;
		m_text = a.m_text;
		if (a.m_color != null)
			m_color = new Color(a.m_color);
		m_font = a.m_font;
		m_gameScaleX = a.m_gameScaleX;
		m_gameScaleY = a.m_gameScaleY;
		m_textWidth = a.m_textWidth;
		m_textHeight = a.m_textHeight;

		m_aspectMin = a.m_aspectMin;
		m_aspectMax = a.m_aspectMax;
		m_minFactor = a.m_minFactor;
		m_magFactor = a.m_magFactor;
		return this;
	}

	public UIText setAspectMax(float a) {
		m_aspectMax = a;
		return this;
	}

	public UIText setAspectMin(float a) {
		m_aspectMin = a;
		return this;
	}

	/**
	 * Keeps the reference, so a later setColor with components also changes the caller's Color
	 * object.
	 */
	public UIText setColor(Color c) {
		m_color = c;
		return this;
	}

	/**
	 * Reuses the existing Color when there is one and allocates only the first time.
	 */
	public UIText setColor(float r, float g, float b, float a) {
		if (m_color != null)
			m_color.set(r, g, b, a);
		else
			m_color = new Color(r, g, b, a);
		return this;
	}

	public UIText setFont(BitmapFont f) {
		m_font = f;
		return this;
	}

	public UIText setMagnification(float a) {
		m_magFactor = a;
		return this;
	}

	public UIText setMinification(float a) {
		m_minFactor = a;
		return this;
	}

	public UIText setPos(float x, float y) {
		m_posX = x;
		m_posY = y;
		return this;
	}

	/**
	 * Only stores the game scale; call fixAspect afterwards to recompute the device scale and the
	 * size.
	 */
	public UIText setScale(float gameScaleX, float gameScaleY) {
		m_gameScaleX = gameScaleX;
		m_gameScaleY = gameScaleY;
		return this;
	}

	public UIText setTargetWidth(float a) {
		m_targetWidth = a;
		return this;
	}

	/**
	 * Clears the literal text so the id alone decides what is shown.
	 */
	public UIText setText(int strId) {
		m_textID = strId;
		m_text = null;
		m_isNoText = (strId < 0);
		return this;
	}

	/**
	 * Resets the id so draw uses this string; null or empty marks the text as missing.
	 */
	public UIText setText(String text) {
		m_text = text;
		m_textID = -1;
		m_isNoText = (text == null || text.length() == 0);
		return this;
	}

	/**
	 * Unwrapped measurement that updates no fields; it sets the font scale but leaves the markup
	 * flag as the font already has it.
	 */
	public float getTextHeight(BitmapFont font, String text) {
		synchronized (m_lock) {
			font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			final PoolTS<GlyphLayout> pool = PoolsTS.get(GlyphLayout.class);
			final GlyphLayout layout = pool.obtain();
			layout.setText(font, text);
			final float res = layout.height;
			pool.free(layout);
			return res;
		}
	}

	public float getTextWidth(BitmapFont font, String text) {
		synchronized (m_lock) {
			font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			final PoolTS<GlyphLayout> pool = PoolsTS.get(GlyphLayout.class);
			final GlyphLayout layout = pool.obtain();
			layout.setText(font, text);
			final float res = layout.width;
			pool.free(layout);
			return res;
		}
	}

	/**
	 * Lays out within m_targetWidth with the given alignment and the wrap flag, so wrapped text
	 * reports the height of all its lines.
	 */
	public float getTextHeight(BitmapFont font, String text, int align) {
		synchronized (m_lock) {
			font.getData().markupEnabled = m_isMarkupEnabled;
			font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			final PoolTS<GlyphLayout> pool = PoolsTS.get(GlyphLayout.class);
			final GlyphLayout layout = pool.obtain();
			layout.setText(font, text, font.getColor(), m_targetWidth, align, m_isWrap);
			final float res = layout.height;
			font.getData().markupEnabled = false;
			pool.free(layout);
			return res;
		}
	}

	/**
	 * get() gives the clamped aspect scale, and X is also multiplied by
	 * CoreGame.m_deviceAspectFactorW. Game scale 1, aspect 1.2 and a width factor of 0.9 give 1.08
	 * by 1.2.
	 */
	public UIText fixAspect() {
		final float aspect = get();
		m_deviceScaleX = m_gameScaleX * aspect * CoreGame.m_deviceAspectFactorW;
		m_deviceScaleY = m_gameScaleY * aspect;
		// Without a font, only the scales change and the stored size keeps its old value.
		if (m_font != null) {
			m_font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			if (m_textID >= 0) {
				initWidthHeight(m_font, CoreMUI.get(m_textID));
			} else {
				// Empty or null text is measured as "0", so the height is one line instead of zero
				// and the alignment helpers still have a height to work with.
				if (m_text != null && m_text.length() > 0)
					initWidthHeight(m_font, m_text);
				else
					initWidthHeight(m_font, "0");
			}
		}
		return this;
	}

	/**
	 * Same as fixAspect, but measures with target width, alignment and wrapping for text that may
	 * span lines.
	 */
	public UIText fixAspect(int align) {
		final float aspect = get();
		m_deviceScaleX = m_gameScaleX * aspect * CoreGame.m_deviceAspectFactorW;
		m_deviceScaleY = m_gameScaleY * aspect;
		if (m_font != null) {
			m_font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			if (m_textID >= 0) {
				initWidthHeight(m_font, CoreMUI.get(m_textID), align);
			} else {
				if (m_text != null && m_text.length() > 0)
					initWidthHeight(m_font, m_text, align);
				else
					initWidthHeight(m_font, "0", align);
			}
		}
		return this;
	}

	/**
	 * Stores the width and height of a layout that uses target width, alignment and wrap; markup
	 * is turned off before the layout goes back to the pool.
	 */
	public void initWidthHeight(BitmapFont font, String text, int align) {
		synchronized (m_lock) {
			font.getData().markupEnabled = m_isMarkupEnabled;
			font.getData().setScale(m_deviceScaleX, m_deviceScaleY);
			PoolTS<GlyphLayout> pool = PoolsTS.get(GlyphLayout.class);
			final GlyphLayout layout = pool.obtain();
			layout.setText(font, text, font.getColor(), m_targetWidth, align, m_isWrap);
			m_textWidth = layout.width;
			m_textHeight = layout.height;
			font.getData().markupEnabled = false;
			pool.free(layout);
		}
	}

	/**
	 * Affects draw and the aligned measurements only; call fixAspect(int) again to refresh the
	 * stored size.
	 */
	public UIText wrapDisable() {
		m_isWrap = false;
		return this;
	}

	public UIText wrapEnable() {
		m_isWrap = true;
		return this;
	}

}
