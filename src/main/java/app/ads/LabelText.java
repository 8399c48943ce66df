/*
 * Wraps a UIText and draws it with an optional shifted copy underneath. setOffset or
 * setDefaultOffset turn the copy on, and draw takes its text from the first available source
 * before drawing the view itself.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreMUI;
import com.vellelia.core.ui.UIText;

public final class LabelText {
	public final UIText textView;
	public int align = 1;
	public String label;
	public boolean hasOffset = false;
	public float offsetX, offsetY;

	/**
	 * These four values reach only the offset copy; the final textView.draw call passes align
	 * alone.
	 */
	public float padX = 0.0f,  padY =0.0f, rotation = 0.0f, scale = 0.35f;
	public LabelText() {
		super();
		textView = new UIText();
	}

	public LabelText(float posX, float posY) {
		super();
		textView = new UIText(posX,posY);
	}

	public final void setDefaultOffset() {
		setOffset(2.0f, -2.0f);
	}

	public final void fixTextAspect() {
		textView.fixAspect();
	}

	public final void setOffset(float x, float y) {
		this.hasOffset = true;
		this.offsetX = x;
		this.offsetY = y;
	}

	public final void draw() {
		// offset copy drawn first, then the text itself on top
		if (hasOffset && label != null) {
			// Only the x offset is scaled by the device aspect factor.
			textView.draw(GameAssets.defaultFont, CoreGame.m_batch, label, padX,padY,rotation,scale,align,
					offsetX * CoreGame.m_deviceAspectFactorW, offsetY);
		} else if(hasOffset && textView.m_text != null){
			textView.draw(GameAssets.defaultFont, CoreGame.m_batch, textView.m_text, padX,padY,rotation,scale,align,
					offsetX * CoreGame.m_deviceAspectFactorW, offsetY);
		} else if(hasOffset &&  textView.m_textID!=-1){
			textView.draw(GameAssets.defaultFont, CoreGame.m_batch, CoreMUI.get(textView.m_textID), padX,padY,rotation,scale,align,
					offsetX * CoreGame.m_deviceAspectFactorW, offsetY);
		}


		textView.draw(GameAssets.defaultFont, CoreGame.m_batch, align);
	}

	/**
	 * Offset settings are left unchanged; only pad, rotation and scale are reset.
	 */
	public final void setScaleAndClearPad(float scale) {
		this.padX=0f;
		this.padY=0f;
		this.rotation = 0f;
		this.scale = scale;
	}
}
