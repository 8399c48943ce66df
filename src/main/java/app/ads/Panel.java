/*
 * Pairs a UIRectangle with a LabelText and keeps the label aligned inside it. The fields are typed
 * Object and cast on each use, so they must hold those two types. layout fits the rectangle's
 * height to the text according to the alignment bits.
 */
package app.ads;

import com.vellelia.core.ui.UIRectangle;

public final class Panel {
	public Object rectangle = null;
	public Object /*StatLabel*/ label;

	public int align;
	public boolean visible;
	public Panel(float panelWidth, float panelHeight, float posX, float posY, float pivot) {
		align = 18;
		visible = true;
		UIRectangle rect = new UIRectangle(posX, posY, pivot, 20);
		rectangle = rect;
		rect.keepVisualSpacing(true);
		label = new LabelText(panelWidth, panelHeight);
	}

	public Panel() {
	}
	
	public void attachBelow(UIRectangle container, float spaceY, boolean keepWidth) {
		((UIRectangle) rectangle).addBelowOf(container, spaceY, true, keepWidth);
	}

	public void setAlignment(int align) {
		this.align = align;
		((LabelText) this.label).textView.align(((UIRectangle) rectangle), align);
	}

	public void layout() {
		UIRectangle rect = (UIRectangle) rectangle;
		rect.fixAspect();
		LabelText lbl = ((LabelText) label);
		lbl.fixTextAspect();
		lbl.textView.align(rect, align);
		// fit the rectangle height to the text, keeping the aligned edge in place
		if ((align & 8) != 0) {
			rect.d().y = rect.dUY() - lbl.textView.m_textHeight;
			rect.d().height = lbl.textView.m_textHeight;
		} else if ((align & 0x10) != 0) {
			rect.d().y = rect.dCY() - 0.5f * lbl.textView.m_textHeight;
			rect.d().height = lbl.textView.m_textHeight;
		} else if ((align & 0x20) != 0) {
			rect.d().height = lbl.textView.m_textHeight;
		}

		rect.fixAspectOfChilds();
	}

	public void draw() {
		if(visible) {
			((LabelText) label).draw();
		}
	}

}
