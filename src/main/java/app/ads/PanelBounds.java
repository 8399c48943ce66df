/*
 * Plain holder pairing a UIRectangle with an offset and a scale.
 */
package app.ads;

import com.vellelia.core.ui.UIRectangle;

public final class PanelBounds {
    public UIRectangle rect;
    public float offsetX;
    public float offsetY;
    public float scale;
}
