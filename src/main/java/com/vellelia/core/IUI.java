/*
 * UI element that adapts to aspect and stacks elements below one another.
 */
package com.vellelia.core;

import com.vellelia.core.ui.UIRectangle;

public interface IUI {
    void fixAspect();
    UIRectangle getRect();
    IUI addBelow(IUI p_ui, float p_distanceBelow, boolean isHCenter);
}
