package app.ads;

import com.vellelia.core.IDrawable;
import com.vellelia.core.IUI;
import com.vellelia.core.ui.ICtrl;
import com.vellelia.core.ui.UIRectangle;

// ─────────────────────────────────────────────────────────────────────────────
//  LayoutControl
//  Базовый класс UI-контролов игры.
//  Позиция задаётся через IUI.addBelow() — каждый контрол линкуется
//  относительно предыдущего, образуя цепочку отображения.
//
//  Наследует:
//    ObserverSubject — рассылка событий подписчикам (notifyObservers)
//  Реализует:
//    IDrawable — отрисовка
//    IUI       — addBelow / getRect
//    ICtrl     — обработка касаний
// ─────────────────────────────────────────────────────────────────────────────
public abstract class LayoutControl extends Observable
        implements IDrawable, IUI, ICtrl {

    /** Прямоугольник позиции и размеров контрола */
    public final UIRectangle rect = new UIRectangle();

    public LayoutControl() {
        super(0);
    }

    // ── IUI ───────────────────────────────────────────────────────────────

    /**
     * Линкует этот контрол под заданным IUI-контролом {@code toView}.
     *
     * @param toView           контрол, под которым размещаем
     * @param objectMinOffsetY смещение вниз в игровых единицах (0 = вплотную)
     * @param setXOffsetZero   true → сначала копируется прямоугольник {@code toView}
     * @return {@code this} для цепочки вызовов
     */
    @Override public final IUI addBelow(IUI toView, float objectMinOffsetY, boolean setXOffsetZero) {
        final UIRectangle mine = this.rect;
        if (setXOffsetZero) {
            // Copies the whole rect of toView, so the height used below is toView's height.
            mine.set(toView.getRect().getGameRect());
        }
        // Верх этого контрола ставится под низ toView с отступом objectMinOffsetY
        mine.getGameRect().y = toView.getRect().getGameRect().y - mine.getGameRect().height - objectMinOffsetY;
        // At this point y is toView's y minus this height minus the offset, for example 500 - 80 -
        // 10 = 410.
        mine.setARS(toView.getRect()).setAnchor(34, 10);
        // This rect is registered as a slave of toView's rect.
        toView.getRect().addSlave(mine);
        return this;
    }

    // ── ICtrl — прокрутка не используется ───────────────────────────────

    @Override
    public final boolean scrolled(float x, float y) {
        // Declared final, so no control built on this class can handle scrolling.
        return false;
    }
}
