/*
 * A UI control that cycles through a fixed list of string or int values. It shows a title, then a
 * left arrow, a value box and a right arrow across its frame. The constructors store the values,
 * build the texts and call layoutElements, which derives every bounds rectangle from the frame and
 * refreshes the value through shiftSelection. Touch handling has two phases: touchDown records
 * which part was hit and nudges its text by one unit, and touchUp or touchCancelled undoes the
 * nudge and clears the flags. Only touchUp changes the selection and notifies observers.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.GameMath;
import com.vellelia.core.RenderParentParams;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.vellelia.core.ui.UIRectangle;
import com.vellelia.core.ui.UIText;

public final class OptionSelector extends LayoutControl {
	/**
	 * Both margins are fractions of the full frame width, e.g. 0.01 of a 1000-wide frame gives a
	 * gap of 10.
	 */
	public final float arrowMargin = 0.01f, valueMargin = 0.005f;
	public UIRectangle frame;
	public UIText titleText, valueText, leftArrowText, rightArrowText;
	public Rectangle titleBounds, valueBounds, leftArrowBounds, rightArrowBounds;
	/**
	 * touchDown sets at most one of these, and touchUp and touchCancelled clear all three.
	 */
	public boolean rightPressed = false, valuePressed = false, leftPressed = false;
	public int selectedIndex = 0;
	/**
	 * Last selectable index, valsCount - 1; array entries beyond it are never shown.
	 */
	public final int maxIndex;
	public int[] intValues;
	public final BitmapFont defaultFont;
	/**
	 * Each constructor fills one of stringValues or intValues; shiftSelection reads stringValues
	 * first when it is set.
	 */
	public String[] stringValues;
	/**
	 * widthFactor is the share of frame width given to the title; heightFactor sets each arrow
	 * box's width as a share of frame width.
	 */
	public final float widthFactor, heightFactor;

	public OptionSelector(BitmapFont font, int titleTextID, String[] vals, int valsCount, float titleScaleX, float titleScaleY,
			float widthFactor, float heightFactor) {
		if (valsCount > vals.length)
			throw new java.lang.IllegalArgumentException(
					"valsCount must be <= size of vals[]: " + valsCount + " < " + vals.length);

		this.widthFactor = widthFactor;
		this.heightFactor = heightFactor;
		this.maxIndex = valsCount - 1;
		this.defaultFont = font;
		this.stringValues = vals;

		// createTexts must run first, because the setText calls and layoutElements use the texts
		// and rectangles it creates.
		this.createTexts(titleScaleX, titleScaleY);

		this.titleText.setText(titleTextID);
		this.valueText.setText(stringValues[selectedIndex]);

		this.layoutElements();
	}

	public OptionSelector(BitmapFont font, int titleTextID, int[] vals, float titleScaleX, float titleScaleY, float widthFactor,
			float heightFactor) {
		int valsCount = vals.length;
		if (valsCount > vals.length)
			throw new java.lang.IllegalArgumentException(
					"valsCount must be <= size of vals[]: " + valsCount + " < " + vals.length);

		this.widthFactor = widthFactor;
		this.heightFactor = heightFactor;
		// Every entry of vals is selectable here.
		this.maxIndex = valsCount - 1;
		this.defaultFont = font;
		this.intValues = vals;

		this.createTexts(titleScaleX, titleScaleY);

		this.titleText.setText(titleTextID);
		this.valueText.setText(vals[selectedIndex]);

		this.layoutElements();
	}

	/**
	 * Copies the other frame's geometry and moves this frame below it by its own height plus padY,
	 * e.g. other y=500, height 40, padY 10 gives y=450; it is then registered with the other frame
	 * through addSlave.
	 */
	public final void attachToOther(OptionSelector other, float padY) {
		frame.set(other.frame.g());
		frame.g().y = frame.g().y - frame.g().height - padY;
		frame.setARS(other.frame).setAnchor(34, 10);
		other.frame.addSlave(frame);
	}

	@Override
	public final void fixAspect() {
		layoutElements();
	}

	public final void createTexts(float scaleX, float scaleY) {
		frame = new UIRectangle();

		titleText = new UIText(scaleX, scaleY);
		titleText.setColor(1.f, 0.9f, 0.f, 1.f);
		titleText.setFont(defaultFont);
		titleText.aspect(6.f / 14.f, 16.f / 9.f).minmag(0.455f, 1.f);

		valueText = new UIText(titleText);
		valueText.setScale(scaleX, scaleY);
		valueText.setColor(1.f, 1.f, 1.f, 1.f);

		leftArrowText = new UIText(titleText);
		leftArrowText.setScale(scaleX * 0.9f, scaleY * 0.9f);
		leftArrowText.setColor(1.f, 1.f, 1.f, 0.65f);

		// The right arrow is copied after the left arrow's scale and color are set, so both get
		// 90% scale and 0.65 alpha.
		rightArrowText = new UIText(leftArrowText);

		leftArrowText.setText("◄");
		rightArrowText.setText("►");

		titleBounds = new Rectangle();
		valueBounds = new Rectangle();
		leftArrowBounds = new Rectangle();
		rightArrowBounds = new Rectangle();
	}

	@Override
	public final UIRectangle getRect() {
		return frame;
	}

	public final void layoutElements() {
		if (frame != null) {
			frame.fixAspect();
			titleText.fixAspect();
			valueText.fixAspect();
			leftArrowText.fixAspect();
			rightArrowText.fixAspect();

			// Worked layout for frame x=0, width 1000, widthFactor 0.5, heightFactor 0.08: title
			// 0..500, left arrow at 510 with width 80, right arrow at 920 with width 80, value box
			// from 595 with width (920-5)-595=320.
			titleBounds.set(frame.d());
			// margins and arrow size are relative to the full frame width
			float frameWidth = titleBounds.width;
			titleBounds.width *= widthFactor;
			titleText.align(titleBounds, 20);

			leftArrowBounds.set(titleBounds.x + titleBounds.width + frameWidth * arrowMargin, titleBounds.y,
					frameWidth * heightFactor, titleBounds.height);
			leftArrowText.align(leftArrowBounds, 18);

			rightArrowBounds.set(frame.d());
			// The right arrow sits against the frame's right edge with the same width as the left
			// arrow.
			rightArrowBounds.x = (rightArrowBounds.x + rightArrowBounds.width) - leftArrowBounds.width;
			rightArrowBounds.width = leftArrowBounds.width;
			rightArrowText.align(rightArrowBounds, 18);

			valueBounds.set(leftArrowBounds.x + leftArrowBounds.width + frameWidth * valueMargin, leftArrowBounds.y, 0.f,
					leftArrowBounds.height);
			valueBounds.width = (rightArrowBounds.x - frameWidth * valueMargin) - valueBounds.x;

			valueText.align(valueBounds, 18);

			// Reapplies the current value and fits it into the new valueBounds.
			shiftSelection(0);
		}
	}

	public final void setSelectedIndex(int idx) {
		// Out-of-range indices are clamped here, whereas shiftSelection wraps them.
		selectedIndex = idx;
		if (selectedIndex < 0)
			selectedIndex = 0;
		else if (selectedIndex > maxIndex)
			selectedIndex = maxIndex;
		shiftSelection(0);
	}

	public final void shiftSelection(int num) {
		// Wraps once past either end, e.g. with maxIndex 3, index 0 shifted by -1 gives 3 and
		// index 3 shifted by +1 gives 0.
		selectedIndex += num;
		if (selectedIndex < 0)
			selectedIndex = maxIndex;
		if (selectedIndex > maxIndex)
			selectedIndex = 0;

		if (stringValues != null)
			valueText.setText(stringValues[selectedIndex]);
		else if (intValues != null)
			valueText.setText(intValues[selectedIndex]);

		valueText.fixAspect();
		valueText.align(valueBounds, 18, 0.f, 2.f);
		// shrink the value text until it fits into its box
		while (valueBounds.width > 0.f && valueText.m_textWidth > valueBounds.width * 0.95f) {
			valueText.m_deviceScaleX *= 0.885f;
			valueText.m_deviceScaleY *= 0.925f;
			valueText.m_textWidth *= 0.885f;
		}
		valueText.align(valueBounds, 18, 0.f, 0.f);
	}

	public final void updateValues(String[] updatedVals) {
		int valsCount = 0;

		if (stringValues != null)
			valsCount = stringValues.length;
		else if (intValues != null)
			valsCount = intValues.length;

		// Only arrays at least as long as the current one are accepted, and selectedIndex is kept.
		// After this, stringValues is set, so a selector built from ints now shows these strings.
		if (valsCount <= updatedVals.length) {
			stringValues = updatedVals;
			valueText.setText(updatedVals[selectedIndex]);
			shiftSelection(0);
		} else
			throw new IllegalArgumentException("New vals.lenght for updated m_vals can not be less. vals.len=" + valsCount
					+ ", updatedVals.len=" + updatedVals.length);
	}

	@Override
	public final void render(float deltaTime, RenderParentParams parentTransform) {
		// Dark translucent boxes go down first, then white outlines on the arrows, and the texts
		// are drawn last on top. The value box extends 3 units above and below its bounds.
		CoreGame.m_batch.setColor(0.1f, 0.f, 0.f, 0.35f);

		// rect 1
		GameAssets.roundedPatch.draw(CoreGame.m_batch, leftArrowBounds.x, leftArrowBounds.y, leftArrowBounds.width, leftArrowBounds.height);

		GameAssets.roundedPatch.draw(CoreGame.m_batch, valueBounds.x, (valueBounds.y - 3.f), valueBounds.width,(valueBounds.height + 6.f));

		// rect 3
		GameAssets.roundedPatch.draw(CoreGame.m_batch, rightArrowBounds.x, rightArrowBounds.y, rightArrowBounds.width,
				rightArrowBounds.height);

		// arrow highlights
		CoreGame.m_batch.setColor(1.f, 1.f, 1.f, 0.35f);
		GameAssets.roundedStrokePatch.draw(CoreGame.m_batch,  leftArrowBounds.x, leftArrowBounds.y,
				leftArrowBounds.width, leftArrowBounds.height);

		GameAssets.roundedStrokePatch.draw(CoreGame.m_batch,  rightArrowBounds.x, rightArrowBounds.y,
				rightArrowBounds.width, rightArrowBounds.height);

		titleText.draw(defaultFont, CoreGame.m_batch, 16);
		valueText.draw(defaultFont, CoreGame.m_batch, 1);
		leftArrowText.draw(defaultFont, CoreGame.m_batch, 1);
		rightArrowText.draw(defaultFont, CoreGame.m_batch, 1);

	}

	@Override
	public final void resize(int width, int height) {
		layoutElements();
	}

	@Override
	public final boolean touchCancelled(float x, float y) {
		// Undoes the touchDown nudge and reports whether the touch ended on the pressed part, but
		// never changes the selection.
		DurakGame.notifyRefresh();
		boolean handled = false;
		if (leftPressed) {
			leftArrowText.m_posX -= 1.f;
			leftArrowText.m_posY += 1.f;
			if (GameMath.PointInRect(leftArrowBounds, x, y)) {
				handled = true;
			}
		} else if (valuePressed) {
			valueText.m_posX -= 1.f;
			valueText.m_posY += 1.f;
			if (GameMath.PointInRect(valueBounds, x, y)) {
				handled = true;
			}
		} else if (rightPressed) {
			rightArrowText.m_posX -= 1.f;
			rightArrowText.m_posY += 1.f;
			if (GameMath.PointInRect(rightArrowBounds, x, y)) {
				handled = true;
			}
		}

		leftPressed = false;
		valuePressed = false;
		rightPressed = false;
		return handled;
	}

	@Override
	public final boolean touchDown(float x, float y) {
		DurakGame.notifyRefresh();
		if (GameMath.PointInRect(leftArrowBounds, x, y)) {
			leftPressed = true;
			// This offset must be reversed on touchUp or touchCancelled, or the text drifts with
			// each press.
			leftArrowText.m_posX += 1.f;
			leftArrowText.m_posY -= 1.f;
			SystemUtils.playDefaultSound();
		} else if (GameMath.PointInRect(valueBounds, x, y)) {
			valuePressed = true;
			valueText.m_posX += 1.f;
			valueText.m_posY -= 1.f;
			SystemUtils.playDefaultSound();
		} else if (GameMath.PointInRect(rightArrowBounds, x, y)) {
			rightPressed = true;
			rightArrowText.m_posX += 1.f;
			rightArrowText.m_posY -= 1.f;
			SystemUtils.playDefaultSound();
		}

		// Non-short-circuit OR of the flags gives true if any part was hit.
		return (leftPressed | valuePressed | rightPressed);
	}

	@Override
	public final boolean touchDragged(float x, float y) {
		return false;
	}

	@Override
	public final boolean touchUp(float x, float y) {
		DurakGame.notifyRefresh();
		boolean handled = false;
		if (leftPressed) {
			leftArrowText.m_posX -= 1.f;
			leftArrowText.m_posY += 1.f;
			if (GameMath.PointInRect(leftArrowBounds, x, y)) {
				shiftSelection(-1);
				notifyObservers(-1);
				handled = true;
			}
		} else if (valuePressed) {
			valueText.m_posX -= 1.f;
			valueText.m_posY += 1.f;
			if (GameMath.PointInRect(valueBounds, x, y)) {
				// Tapping the value box advances the selection just like the right arrow.
				shiftSelection(1);
				notifyObservers(1);
				handled = true;
			}
		} else if (rightPressed) {
			rightArrowText.m_posX -= 1.f;
			rightArrowText.m_posY += 1.f;
			if (GameMath.PointInRect(rightArrowBounds, x, y)) {
				shiftSelection(1);
				notifyObservers(1);
				handled = true;
			}
		}

		leftPressed = false;
		valuePressed = false;
		rightPressed = false;
		return handled;
	}

	@Override
	public final boolean update(float deltaTime) {
		return false;
	}
}
