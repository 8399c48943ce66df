package app.ads;

import com.vellelia.core.CoreGame;

/**
 * Обёртка: drawable + вычисленные пиксельные границы отрисовки.
 */
public final class PlacedImage {
    public final Drawable drawable;
    public final com.badlogic.gdx.math.Rectangle bounds;

    public PlacedImage(Drawable p_UIImage) {
        this.bounds = new com.badlogic.gdx.math.Rectangle();
        this.drawable = p_UIImage;
    }

    /**
     * Растягивает изображение на весь прямоугольник ограничения.
     * Поддерживается только для TintedDrawable.
     */
    public void fitTo(com.badlogic.gdx.math.Rectangle alignBounds) {
        // The result always equals alignBounds: x = ax + w/2 - w/2 = ax. For example, x 100 and
        // width 200 give 100 + 100 - 100 = 100.
        if (drawable instanceof ColoredImage) {
            final float areaW = alignBounds.width;
            final float areaH = alignBounds.height;
            // Прижимаем к центру алайн-бокса + вычисляем размер
            bounds.x = alignBounds.x + areaW * (0.5f) - 0.5f * areaW;
            bounds.y = alignBounds.y + areaH * (0.5f) - 0.5f * areaH;
            bounds.width = areaW * 1.0f;
            bounds.height = areaH * 1.0f;
        } else {
            // Any other drawable only logs a warning and keeps its previous bounds.
            System.out.println("[UIImg]: " + ">>> WARNING <<<  Called wrong method place(). Type is NOT MyNinePatch.");
        }
    }

    /**
     * Размещает изображение по якорной точке внутри прямоугольника ограничения.
     * Вычисляет итоговые пиксельные границы из:
     *   alignImgScaleXY         → целевая высота = areaH * scale
     *   alignHorizontalBallance → отступ в долях ширины
     *   alignVerticalBallance   → отступ в долях высоты
     *   alignMode               → якорная точка (1/2/4/8/10/12/16/18/20)
     *
     * Ширина вычисляется с сохранением пропорций:
     *   targetW = aspect * targetH * m_deviceAspectFactorW
     */
    public void placeAligned(com.badlogic.gdx.math.Rectangle parent, int alignMode, float alignImgScaleXY,
                             float alignHorizontalBallance, float alignVerticalBallance) {
        Drawable drawable = this.drawable;
        // This is the reverse rule of fitTo: TintedDrawable is rejected here and its bounds stay
        // unchanged.
        if (drawable instanceof ColoredImage) {
            System.out.println("[UIImg]: " + ">>> WARNING <<<  Called wrong method place(). Type IS MyNinePatch");
            return;
        }

        // Сохраняем пропорции текстуры
        float aspect = (float) drawable.getWidth() / drawable.getHeight();
        float targetH = parent.height * alignImgScaleXY;
        float targetW = (aspect * targetH) * CoreGame.m_deviceAspectFactorW;

        // Size is set for every mode, but an unlisted mode leaves x and y at their previous
        // values.
        bounds.width = targetW;
        bounds.height = targetH;

        // Вычисляем смещение якоря по режиму выравнивания (1/2/4/8/10/12/16/18/20)
        if (alignMode == 1) {
            // по центру по обеим осям
            bounds.x = parent.x + parent.width * 0.5f - targetW * 0.5f;
            bounds.y = parent.y + parent.height * 0.5f - targetH * 0.5f;
        } else if (alignMode == 8) {
            // по центру по Y, у края x с отступом
            bounds.x = parent.x + parent.width * alignHorizontalBallance;
            bounds.y = parent.y + parent.height * 0.5f - targetH * 0.5f;
        } else if (alignMode == 16) {
            // по центру по Y, у края x + width с отступом
            bounds.x = parent.x + parent.width * (1.0f - alignHorizontalBallance) - targetW;
            bounds.y = parent.y + parent.height * 0.5f - targetH * 0.5f;
        } else if (alignMode == 2) {
            // по центру по X, у края y + height с отступом
            bounds.x = parent.x + parent.width * 0.5f - targetW * 0.5f;
            bounds.y = parent.y + parent.height * (1.0f - alignVerticalBallance) - targetH;
        } else if (alignMode == 4) {
            // по центру по X, у края y с отступом
            bounds.x = parent.x + parent.width * 0.5f - targetW * 0.5f;
            bounds.y = parent.y + parent.height * alignVerticalBallance;
        } else if (alignMode == 10) {
            // у края x и у края y + height
            bounds.x = parent.x + parent.width * alignHorizontalBallance;
            bounds.y = parent.y + parent.height * (1.0f - alignVerticalBallance) - targetH;
        } else if (alignMode == 18) {
            // у края x + width и у края y + height
            bounds.x = parent.x + parent.width * (1.0f - alignHorizontalBallance) - targetW;
            bounds.y = parent.y + parent.height * (1.0f - alignVerticalBallance) - targetH;
        } else if (alignMode == 12) {
            // у края x и у края y
            bounds.x = parent.x + parent.width * alignHorizontalBallance;
            bounds.y = parent.y + parent.height * alignVerticalBallance;
        } else if (alignMode == 20) {
            // у края x + width и у края y
            bounds.x = parent.x + parent.width * (1.0f - alignHorizontalBallance) - targetW;
            bounds.y = parent.y + parent.height * alignVerticalBallance;
        }
    }

}
